package com.dradatro.android.util.download;

import android.content.Context;
import android.os.AsyncTask;

import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.webservice.callback.DownloadCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A task to download a file in background.
 */
public class FileDownloadTask extends AsyncTask<String, Integer, Boolean>
{
    // temporary internal vars
    private final int _CACHE_SIZE_ = 131072; // 128*1024
    /**
     * Each read asks for at most this many bytes; the cache is flushed once less than this is
     * free.
     */
    private final int _READ_SIZE_ = 1024;

    private Context context = null;

    // callback
    private DownloadCallback callback = null;

    // the url connection
    private HttpURLConnection connection = null;
    // the stream from which we get data
    private BufferedInputStream inputStream = null;
    // our temporary cache
    private ByteArrayOutputStream buffer = null;

    // the number of bytes read in one read-event
    private int bytesRead = 0;
    // where the file will be saved in the end
    private String filePath = null;

    // if writing the file fails more than three times in a row we abort
    private int failedWrites = 0;
    // the number of bytes currently held in the cache
    private int bufferedBytes = 0;

    // an exception caught in the background, reported once the task has finished
    private Exception error = null;

    // the total length of the content
    private double contentLength = -1;

    /**
     * State constants
     */
    // 0: standby
    // 1: download complete and success
    // 2: download aborted by user
    private volatile int state = 0;

    /**
     * This value determines whether or not we can save the file to external storage or if we need to save
     * it to internal storage. The default is external storage.
     */
    private boolean useInternalStorage = false;

    /**
     * Constructor. Nothing more.
     *
     * @param context  Context in which we download the data
     * @param callback Callback which will be executed when the file was downloaded to disk
     */
    public FileDownloadTask(Context context, DownloadCallback callback)
    {
        connection = null;
        // Overwrites the -1 default; the real length is read from the connection later.
        contentLength = 0;

        state = 0;

        this.callback = callback;
        this.context = context;
    }

