/*
 * Checked exception, unrelated to NodeCommException, built with a fixed message or around a cause.
 */
package com.ti.et.education.commproxy.exceptions;

public class NodeNotResponsiveException extends Exception {
	private static final long serialVersionUID = 1L;

	public NodeNotResponsiveException() {
		super("NodeNotResponsiveException");
	}
	
	public NodeNotResponsiveException(Throwable cause) {
		super(cause);
	}
}
