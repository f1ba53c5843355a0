package com.ti.et.education.commproxy.dummy;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import com.ti.et.education.commproxy.CommProxy;
import com.ti.et.education.commproxy.IAuthenticator;
import com.ti.et.education.commproxy.IEvent;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.education.commproxy.IProgressListener;
import com.ti.et.education.commproxy.events.NodeRequestEvent;
import com.ti.et.education.commproxy.events.StopServiceEvent;
import com.ti.et.education.commproxy.exceptions.FolderStructureNotSupportedException;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

/**
 * The proxy for simulated calculators: each device is a DummyDeviceDialog, and a device's files are
 * those in the dialog's document folder. A remote path is a path under that folder.
 */
public class DummyPhoenixDevice extends CommProxy {
	private static final String ROOT = "/";
	private static final String FILE_SEPARATOR = "/";
	private static final int MAX_PATH_LENGTH = 255;
	private static final int FOLDER_MAX_PATH_LENGTH = 128;

	/**
	 * When set, the dialogs show no message dialogs, for automated runs.
	 */
	public boolean noPrompts = false;

	private final int numberOfDevices;
	// made once, by the first startSyncService
	DummyDeviceDialog[] dialogs;
	// the class session's authenticator, null while no session runs
	IAuthenticator authenticator;

	public DummyPhoenixDevice(int numberOfDevices) {
		this.numberOfDevices = numberOfDevices;
	}

	public int startSyncService() {
		if (dialogs == null) {
			dialogs = new DummyDeviceDialog[numberOfDevices];
			for (int i = 0; i < numberOfDevices; i++) {
				dialogs[i] = new DummyDeviceDialog(this);
			}
		}
		for (DummyDeviceDialog dialog : dialogs) {
			dialog.setVisible(true);
		}
		return 0;
	}

	public int stopSyncService() {
		if (dialogs != null) {
			for (DummyDeviceDialog dialog : dialogs) {
				if (dialog.deviceID != null) {
					// the dialog's own button, so that its label follows
					dialog.connectBtn.doClick(0);
				}
				dialog.setVisible(false);
			}
		}
		fireNodeRequestEvent(new StopServiceEvent());
		return 0;
	}

	public void shutdown() {
		stopSyncService();
		if (dialogs != null) {
			for (DummyDeviceDialog dialog : dialogs) {
				dialog.dispose();
			}
		}
	}

	public INodeID[] getConnectedNodes() {
		List<INodeID> nodes = new ArrayList<INodeID>();
		if (dialogs != null) {
			for (DummyDeviceDialog dialog : dialogs) {
				if (dialog.deviceID != null) {
					nodes.add(dialog.deviceID);
				}
			}
		}
		return nodes.toArray(new INodeID[nodes.size()]);
	}

	public boolean isConnected(INodeID node) {
		return node instanceof DummyNodeID && ((DummyDeviceDialog) node.getHandle()).deviceID == node;
	}

	public String getRoot(INodeID node) {
		return ROOT;
	}

	public String getFileSeparator(INodeID node) {
		return FILE_SEPARATOR;
	}

	public int getMaxPathLength(INodeID node) {
		return MAX_PATH_LENGTH;
	}

	public int getFolderMaxPathLength(INodeID node) {
		return FOLDER_MAX_PATH_LENGTH;
	}

	public byte[] getSupportedNodesTypeCodes() {
		return new byte[] {INodeID.UNIT_NSPIRE_CAS, INodeID.UNIT_NSPIRE};
	}

	public void startClassSession(IAuthenticator authenticator) {
		this.authenticator = authenticator;
		for (INodeID node : getConnectedNodes()) {
			fireClassSessionFound(authenticator.getName(), authenticator.getName(), node);
			((DummyDeviceDialog) node.getHandle()).revalidateLogin();
		}
	}

	public void endClassSession() {
		IAuthenticator ended = authenticator;
		authenticator = null;
		for (INodeID node : getConnectedNodes()) {
			if (ended != null) {
				fireClassSessionLost(ended.getName(), ended.getName(), node);
			}
			((DummyDeviceDialog) node.getHandle()).revalidateLogin();
		}
	}

	/**
	 * A dialog has connected: the host hears of the node, and of the class session if one runs.
	 */
	void deviceConnected(INodeID node) {
		fireNodeConnected(node);
		if (authenticator != null) {
			fireClassSessionFound(authenticator.getName(), authenticator.getName(), node);
		}
	}

	void deviceDisconnected(INodeID node) {
		if (authenticator != null) {
			fireClassSessionLost(authenticator.getName(), authenticator.getName(), node);
		}
		fireNodeDisconnected(node);
	}

	void deviceRequest(NodeRequestEvent event) {
		fireNodeRequestEvent(event);
	}

	private static NodeCommException notImplemented() {
		return new NodeCommException("Not implemented by the dummy device yet", NodeCommException.UNKNOWN_ERROR);
	}

	public void releaseConnection(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void identifyNode(INodeID node, boolean identify) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public INodeInfo getNodeInfo(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public INodeInfo getNodeInfoCached(INodeID node) {
		return null;
	}

	public Image getScreen(INodeID node, boolean flip) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public int login(INodeID node, String username, String password) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void logout(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void sendSessionEndMessage(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void sendPendingQueuedItemsNotification(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void sendQueueEmptyNotification(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void sendEventToNode(INodeID node, IEvent event) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void reportResponseChange(INodeID node, String quizName, String value, boolean submitted) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public String[] listChildren(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public boolean doesPathExist(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public boolean isFolder(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public boolean isFile(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void mkDir(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void mkDirs(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void sendFileToNode(INodeID node, String localAbsolutePath, String remoteAbsoluteDirName) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void sendFileToNode(INodeID node, String localAbsolutePath, String remoteAbsoluteDirName, IProgressListener progressListener) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void receiveFileFromNode(INodeID node, String absoluteRemotePathToFile, String localAbsolutePath) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void deleteFileFromNode(INodeID node, String absoluteRemotePathToFile) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void validateFolderStructureOnNode(INodeID node, String destroot) throws NodeNotResponsiveException, NodeCommException, FolderStructureNotSupportedException {
		throw notImplemented();
	}

	public void updateTransferState(INodeID node, int transferState) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void startQuickPoll(INodeID node, boolean showResults, boolean allowResponseChange, int quizType) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void stopQuickPoll(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void startMonitoring(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void stopMonitoring(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		throw notImplemented();
	}

	public void pauseNodes(INodeID node) throws NodeCommException, NodeNotResponsiveException {
		throw notImplemented();
	}

	public void resumeNodes(INodeID node) throws NodeCommException, NodeNotResponsiveException {
		throw notImplemented();
	}
}