    /**
     * AsyncTask downloading data from webServer to the DefaultDestination
     * params: the url, optionally followed by the target directory and the file name
     */
    @Override
    protected Boolean doInBackground(String... params)
    {
        // Expects the url first, then optionally a target directory and a file name.
        if (params == null || params.length == 0)
        {
            return false;
        }
        // With only the url, the file name is taken from the url's last path segment, including
        // its leading slash.
        if (params.length == 1)
        {
            // using the name of the file on the server for saving 
            // and saving in external storage 
            if (FileUtil.isExternalStorageAvailable())
            {
                // If external storage is missing but internal storage was requested, only the
                // file name is kept below.
                filePath = FileUtil.getExternalStoragePath()
                        + "/tmp" + params[0].substring(params[0].lastIndexOf("/"));
            }
            else if (!useInternalStorage)
            {
                // wont be able to save the file
                if (callback != null)
                {
                    callback.onError(-4, new FileNotFoundException("could not find external storage!"), "could not find external storage");
                }

                return false;
            }
            else
            {
                filePath = params[0].substring(params[0].lastIndexOf("/"));
            }
        }
        else if (params.length == 2)
        {
            // using the name of the file on the server for saving 
            filePath = params[1] + params[0].substring(params[0].lastIndexOf("/"));
        }
        else
        {
            // Any parameters past the third are ignored.
            filePath = params[1] + File.separator + params[2];
        }

        // in case, we don't want to save the file in external storage:
        if (useInternalStorage)
        {
            // we can save data to internal directories
            // save it there if wanted:
            filePath = FileUtil.getCacheDirPath(context) + filePath.substring(filePath.lastIndexOf("/"));
        }
        // we want to save the file to the external storage:
        else if (FileUtil.isExternalStorageAvailable())
        {
            // Data is appended to the target in chunks, so an old file at the same path is removed
            // first.
            FileUtil.deleteFile(filePath);
        }
        else
        {
            // wont be able to save the file
            if (callback != null)
            {
                callback.onError(-4, new FileNotFoundException("could not find external storage!"), "could not find external storage");
            }
            return false;
        }

        try
        {
            // do we have a network connection?
            if (SessionUtils.isNetworkAvailable(context))
            {
                // report that the download has started
                publishProgress(0);
                // build the connection
                connection = (HttpURLConnection) (new URL(params[0])).openConnection();

                // get the total length of the file.
                contentLength = connection.getContentLength();

                // if we get no data size, the file was probably not found.
                if (contentLength == 0)
                {
                    // there was no data trough
                    if (callback != null)
                    {
                        // A server that sends no Content-Length reports -1 and is not rejected
                        // here.
                        callback.onError(-3, new Exception("FileNotFound"), "the requested file (url) is not valid!");
                    }
                    return false;
                }

                // initialize our cache for the downloaded bytes
                buffer = new ByteArrayOutputStream(_CACHE_SIZE_ + _READ_SIZE_);


                // finally actually connect
                connection.connect();

                // The cache is sized to hold a full cache plus one read without growing.
                inputStream = new BufferedInputStream(connection.getInputStream());

                // the position in the stream
                int totalLength = 0;

                // we read up to 1k at once. 
                // if we return -1 we just finished reading or something weird happens
                while (state == 0)
                {
                    // fill the temporary buffer, if not, finish.
                    byte buf[];

                    // A read fits while more than one read's worth of cache space is free.
                    if (_CACHE_SIZE_ - bufferedBytes > _READ_SIZE_)
                    {
                        // if the actual bytes we want to fill our buffer with isn't too much for the free space,
                        // it gets the full buffer
                        buf = new byte[_READ_SIZE_];
                    }
                    else
                    {
                        // otherwise it gets the free space we have
                        // but if we don't have enough space for our _READ_SIZE_, we flush the output stream.
                        int countedDownLoopSize = _CACHE_SIZE_ - totalLength;
                        // This compares against the total downloaded, not the cache fill, so it
                        // only applies within the first cache-full of data.
                        if (countedDownLoopSize > _READ_SIZE_)
                        {
                            // there was more buffer when we started the method
                            buf = new byte[countedDownLoopSize];
                        }
                        else
                        {
                            // If the write fails the cache is kept and keeps growing, and the next
                            // loop tries again.
                            if (flushToFile())
                            {
                                bufferedBytes = 0;
                            }

                            buf = new byte[_READ_SIZE_];
                        }
                    }


                    // read up to buf.length bytes and return the number of bytes we got
                    bytesRead = inputStream.read(buf);

                    // -1 means we exhausted the stream
                    if (bytesRead == -1)
                    {
                        // Done-reporting goes out as a single value, which onProgressUpdate
                        // ignores.
                        publishProgress(100);
                        break;
                    }

                    // write the bytes to our output stream
                    buffer.write(buf, 0, bytesRead);
                    // Flushing a ByteArrayOutputStream has no effect; data stays in memory until
                    // flushToFile.
                    buffer.flush();

                    bufferedBytes += bytesRead;
                    totalLength += bytesRead;

                    // tell the field we made some progress (in bytes)
                    if (contentLength > 0)
                    {
                        publishProgress(totalLength, (int) contentLength);
                    }
                }

                // in case we finished reading the data, we flush it
                if (state == 0)
                {
                    // State 1 is what handleResult needs before it reports success.
                    state = 1;
                }
                // in case if abortDownload() was called we delete the file again.
                else if (state == 2)
                {
                    // On abort the partial file, if one was written yet, is deleted.
                    File myFile = new File(filePath);

                    if (myFile.exists())
                    {
                        // The return value of delete is not checked.
                        myFile.delete();
                    }

                    if (callback != null)
                    {
                        callback.onError(0, new Exception("canceled"), "canceled");
                    }

                    return false;
                }

                // last step, flush everything and finish
                if (!flushToFile())
                {
                    return false;
                }
            }
            // no internet!
            else
            {
                if (callback != null)
                {
                    callback.onError(-1, new Exception("no connection"), "no connection");
                }
                return false;
            }
        }
        catch (Exception e)
        {
            // we failed to get a connection?
            // Any exception, including IO errors while reading, is reported with code -2.
            error = e;

            return false;
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException ignored)
                {
                }
            }
            if (connection != null)
            {
                connection.disconnect();
            }
        }

        // finished
        return true;
    }

    /**
     * Updates the Progress on the interface
     */
    @Override
    protected void onProgressUpdate(Integer... progress)
    {
        // Single-value updates, such as the start and end markers, carry no total and are skipped.
        if (progress == null || progress.length < 2 || progress[0] == null || progress[1] == null)
        {
            return;
        }

        if (callback != null)
        {
            // get the percentage done
            float percentDone = (float) progress[0] / (float) progress[1];
            // returns a value from 0-100.
            callback.updateProgress((int) (percentDone * 100));
        }
    }

    /**
     * Appends the cache to the target file and empties it
     */
    private boolean flushToFile()
    {
        try
        {
            // flush and close our streams
            buffer.flush();
            // Opened in append mode so each flush adds to the chunks written before.
            FileOutputStream fileOutputStream = new FileOutputStream(filePath, true);
            try
            {
                fileOutputStream.write(buffer.toByteArray());
            }
            finally
            {
                fileOutputStream.close();
            }

            // reset the buffer
            buffer.reset();

            // Only consecutive failures count; any successful write resets the counter.
            failedWrites = 0;
            return true;
        }
        catch (IOException e)
        {
            failedWrites++;

            // failed more than three times?
            if (failedWrites > 3)
            {
                // The fourth failure in a row ends the read loop through the state field.
                abortDownload();
            }

            return false;
        }
    }

    /**
     * Used to cancel the download.
     */
    public void abortDownload()
    {
        // The read loop checks this field, so the download stops after the current read.
        state = 2;
        // this tells the async task to skip onPostExecute
        super.cancel(false);
    }

    /**
     * After the downloading, this is called
     */
    @Override
    protected void onPostExecute(Boolean result)
    {
        // If the task was cancelled, onPostExecute is not called and no result is reported here.
        handleResult(result);
    }

    /**
     * Basically a handler
     */
    protected void handleResult(Boolean result)
    {
        // we got no result, someting went wrong in the try.
        if (!result)
        {
            if (callback != null)
            {
                if (error != null)
                {
                    callback.onError(-2, error, "Exception");
                }
                else
                {
                    // Reported in addition to the more specific error already sent from
                    // doInBackground.
                    callback.onError(-1, null, "not successful, onPostExecute");
                }
            }
            return;
        }

        // download complete
        if (state == 1 && callback != null)
        {
            // goal! done!
            callback.updateProgress(100);
            // The first argument is always 1 on success.
            callback.onSuccess(1, filePath);
        }
    }

    /**
     * If set to true, the Task will try to save the file to internal memory
     */
    public void setUseInternalStorage(boolean useInternalStorage)
    {
        // Must be set before execute, since doInBackground reads it at the start.
        this.useInternalStorage = useInternalStorage;
    }
}
