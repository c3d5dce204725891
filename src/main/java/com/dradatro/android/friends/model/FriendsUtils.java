/*
 * Static helpers that build request details: a SHA-1 signature over version, device id and
 * formatted time, operator and SIM strings, device and screen descriptions, and a communication
 * interface for a configuration. The date formatter and the digest are shared static objects, so
 * each use of them holds a lock.
 */
package com.dradatro.android.friends.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.model.communication.CommunicationInterface;
import com.dradatro.android.friends.model.communication.FriendCommunication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FriendsUtils {
    /**
     * SimpleDateFormat is not thread-safe, so formatDate locks on it. The fixed US locale keeps
     * the output the same whatever the device locale.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);
    private static MessageDigest sha1Digest;

    static {
        try {
            sha1Digest = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            sha1Digest = null;
        }
    }

    public static String formatDate(Date date) {
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    /**
     * Hashes the string --versionName--androidId--date-- with the date formatted as yyyy.MM.dd
     * HH:mm:ss, giving 40 lowercase hex characters.
     */
    public static String createSignature(Date date, String versionName, String androidId) {
        return sha1("--" + versionName + "--" + androidId + "--" + formatDate(date) + "--");
    }

    /**
     * Returns an empty string for null or fewer than three entries. Otherwise it returns the name,
     * adding ;MCC= and ;MNC= parts only when they are non-empty, e.g. {"Op","310","26"} gives
     * Op;MCC=310;MNC=26.
     */
    public static String formatOperator(String[] operatorInfo) {
        if (operatorInfo == null || operatorInfo.length < 3) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(operatorInfo[0]);
        if (operatorInfo[1].length() > 0) {
            builder.append(";MCC=");
            builder.append(operatorInfo[1]);
        }
        if (operatorInfo[2].length() > 0) {
            builder.append(";MNC=");
            builder.append(operatorInfo[2]);
        }
        return builder.toString();
    }

    /**
     * The shared digest is reset before use and accessed under a lock, so concurrent calls do not
     * mix their input.
     */
    public static String sha1(String s) {
        try {
            // Returns an empty string if UTF-8 encoding is unavailable.
            byte[] data = s.getBytes("UTF8");
            synchronized (FriendsUtils.class) {
                sha1Digest.reset();
                sha1Digest.update(data);
                return toHex(sha1Digest.digest());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first. Masking with 0x0F drops the
     * sign bits: byte -1 becomes int 0xFFFFFFFF, shifting and masking give 15, so the output is
     * ff.
     */
    public static String toHex(byte[] hash) {
        if (hash == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            int halfbyte = (hash[i] >>> 4) & 0x0F;
            // The counter makes the do-while run exactly twice per byte.
            int two_halfs = 0;
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte)
                        : (char) ('a' + (halfbyte - 10)));
                halfbyte = hash[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    public static String getManufacturer() {
        return (Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
    }

    public static String getModel() {
        return (Build.MODEL != null ? Build.MODEL : "");
    }

    public static String getOsVersion() {
        return (Build.VERSION.RELEASE != null ? "Android " + Build.VERSION.RELEASE : "Android");
    }

    /**
     * Splits the SIM operator code after its third character into info[1] and info[2], e.g. 31026
     * gives 310 and 26. A code shorter than three characters leaves both empty.
     */
    public static String[] getSimInfo(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getSimOperator();
        String[] info = new String[] { "", "", "" };
        info[0] = telManager.getSimOperatorName();
        if (operator != null && operator.length() >= 3) {
            info[1] = operator.substring(0, 3);
            if (operator.length() >= 4) {
                info[2] = operator.substring(3);
            }
        }
        return info;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static int[] getScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int w, h;

        // Display.getSize is used from HONEYCOMB_MR2 on; older devices fall back to the deprecated
        // getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            w = size.x;
            h = size.y;
        } else {
            w = display.getWidth();
            h = display.getHeight();
        }

        return new int[] { w, h };
    }

    /**
     * Formats the size as width x height, e.g. 720 and 1280 give 720x1280.
     */
    public static String getScreenResolution(Context context) {
        int[] size = getScreenSize(context);
        int w = size[0];
        int h = size[1];
        return String.valueOf(w) + "x" + String.valueOf(h);
    }

    /**
     * Returns null for a null context instead of creating a FriendCommunication.
     */
    public static CommunicationInterface createCommunication(Context context, FriendsConfiguration configuration) {
        if (context == null) {
            return null;
        }

        CommunicationInterface communicationInterface = new FriendCommunication(context, configuration)
                .getCommunicationInterface();

        return communicationInterface;
    }

}
