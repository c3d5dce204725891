package com.lf.api.controller.usb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lf.api.exceptions.InvalidStartByteException;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * Main thread which drives the command streaming and receiving.
 */
public class DeviceDriver extends Thread
{
	private DeviceReaderWriter readerWriter;
	private Handler handler;
	private final Sender sender;
	/**
	 * Set only once a response 18 arrives with a packet size of at least 6; if it never does, the
	 * reader keeps its default size.
	 */
	private boolean sizeNegotiated = false;
	
	static class Sender extends Thread
	{
		DeviceReaderWriter readerWriter;
		private Handler handler;
		private final CountDownLatch handlerReady = new CountDownLatch(1);
		/**
		 * Never read or changed by the code here.
		 */
		public int index = -1; 
		
		public Sender(DeviceReaderWriter readerWriter)
		{
			this.readerWriter = readerWriter;
		}
		
		public void run()
		{
			// The sender gets its own looper, so writes queued through sendCommand run one at a
			// time, in order, on this thread.
			Looper.prepare();
			handler = new Handler()
			{
				@Override
				public void handleMessage(Message message) 
				{
					switch(message.what)
					{
						case 0:
							//Handle the message from the command sending thread.
							ProtocolCommand command = (ProtocolCommand) message.obj;
							try 
							{
								readerWriter.writeCommand(command);
							} 
							catch (IOException e) 
							{
								// A failed write is logged and dropped; the command is not retried
								// and the sender keeps running.
								LogWriter.getInstance(null).log("Writing command failed.");
								e.printStackTrace();	
							}				
							break;
						case 1:
							Looper.myLooper().quit();
							break;			
					}				
				}				
			};

			handlerReady.countDown();
			Looper.loop();
			
			
		}
		
		public final Handler getHandler()
		{
			try
			{
				handlerReady.await();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			return handler;
		}
		
	}
	
	/**
	 * The constructor of the main read-write thread.
	 * 
	 * @param readerWriter The DeviceReaderWriter which takes care of the low level encoding and decoding
	 *                     of protocol packets from the byte streams in and out of the USB device.
	 */
	public DeviceDriver(DeviceReaderWriter readerWriter, Handler handler)
	{
		this.readerWriter = readerWriter;
		this.handler = handler;
		sender = new Sender(readerWriter);
	}
	
	public void run()
	{
		//Start the sender, negotiate the maxPacketSize
		// The sender's handler only exists once its run has called Looper.prepare, so getHandler
		// waits until it has been created.
		sender.start();
		
		// Command 17 with no data asks the device for its maximum packet size; it is written from
		// this thread, not through the sender.
		ProtocolCommand command = new ProtocolCommand((byte) 17, new int[]{});
		
		try 
		{
			//Get the max packet size
			readerWriter.writeCommand(command);
		} 
		catch (IOException e2) 
		{
		}
		
		//Attempt to read the size negotiation a number of times.
		ProtocolCommand versionResponseCommand = null;
		// Up to 30 reads; each read returns at most one command or null, so the response may be
		// missed if other traffic comes first.
		for(int i = 0; i < 30 && !sizeNegotiated; i++)
		{
			try 
			{
				versionResponseCommand = readerWriter.readCommand();
			} catch (IOException e) 
			{
				e.printStackTrace();
			} 
			catch (InvalidStartByteException e) 
			{
				e.printStackTrace();
			}
			
			if(versionResponseCommand != null)
			{
				// The two data bytes are big-endian. Example: data {1, 0} gives a packet size of
				// 256.
				if(versionResponseCommand.command == 18 && versionResponseCommand.data.length >= 2)
				{
					//Get the packet size (an unsigned short):
					ByteBuffer bb = ByteBuffer.allocate(2);
					bb.put((byte)versionResponseCommand.data[0]);
					bb.put((byte)versionResponseCommand.data[1]);
					
					// The mask reads the short as unsigned, so bytes {0xFF, 0xFF} give 65535 and
					// not -1.
					int packetSize = bb.getShort(0) & 0xFFFF;
					
					//A packet must at least hold the longest header:
					//start byte, length bytes, command id, index and count bytes.
					if(packetSize >= 6)
					{
						//The command has been successful.
						sizeNegotiated = true;
						
						readerWriter.setMaxPacketSize(packetSize);
						LogWriter.getInstance(null).log("Set max packet size to: " + packetSize);
					}
					else
					{
						LogWriter.getInstance(null).log("Command response incorrect.");
					}
				}
				else
				{
					LogWriter.getInstance(null).log("Command response incorrect.");
				}
			}
		}

		LogWriter.getInstance(null).log("Sender started.");
		
		boolean loop = true;	
		while(loop)
		{	
			//Wait on for command responses.
			LogWriter.getInstance(null).log("Waiting to read command...");
			
			ProtocolCommand receivedCommand = null;
			
			//Read a certain number of times, until either an EOF occurs or commands are read correctly:
			int retryCount = 3;
			
			// Each read returns null until a whole packet has arrived; such reads use up no retry,
			// while three read errors in a row end the outer loop as well.
			while(receivedCommand == null && retryCount > 0)
			{
				try 
				{
					receivedCommand = readerWriter.readCommand();
				} 
				catch (EOFException e) 
				{
					e.printStackTrace();
					loop = false; //End of stream: stop reading.
					receivedCommand = null;
					break;
				} catch (InvalidStartByteException e) 
				{	
					// Bad start bytes never use up a retry, and the reader keeps looking for the
					// next packet.
				} catch (IOException e) 
				{
					e.printStackTrace();
					retryCount--;
				}
			}
			
			// Only reached when three reads failed; after an EOF the counter is still above
			// 0 and loop is already false.
			if(retryCount == 0)
			{
				loop = false;
			}
			
			if(receivedCommand != null)
			{
				//Pass on to Monitor:
				Message message = handler.obtainMessage();
				message.what = 0;
				message.obj = receivedCommand;
				message.sendToTarget();
			}
		
		}
		
		//Finish up. Shutdown other threads.
		LogWriter.getInstance(null).log("Reader loop finished.");
		
		//Send a finish message to the Sender thread.
        Message senderFinish = sender.getHandler().obtainMessage();
        // What 1 makes the sender quit its looper; commands still queued behind it are not sent.
        senderFinish.what = 1;
        senderFinish.sendToTarget();
        
        //Send a finish message to the Recording thread.
        Message recorderFinish = handler.obtainMessage();
        recorderFinish.what = 1;
        recorderFinish.sendToTarget();
        
        if(readerWriter instanceof MockDataReader)
        {
        	//Do nothing.
        }else
        {
        }
        
	}
	
	/**
	 * Should be called by the command issuing thread. This will write to a
	 * shared message queue and async issue the commands.
	 */
	public final void sendCommand(ProtocolCommand command)
	{
		LogWriter.getInstance(null).log("Received request to issue command.");
		
		//Do nothing but pass the command onto the Sender thread:
        Message message = sender.getHandler().obtainMessage();
        message.what = 0;
        message.obj = command;
        message.sendToTarget();
	}

}
