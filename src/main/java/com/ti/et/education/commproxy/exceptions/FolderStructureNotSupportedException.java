/*
 * NodeCommException subtype whose implicit constructor gives the default message and
 * UNKNOWN_ERROR.
 */
package com.ti.et.education.commproxy.exceptions;

public class FolderStructureNotSupportedException extends NodeCommException {

	private static final long serialVersionUID = 1L;
	
}
