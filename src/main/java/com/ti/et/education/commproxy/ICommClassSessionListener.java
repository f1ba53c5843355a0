package com.ti.et.education.commproxy;

/**
 * Called for each registered listener, in the order added, when a class session appears or
 * disappears on a node.
 */
public interface ICommClassSessionListener {

    /**
     * A class session is found.
     * @param className The class name
     * @param classDisplayName The class display name.
     * @param node The nodeID
     */
    public void classSessionFound(String className, String classDisplayName, INodeID node);

    /**
     * A class session is lost.
     * @param className The class name
     * @param classDisplayName The class display name.
     * @param node The nodeID
     */
    public void classSessionLost(String className, String classDisplayName, INodeID node);
}
