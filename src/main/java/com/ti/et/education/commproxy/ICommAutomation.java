/*
 * Single-call contract asking a node to send the file at a given path.
 */
package com.ti.et.education.commproxy;

public interface ICommAutomation {
    public void tellNodeToSendFile(INodeID deviceID, String path);
}
