/*
 * Runs a message loop on its own thread: run prepares a Looper, builds the handler bound to it and
 * loops until a message with what 1 quits it.
 */
package com.lf.api.controller.usb;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Thread with its own message loop which consumes protocol commands
 * from a shared message queue.
 */
public class DataRecorder extends Thread
{
    private ContentResolver resolver;
    /**
     * Written by the running thread and read by others, it stays null until run has created the
     * handler, so getHandler may return null just after start.
     */
    private volatile Handler handler;
      
    public DataRecorder (ContentResolver resolver)
    {
        this.resolver = resolver;
    }
    
    @Override
    public void run()
    {
    	Looper.prepare();
    	handler = new Handler()
    	{
    		@Override
    		public void handleMessage(Message msg) 
    		{
    			switch(msg.what)
    			{
    				case 0:
    					ProtocolCommand command = (ProtocolCommand) msg.obj;
    					if(command == null)
    					{
    						//do nothing.
    					}
    					break;
    				case 1:
    					Looper.myLooper().quit();
    					break;			
    			}
    		};
    	};
    	Looper.loop();                
    }
    
    public final Handler getHandler()
    {
    	return handler;
    }
    
}
