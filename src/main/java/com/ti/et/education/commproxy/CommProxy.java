/*
 * Base ICommProxy implementation that keeps the listener registries, a temp-root setting and a
 * file size limit, and builds a recursive wipe of a node from lower-level calls that a subclass
 * supplies. Subclasses raise events through the fire methods, which call the registered listeners
 * in the order they were added. Listener add and remove, plus the class-session and response
 * fires, share the instance lock. The node-request and connection fires run without the lock over
 * copy-on-write lists. deleteAllFilesFromNode walks the tree with isFolder, listChildren and
 * getFileSeparator and removes entries through deleteFileFromNode.
 */
package com.ti.et.education.commproxy;

import com.ti.et.education.commproxy.events.NodeRequestEvent;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class CommProxy implements ICommProxy {
	// class name used for logging
	private static final Logger LOGGER = Logger.getLogger("CommProxy");

	/**
	 * Equals 52,428,800 bytes; setMaxFileSize falls back to it for non-positive input.
	 */
	private static final int DEFAULT_MAX_SIZE = 50 * 1024 * 1024; // 50 MB

	// list of all object interested in NodeRequests
	private List<INodeRequestListener> nodeRequestListenerList = new CopyOnWriteArrayList<INodeRequestListener>();
	/**
	 * Both request and connection lists are copy-on-write, so their unsynchronized fire methods
	 * iterate a snapshot and a listener removed mid-fire still receives that event.
	 */
	private List<INodeConnectionListener> nodeConnectionListenerList = new CopyOnWriteArrayList<INodeConnectionListener>();
	/**
	 * Plain lists; their fire methods are synchronized, so iteration holds the same lock as add
	 * and remove.
	 */
	private List<ICommClassSessionListener> classSessionListenerList = new ArrayList<ICommClassSessionListener>();
	private List<IResponseChangeListener> responseChangeListenerList = new ArrayList<IResponseChangeListener>();
	/**
	 * Root for temporary files
	 */
	private String tmpRootPath;

	/**
	 * Maximum size of the file
	 */
	private int maxFileSize = DEFAULT_MAX_SIZE;

	/**
	 * Get the maximum file size
	 */
	public int getMaxFileSize() {
		return this.maxFileSize;
	}

	/**
	 * Set the maximum file size
	 */
	public void setMaxFileSize(int maxFileSize) {
		// Zero or negative falls back to the default: setMaxFileSize(0) stores 52428800,
		// setMaxFileSize(4096) stores 4096.
		int value2Set = DEFAULT_MAX_SIZE;
		if (maxFileSize > 0) {
			value2Set = maxFileSize;
		}
		this.maxFileSize = value2Set;
	}

	/**
	 * Set the location of the temporary root path
	 */
	public void setTmpRootLocation(String rootLoc) {
		this.tmpRootPath = rootLoc;
	}

	/**
	 * Get the temporary root path location
	 */
	public String getTmpRootLocation() {
		return this.tmpRootPath;
	}

	public synchronized void addNodeRequestListener(INodeRequestListener drl) {
		this.nodeRequestListenerList.add(drl);
	}

	public synchronized void removeNodeRequestListener(INodeRequestListener drl) {
		this.nodeRequestListenerList.remove(drl);
	}

	/**
	 * Fires a NodeRequestEvent event.
	 * @param event the NodeRequestEvent event to be fired
	 */
	protected void fireNodeRequestEvent(NodeRequestEvent event) {
		// Not synchronized; loops over a snapshot of the copy-on-write list, so add and remove do
		// not wait for delivery to finish.
		for(INodeRequestListener l : this.nodeRequestListenerList) {
			l.requestFromDevice(event);
		}
	}

	public synchronized void addNodeConnectionListener(INodeConnectionListener dcl) {
		this.nodeConnectionListenerList.add(dcl);
	}

	public synchronized void removeNodeConnectionListener(INodeConnectionListener dcl) {
		this.nodeConnectionListenerList.remove(dcl);
	}

	protected void fireNodeConnected(INodeID nodeID) {
		for(INodeConnectionListener l : this.nodeConnectionListenerList) {
			l.nodeConnected(nodeID);
		}
	}

	protected void fireNodeDisconnected(INodeID nodeID) {
		for(INodeConnectionListener l : this.nodeConnectionListenerList) {
			l.nodeDisconnected(nodeID);
		}
	}

	public synchronized void addClassSessionListener(ICommClassSessionListener listener) {
		this.classSessionListenerList.add(listener);
	}

	public synchronized void removeClassSessionListener(ICommClassSessionListener listener) {
		this.classSessionListenerList.remove(listener);
	}

	/**
	 * Holds the instance lock across every callback, so add and remove calls on this object wait
	 * until all listeners have run.
	 */
	protected synchronized void fireClassSessionFound(String className, String classDisplayName, INodeID node) {
		for(ICommClassSessionListener l : classSessionListenerList) {
			l.classSessionFound(className, classDisplayName, node);
		}
	}

	protected synchronized void fireClassSessionLost(String className, String classDisplayName, INodeID node) {
		for(ICommClassSessionListener l : classSessionListenerList) {
			l.classSessionLost(className, classDisplayName, node);
		}
	}

	public synchronized void addReponseChangeListener(IResponseChangeListener listener) {
		this.responseChangeListenerList.add(listener);
	}

	public synchronized void removeReponseChangeListener(IResponseChangeListener listener) {
		this.responseChangeListenerList.remove(listener);
	}

	/**
	 * An exception thrown by one listener stops delivery to the listeners after it; the same holds
	 * for every fire loop here.
	 */
	public synchronized void fireResponseChange(INodeID node, String guid, String response) {
		for (IResponseChangeListener l : this.responseChangeListenerList) {
			l.responseChanged(node, guid, response);
		}
	}

	public synchronized void fireResponseSubmit(INodeID node, String guid, String response) {
		for (IResponseChangeListener l : this.responseChangeListenerList) {
			l.responseSubmitted(node, guid, response);
		}
	}	

	public void deleteAllFilesFromNode(INodeID deviceID) throws NodeNotResponsiveException, NodeCommException {

		// An empty exempt list makes every entry under the root eligible for deletion.
		List<String> exempt = new LinkedList<String>();
		this.deleteAllFilesFromNode(deviceID, exempt);
	}

	public void deleteAllFilesFromNode(INodeID deviceID, List<String> exempts) throws NodeNotResponsiveException, NodeCommException {
		// Starts the walk at the node's root; an exception from any device call propagates and
		// leaves entries not yet visited in place.
		this.deleteAll(deviceID, this.getRoot(deviceID), exempts);
	}

	/**
	 * Delete all the files from a device
	 */
	private void deleteAll(INodeID deviceID, String entity, List<String> exempts) throws NodeNotResponsiveException, NodeCommException {
		boolean isExempt = false;
		if (null != exempts) {
			// Compares the whole path, ignoring case; an exempt folder is skipped together with
			// everything under it, because the recursion never enters it. A null list exempts
			// nothing.
			for (String exempt : exempts) {
				if (exempt.equalsIgnoreCase(entity)) {
					isExempt = true;
					break;
				}
			}
		}
		if (!isExempt) {
			// Depth first: every child is handled before the folder itself is deleted.
			if(this.isFolder(deviceID, entity)) {
				String[] listOfFilesInDir = this.listChildren(deviceID, entity);
				String fileSep = this.getFileSeparator(deviceID);
				for(int i = 0; i < listOfFilesInDir.length; i++) {
					// Avoids a doubled separator: with separator "/", entity "/docs/" or "/docs"
					// plus child "a.tns" both give "/docs/a.tns".
					String path = entity
					+ (entity.endsWith(fileSep) ? "" : fileSep)
					+ listOfFilesInDir[i];
					this.deleteAll(deviceID, path, exempts);
				}

				// The root is emptied but kept; the comparison is case-sensitive and asks for the
				// root again on every folder visited.
				if(!entity.equals(this.getRoot(deviceID))) {
					this.deleteFileFromNode(deviceID, entity);
				}
			} else {
				this.deleteFileFromNode(deviceID, entity);
			}
		} else {
			// Exempt entries are only logged and left untouched.
			LOGGER.log (Level.INFO, "Skipping file ["+entity+"] from delete all ...");
		}
	}
}
