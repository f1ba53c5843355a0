package com.ti.et.education.commproxy;

import com.ti.et.education.commproxy.exceptions.FolderStructureNotSupportedException;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

import java.awt.Image;
import java.util.List;

/**
 * Basic interface for a Calculator Comms server. Plugin or Server hosting the Calc Comms stack must
 * implement this in order to deliver calculator<-->host comm services.
 */
public interface ICommProxy {
   /**
    * These TRANSFER_*_STATE values are the only ones updateTransferState documents for its
    * transferState argument. As interface fields they are implicitly public static final.
    */
   static final int TRANSFER_START_STATE    = 0;
   static final int TRANSFER_STOP_STATE      = 1;
   static final int TRANSFER_FINISHED_STATE = 2;
    
    public abstract void addClassSessionListener(ICommClassSessionListener listener);

    public abstract void removeClassSessionListener(ICommClassSessionListener listener);

    public abstract void addNodeRequestListener(INodeRequestListener listener);

    public abstract void removeNodeRequestListener(INodeRequestListener listener);

    public abstract void addNodeConnectionListener(INodeConnectionListener listener);

    public abstract void removeNodeConnectionListener(INodeConnectionListener listener);

    /**
     * The add and remove method names spell "Reponse" as written here, so implementations must use
     * that same spelling.
     */
    public abstract void addReponseChangeListener(final IResponseChangeListener listener);

    public abstract void removeReponseChangeListener(final IResponseChangeListener listener);
    
    /**
     * Starts the comm proxy. Implementations should handle their own threading or async operation.
     * 
     * @return a status code.
     * 
     */
    public abstract int startSyncService();

    /**
     * Stops the comm proxy. Implementations should handle their own threading or async operation.
     * 
     * @return a status code.
     * 
     */
    public abstract int stopSyncService();

    /**
     * Get a list of nodes that are currently available for communication.
     *  
     * @return An array of 0 or more node IDs.
     */
    public abstract INodeID[] getConnectedNodes();

    /**
     * Releases the comm connection held to a node.
     * @param node Node to release
     */
    public abstract void releaseConnection(INodeID node) throws NodeNotResponsiveException,
            NodeCommException;

    /**
     * Ping node to see if connection still alive. 
     * 
     * @return true if node ok, otherwise return false
     */
    public abstract boolean isConnected(INodeID node);

    /**
     * Like the other per-node calls, this separates two failures. NodeNotResponsiveException means
     * the node did not answer, and NodeCommException means an exchange with it failed.
     */
    public abstract void identifyNode(INodeID node, boolean identify)
            throws NodeNotResponsiveException, NodeCommException;

    /**
     * This asks the node directly, unlike getNodeInfoCached, which is why it can throw when the
     * node does not answer.
     */
    public abstract INodeInfo getNodeInfo(INodeID node) throws NodeNotResponsiveException,
            NodeCommException;

    /**
     * Get cached node info. Does not request current node info
     * @param node node to look up
     * @return NodeInfo if available, null otherwise
     */
    public abstract INodeInfo getNodeInfoCached(INodeID node);

    /**
     * The screen comes back as an AWT Image. Fetching it reaches the node, so it throws the same
     * pair of exceptions.
     */
    public abstract Image getScreen(final INodeID node, boolean flip)
            throws NodeNotResponsiveException, NodeCommException;

    /**
     * Login to node. Must be invoked before any folder / file calls.
     * 
     * @param node Node to login to
     * @param username Login user
     * @param password Login password
     * @return Negative value indicates an error.
     * 
     * @throws NodeNotResponsiveException
     *             - Indicates the node did not respond.
     * @throws NodeCommException
     *             - Indicates communication error with the node.
     */
    public abstract int login(INodeID node, String username, String password)
            throws NodeNotResponsiveException, NodeCommException;

    /**
     * This is the counterpart to login. Folder and file calls need a login first, so call logout
     * only after they are done.
     */
    public abstract void logout(INodeID node) throws NodeNotResponsiveException, NodeCommException;

    /**
     * Class sessions cover the whole host, so start and end take no node. sendSessionEndMessage,
     * by contrast, tells a single node.
     */
    public abstract void startClassSession(IAuthenticator authenticator);

    public abstract void endClassSession();

    public abstract void sendSessionEndMessage(INodeID node) throws NodeNotResponsiveException,
            NodeCommException;

    /**
     * Both queue notices go to one node each and can fail like any other node call.
     */
    public abstract void sendPendingQueuedItemsNotification(INodeID node)
            throws NodeNotResponsiveException, NodeCommException;

    public abstract void sendQueueEmptyNotification(INodeID node) throws NodeNotResponsiveException,
            NodeCommException;

    /**
     * Sets the temporary local file system location where transferred files COMM Proxy will use to
     * send and receive files.
     * 
     * @param location
     *            the temporary root location
     */
    public abstract void setTmpRootLocation(String location);

    /**
     * Gets the temporary local file system location where transferred files COMM Proxy will use to
     * send and receive files.
     * 
     * @return the temporary root location
     */
    public abstract String getTmpRootLocation();

