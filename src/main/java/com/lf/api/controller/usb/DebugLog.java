/*
 * Lazily built singleton that posts each log text through a Handler, whose handleMessage writes it
 * to the Android error log under one tag. The EditText from the first getInstance call is kept,
 * later arguments are ignored, and the first call needs a Looper thread because new Handler()
 * binds to it.
 */
package com.lf.api.controller.usb;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;

public class DebugLog {
	
	private static DebugLog instance;
	
	private EditText textView;
	private Handler handler;
	
	private DebugLog(EditText textView) {
		this.textView = textView;
		this.handler = new Handler() {
			public void handleMessage(Message message) {
				Log.e("lfopenLogs",""+message.obj);
			}
		};
	}
	
	public void log(String text) {
		Message msg = handler.obtainMessage();
		msg.obj = text;
		msg.sendToTarget();
	}
	public void log(String text,Boolean leavelog) {
		Message msg = handler.obtainMessage();
		msg.obj = text;
		msg.sendToTarget();
	}
	
	public static DebugLog getInstance(EditText field) {
		if (instance == null) {
			instance = new DebugLog(field);
		}
		return instance;
	}
}
