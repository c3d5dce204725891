/*
 * Unpacks a zip archive into the directory given as output and returns a file URI for every
 * regular entry it wrote, in archive order. It deletes the archive once all entries are copied.
 * Directory entries, and entries whose canonical path falls outside the output directory, are
 * skipped; each written file is logged before and after its copy. Any I/O failure propagates,
 * leaving the archive and the files written so far in place.
 */
package com.dradatro.android.amazon.files;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor
{
    public static List<Uri> unzip(String output, String zipName) throws ZipException, IOException
    {
        List<Uri> extractedFiles = new ArrayList<Uri>();

        final File tmpFile = new File(output, zipName);
        final ZipFile zipFile = new ZipFile(tmpFile);
        try
        {
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // The trailing separator makes the prefix check compare whole components, so a sibling
            // such as out2 next to out does not pass.
            String outputPath = new File(output, "").getCanonicalPath();
            if (!outputPath.endsWith(File.separator))
            {
                outputPath = outputPath + File.separator;
            }

            while (entries.hasMoreElements())
            {
                final ZipEntry entry = entries.nextElement();
                if (entry.isDirectory())
                {
                    continue;
                }

                final File entryFile = new File(output, entry.getName());
                if (!entryFile.getCanonicalPath().startsWith(outputPath))
                {
                    continue;
                }
                Log.d(ZipExtractor.class.getSimpleName(), "Unzipping: " + entryFile.getAbsoluteFile());
                // Creates directories for nested entry names, since the archive need not list them
                // as separate entries.
                entryFile.getParentFile().mkdirs();

                final InputStream in = zipFile.getInputStream(entry);
                try
                {
                    final FileOutputStream out = new FileOutputStream(entryFile);
                    try
                    {
                        // The URI is added before copying, but a failure during the copy
                        // propagates and the list is never returned.
                        extractedFiles.add(Uri.fromFile(entryFile));
                        final byte[] buffer = new byte[4096];
                        while (true)
                        {
                            final int count = in.read(buffer);
                            if (-1 == count)
                            {
                                break;
                            }
                            out.write(buffer, 0, count);
                        }
                    }
                    finally
                    {
                        out.close();
                    }
                }
                finally
                {
                    in.close();
                }

                Log.d(ZipExtractor.class.getSimpleName(), "DONE");
            }
        
        }
        finally
        {
            zipFile.close();
        }
        // Runs only after the loop has finished without an exception.
        tmpFile.delete();
        
        return extractedFiles;
    }
}
