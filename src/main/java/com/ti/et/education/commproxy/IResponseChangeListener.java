package com.ti.et.education.commproxy;

/**
 * Interface to implement to be notified when a quick poll response has been changed or 
 * submitted
 */
public interface IResponseChangeListener {
    /**
     * This is an interim change; responseSubmitted marks the final one. This matches the submitted
     * flag of ICommProxy.reportResponseChange.
     */
    void responseChanged(INodeID chkNode, String question, String response);

    void responseSubmitted(INodeID chkNode, String question, String response);
}
