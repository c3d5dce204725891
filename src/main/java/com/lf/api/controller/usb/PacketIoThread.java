package com.lf.api.controller.usb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lf.api.EquipmentManager;
import com.lf.api.exceptions.InvalidStartByteException;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * This thread uses the Android accessory protocol to communicate with the
 * device and parses low-level packets to forward to a
 * <tt>Handler</tt>.
 * 
 * 
 */
public class PacketIoThread extends Thread {

	/**
	 * Static, so it is shared by every instance. The constructor clears it, so creating a new
	 * thread cancels an earlier stop request.
	 */
	public static volatile boolean stopRequested;
	private Handler handler;
    private PacketChannel channel;
    private WriterThread writer;
    private boolean ready = false;

    /**
     * Create a new <tt>PacketIoThread</tt> to handle communication over
     * <tt>channel</tt>, posting parsed packets to <tt>handler</tt>.
     * 
     * @param channel
     *            The {@link PacketChannel} to communicate over.
     * @param handler
     *            The {@link Handler} where parsed packets should be sent.
     */
    public PacketIoThread(final PacketChannel channel, final Handler handler) {
    	PacketIoThread.stopRequested = false;
    	this.channel = channel;
    	this.handler = handler;    	
    	writer = new WriterThread(channel);
    }

    /**
     * Start the sender/receiver thread and consequently the execution chain
     * resulting in a working I/O loop.
     */
    @Override
    public void run() {
        // Prepared so that Looper.loop() at the end of run() has a looper.
        Looper.prepare();
        
        // Start a separate thread in charge of writing on the accessory
        // output stream
        writer.start();

        try {
            handshake();
        } catch (IOException e) {
        }
        
        DebugLog.getInstance(null).log("Sender started.");
        
        // Start a loop to manage inputs
        boolean continue_run = true;
        while (continue_run && !stopRequested) {
            
            Packet packet = null;
            // Each IOException costs one try. An invalid start byte costs none, and EOF ends the
            // loop at once. readCommand returns null when a read ends mid-packet, which costs no
            // try either. Example: four read errors in a row leave tries at 0 and stop the loop.
            int tries = 4;
            do {
            	if (stopRequested) break;
            	try {
                    packet = channel.readCommand();
                } catch (EOFException ex) {
                    tries = 0;
                    break;
                } catch (InvalidStartByteException e) {
                } catch (IOException e) {
                	tries--;
        		}
            } while ((packet == null) && (tries > 0));
            
            // If no packet was found, we can assume that the communication 
            // is broken down, so stop the loop
            if (tries == 0) continue_run = false;
            
            // If a packet was found, parse it and respond (if necessary)
            if (packet != null) {
            	Message windUp = this.handler.obtainMessage();
            	windUp.what = 0;
            	windUp.obj = packet;
            	windUp.sendToTarget();
            }
        }
        
        DebugLog.getInstance(null).log("Reader loop finished.");
        

        // Shutdown order: the writer notifies the disconnect and quits, then the service handler
        // gets what=1, then the streams are closed.
        Message windUpWriter = writer.getHandler().obtainMessage();
        windUpWriter.what = 1;
        windUpWriter.sendToTarget();
        try {
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        
        Message windUp = this.handler.obtainMessage();
        windUp.what = 1;
        windUp.sendToTarget();
        
        channel.close();
        // The looper is quit first, so the following line returns at once instead of blocking the thread
        Looper.myLooper().quit();
        Looper.loop();
    }

    /**
     * Sends the init request and waits for the init response, which carries
     * the maximum packet size.
     */
    private void handshake() throws IOException {
    	// Type 17 is the init request and carries no data. The response has type 18.
    	Packet packet = new Packet((byte) 17, new int[]{});
    	try {
			channel.writeCommand(packet);
		} catch (IOException e ) {
		}

        packet = null;
        // Up to 20 reads, and a null read also uses one. If no response arrives, run() goes on
        // with the default packet size. Exceptions from reading leave run() and are ignored there.
        int tries = 20;
        do {
        	if(ready) break;
        	try {
				packet = channel.readCommand();
			} catch (InvalidStartByteException e) {
				e.printStackTrace();
			}
            if (packet == null) continue;
            if(packet.type == 18) {
            	ready = true;
            	// Update max packet size from packet data
            	if (packet.data != null && packet.data.length >= 2) {
            		// The first two data bytes are read big-endian. Example: data [0x04, 0x00]
            		// gives 1024. Values of 0x8000 and above are negative and fail the check
            		// below.
            		ByteBuffer bb=ByteBuffer.allocate(2);
            		bb.put((byte)packet.data[0]);
            		bb.put((byte)packet.data[1]);
            		short maxPacketSize = bb.getShort(0);
            		// a packet needs at least its header (3), type (1) and checksum (1)
            		if (maxPacketSize >= 5) {
            			channel.setMaxPacketSize(maxPacketSize);
            		}
            	}
            	break;
            }
        } while (--tries > 0);
        
    }

    /**
     * Send a command to the device via the writer thread.
     * 
     * @param packet
     *            The {@link Packet} to be sent.
     */
    public void sendCommand(final Packet packet) {
    	DebugLog.getInstance(null).log("Received request to issue command.");
        // Waits until the writer's looper has created its handler.
        Message msg = writer.getHandler().obtainMessage();
        msg.what = 0;
        msg.obj = packet;
        msg.sendToTarget();
    }

    /**
     * This thread sends commands via the Android accessory protocol. Commands
     * are queued on the thread's <tt>Looper</tt> to avoid blocking the
     * producer if the write operation is slow.
     * 
     */
    private static class WriterThread extends Thread {

        private Handler handler;
        private final CountDownLatch handlerReady = new CountDownLatch(1);
        private PacketChannel channel;
        
        public int status = -1;

        public WriterThread(PacketChannel channel) {
        	this.channel = channel;
        }


        @Override
        public void run() {
           Looper.prepare();
           this.handler = new Handler() {
               public void handleMessage(Message message) {
                   switch (message.what) {
                   case 0:
                	   Packet packet = (Packet) message.obj;
                       try {
                    	   channel.writeCommand(packet);
                       } catch (IOException e) {
                    	   DebugLog.getInstance(null).log("Writing command failed.");
                    	   e.printStackTrace();
                       }
                       break;
                   // quit() drops messages still queued, so packets queued after this message are
                   // never written.
                   case 1:
                	   if(EquipmentManager.getInstance() != null)
                		   EquipmentManager.getInstance().notifyDisconnected();
                       Looper.myLooper().quit();
                       break;
                   }
               }
           };
           handlerReady.countDown();
           // After the following line the thread will start running the message loop and 
           // will not normally exit the loop unless a problem happens or you quit() the looper (see below)
           Looper.loop();
        }

        public Handler getHandler() {
            try {
                handlerReady.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return handler;
        }
        
    }

}
