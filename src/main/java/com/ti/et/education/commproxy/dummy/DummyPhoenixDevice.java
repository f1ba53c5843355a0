/*
 * Simulates calculators for the comm proxy layer, one DummyDeviceDialog per device, made once by
 * the first startSyncService. A dialog counts as a connected node while its deviceID is set. It
 * reports connects, disconnects and requests through the package-private device methods, which
 * fire the CommProxy events hosts listen to. Each per-node call first checks the connection
 * through getDialog. File calls then act under that dialog's document folder, while commands with
 * no file effect only write text into its status field. The session's authenticator is kept so
 * devices that connect later still hear of it.
 */
package com.ti.et.education.commproxy.dummy;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import com.ti.et.education.commproxy.CommProxy;
import com.ti.et.education.commproxy.IAuthenticator;
import com.ti.et.education.commproxy.ICommAutomation;
import com.ti.et.education.commproxy.IEvent;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.education.commproxy.IProgressListener;
import com.ti.et.education.commproxy.events.NodeRequestEvent;
import com.ti.et.education.commproxy.events.StopServiceEvent;
import com.ti.et.education.commproxy.exceptions.FolderStructureNotSupportedException;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.education.commproxy.utils.FileUtils;

/**
 * The proxy for simulated calculators: each device is a DummyDeviceDialog, and a device's files are
 * those in the dialog's document folder. A remote path is a path under that folder.
 */
public class DummyPhoenixDevice extends CommProxy implements ICommAutomation {
	private static final Logger LOGGER = Logger.getLogger("DummyPhoenixDevice");
	private static final String ROOT = "/";
	private static final String FILE_SEPARATOR = "/";
	/**
	 * Limits used by validateFolderStructureOnNode: a file path may have up to 255 characters and
	 * a folder path only 128, both counted on the remote path with its leading separator.
	 */
	private static final int MAX_PATH_LENGTH = 255;
	private static final int FOLDER_MAX_PATH_LENGTH = 128;

	/**
	 * When set, the dialogs show no message dialogs, for automated runs.
	 */
	public boolean noPrompts = false;

	/**
	 * May be zero, which gives an empty dialog array and no nodes.
	 */
	private final int numberOfDevices;
	// made once, by the first startSyncService
	DummyDeviceDialog[] dialogs;
	// the class session's authenticator, null while no session runs
	IAuthenticator authenticator;
	/**
	 * The last info per node from getNodeInfo, which getNodeInfoCached reads without touching the
	 * dialog; a Hashtable synchronizes each access and rejects a null key.
	 */
	private final Map<INodeID, INodeInfo> nodeInfos = new Hashtable<INodeID, INodeInfo>();

	public DummyPhoenixDevice(int numberOfDevices) {
		this.numberOfDevices = numberOfDevices;
	}

	/**
	 * Later calls reuse the dialogs made by the first one, so devices keep their state, and each
	 * call only shows them again; it returns 0 every time.
	 */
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