    /**
     * IEvent is an empty marker type, so the implementation decides which concrete event types it
     * can send.
     */
    public abstract void sendEventToNode(final INodeID node, final IEvent event)
            throws NodeNotResponsiveException, NodeCommException;

    /**
     * Unlike the node calls, this takes no node and declares no checked exception.
     */
    public abstract void shutdown();

    /**
     * The submitted flag separates a final submission from an interim change.
     * IResponseChangeListener draws the same line between responseSubmitted and responseChanged.
     */
    public abstract void reportResponseChange(final INodeID chkNode, final String quizName,
            final String value, final boolean submitted) throws NodeNotResponsiveException,
            NodeCommException;

    /**
     * These are INodeID node type codes such as UNIT_NSPIRE.
     * NspireNetworkInterfaceAvailabilityListener reports these same codes back when every one of
     * them fails to initialize.
     */
    byte[] getSupportedNodesTypeCodes();
    
    /**
     * Gets the maximum file size that file transfer methods will accept. Files larger than the max
     * file size will not be sent to the node.
     * 
     * @return the maximum file size in bytes
     */
    public abstract int getMaxFileSize();

    /**
     * Sets the maximum file size that file transfer methods will accept. Files larger than the max
     * file size will not be sent to the node.
     * 
     * @param size
     *            is the file size in bytes (1024 == one kilobyte)
     */
    public abstract void setMaxFileSize(int size);

    /**
     * Remote paths use the separator from getFileSeparator(node), which can differ from the host's
     * File.separator.
     */
    public abstract String[] listChildren(final INodeID node, final String path)
            throws NodeNotResponsiveException, NodeCommException;

    /**
     * doesPathExist, isFolder and isFile each ask the node. mkDir and mkDirs expect a path for
     * which isFolder returns true.
     */
    public abstract boolean doesPathExist(final INodeID node, final String path)
            throws NodeNotResponsiveException, NodeCommException;

    public abstract boolean isFolder(final INodeID node, final String absoluteRemotePathToFolder)
            throws NodeNotResponsiveException, NodeCommException;

    public abstract boolean isFile(final INodeID node, final String absoluteRemotePathToFile)
            throws NodeNotResponsiveException, NodeCommException;

    /**
     * The separator is asked for per node because each device can split paths its own way; see
     * INodeInfo.getFileSeparator.
     */
    public abstract String getFileSeparator(final INodeID node);

    /**
     * @param node
     *            - node to find
     * @return the root path for the device which is the path used when referencing all the expected
     *         subfolders. i.e For an Nspire it would be "/documents/"
     */
    public abstract String getRoot(final INodeID node);

    /**
     * @param node
     *            - node to find
     * @return The number of chars in the FULL path leading up to the document file itself. For an
     *         NSpire, for example, "/documents/Notes/Notes Folder/My Note.tns" would be the full
     *         path. The device knows the maximum path length of folders and files. Indeed, not
     *         all paths are actually this long because the length of the filename itself is still
     *         variable. But you can't send a file with a path that is too long. Comm Proxy should
     *         be able to ensure that all possible paths are within the max range as based on each
     *         filename's actual size.
     */
    public abstract int getMaxPathLength(final INodeID node);

    /**
     * @param node
     *            - node to find
     * @return The number of chars in just the FULL path leading up to each document folder, not the
     *         path to the document itself. For an NSpire, for example,
     *         "/documents/Notes/Notes Folder" would be the full path. The device knows the maximum
     *         path length of all folders, but indeed, not all paths are actually this long because
     *         each folder name itself is still variable. Comm Proxy should know the actual size of
     *         each folder and should ensure that all possible paths are within the max range as
     *         based on the actual size of each folder.
     */
    public abstract int getFolderMaxPathLength(final INodeID node);

    /**
     * Creates a single directory.
     * 
     * @param node
     *            - node to find
     * @param absoluteRemotePathToFolder
     *            Must be <b>absolute</b> path that looks like a folder, such as "/documents/Reference
     *            Room", or "/documents/". isFolder() on whatever you send in must return true or
     *            you may end up with problems.
     * @throws NodeNotResponsiveException
     * @throws NodeCommException
     */
    public abstract void mkDir(final INodeID node, final String absoluteRemotePathToFolder)
            throws NodeNotResponsiveException, NodeCommException;

    /**
     * Creates one or more dirs.
     * 
     * @param node
     *            - node to find
     * @param absoluteRemotePathToFolder
     *            Must be <b>absolute</b> path that looks like a folder, such as "/documents/Reference
     *            Room", or "/documents/". isFolder() on whatever you send in must return true or
     *            you may end up with problems.
     * @throws NodeCommException
     * @throws NodeNotResponsiveException
     */
    public abstract void mkDirs(final INodeID node, final String absoluteRemotePathToFolder)
            throws NodeNotResponsiveException, NodeCommException;

