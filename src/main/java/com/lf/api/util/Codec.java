package com.lf.api.util;

import android.util.Base64;
import android.widget.EditText;

import com.lf.api.controller.usb.DebugLog;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * Provides encoding and decoding utilities
 * 
 *
 */
public class Codec {
	/**
	 * Converts a string label to a set of bytes that can be sent to the device.
	 * @param label String that is converted to bytes.
	 * @param offset Offset of the converted bytes in the return integer array
	 * @return integer array of bytes from the converted label + 1 accounting for the 0 we add to the end
	 */
	public static int[] toUtf8Ints(String label, int offset) {
		char[] lb = label.toCharArray();
		// allocate and load it up. (we need to add a 0 on the end)
		CharBuffer lcb = CharBuffer.allocate(label.length() + 1);
		lcb.put(lb);
		lcb.put((char) 0);

		Charset utf8 = Charset.forName("UTF-8");
		if (utf8.canEncode())
			DebugLog.getInstance((EditText) null).log("Can encode");
		else
			DebugLog.getInstance((EditText) null).log("Can NOT encode");
		((Buffer) lcb).rewind();
		ByteBuffer bb = utf8.encode(lcb);
		((Buffer) bb).rewind();
		int[] arr = new int[bb.remaining() + offset];
		int done = offset;
		while (done < arr.length) {
			arr[done++] = bb.get();
		}

		return arr;
	}
	
	/**
	 * Converts an integer array into a byte array
	 * @param source
	 * 			array of integers to be converted
	 * @return byte array
	 */
	public static byte[] toByteArray(int[] source) {
		byte[] d = new byte[source.length];
		for (int x = 0; x < source.length; x++) {
			if (source[x] > 256) {
				throw new RuntimeException("Value outside of support byte range.");
			} else if (source[x] > 127) {
				d[x] = (byte) (source[x] - 256);
			} else {
				d[x] = (byte) source[x];
			}
		}

		byte[] dp = new byte[d.length - 1];
		for (int x = 0; x < d.length - 1; x++) {
			dp[x] = d[x];
		}
		new String(dp, Charset.forName("UTF-8")).replace((char) 0, ' ');
		return d;
	}
	
	/**
	 * encode string to base64 with UTF-8 charset
	 * @param str
	 * 			string to be encoded
	 * @return base64 encoded format
	 */
	public static String base64Encode(String str) {
		String result;
		try {
			result = Base64.encodeToString(str.getBytes("UTF-8"),Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			result = Base64.encodeToString(str.getBytes(),Base64.NO_WRAP);
		}
		return result;
	}
	
	/**
	 * decode string from base64 to UTF-8 encoding
	 * @param str
	 * 			base64 encoded format string
	 * @return decoded string format
	 */
	public static String base64Decode(String str) {
		String result;
		try {
			result = new String(Base64.decode(str.getBytes("UTF-8"), Base64.DEFAULT));
		} catch (UnsupportedEncodingException e) {
			result = new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
		}
		
		return result;
	}
	
	/**
	 * convert byte array into hex string
	 * @param size
	 *          count of bytes to be converted
	 * @param bytes
	 *          array of bytes           
	 * @return
	 *          hex string
	 */
	public static String toHexString(int size, byte[] bytes){
		String str="";
		String bytesHexStr=""; 
		for(int i=0; i<size;i++)
	    {   
	        bytesHexStr = Integer.toHexString(bytes[i]&0xFF).toUpperCase();
	        if(bytes[i]>=0 && bytes[i]<16)
	        {
	          str+="0"+bytesHexStr+" ";
	        }else{
	          str+=bytesHexStr+" ";
	        }
	    }
		
		return str;
	}
}
