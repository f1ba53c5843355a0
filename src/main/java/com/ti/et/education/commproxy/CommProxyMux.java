/*
 * Routes each per-node call to the registered ICommProxy that last reported that node as
 * connected, and merges the events of all registered proxies into this object's own listener
 * lists. The one shared instance comes from getInstance, and addCommProxy wires a proxy in. Each
 * proxy's connect and disconnect events maintain the node-to-proxy map that the per-node methods
 * read; those methods throw when the node is absent. Session, sync and shutdown calls fan out to
 * every proxy. Path limits, separator and root fall back to defaults when no proxy answers.
 */
package com.ti.et.education.commproxy;

import com.ti.et.education.commproxy.events.NodeRequestEvent;
import com.ti.et.education.commproxy.exceptions.FolderStructureNotSupportedException;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class CommProxyMux extends CommProxy {
	private static final String DEFAULT_FILE_SEPARATOR = "/";
	private static final int DEFAULT_MAX_LENGTH = 200;

	private static CommProxyMux instance;

	/**
	 * Lazy creation under the class lock, so concurrent first calls still share one instance; the
	 * private constructor blocks any other creation.
	 */
	public final synchronized static CommProxyMux getInstance() {
		if (instance == null) {
			instance = new CommProxyMux();
		}
		return instance;
	}

	/**
	 * Maps a node to the proxy that reported it; only NodeListener writes it, so a node becomes
	 * routable only after its proxy fires nodeConnected.
	 */
	private Map<INodeID, ICommProxy> clients = Collections.synchronizedMap(new Hashtable<INodeID, ICommProxy>());

	/**
	 * Every registered proxy; copy-on-write, so fan-out loops such as shutdown run over a snapshot
	 * without the lock.
	 */
	private List<ICommProxy> comms = new CopyOnWriteArrayList<ICommProxy>();

	/**
	 * Non-null while a class session is active; addCommProxy uses it to start the session on
	 * proxies registered later.
	 */
	private IAuthenticator commAuthenticator;

	/**
	 * One shared forwarder of each kind is registered on every proxy and re-fires into this mux's
	 * inherited listener lists; connection events instead get one NodeListener per proxy.
	 */
	private final INodeRequestListener nodeRequestListener = new NodeRequestListener();
	private final ICommClassSessionListener classSessionListener = new ClassSessionListener();
	private final IResponseChangeListener responseChangeListener = new ResponseChangeListener();

	private CommProxyMux() {

	}

	/**
	 * Returns the mux's own list object, not a copy.
	 */
	public synchronized List<ICommProxy> getNspireNetworkInterfacesAvailable() {
		return comms;
	}

	public synchronized void addCommProxy(ICommProxy commProxy) {
		comms.add(commProxy);

		// A proxy added during an active class session starts that session at once with the stored
		// authenticator.
		if (commAuthenticator != null) {
			commProxy.startClassSession(commAuthenticator);
		}

		// The NodeListener is bound to this proxy, so a connect event maps the node to the proxy
		// that saw it.
		commProxy.addNodeConnectionListener(new NodeListener(commProxy));
		commProxy.addNodeRequestListener(nodeRequestListener);
		commProxy.addClassSessionListener(classSessionListener);
		commProxy.addReponseChangeListener(responseChangeListener);
		// Copies the current temp root once; later setTmpRootLocation calls on the mux are not
		// passed on to proxies already added.
		commProxy.setTmpRootLocation(this.getTmpRootLocation());
	}


	public void deleteAllFilesFromNode(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
		// Pattern shared by the per-node methods: look up the owning proxy, throw
		// NodeCommException for a node never connected or already disconnected, otherwise
		// delegate. The proxy's own deleteAllFilesFromNode runs, not the recursive walk inherited
		// from CommProxy.
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.deleteAllFilesFromNode(nodeID);
	}
	public void deleteFileFromNode(INodeID nodeID, String sourceFilePath) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.deleteFileFromNode(nodeID, sourceFilePath);
	}
	public boolean doesPathExist(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		return comm.doesPathExist(nodeID, path);
	}
	/**
	 * Asks each proxy directly rather than reading clients, so a node reported by two proxies
	 * appears twice.
	 */
	public INodeID[] getConnectedNodes() {
		List<INodeID> allClients = new ArrayList<INodeID>();
		for (ICommProxy comm : comms) {
			INodeID[] commClients = comm.getConnectedNodes();
			for (INodeID client : commClients) {
				allClients.add(client);
			}
		}
		return allClients.toArray(new INodeID[allClients.size()]);
	}
	public INodeInfo getNodeInfo(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		return comm.getNodeInfo(nodeID);
	}

	/**
	 * Returns null for an unknown node instead of throwing.
	 */
	public INodeInfo getNodeInfoCached(INodeID nodeID) {
		INodeInfo deviceInfo = null;
		ICommProxy comm = clients.get(nodeID);
		if (null != comm) {
			deviceInfo = comm.getNodeInfoCached(nodeID);
		}
		return deviceInfo;
	}

	/**
	 * Falls back to "/" for a null or unknown node.
	 */
	public String getFileSeparator(INodeID nodeID) {
		String fileSeparator = DEFAULT_FILE_SEPARATOR;
		if (null != nodeID) {
			ICommProxy comm = clients.get(nodeID);
			if(null != comm) {
				fileSeparator = comm.getFileSeparator(nodeID);
			}
		}
		return fileSeparator;
	}

	public Image getScreen(INodeID nodeID, boolean wholeScreen) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		return comm.getScreen(nodeID, wholeScreen);
	}
	public boolean isFile(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		return comm.isFile(nodeID, path);
	}
	public boolean isFolder(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		return comm.isFolder(nodeID, path);
	}
	public String[] listChildren(INodeID nodeID, String folderName) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		return comm.listChildren(nodeID, folderName);
	}
	public void mkDir(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.mkDir(nodeID, path);
	}
	public void receiveFileFromNode(INodeID nodeID, String sourcePath, String destPath) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.receiveFileFromNode(nodeID, sourcePath, destPath);
	}
	public void releaseConnection(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.releaseConnection(nodeID);
	}
	public void sendFileToNode(INodeID nodeID, String sourcePath, String destPath) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.sendFileToNode(nodeID, sourcePath, destPath);
	}
	public void sendFileToNode(INodeID nodeID, String sourcePath, String destPath, IProgressListener progListener) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.sendFileToNode(nodeID, sourcePath, destPath, progListener);
	}
	public void sendEventToNode(INodeID nodeID, IEvent event) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.sendEventToNode(nodeID, event);
	}
	public void sendPendingQueuedItemsNotification(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.sendPendingQueuedItemsNotification(nodeID);
	}
	public void sendQueueEmptyNotification(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.sendQueueEmptyNotification(nodeID);
	}
	public void sendSessionEndMessage(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.sendSessionEndMessage(nodeID);
	}
	/**
	 * Stores the authenticator before fanning out, so proxies added later join the same session.
	 */
	public synchronized void startClassSession(IAuthenticator authenticator) {
		this.commAuthenticator = authenticator;
		for (ICommProxy comm : comms) {
			comm.startClassSession(authenticator);
		}
	}
	/**
	 * Clearing the authenticator stops proxies added later from starting a session.
	 */
	public synchronized void endClassSession() {
		this.commAuthenticator = null;
		for (ICommProxy comm : comms) {
			comm.endClassSession();
		}
	}
	/**
	 * Not synchronized; loops over a snapshot of comms, and an exception from one proxy skips the
	 * proxies after it.
	 */
	public void shutdown() {
		for (ICommProxy comm : comms) {
			comm.shutdown();
		}
	}
	public int login(INodeID nodeID, String username, String sessionID) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		return comm.login(nodeID, username, sessionID);
	}
	public void logout(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			// Unlike the other per-node methods, an unknown node here raises
			// NodeNotResponsiveException.
			throw new NodeNotResponsiveException();
		}
		comm.logout(nodeID);
	}

	/**
	 * These forwarders bridge proxy events into the mux's inherited fire methods, so a listener
	 * registered once on the mux hears events from every proxy.
	 */
	private class ClassSessionListener implements ICommClassSessionListener {
		public void classSessionFound(String className, String classDisplayName, INodeID node) {
			fireClassSessionFound(className, classDisplayName, node);
		}

		public void classSessionLost(String className, String classDisplayName, INodeID node) {
			fireClassSessionLost(className, classDisplayName, node);
		}
	}

	private class NodeRequestListener implements INodeRequestListener {
		public void requestFromDevice(NodeRequestEvent event) {
			fireNodeRequestEvent(event);
		}
	}
	private class NodeListener implements INodeConnectionListener {
		private ICommProxy commProxy;
		private final Logger LOGGER = Logger.getLogger("NodeListener");

		public NodeListener(ICommProxy commProxy) {
			this.commProxy = commProxy;
		}

		public void nodeConnected(INodeID nodeID) {
			// The map is updated before listeners are told, so a listener can route calls to the
			// node right away; a node reconnecting through another proxy overwrites the earlier
			// entry.
			clients.put(nodeID, commProxy);
			LOGGER.finest("Node Connected "+nodeID);
			fireNodeConnected(nodeID);
		}

		public void nodeDisconnected(INodeID nodeID) {
			// Removes the entry no matter which proxy reports the disconnect.
			clients.remove(nodeID);
			LOGGER.finest("Node Disconnected "+nodeID);
			fireNodeDisconnected(nodeID);
		}
	}

	private class ResponseChangeListener implements IResponseChangeListener {
		public void responseChanged(INodeID node, String guid, String response) {
			fireResponseChange(node, guid, response);
		}

		public void responseSubmitted(INodeID node, String guid, String response) {
			fireResponseSubmit(node, guid, response);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ti.et.education.commproxy.ICommProxy#reportResponseChange(com.ti.et.education.commproxy.INodeID,
	 * java.lang.String, java.lang.String, boolean)
	 */
	public void reportResponseChange(INodeID nodeID, String guid, String response, boolean finalResponse) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.reportResponseChange(nodeID, guid, response, finalResponse);
	}

	/**
	 * Passes the exempt list unchanged to the owning proxy.
	 */
	public void deleteAllFilesFromNode(INodeID nodeID, List<String> exempts) throws NodeNotResponsiveException, NodeCommException
	{
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.deleteAllFilesFromNode(nodeID, exempts);
	}

	/**
	 * @see ICommProxy.getFolderMaxPathLength
	 */
	public int getFolderMaxPathLength(INodeID deviceID) {
		// Integer.MAX_VALUE marks no answer. A null node takes the smallest limit over all
		// proxies, so proxies reporting 256 and 128 give 128. With no proxies, or an unknown node,
		// the value stays MAX_VALUE and becomes 200.
		int length = Integer.MAX_VALUE;
		if (null == deviceID) {
			for(ICommProxy comm : comms) {
				length = Math.min (length, comm.getFolderMaxPathLength(null));
			}
		} else {
			ICommProxy comm = clients.get(deviceID);
			if(null != comm) {
				length = comm.getFolderMaxPathLength(deviceID);
			}
		}
		if (length == Integer.MAX_VALUE) {
			length = DEFAULT_MAX_LENGTH;
		}
		return length;
	}

	/**
	 * @see ICommProxy.getMaxPathLength
	 */
	public int getMaxPathLength(INodeID deviceID) {
		// Same rule as getFolderMaxPathLength: the minimum across proxies for null, the owning
		// proxy's value otherwise, and 200 when nothing answers.
		int length = Integer.MAX_VALUE;
		if (null == deviceID) {
			for(ICommProxy comm : comms) {
				length = Math.min (length, comm.getMaxPathLength(null));
			}
		} else {
			ICommProxy comm = clients.get(deviceID);
			if(null != comm) {
				length = comm.getMaxPathLength(deviceID);
			}
		}
		if (length == Integer.MAX_VALUE) {
			length = DEFAULT_MAX_LENGTH;
		}
		return length;
	}

	/**
	 * @see ICommProxy.getRoot
	 */
	public String getRoot(INodeID deviceID) {
		// An empty string for a null or unknown node.
		String root = "";
		if (null != deviceID) {
			ICommProxy comm = clients.get(deviceID);
			if(null != comm) {
				root = comm.getRoot(deviceID);
			}
		}
		return root;
	}

	/**
	 * @see ICommProxy.isConnected
	 */
	public boolean isConnected (INodeID deviceID){
		// An unknown node reports false instead of throwing.
		ICommProxy comm = clients.get(deviceID);
		if(null == comm) {
			return false;
		}
		return comm.isConnected(deviceID);
	}
	/**
	 * @see ICommProxy.mkDirs
	 */
	public void mkDirs(INodeID deviceID, String pathName) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(deviceID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.mkDirs(deviceID, pathName);
	}

	/* (non-Javadoc)
	 * @see com.ti.et.education.commproxy.ICommProxy#startSyncService()
	 */
	public int startSyncService() {
		// Each proxy's return value is ignored, so the result is always 0.
		for (ICommProxy comm : this.comms) {
			comm.startSyncService();
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.ti.et.education.commproxy.ICommProxy#stopSyncService()
	 */
	public int stopSyncService() {
		for (ICommProxy comm : this.comms) {
			comm.stopSyncService();
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.ti.et.education.commproxy.ICommProxy#validateFolderStructureOnNode(com.ti.et.education.commproxy.INodeID, java.lang.String)
	 */
	public void validateFolderStructureOnNode(INodeID nodeID, String folder) throws NodeCommException, NodeNotResponsiveException, FolderStructureNotSupportedException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.validateFolderStructureOnNode(nodeID, folder);
	}

	/* (non-Javadoc)
	 * @see com.ti.et.education.commproxy.ICommProxy#identifyNode(com.ti.et.education.commproxy.INodeID, boolean)
	 */
	public void identifyNode(INodeID nodeID, boolean isOn) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.identifyNode(nodeID, isOn);
	}

	/* (non-Javadoc)
	 * @see com.ti.et.education.commproxy.ICommProxy#updateTransferState(com.ti.et.education.commproxy.INodeID, int)
	 */
	public void updateTransferState(INodeID nodeID, int state) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(nodeID);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.updateTransferState(nodeID, state);
	}

	/**
	 * @see ICommProxy.getSupportedNodesTypeCodes()
	 */
	public byte[] getSupportedNodesTypeCodes(){
		// A new zero-length array is built on each call.
		byte[] supportedNodesTypeCodes = new byte [0];
		//the multiplexer reports no type codes of its own
		return supportedNodesTypeCodes;
	}
	public void startQuickPoll(INodeID node, boolean resubmit, boolean allowDocAccess, int timestamp) throws NodeNotResponsiveException, NodeCommException {
		ICommProxy comm = clients.get(node);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.startQuickPoll(node, resubmit, allowDocAccess, timestamp);
	}

	public void stopQuickPoll(INodeID node) throws NodeCommException, NodeNotResponsiveException {
		ICommProxy comm = clients.get(node);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.stopQuickPoll(node);
	}

	public void startMonitoring(INodeID node) throws NodeCommException, NodeNotResponsiveException {
		ICommProxy comm = clients.get(node);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.startMonitoring(node);
	}

	public void stopMonitoring(INodeID node) throws NodeCommException, NodeNotResponsiveException {
		ICommProxy comm = clients.get(node);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.stopMonitoring(node);
	}

	public void pauseNodes(INodeID node) throws NodeCommException, NodeNotResponsiveException {
		ICommProxy comm = clients.get(node);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.pauseNodes(node);
	}

	public void resumeNodes(INodeID node) throws NodeCommException, NodeNotResponsiveException {
		ICommProxy comm = clients.get(node);
		if (comm == null) {
			throw new NodeCommException();
		}
		comm.resumeNodes(node);
	}
}
