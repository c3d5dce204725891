/*
 * Extracts a zip archive on a background thread into a directory beside it, and reports percent
 * progress and the outcome to a ProgressListener. unzip stores the target path, archive path,
 * listener and delete flag in static fields, then starts a worker thread that reads them. The
 * running flag makes further unzip calls return without effect until the worker ends. cancel sets
 * a flag that the worker checks before each entry. Each entry path is checked so nothing is
 * written outside the target directory.
 */
package com.dradatro.android.common.util;

import com.dradatro.android.webservice.callbacks.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Unzip
{
  /**
   * Volatile so the worker thread sees a cancel request made on another thread.
   */
  static volatile boolean cancelled = false;
  static boolean deleteZipAfter = false;
  static ProgressListener listener = null;
  static volatile boolean running = false;
  static String targetDir = null;
  static String zipPath = null;

  public static void cancel()
  {
    cancelled = true;
  }

  /**
   * Resolves baseDir plus entryName canonically, so ".." segments are resolved, and throws unless
   * the result is the base itself or lies inside it. The separator appended to basePath stops a
   * sibling such as /out2 from matching the prefix /out.
   */
  private static File entryFile(String baseDir, String entryName) throws IOException
  {
    File base = new File(baseDir).getCanonicalFile();
    File file = new File(baseDir + entryName).getCanonicalFile();
    String basePath = base.getPath();
    if (!basePath.endsWith(File.separator))
      basePath = basePath + File.separator;
    if (!file.equals(base) && !file.getPath().startsWith(basePath))
      throw new IOException("zip entry outside target directory: " + entryName);
    return file;
  }

  public static synchronized void unzip(String filePath, String targetDir, ProgressListener listener, boolean deleteZip)
  {
    // Returns without any callback while an extraction is running or when the path or listener is
    // null.
    if ((running) || (filePath == null) || (listener == null))
      return;
    if ((targetDir != null) && (!targetDir.equals("")))
    {
      // A named target sits beside the archive: /sd/a.zip with "x" gives /sd/x/.
      Unzip.targetDir = (filePath.substring(0, filePath.lastIndexOf(File.separator)) + File.separator + targetDir + File.separator);
    }
    else
    {
      try
      {
        // Otherwise the archive name without ".zip" is used: /sd/a.zip gives /sd/a/. Without
        // ".zip", lastIndexOf returns -1, substring throws, and the error is reported.
        Unzip.targetDir = (filePath.substring(0, filePath.lastIndexOf(".zip")) + File.separator);
      }
      catch (IndexOutOfBoundsException e)
      {
        listener.onError(0, e, "file not a zip file");
        return;
      }
    }
    FileUtil.createDirectory(Unzip.targetDir);
    zipPath = filePath;
    running = true;
    Unzip.listener = listener;
    deleteZipAfter = deleteZip;
    // Reset here so a cancel from an earlier run does not stop this one.
    cancelled = false;
    new Thread()
    {
      @Override
      public final void run()
      {
        ZipInputStream zipStream = null;
        try
        {
          // ZipFile is opened only to count entries for the percentage; the data is then streamed
          // through ZipInputStream.
          ZipFile zipFile = new ZipFile(zipPath);
          int max = zipFile.size();
          zipFile.close();
          FileInputStream fileStream = new FileInputStream(zipPath);
          zipStream = new ZipInputStream(fileStream);
          int progress = 0;
          ZipEntry entry;
          // Cancellation is checked only between entries, so an entry being written finishes
          // first.
          while (((entry = zipStream.getNextEntry()) != null) && (!cancelled))
            if (entry.isDirectory())
            {
              String entryName = entry.getName();
              // Called only for its check, which throws if the directory entry would lie outside
              // the target.
              entryFile(Unzip.targetDir, entryName);
              if (!new File(Unzip.targetDir + entryName).isDirectory())
                FileUtil.createDirectory((Unzip.targetDir + entryName).substring(0, (Unzip.targetDir + entryName).lastIndexOf(File.separator)));
            }
            else
            {
              File outFile = entryFile(Unzip.targetDir, entry.getName());
              // Needed when the archive has no separate directory entry for the file's folder.
              outFile.getParentFile().mkdirs();
              FileOutputStream out = new FileOutputStream(outFile);
              try
              {
                byte[] buffer = new byte[4096];
                while (true)
                {
                  int read = zipStream.read(buffer);
                  if (read == -1)
                    break;
                  out.write(buffer, 0, read);
                  out.flush();
                }
                zipStream.closeEntry();
              }
              finally
              {
                // Closing in finally keeps the output file from staying open when a read or write
                // throws.
                out.close();
              }
              progress++;
              // Only file entries count, while max also counts directories, so 3 files and 1
              // directory report 25, 50 and 75, then 100 on completion.
              Unzip.listener.updateProgress((int)((float)progress / max * 100.0F));
            }
          if (!cancelled)
          {
            zipStream.close();
            Unzip.listener.updateProgress(100);
            Unzip.listener.onSuccess(1, "successfully unzipped");
          }
          else
          {
            Unzip.listener.onError(0, new Exception("canceled"), "user canceled unziping progress");
            // On cancel, the error callback fires and the target directory is passed to
            // FileUtil.deleteDirectory.
            FileUtil.deleteDirectory(new File(Unzip.targetDir), false);
          }
          // Reached after success or cancel, but an exception skips straight to the catch and the
          // archive is kept.
          if (deleteZipAfter)
            new File(zipPath).delete();
        }
        catch (Exception e)
        {
          Unzip.listener.onError(0, e, "error while unzipping - exception" + e.getMessage());
        }
        finally
        {
          if (zipStream != null)
            try
            {
              zipStream.close();
            }
            catch (IOException e)
            {
            }
          // Cleared in finally so a later unzip call is accepted even after an error.
          running = false;
        }
      }
    }
    .start();
  }
}
