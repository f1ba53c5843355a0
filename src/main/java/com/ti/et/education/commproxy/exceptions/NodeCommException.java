/*
 * Checked exception carrying an integer result code beside its message and cause. Every
 * constructor funnels into the three-argument one, so an omitted message becomes DEFAULT_MSG and
 * an omitted code becomes UNKNOWN_ERROR.
 */
package com.ti.et.education.commproxy.exceptions;

public class NodeCommException extends Exception {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds the code as passed; the negative constants below name values, but any int is accepted.
	 */
	private int result = 0;
	
	public static final int UNKNOWN_ERROR = -1;
	public static final int HOST_FILE_ERROR  = -2;
	public static final int BATTERY_ERROR = -3;
	public static final int STORAGE_FULL_ERROR = -4;
	public static final int DEVICE_FILE_ERROR = -5;
	public static final int OS_VERSION_ERROR = -6;
	public static final int INSTALL_OS_BAD_FILE = -7;
	public static final int ERR_FOLDER_DEPTH = -8;
	public static final int BUSY_ERROR = -9;	
	
	private final static String DEFAULT_MSG = "Unspecific DeviceCommException";
	private final static int DEFAULT_RESULT = UNKNOWN_ERROR;
	
	public NodeCommException() {
		this(DEFAULT_MSG,DEFAULT_RESULT,null);
	}
	
	public NodeCommException(final Throwable cause) {
		this(DEFAULT_MSG,DEFAULT_RESULT,cause);
	}
	
	/**
	 * The cause stays null here.
	 */
	public NodeCommException(final String msg, int result) {
		this(msg,result,null);
	}
	
	public NodeCommException(final String msg, final int result, final Throwable cause) {
		super(msg,cause);
		this.result = result;
	}


	public int getResult(){
		return result;
	}
	
	
}
