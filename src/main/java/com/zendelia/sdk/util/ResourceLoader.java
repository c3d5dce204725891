/*
 * Reads a whole text resource under com/zendelia/res/ from the classpath into one string.
 */
package com.zendelia.sdk.util;

import java.io.InputStream;
import java.util.Scanner;

public class ResourceLoader {

	public final static String DEFAULT_RESOURCE_DIR = "/com/zendelia/res/";

	public static String loadPlainTextResource(String resource) {
		// An empty name or a missing file throws IllegalArgumentException.
		if (resource == null || resource.length() <= 0)
			throw new IllegalArgumentException("No filename specified");
		InputStream istream = ResourceLoader.class.getClassLoader().getResourceAsStream("com/zendelia/res/" + resource);
		if (istream != null) {
			// "\A" matches only at the start of input, so next() returns the whole stream; an
			// empty file gives null.
			Scanner s = new Scanner(istream).useDelimiter("\\A");
			String content = s.hasNext() ? s.next() : null;
			s.close();
			return content;
		} else
			throw new IllegalArgumentException("File with filename " + resource + " could not be found.");
	}
}
