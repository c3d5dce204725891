/*
 * Extracts a zip archive on a background thread named "Unzip" and reports progress, success or
 * failure to a DownloadCallback. All state is held in static fields, so only one extraction runs
 * at a time. extractZip ignores calls while one is active, fills the fields and starts the thread
 * that runs runExtraction; cancel sets a flag that is checked between entries. The archive is read
 * twice: once with ZipFile to count entries for the percentage, and once as a stream to write the
 * files.
 */
package com.dradatro.android.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import com.dradatro.android.webservice.callback.DownloadCallback;

/**
 * extracts a zip and reports on progress
 *
 */
public class ZipExtractor {

    private static String zipPath;
    private static String targetDir;
    private static volatile boolean extracting;
    private static DownloadCallback listener;
    private static boolean deleteAfter;
    private static volatile boolean canceled;


    /**
     * With a null or empty targetDir, the files go into a folder named after the zip beside it,
     * e.g. "/data/x/maps.zip" gives "/data/x/maps/". Otherwise targetDir is a folder name beside
     * the zip, e.g. "tiles" gives "/data/x/tiles/". A null path or listener, or a call during
     * another run, returns without notifying the listener.
     */
    public static synchronized void extractZip(String zipPath, String targetDir, DownloadCallback listener, boolean deleteAfter) {

        if (extracting || zipPath == null || listener == null) {
            return;
        }

        if (targetDir == null || targetDir.equals("")) {
            try {
                // lastIndexOf returns -1 when ".zip" is absent, which makes substring throw; that
                // case is reported as "file not a zip file".
                ZipExtractor.targetDir = zipPath.substring(0, zipPath.lastIndexOf(".zip")) + File.separator;
            } catch (IndexOutOfBoundsException e) {
                listener.onError(0, e, "file not a zip file");
                return;
            }
        } else {
            ZipExtractor.targetDir = zipPath.substring(0, zipPath.lastIndexOf(File.separator)) + File.separator + targetDir + File.separator;
        }

        FileUtil.createDirectories(ZipExtractor.targetDir);

        ZipExtractor.zipPath = zipPath;
        // Set before the thread starts so that an immediate second call is rejected; runExtraction
        // clears it in its finally block.
        extracting = true;

        ZipExtractor.listener = listener;

        ZipExtractor.deleteAfter = deleteAfter;
        // Reset here so that a cancel from an earlier run does not stop this one.
        canceled = false;
        new Thread("Unzip") {

            @Override
            public void run() {
                runExtraction();
            }
        }.start();

    }

    private static void runExtraction() {

        ZipInputStream zis = null;
        try {
            ZipFile file = null;
            file = new ZipFile(zipPath);

            // The count includes directory entries, but only files advance entries. For example,
            // 10 entries with 2 directories last report 80 before the final updateProgress(100).
            int entryCount = file.size();
            file.close();
            int entries = 0;

            FileInputStream fis = new FileInputStream(zipPath);
            zis = new ZipInputStream(fis);

            ZipEntry ze = null;

            // The flag is checked before each next entry, so the file being written when cancel is
            // called is still completed.
            while ((ze = zis.getNextEntry()) != null && !canceled) {
                // Each entry name is resolved against the target directory first. A name that
                // resolves outside it, such as "../x", throws and ends the run through the catch
                // below.
                checkEntryInTargetDir(ze.getName());
                if (ze.isDirectory()) {
                    prepareDirectory(ze.getName());
                    continue;
                }

                File outFile = new File(targetDir + ze.getName());
                File parent = outFile.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                FileOutputStream fout = new FileOutputStream(outFile);

                byte[] buffer = new byte[1024 * 4]; // 4k buffer
                int count;

                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                        fout.flush();
                    }
                } finally {
                    fout.close();
                }

                zis.closeEntry();
                entries++;

                // Example: the 3rd file of 12 entries gives a ratio of 0.25 and reports 25.
                float ratio = (float) entries / entryCount;

                listener.updateProgress((int) (ratio * 100));

            }

            if (!canceled) {
                zis.close();
                listener.updateProgress(100);
                listener.onSuccess(1, "successfully unzipped");
            } else {
                listener.onError(0, new Exception("canceled"), "user canceled unziping progress");
                FileUtil.deleteRecursive(new File(targetDir), false);
            }

            if (deleteAfter) {
                new File(zipPath).delete();
            }

        } catch (Exception e) {
            // Any exception reaches the listener as onError. In that case the zip is not deleted
            // and files already extracted stay in place.
            listener.onError(0, e, "error while unzipping - exception" + e.getMessage());
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }
            // Cleared last, so a new extractZip is accepted only after this run has fully ended.
            extracting = false;
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The separator
     * appended to basePath stops a sibling such as "maps2" from matching the base "maps".
     */
    private static void checkEntryInTargetDir(String name) throws IOException {
        String basePath = new File(targetDir).getCanonicalPath();
        String entryPath = new File(targetDir + name).getCanonicalPath();
        if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
            throw new IOException("zip entry outside of target directory: " + name);
        }
    }

    /**
     * Directory entry names end with a separator, so cutting at the last separator leaves the
     * directory itself, e.g. "a/b/" creates targetDir plus "a/b".
     */
    private static void prepareDirectory(String name) {

        File directory = new File(targetDir + name);

        if (!directory.isDirectory()) {
            FileUtil.createDirectories((targetDir + name).substring(0, (targetDir + name).lastIndexOf(File.separator)));
        }
    }

    /**
     * cancels unzipping after the current file has been extracted
     */
    public static void cancel() {
        // Only a volatile flag, which makes the write visible to the worker thread; the worker
        // acts on it at its next entry.
        canceled = true;
    }

}
