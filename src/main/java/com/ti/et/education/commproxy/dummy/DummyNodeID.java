package com.ti.et.education.commproxy.dummy;

import com.ti.et.education.commproxy.INodeID;

/**
 * The id a dummy device's dialog makes each time it connects. The handle is that dialog.
 */
public class DummyNodeID implements INodeID {

	private final DummyDeviceDialog dialog;
	private final byte nodeTypeCode;

	DummyNodeID(DummyDeviceDialog dialog, byte nodeTypeCode) {
		this.dialog = dialog;
		this.nodeTypeCode = nodeTypeCode;
	}

	public Object getHandle() {
		return dialog;
	}

	public byte getNodeTypeCode() {
		return nodeTypeCode;
	}

	public String getIDDisplayString() {
		return "Dummy device #" + dialog.deviceNumber;
	}
}
