/*
 * Reads an HTTP response body completely into a byte array for the generic BaseHttpClient.
 * parseResponse hands the stream to readAll, which copies it in 4 KB chunks through
 * copyStreamCount and then closes it.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.common.util.logging.LegacyLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BinaryHttpClient extends BaseHttpClient<byte[]>
{
    @Override
    protected byte[] parseResponse(final InputStream inputStream) {
        return this.readAll(inputStream);
    }

    public BinaryHttpClient(final String url) {
        super(url);
    }

    /**
     * Returns null when reading fails, so callers must handle a null result. The stream is closed
     * in every case, and a failure while closing is only logged.
     */
    protected byte[] readAll(final InputStream inputStream) {
        byte[] bytes = null;
        try {
            bytes = readBytes(inputStream);
        }
        catch (IOException ex) {
            LegacyLogger.error("dradatro", "BinaryHttpClient error", ex);
        }
        finally {
            try {
                inputStream.close();
            }
            catch (IOException ex) {
                LegacyLogger.error("dradatro", "BinaryHttpClient error", ex);
            }
        }
        return bytes;
    }
    
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        copyStream(inputStream, byteBuffer);
        return byteBuffer.toByteArray();
    }
    
    public static int copyStream(InputStream input, OutputStream output)
            throws IOException {
        long count = copyStreamCount(input, output);
        // The whole stream is still copied. Only the reported count is lost: a 3 GB body exceeds
        // Integer.MAX_VALUE and comes back as -1.
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }
    
    public static long copyStreamCount(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0;
        int n;
        // Only a return of -1 ends the loop. A read of 0 bytes writes nothing and the loop reads
        // again.
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

}
