package com.ti.et.education.commproxy;

/**
 * Abstracts a node id. That is, a particular node instance. Serves as an ID
 * and a token to identify the node.
 */
public interface INodeID {
    /**
     * These are the codes getNodeTypeCode returns. They are not in sequence, so compare against a
     * named constant rather than a range.
     */
    static final byte NONE                     = 0;
    static final byte UNIT_NSPIRE_SE           = 1;
    static final byte UNIT_NSPIRE_CAS          = 14;
    static final byte UNIT_NSPIRE              = 30;
    static final byte UNIT_NSPIRE_CAS_COLOR    = 15;
    static final byte UNIT_NSPIRE_COLOR        = 31;
    static final byte UNIT_NSPIRE_CM           = 32;
    static final byte UNIT_NSPIRE_CAS_CM       = 16;
    static final byte UNIT_NSPIRE_LAB_CRADLE   = 13;

    public abstract Object getHandle();

    public abstract byte getNodeTypeCode();
    
    /**
     * Return a string which can be used to display the device nodeID.
     */
    public abstract String getIDDisplayString();
}
