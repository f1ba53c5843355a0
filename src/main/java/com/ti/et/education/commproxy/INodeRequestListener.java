package com.ti.et.education.commproxy;

import com.ti.et.education.commproxy.events.NodeRequestEvent;

/**
 * Listener interface to allow callers to be notified of node request events such as start / stop
 *      quick poll etc.
 */
public interface INodeRequestListener {
    /**
     * Events arrive through listeners added with ICommProxy.addNodeRequestListener.
     */
    public abstract void requestFromDevice(NodeRequestEvent event);
}