	/**
	 * Disconnects each connected dialog and hides every dialog, then fires a StopServiceEvent,
	 * which is sent even when no dialogs were ever made.
	 */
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
		// Stopping first disconnects the connected devices, so listeners hear each disconnect and
		// the stop event before the dialogs are disposed.
		stopSyncService();
		if (dialogs != null) {
			for (DummyDeviceDialog dialog : dialogs) {
				dialog.dispose();
			}
		}
	}

	/**
	 * Nodes come in dialog order, one for each dialog whose deviceID is set; before the first
	 * startSyncService the result is empty.
	 */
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
		// instanceof rejects null and ids of other kinds. The identity check makes an id stop
		// counting as connected as soon as its dialog holds a different id or none.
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
		// Each node already connected hears of the session and its dialog checks its login again.
		// A device that connects later gets the found event from deviceConnected instead.
		for (INodeID node : getConnectedNodes()) {
			fireClassSessionFound(authenticator.getName(), authenticator.getName(), node);
			((DummyDeviceDialog) node.getHandle()).revalidateLogin();
		}
	}

	public void endClassSession() {
		// The old authenticator is kept so the lost events can still name the class after the
		// field is cleared. With no session running no lost event fires, but the dialogs still
		// recheck their login.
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
		// The node is announced before its session, and deviceDisconnected reverses the pair,
		// losing the session before the node.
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

	/**
	 * Every per-node command starts here, so a node that is not connected fails with
	 * NodeNotResponsiveException before anything else happens.
	 */
	private DummyDeviceDialog getDialog(INodeID node) throws NodeNotResponsiveException {
		if (!isConnected(node)) {
			throw new NodeNotResponsiveException();
		}
		return (DummyDeviceDialog) node.getHandle();
	}

	// the local file of a remote path, under the device's document folder
	private File getFile(INodeID node, String remotePath) throws NodeNotResponsiveException {
		// File(parent, child) joins the two even when the remote path starts with the separator,
		// so "/docs/a.tns" becomes docs/a.tns inside the document folder.
		return new File(getDialog(node).getDocumentFolder(), remotePath);
	}

	/**
	 * result tells which side failed: callers pass DEVICE_FILE_ERROR when writing into the device
	 * folder and HOST_FILE_ERROR when writing a local file.
	 */
	private static void copy(File source, File target, int result) throws NodeCommException {
		try {
			FileUtils.filecopy(source, target);
		} catch (IOException e) {
			throw new NodeCommException("Cannot copy " + source + " to " + target, result, e);
		}
	}

	// a command with no effect on files shows in the device's status field
	private DummyDeviceDialog show(INodeID node, String text) throws NodeNotResponsiveException {
		// Returns the dialog so callers can act on it after showing the text, as
		// sendSessionEndMessage and sendPendingQueuedItemsNotification do.
		DummyDeviceDialog dialog = getDialog(node);
		dialog.statusField.setText(text);
		return dialog;
	}

	/**
	 * Does what the device's Send does with the file at this local path.
	 */
	public void tellNodeToSendFile(INodeID deviceID, String path) {
		// Unlike the other per-node calls, a node that is not connected is only logged, not
		// thrown.
		if (isConnected(deviceID)) {
			((DummyDeviceDialog) deviceID.getHandle()).sendFile(new File(path));
		} else {
			LOGGER.warning("Not connected, not sending " + path);
		}
	}

	public void releaseConnection(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		show(node, "Connection released");
	}

	public void identifyNode(INodeID node, boolean identify) throws NodeNotResponsiveException, NodeCommException {
		show(node, identify ? "Identify on" : "Identify off");
	}

	public INodeInfo getNodeInfo(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		DummyDeviceDialog dialog = getDialog(node);
		File folder = dialog.getDocumentFolder();
		// Storage is the total and usable space of the file system holding the folder, not the
		// size of its contents.
		INodeInfo info = new DummyNodeInfo(folder.getTotalSpace(), folder.getUsableSpace(), node.getNodeTypeCode(), dialog.getTitle(), FILE_SEPARATOR);
		// Each call replaces the cached info for the node.
		nodeInfos.put(node, info);
		return info;
	}

	public INodeInfo getNodeInfoCached(INodeID node) {
		return nodeInfos.get(node);
	}

	public Image getScreen(INodeID node, boolean flip) throws NodeNotResponsiveException, NodeCommException {
		Container pane = getDialog(node).getContentPane();
		BufferedImage screen = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics graphics = screen.getGraphics();
		pane.printAll(graphics);
		graphics.dispose();
		return screen;
	}

	public int login(INodeID node, String username, String password) throws NodeNotResponsiveException, NodeCommException {
		show(node, "Host login: " + username);
		// The host login is only shown, and it returns 0 for any user and password.
		return 0;
	}

	public void logout(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		show(node, "Host logout");
	}

	public void sendSessionEndMessage(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		DummyDeviceDialog dialog = show(node, "Session ended");
		dialog.sessionHandle = -1;
		dialog.sessionHasEnded();
	}

	public void sendPendingQueuedItemsNotification(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		show(node, "Pending queued items").processQueue();
	}

	public void sendQueueEmptyNotification(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		show(node, "Queue empty");
	}

	public void sendEventToNode(INodeID node, IEvent event) throws NodeNotResponsiveException, NodeCommException {
		show(node, "Event: " + event);
	}

	public void reportResponseChange(INodeID node, String quizName, String value, boolean submitted) throws NodeNotResponsiveException, NodeCommException {
		// Called only for its check, so a node that is not connected throws before any response
		// event fires; submitted chooses the submit event over the change event.
		getDialog(node);
		if (submitted) {
			fireResponseSubmit(node, quizName, value);
		} else {
			fireResponseChange(node, quizName, value);
		}
	}

	public String[] listChildren(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
		// File.list returns null for a missing path or a plain file, and that becomes
		// DEVICE_FILE_ERROR; the names come in no set order.
		String[] children = getFile(node, path).list();
		if (children == null) {
			throw new NodeCommException("Not a folder on the device: " + path, NodeCommException.DEVICE_FILE_ERROR);
		}
		return children;
	}

	public boolean doesPathExist(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
		return getFile(node, path).exists();
	}

	public boolean isFolder(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
		return getFile(node, path).isDirectory();
	}

	public boolean isFile(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
		return getFile(node, path).isFile();
	}

	public void mkDir(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
		File folder = getFile(node, path);
		// mkdir returns false when the folder already exists, so the isDirectory check lets that
		// case succeed, while a plain file in the way still fails.
		if (!folder.mkdir() && !folder.isDirectory()) {
			throw new NodeCommException("Cannot make the folder " + path, NodeCommException.DEVICE_FILE_ERROR);
		}
	}

	public void mkDirs(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
		File folder = getFile(node, path);
		if (!folder.mkdirs() && !folder.isDirectory()) {
			throw new NodeCommException("Cannot make the folders " + path, NodeCommException.DEVICE_FILE_ERROR);
		}
	}

	public void sendFileToNode(INodeID node, String localAbsolutePath, String remoteAbsoluteDirName) throws NodeNotResponsiveException, NodeCommException {
		sendFileToNode(node, localAbsolutePath, remoteAbsoluteDirName, null);
	}

	public void sendFileToNode(INodeID node, String localAbsolutePath, String remoteAbsoluteDirName, IProgressListener progressListener) throws NodeNotResponsiveException, NodeCommException {
		File source = new File(localAbsolutePath);
		// The remote path is resolved first, so a disconnected node fails before the local file is
		// checked.
		File target = getFile(node, remoteAbsoluteDirName);
		if (!source.isFile()) {
			throw new NodeCommException("No such file: " + localAbsolutePath, NodeCommException.HOST_FILE_ERROR);
		}
		// A 3-byte file with the limit set to 2 fails here with HOST_FILE_ERROR, and nothing is
		// copied.
		if (source.length() > getMaxFileSize()) {
			throw new NodeCommException("Over the max file size: " + localAbsolutePath, NodeCommException.HOST_FILE_ERROR);
		}
		// an existing folder takes the file under its own name, any other path is the file's
		if (target.isDirectory()) {
			target = new File(target, source.getName());
		} else {
			// target lies under the document folder, so it has a parent; for "/new/b.tns" this
			// makes the folder new.
			target.getParentFile().mkdirs();
		}
		// A listener that returns false at 0 cancels the send with no copy and no exception; the
		// return value of the final update is ignored.
		if (progressListener != null && !progressListener.progressUpdate(0, IProgressListener.MAX_PROGRESS)) {
			return;
		}
		copy(source, target, NodeCommException.DEVICE_FILE_ERROR);
		if (progressListener != null) {
			progressListener.progressUpdate(IProgressListener.MAX_PROGRESS, IProgressListener.MAX_PROGRESS);
		}
	}

	public void receiveFileFromNode(INodeID node, String absoluteRemotePathToFile, String localAbsolutePath) throws NodeNotResponsiveException, NodeCommException {
		// A missing path or a folder fails as a device error before any local file is touched.
		File source = getFile(node, absoluteRemotePathToFile);
		if (!source.isFile()) {
			throw new NodeCommException("No such file on the device: " + absoluteRemotePathToFile, NodeCommException.DEVICE_FILE_ERROR);
		}
		// A copy failure counts as a host error here.
		copy(source, new File(localAbsolutePath), NodeCommException.HOST_FILE_ERROR);
	}

	public void deleteFileFromNode(INodeID node, String absoluteRemotePathToFile) throws NodeNotResponsiveException, NodeCommException {
		// File.delete fails for a missing path and for a folder that still has entries; an empty
		// folder is deleted too.
		if (!getFile(node, absoluteRemotePathToFile).delete()) {
			throw new NodeCommException("Cannot delete " + absoluteRemotePathToFile, NodeCommException.DEVICE_FILE_ERROR);
		}
	}

	public void validateFolderStructureOnNode(INodeID node, String destroot) throws NodeNotResponsiveException, NodeCommException, FolderStructureNotSupportedException {
		for (String child : listChildren(node, destroot)) {
			// A separator is added only when destroot lacks one: "/" and "docs" give "/docs", and
			// "/docs" and "x" give "/docs/x".
			String path = destroot + (destroot.endsWith(FILE_SEPARATOR) ? "" : FILE_SEPARATOR) + child;
			if (isFolder(node, path)) {
				// A folder's own path is checked before the walk descends into it, so a
				// 101-character folder passes and its 132-character subfolder throws.
				if (path.length() > FOLDER_MAX_PATH_LENGTH) {
					throw new FolderStructureNotSupportedException();
				}
				validateFolderStructureOnNode(node, path);
			} else if (path.length() > MAX_PATH_LENGTH) {
				throw new FolderStructureNotSupportedException();
			}
		}
	}

	public void updateTransferState(INodeID node, int transferState) throws NodeNotResponsiveException, NodeCommException {
		show(node, "Transfer state: " + transferState);
	}

	public void startQuickPoll(INodeID node, boolean showResults, boolean allowResponseChange, int quizType) throws NodeNotResponsiveException, NodeCommException {
		show(node, "Quick poll started");
	}

	public void stopQuickPoll(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		show(node, "Quick poll stopped");
	}

	public void startMonitoring(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		show(node, "Monitoring started");
	}

	public void stopMonitoring(INodeID node) throws NodeNotResponsiveException, NodeCommException {
		show(node, "Monitoring stopped");
	}

	public void pauseNodes(INodeID node) throws NodeCommException, NodeNotResponsiveException {
		show(node, "Paused");
	}

	public void resumeNodes(INodeID node) throws NodeCommException, NodeNotResponsiveException {
		show(node, "Resumed");
	}
}
