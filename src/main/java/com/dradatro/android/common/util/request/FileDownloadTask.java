package com.dradatro.android.common.util.request;

import android.content.Context;
import android.os.AsyncTask;

import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.webservice.callback.DownloadCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Raw AsyncTask; the Object overrides below copy the params into String params and cast to
 * Integer progress and Boolean result.
 */
public class FileDownloadTask extends AsyncTask
{
    private Context context = null;

    // TASK STATES
    private static final int RUNNING = 0;
    private static final int COMPLETED = 1;
    private static final int CANCELED = 2;

    private DownloadCallback callback = null;
    private HttpURLConnection connection = null;
    private BufferedInputStream inputStream = null;
    private ByteArrayOutputStream buffer = null;
    private int bytesRead = 0;
    private String filePath = null;
    private int retryCount = 0;
    private int bufferedBytes = 0;
    // an exception caught in the background, reported once the task has finished
    private Exception error = null;
    private double contentLength = -1;
    private volatile int state = RUNNING;
    private boolean useInternalStorage = false;

    public FileDownloadTask( Context context, DownloadCallback callback )
    {
        super();
        connection = null;
        // Overrides the field initializer, so contentLength starts at 0, not -1.
        contentLength = 0;
        state = RUNNING;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Get the url to the file and the target path.
     *
     * @param params
     * 0: url to the file
     * 1: target path
     * 2: file name
     * @return true if the download ran through
     */
    protected Boolean doInBackground( String... params )
    {
        boolean returnValue = false;
        if ( params == null || params.length == 0 )
        {
            return false;
        }
        else if ( params.length == 1 )
        {
            if ( FileUtil.isExternalStorageAvailable() )
            {
                // The file name is taken from the URL's last slash onward, so the slash is kept.
                filePath = FileUtil.getExternalStoragePath() + "/tmp" + params[ 0 ].substring( params[ 0 ].lastIndexOf( "/" ) );
            }
            else if ( !useInternalStorage )
            {
                if ( callback != null )
                {
                    callback.onError( -4, new FileNotFoundException( "could not find external storage!" ), "could not find external storage" );
                }
                return false;
            }
            else
            {
                filePath = params[ 0 ].substring( params[ 0 ].lastIndexOf( "/" ) );
            }
        }
        else if ( params.length == 2 )
        {
            filePath = params[ 1 ] + params[ 0 ].substring( params[ 0 ].lastIndexOf( "/" ) );
        }
        else
        {
            filePath = params[ 1 ] + File.separator + params[ 2 ];
        }

        if ( useInternalStorage )
        {
            // Internal storage keeps only the file name and places it in the cache directory; the
            // old file there is not deleted first.
            filePath = FileUtil.getCacheDirPath( context ) + filePath.substring( filePath.lastIndexOf( "/" ) );
        }
        else
        {
            // Chunks are appended to this path, so any earlier file must be removed first.
            FileUtil.deleteFile( filePath );
        }

        if ( params[ 0 ] == null )
        {
            // The invalid url is reported and the download stops.
            if ( callback != null )
            {
                callback.onError( -3, new Exception( "FileNotFound" ), "the requested file (url) is not valid!" );
            }
            return false;
        }

        int downloaded;
        try
        {
            if ( NetworkUtil2.isNetworkAvailable( context ) )
            {
                publishProgress( new Integer[] { 0 } );
                connection = ( HttpURLConnection ) new URL( params[ 0 ] ).openConnection();
                contentLength = connection.getContentLength();

                // A zero length is reported as an invalid file; an unknown length (-1) is read on.
                if ( contentLength != 0 )
                {
                    // in-memory buffer, written to the file in chunks
                    buffer = new ByteArrayOutputStream( 132096 );
                    connection.connect();
                    // this will be used to read the data from the server
                    inputStream = new BufferedInputStream( connection.getInputStream() );
                    // instance of a byte array that will be used to stream from the server to the byte array
                    byte[] fetchedBytes = null;
                    // this is going to read all data from the server
                    downloaded = 0;
                    // Loops until end of stream or until cancelDownload sets CANCELED from another
                    // thread.
                    while ( state == RUNNING )
                    {
                        // reading 1024 bytes at a time, in order to ease on the memory used
                        if ( 131072 - bufferedBytes > 1024 )
                        {
                            fetchedBytes = new byte[ 1024 ];
                        }
                        else
                        {
                            // Compares against total downloaded, not bufferedBytes; e.g.
                            // downloaded 130500 gives a 572-byte read.
                            if ( 131072 - downloaded > 1024 )
                            {
                                fetchedBytes = new byte[ 131072 - downloaded ];
                            }
                            else
                            {
                                // Chunk is full: appends it to the file; on failure bufferedBytes
                                // stays, and the next pass retries.
                                if ( flushBuffer() )
                                {
                                    bufferedBytes = 0;
                                }
                                fetchedBytes = new byte[ 1024 ];
                            }
                        }
                        bytesRead = inputStream.read( fetchedBytes );
                        if ( bytesRead == -1 )
                        {
                            publishProgress( new Integer[] { 100 } );
                            break;
                        }
                        // read the contents and write to the output stream
                        buffer.write( fetchedBytes, 0, bytesRead );
                        buffer.flush();
                        bufferedBytes += bytesRead;
                        // Publishing the progress
                        downloaded += bytesRead;

                        // Progress goes out as {bytes so far, total}; reportProgress turns it into
                        // a percentage.
                        if ( contentLength > 0 )
                        {
                            publishProgress( new Integer[] { downloaded, ( int ) contentLength } );
                        }
                    }

                    if ( state == RUNNING )
                    {
                        state = COMPLETED;
                    }
                    else if ( state == CANCELED )
                    {
                        // The partial file is deleted if a chunk was already written, and the
                        // download ends as canceled.
                        File broken = new File( filePath );
                        if ( broken.exists() )
                        {
                            broken.delete();
                        }
                        if ( callback != null )
                        {
                            callback.onError( 0, new Exception( "canceled" ), "canceled" );
                        }
                        return false;
                    }
                    // Writes the last, partially filled chunk.
                    returnValue = flushBuffer();
                }
                else
                {
                    if ( callback != null )
                    {
                        callback.onError( -3, new Exception( "FileNotFound" ), "the requested file (url) is not valid!" );
                    }
                    return false;
                }
            }
            else
            {
                if ( callback != null )
                {
                    callback.onError( -1, new Exception( "no connection" ), "no connection" );
                }
                return false;
            }
        }
        catch ( Exception e )
        {
            // Any thrown exception, including IO and a malformed URL, ends up here with code -2,
            // reported once the task has finished.
            error = e;
            return false;
        }
        finally
        {
            if ( inputStream != null )
            {
                try
                {
                    inputStream.close();
                }
                catch ( IOException ignored )
                {
                }
                inputStream = null;
            }
            if ( connection != null )
            {
                connection.disconnect();
                connection = null;
            }
        }

        return returnValue;
    }

    /**
     * Reports the download progress to the callback as a number ranging from 0 to 100
     *
     * @param values the downloaded bytes and the total bytes
     */
    protected void reportProgress( Integer... values )
    {
        // The initial {0} and final {100} single-value updates are ignored here.
        if ( values == null || values.length < 2 || values[ 0 ] == null || values[ 1 ] == null )
        {
            return;
        }

        // e.g. 512 of 2048 bytes gives 25; the float math avoids integer truncation to 0.
        int progress = ( int ) ( ( ( float ) ( values[ 0 ].intValue() ) / ( float ) values[ 1 ].intValue() ) * 100 );
        if ( callback != null )
        {
            callback.updateProgress( progress );
        }
    }

    private boolean flushBuffer() {
        FileOutputStream fileOutputStream = null;
        try {
            buffer.flush();
            // Opens in append mode, so each call adds one chunk after the previous ones.
            fileOutputStream = new FileOutputStream(filePath, true);
            fileOutputStream.write(buffer.toByteArray());
            fileOutputStream.close();
            buffer.reset();
            retryCount = 0;
            return true;
        }
        catch ( IOException e ) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch ( IOException ignored ) {
                }
            }
            retryCount++;
            // After more than 3 consecutive write failures the download is canceled; a success
            // resets the count.
            if (retryCount > 3) {
                cancelDownload();
            }
        }
        return false;
    }

    /**
     * Method to cancel and remove the download based on the Task state
     */
    public void cancelDownload()
    {
        state = CANCELED;
        super.cancel( false );
    }

    /**
     * The download result
     *
     * @param result An object as returned by doInBackground
     */
    protected void handleResult( Boolean result )
    {
        // A true result with state CANCELED produces no callback at all.
        if ( result )
        {
            if ( state == COMPLETED && callback != null )
            {
                callback.updateProgress( 100 );
                callback.onSuccess( COMPLETED, filePath );
            }
        }
        else if ( callback != null && error != null )
        {
            callback.onError( -2, error, "Exception" );
        }
        else if ( callback != null )
        {
            // Sent in addition to any onError already given by doInBackground.
            callback.onError( -1, null, "not successful, onPostExecute" );
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Object doInBackground( Object[] p )
    {
        return this.doInBackground( Arrays.copyOf( p, p.length, String[].class ) );
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute( Object result )
    {
        this.handleResult( ( Boolean ) result );
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onProgressUpdate(Progress[])
     */
    @Override
    protected void onProgressUpdate( Object[] values )
    {
        this.reportProgress( ( Integer[] ) values );
    }
}
