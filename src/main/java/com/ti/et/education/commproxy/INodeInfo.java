package com.ti.et.education.commproxy;

/**
 * Represents and interface for certain properties of a calculator node.
 * 
 */
public interface INodeInfo {
	/**
	 * Each pair gives an available amount and a total. No unit is stated, so compare available
	 * only against its own total.
	 */
	public abstract long getStorageAvailable();

	public abstract long getStorage();

	public abstract long getRamAvailable();

	public abstract long getRam();

	public abstract int getBattery();

	public abstract boolean isCharging();

	public abstract int getClockSpeed();

	public abstract ISoftwareVersion getVersion();

	public abstract ISoftwareVersion getBoot1Version();

	public abstract ISoftwareVersion getBoot2Version();

	public abstract long getHardwareVersion();

	public abstract int getRunLevel();

	/**
	 * This is the same byte type code as INodeID.getNodeTypeCode and its UNIT_* constants.
	 */
	public abstract byte getNodeTypeCode();

	public abstract String getSerialNumber();
	
	public abstract String getElectronicId();

	public abstract String getName();

	public abstract String [] getFileExtensions();

	public abstract String []getOsExtensions();

	/**
	 * @return The pattern that the device uses to split a path.  Essentially,
	 * the character that separates folders.
	 */
	public abstract String getFileSeparator();
}
