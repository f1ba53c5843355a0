package com.ti.et.education.commproxy;

/**
 * Listener interface to allow receivers to be notified when the native interface has initialized and is ready 
 * for use by the caller.
 */
public interface NspireNetworkInterfaceAvailabilityListener {
    /**
     * When the service is successfully initialized -- all dlls loaded, etc. -- the listener is notified using 
     * this method.
     * 
     * @param commProxy the Comm Proxy that has been requested
     */
    void nspireNetworkInterfaceAvailable(ICommProxy commProxy);
    /**
     * Notification of an interface initialization failure.
     * @param nodeTypeCodes  each byte from supportedNodeTypeCodes attempted device initialization but all failed. 
     *                       Possibly a jni exception or dll load exception.
     * @param cause the throwable from the last exception thrown, if any. Can be null.
     */
    void nspireNetworkInterfaceInitException(byte[] nodeTypeCodes, Throwable cause);
}