    /**
     * Sends a file to the node. If a file already exists on the device at the specified path, that
     * file will be overwritten by the new file.
     * 
     * @param node
     *            - node to find
     * @param localAbsolutePath
     *            Must be full absolute path, like c:\movies\funny\monkeytalk.avi. This is to
     *            alleviate concerns about what is relative to what.
     * @param remoteAbsoluteDirName
     *            Full absolute path of the directory where the file will be placed on node.
     *            Can be a directory, if that directory exists on the device, or any file path, as
     *            in, builds all folders needed to do this. If file name is not present, will use
     *            filename in localAbsolutePath. This is renaming the file to a new name if the file
     *            wasn't stored with the same name. If both filenames are present but different,
     *            file is renamed on the node.
     * @throws NodeCommException
     * @throws NodeNotResponsiveException
     */
    public abstract void sendFileToNode(final INodeID node, final String localAbsolutePath,
            final String remoteAbsoluteDirName) throws NodeNotResponsiveException, NodeCommException;

    /**
     * The listener gets progressUpdate calls while the send runs. Returning false asks for an
     * abort, and returning true lets the transfer continue.
     */
    public abstract void sendFileToNode(final INodeID node, final String localAbsolutePath,
            final String remoteAbsoluteDirName, final IProgressListener progressListener)
            throws NodeNotResponsiveException, NodeCommException;

    /**
     * This mirrors sendFileToNode. The remote path is absolute on the node, and the local path is
     * absolute on the host.
     */
    public abstract void receiveFileFromNode(final INodeID node, final String absoluteRemotePathToFile,
            final String localAbsolutePath) throws NodeNotResponsiveException, NodeCommException;

    /**
     * Delete a single file on the node
     * @param node
     *            - node to find
     * @throws NodeCommException
     * @throws NodeNotResponsiveException
     * @see deleteAllFilesFromNode
     */
    public abstract void deleteFileFromNode(final INodeID node, final String absoluteRemotePathToFile)
            throws NodeNotResponsiveException, NodeCommException;

    /**
     * Deletes <b>all</b> files on the node
     * 
     * @param node
     *            - node to find
     * @throws NodeNotResponsiveException
     * @throws NodeCommException
     * @see deleteFileFromNode
     */
    public abstract void deleteAllFilesFromNode(final INodeID node) throws NodeNotResponsiveException,
            NodeCommException;

    /**
     * Delete all files on node provided the files are not in the exclude directories.
     * 
     * @param node  node to find
     * @param excludePaths  List of exclude prefix strings. If a file on node starts with one of these strings, file is not deleted.
     * @throws NodeNotResponsiveException  no error code. Try again in a while.
     * @throws NodeCommException Something bad happened.
     * @see deleteFileFromNode
     */
    public void deleteAllFilesFromNode(final INodeID node, final List<String> excludePaths)
            throws NodeNotResponsiveException, NodeCommException;

    /**
     * Validates that the folder structure will work on the node. That includes verifying that path
     * lengths are valid.
     * 
     * @param node  node to find
     * @param destroot  If there are many intermediate paths, this can be used to start the tests deep in the
     *            folder structure, past the intermediate path, such that max path length tests will be
     *            valid.
     * @throws FolderStructureNotSupportedException
     *             if the file name + folder name exceeds the device's max path length
     * @throws NodeNotResponsiveException
     * @throws NodeCommException
     */
    public abstract void validateFolderStructureOnNode(final INodeID node, final String destroot) throws
            NodeNotResponsiveException, NodeCommException, FolderStructureNotSupportedException;

    /**
     * Alert the device of the file transfer state as it moves from/to the host
     * @param node - node to alert
     * @param transferState - one of the TRANSFER_*_STATE values
     */
    public void updateTransferState(final INodeID node, int transferState)
            throws NodeNotResponsiveException, NodeCommException;
       
    /**
     * Start a quick poll on the devices
     * @param node - node to find
     * @param showResults
     * @param allowResponseChange
     * @param quizType
     * @throws NodeNotResponsiveException
     * @throws NodeCommException
     */
    public void startQuickPoll (INodeID node, boolean showResults, boolean allowResponseChange, int quizType) throws NodeNotResponsiveException, NodeCommException ;

    /**
     * Stop a quick poll on the devices
     * @param node - node to find
     * @throws NodeNotResponsiveException
     * @throws NodeCommException
     */
    public void stopQuickPoll (INodeID node) throws NodeNotResponsiveException, NodeCommException;

    /**
     * Start monitoring on the devices
     * @param node - node to find
     * @throws NodeNotResponsiveException
     * @throws NodeCommException
     */
    public void startMonitoring (INodeID node) throws NodeNotResponsiveException, NodeCommException ;

    /**
     * Stop monitoring on the devices
     * @param node - node to find
     * @throws NodeNotResponsiveException
     * @throws NodeCommException
     */
    public void stopMonitoring (INodeID node) throws NodeNotResponsiveException, NodeCommException;

    /**
     * Pause device node
     * @param node - node to find
     * @throws NodeCommException 
     * @throws NodeNotResponsiveException
     */
    public void pauseNodes(INodeID node) throws NodeCommException, NodeNotResponsiveException;

    /**
     * Resume device node.
     * @throws NodeCommException
     * @throws NodeNotResponsiveException
     */
    public void resumeNodes(INodeID node) throws NodeCommException, NodeNotResponsiveException;
}
