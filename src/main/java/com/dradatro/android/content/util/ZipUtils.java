/*
 * Extracts each entry of a zip archive into a directory under a base path, creating folders as
 * needed and overwriting existing files. Every entry's path is resolved to canonical form and must
 * lie inside the canonical destination, so a name such as ../x stops extraction with an
 * IOException.
 */
package com.dradatro.android.content.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ZipUtils {


    /**
     * fname and dest are both resolved relative to path; dest gets a trailing separator so entry
     * names can be appended to it directly.
     */
    public static void unzip(final String path, final String fname, final String dest) throws IOException {
        final int BUFFER = 1024;
        String destination = dest;
        // add / to make it a path
        if (!destination.endsWith(File.separator)) {
            destination += File.separator;
        }

        // create root directory to start with
        final File unzipDestinationDirectory = new File(path, destination);
        // mkdir creates only this last level, not missing parents; the canonical path below can be
        // computed either way.
        unzipDestinationDirectory.mkdir();
        final String destinationCanonicalPath = unzipDestinationDirectory.getCanonicalPath();
        // The prefix ends with a separator so a sibling such as out2 does not pass as lying inside
        // out.
        final String destinationCanonicalPrefix = destinationCanonicalPath.endsWith(File.separator)
                ? destinationCanonicalPath : destinationCanonicalPath + File.separator;

        BufferedOutputStream out = null;
        ZipEntry entry;

        final ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(new File(path, fname)), BUFFER));
        try {
            while ((entry = zis.getNextEntry()) != null) {

                final String fullName = destination + entry.getName();

                final File entryFile = new File(path, fullName);
                final String entryCanonicalPath = entryFile.getCanonicalPath();
                // The destination itself is also accepted, covering entries whose names resolve to
                // the root folder.
                if (!entryCanonicalPath.equals(destinationCanonicalPath)
                        && !entryCanonicalPath.startsWith(destinationCanonicalPrefix)) {
                    throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
                }
                // Directory entries only create folders; file entries create their parent first,
                // because an archive may list a file before its directory or leave directory
                // entries out.
                if (entry.isDirectory()) {
                    if (!entryFile.isDirectory()) {
                        entryFile.mkdirs();
                    }
                } else {
                    // create directory if it does not exist
                    File parent = entryFile.getParentFile();
                    if (parent != null && !parent.isDirectory()) {
                        parent.mkdirs();
                    }

                    // write file to file output stream
                    final FileOutputStream fos = new FileOutputStream(entryFile, false);
                    out = new BufferedOutputStream(fos, BUFFER);
                    int c;
                    final byte data[] = new byte[BUFFER];
                    try {
                        // zis.read returns -1 at the end of the current entry, not of the archive,
                        // so this copies a single entry through the 1024-byte buffer.
                        while ((c = zis.read(data, 0, BUFFER)) != -1) {
                            out.write(data, 0, c);
                        }
                        zis.closeEntry();
                    } finally {
                        // The output is flushed and closed even if copying fails; the archive
                        // stream itself is closed by the outer finally.
                        out.flush();
                        out.close();
                    }


                }

            }
        } finally {
            zis.close();
        }
    }
}
