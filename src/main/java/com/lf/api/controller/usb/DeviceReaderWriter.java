package com.lf.api.controller.usb;

import com.lf.api.exceptions.InvalidStartByteException;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Class which controls the writing of commands to the device and reading
 * of command responses.
 * 
 * readCommand analyzes the byte stream coming
 * in and extracts commands that adhere to the defined
 * protocol. If the readCommand method finds that an entire IN command cannot
 * be found in the given byte array then it processes as much as it can,
 * and keeps the left over bytes which it will attempt to process
 * again the next time it is called.
 */
public class DeviceReaderWriter 
{
	//Stores the output stream to write to:
	private FileOutputStream output;
	//Store the input stream to read from:
	private FileInputStream input;
	
	/**
	 * A single read from the input fills this buffer; readPos and readLength track what has not
	 * yet been copied into a packet.
	 */
	private byte[] readBuffer;
	private int readLength = 0;
	private int readPos;
	
	/**
	 * Holds one packet as it builds up over several calls; packetPos is the next free index and
	 * packetLength is 0 until three bytes are in.
	 */
	private byte[] packetBuffer;
	private int packetLength;
	private int packetPos;
	
	/**
	 * Used until setMaxPacketSize is called; it sets both the size of packetBuffer and the size
	 * packets are split into when sending.
	 */
	private int maxPacketSize = 256; //Default
	
	/**
	 * Creates the reader writer and stores the input and output streams
	 * to read from and write to. It also initializes and allocates the
	 * various array buffers.
	 * 
	 *   input  - The input stream to read commands from.
	 *   output - The output stream to write commands to.
	 */
	public DeviceReaderWriter(FileInputStream input, FileOutputStream output)
	{
		this.input = input;
		this.output = output;
		
		//Buffer size needs to be bigger than the biggest possible packet:
		readBuffer = new byte[32768];
		packetBuffer = new byte[maxPacketSize];
		
		readPos = 0;
		readLength = 0;
		
		packetPos = 0;
		packetLength = 0;
		
	}
	
	/**
	 * Sets the maximum packet size. Packet size must be negotiated at startup.
	 * 
	 *   maxPacketSize - The maximum packet size in bytes.
	 */
	public final void setMaxPacketSize(int maxPacketSize)
	{
		// packetBuffer is resized only on the next read that needs new bytes, so a packet that has
		// begun keeps its old buffer.
		this.maxPacketSize = maxPacketSize;
	}	
	
