/*
 * Writes batches of 16-bit samples to a file from a background thread. open closes any earlier
 * stream, creates the directory and opens the file. start launches a thread that runs run, enqueue
 * adds an array and wakes that thread, and stop ends its loop. Producers and the writer share the
 * queue and coordinate through this object's monitor.
 */
package com.bribeNor.android;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class HeartRateFileLogger implements Runnable {

	private FileOutputStream outputStream;
	private boolean running 					= false;
	
	/**
	 * Holds sample arrays handed over by enqueue until the writer thread polls them, oldest first.
	 */
	private final BlockingQueue<short[]> sampleQueue 	= new LinkedBlockingQueue<short[]>();
	
	public final void open(String path, String logFileName) 
	{		
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		final File directory = new File(path);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		
		try {
			// path and logFileName are joined with no separator, so path must end with one.
			outputStream = new FileOutputStream(new File(path + logFileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public final void start() {
		try 
		{
			running = true;
			new Thread(this, "HeartRateLogger").start();			
		} catch (Exception e) {
			BribeNor.Log.warn("HeartBeat", e.getMessage());
		}
	}
	
	public final void stop() {
		synchronized (this) 
		{
			running = false;
			this.notify();
		}
	}
	
	@Override
	public void run() 
	{
		running = true;
		
		while (running)
		{
			synchronized (this) 
			{
				if (sampleQueue.isEmpty())
				{
					try {
						this.wait();
					} catch (InterruptedException e) {
						/* Interrupted. */					
					}
				}
			}
			
			if (running && !sampleQueue.isEmpty())
			{
				short[] sampleBunch = sampleQueue.poll();
				
				try 
				{										
					// Each short takes two bytes, high byte first, since a new ByteBuffer uses
					// big-endian order; for example, 3 samples give a 6-byte write.
					ByteBuffer buffer = ByteBuffer.allocate(sampleBunch.length * 2); // two bytes per sample
					
					for (final short value : sampleBunch) {
				        buffer.putShort(value);
				    }
										
					outputStream.write(buffer.array());
				}
				catch (Exception e) 
				{
					BribeNor.Log.warn("HeartBeat", e.getMessage());
				}
				
			}
		}
	}
		
	public final void enqueue(short[] sampleBunch) 
	{
		synchronized (this)
		{
			sampleQueue.add(sampleBunch);
			this.notify();
		}	
	}
	
}
