package com.ti.et.education.commproxy.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileUtils {

	private static Logger LOG = Logger.getLogger("CommproxyFileUtils");

	/**
	 * Failures are logged, not thrown, so callers cannot tell a failed copy from a successful one.
	 */
	public static void filecopy(File src, File dest) throws FileNotFoundException, IOException {
		try {
			FileInputStream streamIn = new FileInputStream(src);
			FileChannel channelIn = streamIn.getChannel();
			FileOutputStream streamOut = new FileOutputStream(dest);
			FileChannel channelOut = streamOut.getChannel();
			channelOut.transferFrom(channelIn, 0, channelIn.size());
			streamIn.close();
			streamOut.close();
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "Error copying file " + "src=" + src + " dest=" + dest, e);
		}
	}

    /**
     * Returns the part from the last dot, dot included: "a/b.txt" gives ".txt". No dot, or a dot
     * only at index 0, gives "".
     */
    public static String getExtension( String filePath ) {
            
        int dotIndex = filePath.lastIndexOf( '.' );
        if( dotIndex > 0 ) {
            return filePath.substring( dotIndex, filePath.length() );
        } else {
            return "";
        }
    }

}
