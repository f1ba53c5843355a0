/*
 * Abstract base for request events; stores the constructor's node ID unchecked, so null is kept.
 */
package com.ti.et.education.commproxy.events;

import com.ti.et.education.commproxy.INodeID;

public abstract class NodeRequestEvent{

	private INodeID nodeID = null;
	
	public NodeRequestEvent(INodeID nodeID) {
		this.nodeID = nodeID;
	}
	
	public INodeID getNodeID(){
		return nodeID;
	}
	
	
}
