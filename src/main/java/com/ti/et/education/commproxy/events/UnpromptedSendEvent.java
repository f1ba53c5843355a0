/*
 * Request event that, beside the node ID, records an original folder name, an original filename
 * and a separate actual file path. getOriginalFullPath rebuilds the original path by asking the
 * given proxy for the file separator of this event's node and joining folder and filename with it.
 */
package com.ti.et.education.commproxy.events;

import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;

public class UnpromptedSendEvent extends NodeRequestEvent {

	private String originalFilename = null;
	private String actualFilepath = null;
	private String originalFolderName = null;
	   
	public UnpromptedSendEvent(INodeID deviceID,  String originalFolderName, String originalFilename, String actualFilepath) {
		
		super(deviceID);
		this.originalFolderName = originalFolderName;
		this.originalFilename = originalFilename;
		this.actualFilepath = actualFilepath;
	}
	
	public String getOriginalFilename() {
		return originalFilename;
	}
	
	public String getActualFilepath(){
		return actualFilepath;
	}

	public String getOriginalFolderName() {
		return originalFolderName;
	}

    public String getOriginalFullPath(ICommProxy commProxy){
        String originalPath = getOriginalFolderName();
        String fileSep = commProxy.getFileSeparator(getNodeID());
        // The separator is added only when the folder lacks it: folder "a" with separator "/" and
        // file "b" gives "a/b", and folder "a/" also gives "a/b".
        if (! originalPath.endsWith(fileSep))
        {
            originalPath += fileSep; 
        }
        originalPath += originalFilename;
        return originalPath;
    }
}
