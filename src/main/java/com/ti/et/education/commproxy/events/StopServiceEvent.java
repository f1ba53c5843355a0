package com.ti.et.education.commproxy.events;

//NodeRequestEvent with null NodeID indicates it is for the service
public class StopServiceEvent extends NodeRequestEvent {

	/**
	 * Takes no node argument, so getNodeID() always returns null here.
	 */
	public StopServiceEvent() {
		super(null);
	}
	
}
