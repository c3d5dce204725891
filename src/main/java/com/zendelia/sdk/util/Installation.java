/*
 * Gives each app install a stable random identifier. The first call writes a new UUID to a file
 * named INSTALLATION in the app's private files directory, reads it back and caches it in a static
 * field. id is synchronized, so threads in one process cannot write two different ids.
 */
package com.zendelia.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {

	private static String sID = null;
	private static final String INSTALLATION = "INSTALLATION";

	//Returns the installation id, creating the file with a new random UUID if it doesn't exist yet
	public synchronized static String id(Context context) throws IOException {
	
		if (sID == null) {  
			File installation = new File(context.getFilesDir(), INSTALLATION);
			if (!installation.exists())
				writeInstallationFile(installation);
			sID = readInstallationFile(installation);
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// The whole file is read into one array; a UUID string is 36 characters long.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}

}
