/*
 * Signs each outgoing Retrofit request. intercept stamps the current UTC time, hashes it with the
 * app key and secret through buildAuthToken and sha1Hex, and sends key, version, date and hash as
 * headers, plus the access token as a query parameter when one is set. The date formatters and the
 * digest are static and shared by every instance. For that reason formatDate and sha1Hex are
 * synchronized on the class, so two threads never use them at once.
 */
package com.dradatro.android.content.net;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import retrofit.RequestInterceptor;

public class AuthRequestInterceptor implements RequestInterceptor {
    private static final String TAG = "ContentUtils";

    /**
     * Created lazily by getDigest on first use and then reused; sha1Hex resets it before each hash
     * so no earlier input carries into the next result.
     */
    private static MessageDigest sha1Digest;

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat offsetFormat = new SimpleDateFormat("Z");

    static {
        // Both formatters render in UTC, so the date does not depend on the device's time zone and
        // the offset part always formats as +0000.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        offsetFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private final String appKey;
    private final String secret;
    private final String appVersion;
    private final String accessToken;


    public AuthRequestInterceptor(String appKey, String appVersion, String secret, String accessToken) {
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.secret = secret;
        this.accessToken = accessToken;
    }

    @Override
    public void intercept(final RequestFacade request) {
        // The date is computed once and used for both the X-Date header and the token, so the
        // hashed date and the sent date are identical.
        final String date = formatDate(System.currentTimeMillis());
        final String token = buildAuthToken(appKey, secret, date);

        request.addHeader("Content-Type", "application/vnd.api+json");
        request.addHeader("X-App-Key", appKey);
        request.addHeader("X-App-Version", appVersion);
        request.addHeader("X-Date", date);
        request.addHeader("X-Auth-Token", token);
        // A null or empty access token adds no query parameter; the value is added as already
        // encoded, so it is sent without further escaping.
        if (!TextUtils.isEmpty(accessToken)) {
            request.addEncodedQueryParam("access_token", accessToken);
        }
    }

    /**
     * Hashes the string --appKey--secret--date--, e.g. key k, secret s and date D give the SHA-1
     * of --k--s--D--; a null key or secret is appended as the text null.
     */
    private static String buildAuthToken(final String appKey, final String secret, final String dateString) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("--")
                .append(appKey)
                .append("--")
                .append(secret)
                .append("--")
                .append(dateString)
                .append("--");
        return sha1Hex(stringBuilder.toString());
    }

    /**
     * Joins the UTC date-time and the zone offset with a space, in the form yyyy-MM-dd HH:mm:ss
     * +0000; synchronized because SimpleDateFormat keeps internal state and these instances are
     * shared.
     */
    private static synchronized String formatDate(final long timestamp) {
        final Date now = new Date(timestamp);
        return dateFormat.format(now) + " " + offsetFormat.format(now);
    }

    /**
     * Returns the lowercase hex SHA-1 of the UTF-8 bytes, 40 characters for the 20-byte digest; if
     * the encoding is reported unsupported it logs the error and returns the empty string.
     */
    private static synchronized String sha1Hex(final String str) {
        String result = "";
        try {
            final byte[] byteHash = str.getBytes("UTF8");
            getDigest().reset();
            getDigest().update(byteHash);
            result = toHex(getDigest().digest());
        } catch (final UnsupportedEncodingException e) {
            Log.e(TAG, "hash, UnsupportedEncodingException", e);
        }
        return result;
    }

    private static MessageDigest getDigest() {
        if (sha1Digest == null) {
            try {
                sha1Digest = MessageDigest.getInstance("SHA1");
            } catch (final NoSuchAlgorithmException ex) {
                Log.e(TAG, "getDigest, NoSuchAlgorithmException", ex);
            }
        }

        return sha1Digest;
    }

    private static String toHex(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        final StringBuffer sb = new StringBuffer();
        for (int iter = 0; iter < bytes.length; iter++) {
            // Each byte yields two characters: the upper nibble first, then the lower nibble set
            // at the end of the inner loop's first pass, e.g. byte 0xA3 gives 10 -> 'a' and then 3
            // -> '3'. The mask after >>> removes the sign bits a negative byte brings in when
            // widened to int.
            int high = ((bytes[iter] >>> 4) & 0x0F);
            for (int i = 0; i < 2; i++) {
                if (high >= 0 && high <= 9) {
                    sb.append((char) ('0' + high));
                } else {
                    sb.append((char) ('a' + (high - 10)));
                }
                high = bytes[iter] & 0x0F;
            }
        }
        return sb.toString();
    }
}
