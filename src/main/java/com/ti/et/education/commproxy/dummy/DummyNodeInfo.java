/*
 * Holds the report a dummy device gives of itself. The proxy fills in storage from the device's
 * document folder, the type code, the dialog's title as the name, and the separator. RAM, battery,
 * clock, versions and ids are fixed values, and nothing changes after construction.
 */
package com.ti.et.education.commproxy.dummy;

import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.education.commproxy.ISoftwareVersion;

/**
 * What a dummy device tells of itself. Storage, type code, name and separator come from the device;
 * the rest are the plain values of a dummy.
 */
public class DummyNodeInfo implements INodeInfo {
	/**
	 * 64 MiB is 67,108,864 bytes, and getRamAvailable reports half of it, 33,554,432.
	 */
	private static final long RAM = 64L * 1024 * 1024;
	private static final ISoftwareVersion VERSION = new DummySoftwareVersion(1, 0, 0, 1);
	private static final ISoftwareVersion BOOT_VERSION = new DummySoftwareVersion(1, 0, 0, 0);

	private final long storage;
	private final long storageAvailable;
	private final byte nodeTypeCode;
	private final String name;
	private final String fileSeparator;

	DummyNodeInfo(long storage, long storageAvailable, byte nodeTypeCode, String name, String fileSeparator) {
		this.storage = storage;
		this.storageAvailable = storageAvailable;
		this.nodeTypeCode = nodeTypeCode;
		this.name = name;
		this.fileSeparator = fileSeparator;
	}

	public long getStorageAvailable() {
		return storageAvailable;
	}

	public long getStorage() {
		return storage;
	}

	public long getRamAvailable() {
		return RAM / 2;
	}

	public long getRam() {
		return RAM;
	}

	public int getBattery() {
		return 100;
	}

	public boolean isCharging() {
		return false;
	}

	public int getClockSpeed() {
		return 150;
	}

	public ISoftwareVersion getVersion() {
		return VERSION;
	}

	public ISoftwareVersion getBoot1Version() {
		return BOOT_VERSION;
	}

	public ISoftwareVersion getBoot2Version() {
		return BOOT_VERSION;
	}

	public long getHardwareVersion() {
		return 1;
	}

	public int getRunLevel() {
		return 2;
	}

	public byte getNodeTypeCode() {
		return nodeTypeCode;
	}

	public String getSerialNumber() {
		return "DUMMY";
	}

	public String getElectronicId() {
		return "DUMMY";
	}

	public String getName() {
		return name;
	}

	public String[] getFileExtensions() {
		return new String[] {".tns"};
	}

	public String[] getOsExtensions() {
		return new String[] {".tno", ".tnc"};
	}

	public String getFileSeparator() {
		return fileSeparator;
	}
}
