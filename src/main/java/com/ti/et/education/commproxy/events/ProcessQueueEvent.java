/*
 * Request event carrying only the node ID, which the base stores.
 */
package com.ti.et.education.commproxy.events;

import com.ti.et.education.commproxy.INodeID;

public class ProcessQueueEvent extends NodeRequestEvent {

	public ProcessQueueEvent(INodeID deviceID) {
		super(deviceID);
	}
	
}
