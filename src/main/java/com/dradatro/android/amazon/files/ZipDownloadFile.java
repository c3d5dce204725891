/*
 * Extends a download record with an archive step. extract unpacks the file at the local URI into
 * that file's own directory, records one file URI per extracted entry and then clears the local
 * URI, so a null local URI marks an extracted archive. The extracted list is written after the
 * base class's parcel data, and equals also compares it in order.
 */
package com.dradatro.android.amazon.files;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipDownloadFile extends DownloadFile
{
    /**
     * Starts empty and only grows, through extract or the Parcel constructor; equals compares it
     * in list order.
     */
    private final ArrayList<Uri> extractedFiles = new ArrayList<Uri>();
    
    protected ZipDownloadFile()
    {
        super();
    }
    
    protected ZipDownloadFile(Parcel in)
    {
        // Reads the base fields, then the extracted list as writeToParcel writes it.
        super(in);
        
        int extractedFilesSize = in.readInt();
        for(int i = 0; i < extractedFilesSize; i++)
        {
            extractedFiles.add((Uri) in.readValue(null));
        }
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if(!super.equals(obj)) return false;
        
        // super.equals has already shown that obj is non-null and of exactly this class, so this
        // cast cannot fail.
        ZipDownloadFile other = (ZipDownloadFile) obj;
        
        // Compares element by element in list order, so the same URIs in a different order are
        // unequal.
        if(!Arrays.deepEquals(extractedFiles.toArray(), other.extractedFiles.toArray())) return false;
        
        return true;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes the base fields first, then a count and that many URIs, which is the order the
        // Parcel constructor reads them back in.
        super.writeToParcel(dest, flags);
        
        int extractedFilesSize = extractedFiles.size();
        dest.writeInt(extractedFilesSize);
        for(Uri uri : extractedFiles)
        {
            dest.writeValue(uri);
        }
    }
    
    public void extract() throws ZipException, IOException
    {
        // The local URI's string form is used directly as a filesystem path, so it must hold a
        // plain path, and extract needs a local URI to be set.
        File tmpFile = new File(getLocalUri().toString());
        List<Uri> files = unzip(tmpFile.getParent(), tmpFile.getName());
        if(files != null)
        {
            extractedFiles.addAll(files);
        }
        // Reached only if unzip returns normally; if it throws, no URIs are added, the local URI
        // stays set and the archive is not deleted.
        setLocalUri(null);
    }
    
    // extracts the archive next to itself and deletes the archive afterwards
    private static List<Uri> unzip(String output, String zipName) throws ZipException, IOException
    {
        // Collects one file URI per regular entry written, in archive order; directory entries and
        // entries that resolve outside the output directory are skipped without error.
        List<Uri> files = new ArrayList<Uri>();
        
        File zipFileOnDisk = new File(output, zipName);
        ZipFile zipFile = new ZipFile(zipFileOnDisk);
        try
        {
        
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        // The canonical output directory with a trailing separator makes the prefix test match
        // whole path components: with output /d/out, an entry resolving to /d/out2/x fails against
        // "/d/out/".
        String outputPath = new File(output, "").getCanonicalPath();
        if (!outputPath.endsWith(File.separator))
        {
            outputPath = outputPath + File.separator;
        }
        
        while (entries.hasMoreElements())
        {
            ZipEntry entry = entries.nextElement();
            if (entry.isDirectory())
            {
                continue;
            }
            
            File entryFile = new File(output, entry.getName());
            // An entry name such as ../x canonicalizes to a path above outputPath and is skipped,
            // so nothing is written outside the archive's directory.
            if (!entryFile.getCanonicalPath().startsWith(outputPath))
            {
                continue;
            }
            // Entry names can contain nested directories that the archive does not list as
            // separate entries, so parents are created before the output is opened.
            entryFile.getParentFile().mkdirs();
            
            InputStream in = zipFile.getInputStream(entry);
            try
            {
            FileOutputStream out = new FileOutputStream(entryFile);
            try
            {
            
            // The URI is recorded before copying; FileOutputStream truncates any existing file at
            // that path.
            files.add(Uri.fromFile(entryFile));
            // Copies in 4096-byte chunks until read returns -1, writing only the count bytes
            // actually read each time.
            byte[] buffer = new byte[4096];
            while (true)
            {
                int count = in.read(buffer);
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
        }
        }
        finally
        {
            zipFile.close();
        }
        // Runs only when every entry was copied; an exception from any entry leaves the archive on
        // disk.
        zipFileOnDisk.delete();
        
        return files;
    }
    
    public static final Parcelable.Creator<ZipDownloadFile> CREATOR = new Parcelable.Creator<ZipDownloadFile>()
            {
                @Override
                public ZipDownloadFile createFromParcel(Parcel in)
                {
                    return new ZipDownloadFile(in);
                }

                @Override
                public ZipDownloadFile[] newArray(int size)
                {
                    return new ZipDownloadFile[size];
                }
            };
    
    @Override
    public String toString()
    {
        // Shows -1 while the archive is still unextracted (local URI set), and the number of
        // extracted files after extract.
        String size = getLocalUri() == null ? String.valueOf(extractedFiles.size()) : "-1";
        return "zipFile (" + size + "): " + super.toString();
    }
}
