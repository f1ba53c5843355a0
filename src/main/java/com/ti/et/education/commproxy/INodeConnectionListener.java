package com.ti.et.education.commproxy;

/**
 * Interface to allow receivers to be notified when a new node connects / disconnects to the host
 */
public interface INodeConnectionListener {
    /**
     * The INodeID passed here is the node's token for all ICommProxy calls.
     */
    public void nodeConnected(INodeID node);

    public void nodeDisconnected(INodeID node);
}
