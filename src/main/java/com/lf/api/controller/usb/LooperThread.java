package com.lf.api.controller.usb;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs its own Looper. what=0 carries a packet and only a null packet is checked; what=1 quits the
 * loop.
 */
public class LooperThread extends Thread {

    private volatile Handler handler;
    private ContentResolver resolver;
    
    public LooperThread(ContentResolver resolver) {
        this.resolver = resolver;
    }
    
    public void run() {
        // Prepare the loop 
        Looper.prepare();
        this.handler = new Handler() {
            public void handleMessage(Message message) {
                switch (message.what) {
                case 0:
                	Packet packet = (Packet) message.obj;
                	if(packet == null) {
                		return;
                	}
                    break;
                case 1:
                    Looper.myLooper().quit();
                    break;
                }
            }
        };
        // After the following line the thread will start running the message loop and will not normally exit the loop unless a problem happens or you quit() the looper (see below)
        Looper.loop();
    }

    /**
     * Null until run() has created the handler. Messages cannot be posted before that.
     */
    public Handler getHandler() {
        return handler;
    }
}