	/**
	 * Analyzes the input stream and returns a fully decoded ProtocolCommand
	 * from it. If no command is found (either not enough bytes received yet or an
	 * invalid start byte was found) then null is returned.
	 * 
	 *  Returns: ProtocolCommand  The command on the stream which was found or null 
     *                            if no command was found.
	 * @throws InvalidStartByteException 
	 * @throws EOFException 
	 */
	public final ProtocolCommand readCommand() throws EOFException, InvalidStartByteException, IOException
	{
		try{
			//We need to either return a complete command which was found on the
			//input stream or null. This means that we have to implement a state
			//machine - checking the # of bytes in our buffer and keeping incomplete
			//commands in the packet buffer until the function is called again.
			
			ProtocolCommand command = null;
		
			// New bytes are read only when the previous read is used up; otherwise leftover bytes
			// are worked through first.
			if(readLength == 0)
			{
				//If we've finished reading the old read buffer then generate a new one:
				
				//Set the packet buffer size to the max packet size.
				if(packetBuffer.length != maxPacketSize && packetPos == 0)
				{
					packetBuffer = new byte[maxPacketSize];					
				}
				
				//Read data into the read buffer:
				readLength = input.read(readBuffer);
				readPos = 0;
				
				// -1 means end of stream; the catch below logs it and throws it again so the
				// driver can stop.
				if(readLength == -1)
				{
					throw new EOFException();
				}
			}
			
			if(readLength > 0)
			{
				//Read from the read buffer until we have a whole packet:
				while(readPos < readLength)
				{
					//Put stuff into the packet buffer:
					packetBuffer[packetPos++] = readBuffer[readPos++];
					
					// Resetting here makes the next call read again even if this call returns a
					// packet on the same byte.
					if(readPos == readLength)
					{
						//We finished reading the read buffer - reset it
						readPos = 0;
						readLength = 0;
					}
					
					//If we read the length bytes, scan it to see how long the packet is
					//and then keep doing this for subsequent incoming packets.
					
					if (packetPos == 3)
					{
						ByteBuffer bb = ByteBuffer.allocate(2);
						bb.put(packetBuffer[1]);
						bb.put(packetBuffer[2]);
						
						//Get the packet length:
						packetLength = bb.getShort(0) + 4;
						
						//Halt if we're in trouble:
						if(packetLength > maxPacketSize || packetLength > packetBuffer.length)
						{
							packetPos = 0;
							packetLength = 0;
							throw new RuntimeException("Packet too long, I can't handle this!");
						}
						if(packetLength < 4)
						{
							packetPos = 0;
							packetLength = 0;
							throw new RuntimeException("Packet length invalid!");
						}
					}
					else if(packetPos == packetLength)
					{
						//The packet is full!
						
			            //Get the start byte and check that it is correct (0xF1)
			            byte start = packetBuffer[0];
			            
			            // -15 is 0xF1 as a signed byte. The start byte is checked only once the
			            // packet is complete.
			            if(start != -15)
			            {
			            	//Invalid start byte! Get out of here.
			            	packetPos = 0;
			            	packetLength = 0;
			            	throw new InvalidStartByteException();
			            }
					
			            // Byte 3 is the command id; data starts at byte 4 and also takes in the
			            // trailing checksum byte, which is not checked.
			            byte commandId = packetBuffer[3];
			            
			            //Put the data in a data array:
			            byte[] dataBytes = new byte[packetLength - 4];
			            
			            System.arraycopy(packetBuffer, 4, dataBytes, 0, dataBytes.length);
			            
						//Convert each byte to an int which we actually use:
			            
						int[] dataInts = new int[dataBytes.length];
						
						for(int i = 0; i < dataBytes.length; i++) 
						{
							// Adding 256 turns signed bytes into 0..255. Example: -1 becomes 255.
							if(dataBytes[i] < 0)
							{
								dataInts[i] = dataBytes[i] + 256;
							}else
							{
								dataInts[i] = dataBytes[i];
							}
						}
						
						//Create the command:
			            command = new ProtocolCommand(commandId, dataInts);
 
			            //Do housekeeping:
			            packetPos = 0;
			            packetLength = 0;
			            
			            return command;
					}		
				}
			}
		}catch(EOFException eof)
		{
			LogWriter.getInstance(null).log("Error reading input stream.");
			throw eof;
		}catch(IOException ioe)
		{
			LogWriter.getInstance(null).log("Error reading input stream.");
			ioe.printStackTrace();
			// Passed on as well, so that the driver can tell a failing read from a packet that
			// is still coming in (null).
			throw ioe;
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Invokes the encodePackets method on the command and then writes each
	 * packet out to the output file stream.
	 * 
	 *   command - The command to write to the output stream.
	 */
	public final void writeCommand(ProtocolCommand command) throws IOException
	{
		// The checksum is added after encoding, so each packet sent is one byte longer than
		// encodePackets made it.
		ArrayList<byte[]> packets = ProtocolCommand.encodePackets(command, maxPacketSize);
		
		for(byte[] packet : packets)
		{
			//Append the checksum byte to the end of the packet
			byte[] checkedPacket = appendChecksum(packet);

			StringBuilder sb = new StringBuilder();
			
			for(byte b : checkedPacket)
			{
				sb.append(String.valueOf(b)).append(" ");
			}
			
			LogWriter.getInstance(null).log("Sending command sequence: " + sb.toString());			
			
			try
			{
				//Send the command to the output.
				output.write(checkedPacket);
			}
			catch(IOException io)
			{
				System.out.println("Error writing to FileOutputStream");
				throw io;
			}
			
			LogWriter.getInstance(null).log("Command written.");
		}
		          
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Library methods
	//////////////////////////////////////////////////////////////////////////////////////////

	
	//add a checksum byte, and return the new byte[] output
	private static byte[] appendChecksum(byte[] input)
	{
		try
		{
			byte[] output = new byte[input.length + 1];
			
			int sum = 0;
			
			//don't include the start byte
			for(int i = 1; i < input.length; i++)
			{
				sum = sum + input[i];
			}
			
			byte checksum = (byte)((-sum) & 0xff);
			
			for(int i = 0; i < input.length; i++)
			{
				output[i] = input[i];
			}
			
			output[input.length] = checksum;
			
			return output;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Returns the input unchanged, with no checksum byte, if copying fails.
		return input;    //something went wrong; return original input
	}
}
