/*
 * Reads a response body stream into one String: parse hands the stream to readString, which
 * appends each line plus a newline, logs any read failure and returns the text read so far, and
 * tries to close the stream even when reading fails. Bytes are decoded with the platform default
 * charset.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.common.util.logging.LegacyLogger;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringResponseParser extends BaseHttpClient {
    public StringResponseParser(String url) {
        super(url);
    }

    @Override
    protected Object parse(InputStream inputStream) {
        return readString(inputStream);
    }

    protected String readString(InputStream inputStream) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        try {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // Line endings become "\n" and one is added after the last line, so "a\r\nb"
                // yields "a\nb\n", while an empty stream yields "".
                stringBuilder.append(readLine + "\n");
            }
        } catch (IOException e) {
            LegacyLogger.error("dradatro", "RestClient error", e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                LegacyLogger.error("dradatro", "RestClient error", e);
            }
        }
        return stringBuilder.toString();
    }
}
