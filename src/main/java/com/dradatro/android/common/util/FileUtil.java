/*
 * Static helpers for files on Android: deleting files and trees, creating directories, copying and
 * moving files, checking external storage and building app paths, resizing images to JPEG, zipping
 * files and naming log files. Image resizing reads the bounds first and derives a sample size from
 * them. It then decodes the reduced bitmap, scales and rotates it by the EXIF or media-store
 * orientation, and saveBitmap writes the result. moveFile works on the calling thread. The async
 * copy and move run in a CopyFileTask, which reports through a DownloadCallback and deletes a
 * moved source only after the copy succeeded. The storage paths build on getExternalStoragePath
 * and are null without writable storage.
 */
package com.dradatro.android.common.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.IntRange;

import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.webservice.callback.DownloadCallback;
import com.dradatro.android.webservice.callbacks.ProgressListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {

    /**
     * Deletes the file when it exists and returns the result of File.delete. When it does not
     * exist, it instead tries to create the directories up to the last separator. It returns false
     * if mkdirs reports false, which includes the case where those directories already exist, and
     * true otherwise. A path with no separator makes lastIndexOf return -1, and substring then
     * throws.
     */
    public static boolean deleteFile(String strFileName) {
        File file = new File(strFileName);

        if (!file.exists()) {
            if (!createDirectories(strFileName.substring(0, strFileName.lastIndexOf(File.separator)))) {
                return false;
            }
        } else {
            if (file.exists()) {
                return file.delete();
            }
        }
        return true;
    }

    /**
     * Any state that is not listed, including MEDIA_MOUNTED, counts as available. Read-only media
     * counts as unavailable, so true means writable.
     */
    public static boolean isExternalStorageAvailable() {
        boolean available = true;
        String path = null;
        // An exception while reading the state leaves path null, and the null check below also
        // yields false for it.
        try {
            path = Environment.getExternalStorageState();
        } catch (Exception e) {
            available = false;
        }
        if (path == null ||
                path.equals(Environment.MEDIA_NOFS) ||
                path.equals(Environment.MEDIA_REMOVED) ||
                path.equals(Environment.MEDIA_UNMOUNTED) ||
                path.equals(Environment.MEDIA_MOUNTED_READ_ONLY) ||
                path.equals(Environment.MEDIA_SHARED) ||
                path.equals(Environment.MEDIA_CHECKING) ||
                path.equals(Environment.MEDIA_UNMOUNTABLE) ||
                path.equals(Environment.MEDIA_BAD_REMOVAL)) {
            available = false;
        }
        return available;
    }

    /**
     * Returns the result of mkdirs, so the result is false both on failure and when the directory
     * already exists. A null pathname makes the File constructor throw, and that is caught and
     * also gives false.
     */
    public static boolean createDirectories(String pathname) {
        boolean success = false;

        try {
            File file = new File(pathname);
            success = file.mkdirs();
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Resizes the image file at path in place so that its longer side is at most
     * maxWidthAndHeight, keeping the aspect ratio and applying the EXIF rotation. Returns
     * {width, height, bytes} as resizeImageToFile does.
     */
    public static int[] resizeImage(String path, int maxWidthAndHeight) throws IOException {
        // The first pass reads only the dimensions into options, without allocating pixels, so the
        // sample size can be chosen before the real decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidthAndHeight, maxWidthAndHeight);
        options.inJustDecodeBounds = false;
        // The second pass decodes the reduced bitmap. A null result means the file could not be
        // decoded as an image.
        Bitmap unscaledBitmap = BitmapFactory.decodeFile(path, options);
        if (unscaledBitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        int bitmapWidth = unscaledBitmap.getWidth();
        int bitmapHeight = unscaledBitmap.getHeight();
        // The longer side is capped at maxWidthAndHeight but never enlarged. A decoded 1500x1000
        // bitmap with max 1024 gives targetWidth 1024 and targetHeight (int)(1024*1000/1500) =
        // 682. A decoded 800x600 bitmap stays at 800x600.
        int targetWidth = Math.min(maxWidthAndHeight, Math.max(bitmapWidth, bitmapHeight));
        int targetHeight = targetWidth;
        if (bitmapWidth < bitmapHeight) {
            targetWidth = (int) (targetWidth * ((float) bitmapWidth / (float) bitmapHeight));
        } else {
            targetHeight = (int) (targetHeight * ((float) bitmapHeight / (float) bitmapWidth));
        }
        Matrix matrix = new Matrix();
        // The two scale factors are nearly equal because the aspect ratio was kept, so the
        // rotation from the EXIF orientation tag goes into the same matrix. A missing tag counts
        // as normal, i.e. 0 degrees.
        matrix.preScale(((float) targetWidth) / bitmapWidth, ((float) targetHeight) / bitmapHeight);
        matrix.preRotate(exifOrientationToDegrees(new ExifInterface(path)
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)));
        // Produces the scaled and rotated copy from the whole decoded area, with filtering on. The
        // width and height returned below are the target values before rotation.
        Bitmap resizedBitmap = Bitmap.createBitmap(unscaledBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        // Overwrites the source path with a quality-100 JPEG, whatever format the input had.
        saveBitmap(path, resizedBitmap, Bitmap.CompressFormat.JPEG, 100);
        resizedBitmap.recycle();
        unscaledBitmap.recycle();
        // The third element is the length in bytes of the rewritten file, cast to int.
        return new int[]{targetWidth, targetHeight, (int) new File(path).length()};
    }

    /**
     * Follows the same pipeline as resizeImage, but reads from a content Uri through the
     * ContentResolver and writes to outputFile. Unlike resizeImage, it sets the longer side to
     * exactly maxWidthAndHeight, so smaller images are enlarged: a decoded 800x600 bitmap with max
     * 1024 becomes 1024x768.
     */
    public static int[] resizeImageToFile(Uri sourceUri, String outputFile, int maxWidthAndHeight, Context context) throws IOException {
        int orientationValue = getImageOrientation(context, sourceUri);    // rotation

        // sample down already while loading the image into memory to keep memory usage low

        // setup decode/format options
        BitmapFactory.Options options = new BitmapFactory.Options();

        // just decode bounds on first run
        options.inJustDecodeBounds = true;
        // The Uri is opened twice because the bounds pass consumes the first stream. Each
        // try-with-resources closes its own stream.
        try (InputStream boundsStream = context.getContentResolver().openInputStream(sourceUri)) {
            BitmapFactory.decodeStream(boundsStream, null, options);
        }

        // setup next decode run -> reduce memory usage
        options.inSampleSize = calculateInSampleSize(options, maxWidthAndHeight, maxWidthAndHeight);
        options.inJustDecodeBounds = false;

        // load unscaled, unrotated bitmap
        Bitmap unscaledBitmap;
        try (InputStream imageStream = context.getContentResolver().openInputStream(sourceUri)) {
            unscaledBitmap = BitmapFactory.decodeStream(imageStream, null, options);
        }
        // A null from the decoder is reported as an IOException that names the Uri.
        if (unscaledBitmap == null) {
            throw new IOException("cannot decode " + sourceUri);
        }

        // rescale to uniform size
        int bitmapWidth = unscaledBitmap.getWidth();
        int bitmapHeight = unscaledBitmap.getHeight();

        // Both targets start at the maximum and only the shorter side is reduced, so a square
        // image becomes exactly max by max.
        int targetWidth = maxWidthAndHeight;
        int targetHeight = maxWidthAndHeight;

        if (bitmapWidth < bitmapHeight) {
            targetWidth = (int) (targetWidth * ((float) bitmapWidth / (float) bitmapHeight));
        } else {
            targetHeight = (int) (targetHeight * ((float) bitmapHeight / (float) bitmapWidth));
        }

        // Per-axis scale factors. A 2000x1500 decoded bitmap at max 1024 gives targetHeight 768,
        // and both factors are 0.512.
        float scaleWidth = ((float) targetWidth) / bitmapWidth;
        float scaleHeight = ((float) targetHeight) / bitmapHeight;

        // create matrix for scaling and rotating the image
        Matrix matrix = new Matrix();

        int angle = exifOrientationToDegrees(orientationValue);
        matrix.preScale(scaleWidth, scaleHeight);
        matrix.preRotate(angle);

        // resize the bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(unscaledBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

        // save the bitmap -> size is maxWidthAndHeight
        saveBitmap(outputFile, resizedBitmap, Bitmap.CompressFormat.JPEG, 100);
        resizedBitmap.recycle();
        unscaledBitmap.recycle();

        return new int[]{targetWidth, targetHeight, (int) new File(outputFile).length()};
    }

    /**
     * Reads the media store's ORIENTATION column, which holds degrees, and converts it to an EXIF
     * constant so callers treat both sources alike. If the query returns no cursor or not exactly
     * one row, it falls back to the EXIF tag of the file at the Uri's path. The cursor is closed
     * in finally on both paths, after the fallback has run.
     */
    public static int getImageOrientation(Context context, Uri imageUri) {
        Cursor orientationCursor = context.getContentResolver().query(imageUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        try {
            if (orientationCursor != null && orientationCursor.getCount() == 1) {
                orientationCursor.moveToFirst();
                // A stored 90 gives ORIENTATION_ROTATE_90. A value other than 0, 90, 180 or 270
                // gives ORIENTATION_NORMAL.
                return degreesToExifOrientation(orientationCursor.getInt(0));
            } else {
                return getExifOrientation(context, imageUri.getPath());
            }
        } finally {
            CursorHelper.closeCursor(orientationCursor);
        }
    }

    /**
     * Returns the raw EXIF orientation tag. It falls back to ORIENTATION_NORMAL for a null
     * context, a null or empty path, a missing tag, or an IOException while reading. The context
     * is only checked for null and is not otherwise used.
     */
    public static int getExifOrientation(Context context, String filePath) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        if (context == null || filePath == null || filePath.length() == 0) return orientation;

        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * Writes the bitmap in the given format and quality (0 to 100) to filename. It creates missing
     * parent directories first and replaces an existing file.
     */
    public static void saveBitmap(String filename, Bitmap bitmap, Bitmap.CompressFormat format, int quality) throws IOException {
        File file = new File(filename);
        // Fails with a NullPointerException when the filename has no parent directory. The stream
        // is closed even if compress or flush throws.
        file.getParentFile().mkdirs();

        BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(format, quality, outStream);
            outStream.flush();
        } finally {
            outStream.close();
        }
    }

    /**
     * Expects options filled by a bounds-only decode. It returns 1 when the image already fits.
     * Otherwise it divides the shorter side by the matching requested side and rounds to the
     * nearest integer: 4000x3000 with 1024x1024 gives round(3000/1024) = 3. An image just over the
     * limit, such as 1100x900, gives round(900/1024) = 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Deletes the children of a directory first, then the directory itself. With shouldRecurse
     * false, subdirectories are only passed to delete, which removes only empty ones, so a
     * non-empty subdirectory and its parent remain. Individual delete results are ignored, and
     * true is returned whenever nothing throws.
     */
    public static boolean deleteRecursive(File fileOrDirectory, boolean shouldRecurse) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                if (shouldRecurse && child.isDirectory()) {
                    deleteRecursive(child, true);
                }
                child.delete();
            }
        fileOrDirectory.delete();

        return true;
    }

    /**
     * Starts a CopyFileTask with the flag "true", so the source is deleted after a successful
     * copy. destFile is treated as the target directory. Null, empty or identical paths return
     * silently without calling the callback.
     */
    public static void moveFileAsync(String sourceFile, String destFile, DownloadCallback callback) {
        if (sourceFile == null || sourceFile.equals("") ||
                destFile == null || destFile.equals("") ||
                sourceFile.equals(destFile)) {
            return;
        }
        // CopyFileTask is a non-static inner class, so a FileUtil instance is created just to
        // construct it. Per AsyncTask's rules, execute belongs on the UI thread.
        new FileUtil().new CopyFileTask(callback).execute(sourceFile, destFile, Boolean.TRUE.toString());
    }

    /**
     * Moves a file or a whole directory into the destination directory (which is created when
     * missing), on the calling thread. The listener, if any, gets the progress per file and
     * onSuccess or onError at the end.
     */
    public static boolean moveFile(String source, String destDirectory, ProgressListener listener) {
        if (source == null || destDirectory == null) {
            return false;
        }
        File sourceFile = new File(source);
        if (!sourceFile.exists()) {
            return false;
        }
        // The whole tree is listed before anything moves, with each directory ahead of its
        // contents. This fixes the total for progress and ensures each directory exists before
        // files land in it. Moving /a/pics with x.jpg into /b gives target /b/pics and dest
        // /b/pics/x.jpg.
        java.util.List<File> files = new java.util.ArrayList<>();
        collectFiles(sourceFile, files);
        File target = new File(destDirectory, sourceFile.getName());
        String sourceRoot = sourceFile.getAbsolutePath();
        int done = 0;
        try {
            for (File file : files) {
                File dest = new File(target, file.getAbsolutePath().substring(sourceRoot.length()));
                if (file.isDirectory()) {
                    dest.mkdirs();
                } else {
                    dest.getParentFile().mkdirs();
                    // renameTo is tried first. When it fails, for example across storage volumes,
                    // the bytes are copied and the original file is deleted.
                    if (!file.renameTo(dest)) {
                        copyStream(file, dest);
                        file.delete();
                    }
                }
                // Directories count as items too: for a folder holding two files, the listener
                // sees 1/3, 2/3 and 3/3.
                done++;
                if (listener != null) {
                    listener.updateProgress(done, files.size());
                }
            }
        } catch (IOException e) {
            // An IOException stops the loop and nothing is deleted. Items already moved stay at
            // the target, and the rest stay at the source.
            LoggerFacade.error("FileUtil", "moveFile", e);
            if (listener != null) {
                listener.onError(-1, e, "moveFile failed");
            }
            return false;
        }
        // Removes what is left of the source tree, including the now-empty directories.
        deleteRecursive(sourceFile, true);
        if (listener != null) {
            listener.onSuccess(0, target.getPath());
        }
        return true;
    }

    /**
     * Walks the tree in pre-order, adding a directory before its contents. A null listFiles result
     * skips that directory's children.
     */
    private static void collectFiles(File file, java.util.List<File> files) {
        files.add(file);
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                collectFiles(child, files);
            }
        }
    }

    /**
     * Copies in 4096-byte chunks and overwrites dest. Both streams are closed by
     * try-with-resources.
     */
    private static void copyStream(File source, File dest) throws IOException {
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(source));
             BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dest))) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Works like moveFileAsync but with the flag "false" and without the same-path check. Copying
     * into the file's own directory is handled by copyFile's copy_of_ name.
     */
    public static void copyFileAsync(String sourceFile, String destFile, DownloadCallback callback) {
        if (sourceFile == null || sourceFile.equals("") ||
                destFile == null || destFile.equals("")) {
            return;
        }
        new FileUtil().new CopyFileTask(callback).execute(sourceFile, destFile, String.valueOf(false));
    }

    /**
     * Runs copyFile on a background thread and onCopyFinished on the UI thread. Its arguments are
     * the source path, the destination directory and an optional "true" or "false" move flag. The
     * fields sourceFile and deleteSource carry state from the background pass to onCopyFinished.
     */
    private final class CopyFileTask extends AsyncTask<String, Void, Boolean> {
        private final DownloadCallback callback;
        private File sourceFile;
        private boolean deleteSource;

        public CopyFileTask(DownloadCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(final String... filePaths) {
            return copyFile(filePaths);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            onCopyFinished(result);
        }

        protected Boolean copyFile(final String... filePaths) {
            // Fewer than two paths are reported to the callback as an IllegalArgumentException.
            if (filePaths == null || filePaths.length < 2) {
                if (callback != null) {
                    callback.onError(-1, new IllegalArgumentException("wrong parameters"), "coypFile, wrong parameters!");
                }
                return false;
            }
            if (filePaths.length > 2) {
                try {
                    // parseBoolean gives true only for "true" in any letter case, so any other
                    // value leaves a plain copy.
                    deleteSource = Boolean.parseBoolean(filePaths[2]);
                } catch (Exception e) {
                    deleteSource = false;
                }
            }
            File source = new File(filePaths[0]);
            File destDirectory = new File(filePaths[1]);
            File dest;
            // Both paths must exist, the source must not be a directory, and the second path must
            // not be a file. A missing path is reported with a NullPointerException value and a
            // wrong kind with an IllegalArgumentException. Both go to the callback, and neither is
            // thrown.
            if (source.exists() && destDirectory.exists()) {
                if (source.isDirectory() || destDirectory.isFile()) {
                    if (callback != null) {
                        callback.onError(-1, new IllegalArgumentException("file dir wrong"), "files / directories are wrong");
                    }
                    return false;
                }
                // Copying into the source's own directory prefixes the name: /d/a.txt copied into
                // /d becomes /d/copy_of_a.txt. An existing file with that name is overwritten.
                if (source.getParent().equals(destDirectory.getPath())) {
                    // different file with same name in same dir
                    dest = new File(source.getParent() + File.separator + "copy_of_" + source.getName());
                } else {    //normal case
                    dest = new File(filePaths[1] + File.separator + source.getName());
                }
            } else {
                if (callback != null) {
                    callback.onError(-1, new NullPointerException("file not available"), "files are not available");
                }
                return false;
            }
            sourceFile = source;
            long maxValue;
            long currentValue = 0;
            // maxValue is the source length, read once before copying.
            maxValue = source.length();

            try (BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(source));
                 BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(dest))) {
                int readBytes = -1;
                byte[] buffer = new byte[4096];

                while ((readBytes = inStream.read(buffer)) != -1) {
                    currentValue += readBytes;
                    outStream.write(buffer, 0, readBytes);
                    if (callback != null) {
                        // Progress is reported twice per chunk, first as bytes done of total and
                        // then as a percentage: 8192 of 20000 bytes gives 40. Both calls run on
                        // the background thread. A zero-length source never enters the loop.
                        callback.updateProgress((int) currentValue, (int) maxValue);
                        callback.updateProgress(((int) (((float) currentValue / (float) maxValue) * 100f)));
                    }
                }

                // The streams are closed here on the success path, and by the try-with-resources
                // when a read or write throws.
                inStream.close();
                outStream.close();
            } catch (FileNotFoundException fNF) {
                // Errors reach the callback on the background thread. The task then returns false,
                // so onCopyFinished only resets the flag.
                LoggerFacade.error("FileUtil", "FileUtil, copyFile::doBackground FileNotFoundex", fNF);
                if (callback != null) {
                    callback.onError(-1, fNF, "fileNotFoundex");
                }
                return false;
            } catch (IOException ioE) {
                LoggerFacade.error("FileUtil", "FileUtil, copyFile::doBackground IOex", ioE);
                if (callback != null) {
                    callback.onError(-1, ioE, "IOEx");
                }
                return false;
            }

            return true;
        }

        /**
         * Runs on the UI thread. On failure it only resets the flag, since onError has already
         * gone to the callback. On success a move deletes the source file first. The callback then
         * gets onSuccess(-1, null), followed by a final 100 percent.
         */
        protected void onCopyFinished(final Boolean result) {
            if (!result) {
                deleteSource = false;
                return;
            }
            // copy was successful -> delete source if this was a move
            if (deleteSource) {
                sourceFile.delete();
            }
            deleteSource = false;

            // everything went alright (UI thread)
            if (callback != null) {
                callback.onSuccess(-1, null);
                callback.updateProgress(100);
            }
        }
    }

    /**
     * Returns null unless the storage state counts as writable and the directory exists and can be
     * written.
     */
    public static final String getExternalStoragePath() {
        String strStoragePath = null;

        if (!isExternalStorageAvailable()) return null;

        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists() || !dir.canWrite()) return null;
        strStoragePath = dir.getPath();

        return strStoragePath;
    }

    /**
     * The "dradatro" directory is only named here, not created.
     */
    public static final String getDradatroStoragePath() {
        // Availability is checked here and again inside getExternalStoragePath, and either failure
        // gives null. A root R gives R + separator + "dradatro".
        String strDradatroStoragePath = null;
        if (isExternalStorageAvailable()) {
            String externalStoragePath = getExternalStoragePath();
            if (externalStoragePath == null) return null;
            strDradatroStoragePath = externalStoragePath + File.separator + "dradatro";
        }

        return strDradatroStoragePath;
    }

    /**
     * Returns null only for a null context; otherwise returns the path of the app's private files
     * directory.
     */
    public static final String getFilesDirPath(Context context) {
        if (context == null) return null;
        return context.getFilesDir().getPath();
    }

    public static final String getCacheDirPath(Context context) {
        if (context == null) return null;
        return context.getCacheDir().getPath();
    }

    /**
     * Returns true for an existing directory, and with shouldNotBeEmpty it must also list at least
     * one entry. Paths starting with /mnt/sdcard or /sdcard also require writable external
     * storage, while other external paths skip that check.
     */
    public static boolean isDirectoryValid(String dir, boolean shouldNotBeEmpty) {
        if (dir == null || dir.length() < 1) return false;
        if (dir.startsWith("/mnt/sdcard") ||
                dir.startsWith("/sdcard")) {
            if (!FileUtil.isExternalStorageAvailable()) return false;
        }

        File file = new File(dir);
        if (!file.exists() ||
                !file.isDirectory()) return false;

        if (shouldNotBeEmpty) {
            File[] files = file.listFiles();
            return files.length > 0;
        }
        return true;
    }

    /**
     * A null path is ignored; otherwise the call goes to the File overload.
     */
    public static void deleteFilesMatching(String folderPath, final String pattern) {
        if (folderPath == null) return;
        deleteFilesMatching(new File(folderPath), pattern);
    }

    /**
     * Deletes only direct children (files or empty directories) whose whole name matches the
     * regular expression. Because String.matches needs the full name to match, "\\.log" does not
     * match "a.log" but ".*\\.log" does. A missing folder, a non-directory or a null pattern does
     * nothing.
     */
    public static void deleteFilesMatching(File folder, final String pattern) {
        if (folder == null || !folder.exists() || !folder.isDirectory() || pattern == null) return;

        File[] matchingFiles = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.matches(pattern);
            }
        });
        if (matchingFiles == null || matchingFiles.length == 0) return;

        for (File file : matchingFiles) {
            file.delete();
        }
    }

    /**
     * zips multiple {@link File} to one single file
     *
     * @param dest        destination where the zipFile should hit the floor
     * @param sourceFiles files to compress
     * @throws Exception
     */
    public static void zipFiles(File dest, File... sourceFiles) throws Exception {
        // Null or empty arguments throw before any file is touched.
        if (dest == null || sourceFiles == null || sourceFiles.length == 0) {
            throw new IllegalArgumentException("passed arguments are invalid");
        }

        // An existing dest is replaced by a new empty file.
        if (dest.exists()) {
            dest.delete();
        }

        dest.createNewFile();


        ZipOutputStream outputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dest)));
        int length = sourceFiles.length;

        try {
            for (int i = 0; i < length; i++) {
                File sourceFile = sourceFiles[i];
                // Each entry is named by its bare file name only. Two sources with the same name
                // in different folders therefore clash, and ZipOutputStream rejects the duplicate
                // with a ZipException. Directories are not descended into.
                ZipEntry zipEntry = new ZipEntry(sourceFile.getName());
                outputStream.putNextEntry(zipEntry);
                byte[] buffer = new byte[2048];
                // This input stream is closed even when reading fails. The zip stream is
                // closed in finally.
                BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(sourceFile));

                int count;
                try {
                    while ((count = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }
                } finally {
                    inputStream.close();
                }
                outputStream.closeEntry();
            }
        } finally {
            outputStream.close();
        }
    }

    /**
     * returns the path to the generic rt-log directory (independet of a specific session)
     */
    public static String getLogsDirPath(Context context) {
        // Only builds the path under the app's private files directory and does not create it. The
        // context must not be null.
        return context.getFilesDir().getAbsolutePath() + File.separator + "logs";
    }

    /**
     * creates a new {@link File} representing a rt-log with current date/timestamp
     */
    public static File createLogFile(Context context) {
        // "HH" is the 24-hour clock, so morning and evening times of the same day get distinct
        // names. The file is only described here, not created.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss", Locale.US);
        // The zero-padded fields run from the largest unit to the smallest, so the names sort
        // chronologically as text. Two calls within the same second give the same path.
        String fileName = dateTimeFormat.format(new Date()) + ".log";
        String completeFilePath = getLogsDirPath(context) + File.separator + fileName;
        return new File(completeFilePath);
    }


    /**
     * Only the three pure rotation tags map to degrees. NORMAL, unknown values and the flip or
     * transpose orientations all give 0, so EXIF mirroring is not applied.
     */
    @IntRange(from = 0, to = 270)
    public static int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Reverses the mapping above for the four right angles. Any other value, such as 45 or -90,
     * gives ORIENTATION_NORMAL.
     */
    private static int degreesToExifOrientation(@IntRange(from = 0, to = 270) int degrees) {
        switch (degrees) {
            case 0:
                return ExifInterface.ORIENTATION_NORMAL;
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * Gives the same answer as isExternalStorageAvailable, which already treats read-only media as
     * unavailable.
     */
    public static boolean isExternalStorageWritable() {
        return isExternalStorageAvailable();
    }

    /**
     * Delegates to createDirectories, so the result is also false when the directory already
     * exists.
     */
    public static boolean createDirectory(String pathname) {
        return createDirectories(pathname);
    }

    /**
     * Behaves like deleteRecursive, including its result of true.
     */
    public static boolean deleteDirectory(File directory, boolean shouldRecurse) {
        return deleteRecursive(directory, shouldRecurse);
    }

    public static String getAppCachePath(Context context) {
        return getCacheDirPath(context);
    }

    public static String getDradatroFolderPath() {
        return getDradatroStoragePath();
    }

    /**
     * The app's data folder on the external storage ("dradatro/data"); null without one.
     */
    public static String getDataPath(Context context) {
        // The context is not used. The path is built from the external dradatro path and is not
        // created.
        String storagePath = getDradatroStoragePath();
        return storagePath == null ? null : storagePath + File.separator + "data";
    }

    /**
     * Runs the same checks as isDirectoryValid and requires contents only when shouldNotBeEmpty is
     * true.
     */
    public static boolean isNonEmptyDirectory(String dir, boolean shouldNotBeEmpty) {
        return isDirectoryValid(dir, shouldNotBeEmpty);
    }

    /**
     * The app's folder on the external storage; null without one.
     */
    public static String getAppFolderPath() {
        return getDradatroStoragePath();
    }
}
