/*
 * Byte and text conversion helpers: NUL-terminated UTF-8 encoding into an int array with two spare
 * leading slots, int-to-signed-byte conversion, Base64 wrappers and hex dumps.
 */
package com.lf.api.utils;

import android.util.Base64;
import android.widget.EditText;

import com.lf.api.controller.usb.LogWriter;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class ByteArrayHelper {

	/**
	 * For "ab", the chars a, b and NUL encode to 97, 98, 0, giving {0, 0, 97, 98, 0}, and slots 0
	 * and 1 stay 0 for the caller. ByteBuffer.get() returns signed bytes, so é gives -61, -87.
	 */
	public static int[] encodeToInts(String string, int dataCommand) {
		char[] chars = string.toCharArray();
		CharBuffer cb = CharBuffer.allocate(string.length()+1); // last char is null
		cb.put(chars);
		cb.put((char)0x00);
		
		Charset c = Charset.forName("UTF-8");
		if(c.canEncode()){
			LogWriter.getInstance((EditText) null).log("Can encode");
		}else{
			LogWriter.getInstance((EditText) null).log("Can NOT encode");
		}
		
		cb.rewind();
		ByteBuffer bb = c.encode(cb);
		
		bb.rewind();
		// first two entries are left free
		int[] value = new int[bb.remaining()+2];
		for (int i=2; i<value.length; i++) {
			value[i] = bb.get();
		}
		
		return value;
	}
	
	public static byte[] toByteArray(int[] integers) {
		byte[] negativeInt = new byte[integers.length];
		for (int i=0; i<integers.length; i++) {
			// 256 passes this check and maps to 0. Values up to 127, including negatives from
			// encodeToInts, are cast unchanged, while 128 to 256 are shifted, e.g. 200 becomes
			// -56.
			if(integers[i]>256)
				throw new RuntimeException("Value outside of support byte range.");
			if(integers[i]>127) {
				negativeInt[i] = (byte) (integers[i]-256);
			}else{
				negativeInt[i] = (byte) integers[i];
			}
		}
		
		// copy without the trailing null byte
		byte[] newNegInt = new byte[negativeInt.length - 1];
		for (int j = 0; j < negativeInt.length - 1; j++) {
			newNegInt[j] = negativeInt[j];
		}
		
		Charset charset = Charset.forName("UTF-8");
		String output = new String(newNegInt, charset);
		output = output.replace((char)0x00, ' ');
		return negativeInt;
	}
	
	public static String base64Encode(String string) {
		String encodedString = "";
		try {
			encodedString = Base64.encodeToString(string.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			encodedString = Base64.encodeToString(string.getBytes(), Base64.NO_WRAP);
		}
		return encodedString;
	}
	
	public static String base64Decode(String string) {
		String decodedString = "";
		try {
			decodedString = new String(Base64.decode(string.getBytes("UTF-8"), Base64.DEFAULT));
		} catch (UnsupportedEncodingException e) {
			decodedString = new String(Base64.decode(string.getBytes(), Base64.DEFAULT));
		}
		return decodedString;
	}
	
	public static String toHexString(int size, byte[] byteArray) {
		String hex = "";
		for (int i = 0; i < size; i++) {
			String x = Integer.toHexString(byteArray[i] & 0xFF);
			x = x.toUpperCase();
			// Pads single hex digits with a leading zero, e.g. 0x0A gives "0A ", while a negative
			// byte already gives two digits, e.g. -1 gives "FF "; size must not exceed the array
			// length.
			if(byteArray[i] >= 0 && byteArray[i] < 0x10)
				x = "0" + x;
			hex += x + " ";
		}
		return hex;
	}
	
}
