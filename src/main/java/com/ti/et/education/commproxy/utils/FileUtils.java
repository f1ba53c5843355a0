package com.ti.et.education.commproxy.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

	/**
	 * A failure reaches the caller: FileNotFoundException when src can't be read or dest can't be
	 * made, IOException when the copy itself fails.
	 */
	public static void filecopy(File src, File dest) throws FileNotFoundException, IOException {
		FileInputStream streamIn = new FileInputStream(src);
		try {
			FileChannel channelIn = streamIn.getChannel();
			FileOutputStream streamOut = new FileOutputStream(dest);
			try {
				FileChannel channelOut = streamOut.getChannel();
				channelOut.transferFrom(channelIn, 0, channelIn.size());
			} finally {
				streamOut.close();
			}
		} finally {
			streamIn.close();
		}
	}

    /**
     * Returns the part from the last dot, dot included: "a/b.txt" gives ".txt". No dot, a dot
     * only at index 0, or a last dot before the last separator ("a.d/b"), gives "".
     */
    public static String getExtension( String filePath ) {
            
        int dotIndex = filePath.lastIndexOf( '.' );
        if( dotIndex > 0 && dotIndex > Math.max( filePath.lastIndexOf( '/' ), filePath.lastIndexOf( '\\' ) ) ) {
            return filePath.substring( dotIndex, filePath.length() );
        } else {
            return "";
        }
    }

}
