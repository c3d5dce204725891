package com.dradatro.android.net;

import android.content.Context;
import android.os.AsyncTask;

import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.webservice.callbacks.ProgressListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager extends AsyncTask<String, Integer, Boolean> {
    private Context context = null;
    private ProgressListener progressListener = null;
    private HttpURLConnection connection = null;
    private BufferedInputStream inputStream = null;
    private ByteArrayOutputStream buffer = null;
    private int bytesRead = 0;
    private String filePath = null;
    private int retryCount = 0;
    private int FileBlockOffset = 0;
    private double contentLength = -1.0;
    private int state = 0;
    private boolean useInternalStorage = false;

    @Override
    protected Boolean doInBackground(String... params) {
        return downloadFile(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!result) {
            if (progressListener != null) {
                progressListener.onError(-1, null, "not successful, onPostExecute");
            }
            return;
        }

        // onSuccess fires only when the loop reached end of stream; a run stopped by write errors
        // reports nothing here.
        if (state == 1 && progressListener != null) {
            progressListener.updateProgress(100);
            progressListener.onSuccess(1, filePath);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (progress != null && progress.length >= 2 && progress[0] != null && progress[1] != null) {
            if (progressListener != null) {
                // A float division keeps the fraction; integer division would give 0 until the
                // download finished.
                float progressFloat = (float)progress[0] / progress[1];
                progressListener.updateProgress((int) (progressFloat * 100));
            }
        }
    }

    /**
     * the constructor
     * @param context: Context
     * @param progressListener: ProgressListener
     */
    public DownloadManager(Context context, ProgressListener progressListener) {
        connection = null;
        contentLength = 0.0;
        state = 0;
        this.progressListener = progressListener;
        this.context = context;
    }

    /**
     * performs the actual downloading logic
     * @param fileUrls array of paramters --> first is always the url, second is the path where the file shall be stored, third is the filename
     * @return boolean: true on success, false else
     */
    private Boolean downloadFile(String... fileUrls) {
        if (fileUrls == null || fileUrls.length == 0) {
            return false;
        }

        //check if the external storage is available, else return a proper status code
        if (fileUrls.length == 1) {
            if (FileUtil.isExternalStorageWritable()) {
                // With only a URL, the file goes to a tmp folder on external storage and keeps the
                // last path segment of the URL, including its leading slash.
                filePath = FileUtil.getExternalStoragePath() + "/tmp" + fileUrls[0].substring(fileUrls[0].lastIndexOf("/"));
            } else if (!useInternalStorage) {
                if (progressListener != null) {
                    progressListener.onError(-4, new FileNotFoundException("could not find external storage!"), "could not find external storage");
                }
                return false;
            } else {
                filePath = fileUrls[0].substring(fileUrls[0].lastIndexOf("/"));
            }
        } else if (fileUrls.length == 2) {
            // The second parameter is the target folder; the file name is the URL's last segment,
            // slash included.
            filePath = fileUrls[1] + fileUrls[0].substring(fileUrls[0].lastIndexOf("/"));
        } else {
            filePath = fileUrls[1] + File.separator + fileUrls[2];
        }

        if (useInternalStorage) {
            // Keeps only the file name and moves it into the app cache directory, whatever folder
            // was built above.
            filePath = FileUtil.getCacheDirPath(context) + filePath.substring(filePath.lastIndexOf("/"));
            FileUtil.deleteFile(filePath);
        } else {
            if (FileUtil.isExternalStorageWritable()) {
                // Removes any earlier file first, because writeBufferToFile appends rather than
                // overwrites.
                FileUtil.deleteFile(filePath);
            } else {
                if (progressListener != null) {
                    progressListener.onError(-4, new FileNotFoundException("could not find external storage!"), "could not find external storage");
                }
                return false;
            }
        }

        try {
            if (DradatroUtils.isNetworkAvailable2(context)) {
                publishProgress(0);

                URL url = new URL(fileUrls[0]);
                connection = (HttpURLConnection) url.openConnection();
                // A length of -1 (unknown) or 0 is rejected below, so responses without a content
                // length are never downloaded.
                contentLength = connection.getContentLength();

                // if the file is not valid --> don't try to dowload it!
                if (contentLength <= 0) {
                    // cancel this operation, we got an invalid file
                    if (progressListener != null) {
                        progressListener.onError(-3, new Exception("FileNotFound"), "the requested file (url) is not valid!");
                    }
                    return false;
                }
                // Sized a little above one 131072-byte block, so a full block plus one read chunk
                // fits without growing.
                buffer = new ByteArrayOutputStream(132096);

                connection.connect();
                inputStream = new BufferedInputStream(connection.getInputStream());
                int totalBytesRead = 0;
                do {
                    if (state != 0) {
                        break;
                    }

                    byte buf[] = null;
                    // check if the downloaded blocksize is near the max block size
                    if ((131072 - FileBlockOffset) <= 1024) {
                        if ((131072 - totalBytesRead) > 1024) {
                            // read only what is left of the block
                            buf = new byte[131072 - totalBytesRead];
                        } else {
                            // the block is full: write it to the file and start a new one
                            if (writeBufferToFile()) {
                                // The offset is reset only on a successful write; after a failed
                                // write the buffer keeps its data and the next write tries again
                                // with everything still held.
                                FileBlockOffset = 0;
                            }

                            // use the chunk size for the buffer
                            buf = new byte[1024];
                        }
                    } else {
                        // use the chunk size for the buffer
                        buf = new byte[1024];
                    }

                    // May return fewer bytes than the array holds, so only bytesRead bytes are
                    // copied and counted below.
                    bytesRead = inputStream.read(buf);

                    if (bytesRead == -1) {
                        publishProgress(100);
                        break;
                    }

                    buffer.write(buf, 0, bytesRead);
                    buffer.flush();

                    FileBlockOffset += bytesRead;
                    totalBytesRead += bytesRead;

                    //calling the publishprogress method, will invoke the onprogressupdate method which in turn, uses the progresslistener
                    publishProgress(totalBytesRead, (int)contentLength);
                } while (true);

                // state 0 means the loop ended at end of stream; state 2 is set only by
                // writeBufferToFile after repeated write errors.
                if (state == 0) {
                    state = 1;
                } else if (state == 2) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    // cancel this operation
                    if (progressListener != null) {
                        progressListener.onError(0, new Exception("canceled"), "canceled");
                    }
                    return false;
                }

                // Appends whatever remains in the buffer after the last full block, so the file
                // also holds the final partial block.
                if (!writeBufferToFile()) {
                    return false;
                }
            } else {
                if (progressListener != null) {
                    progressListener.onError(-1, new Exception("no connection"), "no connection");
                }
                return false;
            }
        } catch (Exception e) {
            if (progressListener != null) {
                progressListener.onError(-2, e, "Exception");
            }
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return true;
    }

    /**
     * appends the downloaded buffer to the target file and cleans the buffer
     * @return true if the buffer was written, false else
     */
    private boolean writeBufferToFile() {
        boolean result = true;
        try {
            buffer.flush();

            // Opened in append mode, so each block is added after the previous ones.
            FileOutputStream out = new FileOutputStream(filePath, true);
            try {
                out.write(buffer.toByteArray());
            } finally {
                out.close();
            }

            buffer.reset();

            // reset the retry count, if an operation was successful
            retryCount = 0;
        } catch (IOException e) {
            // Counts failures in a row; a successful write resets the count above.
            retryCount++;

            // after more than 3 failed attempts in a row, cancel the complete operation
            if (retryCount > 3) {
                state = 2;
                cancel(false);
            }

            result = false;
        }

        return result;
    }

    public final void enableInternalStorage(boolean enable) {
        // Turns internal storage on or off, as passed.
        useInternalStorage = enable;
    }
}
