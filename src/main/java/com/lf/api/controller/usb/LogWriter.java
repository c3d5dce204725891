package com.lf.api.controller.usb;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

/**
 * Class used for posting log messages to a handler.
 * Uses a handler to ensure thread safety.
 */
public class LogWriter
{
	//The TextView used as the log output window:
	private EditText textView;
	
	//The handler which receives the log messages.
	private Handler handler;
	
	//The log writer singleton: there should only be one instance of
	//this class used to handle writing to the log.
	private static LogWriter instance = null;
	
	/**
	 * Create a logWriter for the given textView parameter.
	 * 
	 *  textView - The text view to write log messages to.
	 */
	private LogWriter(EditText textView)
	{
		this.textView = textView;
		
		// The Handler is bound to the looper of the thread that first calls getInstance, and log
		// only queues messages onto it.
		this.handler = new Handler()
		{
			@Override
			public void handleMessage(Message message) 
			{
				//Messages are currently discarded.
			};
		};
	}

	/**
	 * Send the given string to the log handler.
	 * 
	 * s - The string to write.
	 */
	public final void log(String s)
	{
		//Send the message to the handler:
		Message message = handler.obtainMessage();
		message.obj = s;
		message.sendToTarget();	
	}
	
	/**
	 * Send the given string to the log handler.
	 * 
	 * s - The string to write.
	 */
	public final void write(String s)
	{
		Message message = handler.obtainMessage();
		message.obj = s;
		message.sendToTarget();
	}
	
	/**
	 * Return the singleton instance of this class.
	 * 
	 * textView - Ignored; the instance is created without a text view.
	 */
	public static LogWriter getInstance(EditText textView)
	{
		// The check is not synchronized, so first calls from two threads at once can make two
		// instances.
		if(LogWriter.instance == null)
		{
			// The textView argument is ignored, so the instance never has a text view.
			LogWriter.instance = new LogWriter(null);
		}
		
		return LogWriter.instance;		
	}
}
