package com.ti.et.education.commproxy;

/**
 * This is merely a base type. Since APIs use this type of object to pass around things like send stuff 
 * to the node and receive requests from the devices, having this common base type is useful. As implementers
 * have various event types that they might send to node or even a variety of raw data types, the base type
 * allows all events to be passed around polymorphically.
 */
public interface IEvent {

}
