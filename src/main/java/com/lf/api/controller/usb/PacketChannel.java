package com.lf.api.controller.usb;

import android.util.Log;

import com.lf.api.exceptions.InvalidStartByteException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * This class will read/write packets from/to the provided 
 * {@link InputStream}/{@link OutputStream}.
 * 
 */
public class PacketChannel {
	
	//the current stream
	private InputStream input;
	private OutputStream output;

	//this is the packet size for the stream
	//default to 5K, will get updated on handshake
	private int maxPacketSize=5*1024;
	
	//the buffer where the stream will be read
	private byte[] readBuffer;
	
	//the buffer where current packet will be made from readBuffer
	private byte[] packetBuffer;
	/**
	 * readOffset..available are unread bytes in readBuffer. packetPos counts bytes collected for
	 * the current frame. packetSize is the expected frame length and stays 0 until three bytes
	 * have arrived. This state persists between calls, so a frame may span several reads.
	 */
	private int readOffset;
	private int available;
	private int packetPos;
	private int packetSize;

	/**
	 * Creates a new packet channel
	 * @param input
	 * @param output
	 */
	public PacketChannel(InputStream input, OutputStream output) {
		this.input = input;
		this.output = output;
		// The read buffer size does not depend on maxPacketSize.
		this.readBuffer=new byte[32768];
		this.packetBuffer=new byte[maxPacketSize];
		readOffset=0;
		available=0;
		packetPos=0;
		packetSize=0;
	}
	
	/**
	 * This method is invoked from the handshake to indicate the max supported packet size
	 * by the master
	 * @param maxPacketSize
	 */
	public void setMaxPacketSize(int maxPacketSize) {
		this.maxPacketSize=maxPacketSize;
	}

	/**
	 * Reads a {@link Packet} from the current stream.
	 * 
	 * @return A {@link Packet} object, or <tt>null</tt> if no complete
	 *         packet is available yet or parsing failed.
	 * @throws EOFException
	 *             If the input stream yielded <tt>-1</tt>.
	 * @throws IOException
	 *             If an I/O error occurred.
	 */
	public Packet readCommand() throws EOFException, InvalidStartByteException, IOException {
		try {
			//check if the packet buffer has the right size, keeping bytes of a partial frame
			//update the packet buffer size in case we have a packet size change (on error)
			if(packetBuffer.length!=maxPacketSize && packetSize<=maxPacketSize) {
				packetBuffer=java.util.Arrays.copyOf(packetBuffer, maxPacketSize);
			}
			if(available==0) {
				//we dont have any cached content
				
				//read the stream
				available=input.read(readBuffer);
				readOffset=0;
				if(available==-1) {
					//end of stream, stop now
					throw new EOFException();
				}
			}
			if (available > 0) {
				while(readOffset<available) {
					packetBuffer[packetPos++]=readBuffer[readOffset++];
					// packetPos is kept, so the next call continues the same frame from new input.
					if(readOffset==available) {
						//readBuffer is eof, clean up and break to get a new data from stream
						available=0;
						readOffset=0;
					}
					// Bytes 1 and 2 are a big-endian length, and the frame is length + 4 bytes
					// long. Example: F1 00 03 T a b c gives length 3, packetSize 7, type T and
					// data [a, b, c]. The last byte of the frame is part of the data.
					if(packetPos==3) {
						//we got the 3 first bytes of packet which should contain the packet size
						ByteBuffer bb=ByteBuffer.allocate(2);
						bb.put(packetBuffer[1]);
						bb.put(packetBuffer[2]);
						short length=bb.getShort(0);
						//add length of packet header (3) and the checksum (1)
						packetSize=((int)length)+4;
						// A length with its high bit set is negative. Example: 0x80 0x00 gives
						// -32768. This exception and the one below are caught below and turned
						// into a null result.
						if(length<0) {
							packetPos=0;
							packetSize=0;
							throw new RuntimeException("Invalid packet length");
						}
						// This check keeps packetPos within packetBuffer. Example: length 5117
						// gives 5121, which exceeds the 5120 default.
						if(packetSize>maxPacketSize) {
							packetPos=0;
							packetSize=0;
							throw new RuntimeException("Packet too long, I can't handle this!");
						}
					} else if(packetPos==packetSize) {
						//validate header: packets start with 0xF1
						if(packetBuffer[0]!=(byte) 0xF1) {
							packetPos=0;
							packetSize=0;
							throw new InvalidStartByteException();
						}
						//we got a full packet, try to assemble it and return it
						byte packetType=packetBuffer[3];
						byte[] packetContent=new byte[packetSize-4];
						System.arraycopy(packetBuffer, 4, packetContent, 0, packetContent.length);

						// Converts bytes to the range 0..255. Example: -1 becomes 255.
						int[] unsignedPacketContent = new int[packetContent.length];
                        for(int i=0;i<packetContent.length;i++) {
                            if(packetContent[i]<0) {
                                unsignedPacketContent[i] = packetContent[i] + 256;
                            } else {
                                unsignedPacketContent[i] = packetContent[i];
                            }
                        }


						Packet packet = new Packet(packetType, unsignedPacketContent);
						packetPos=0;
						packetSize=0;
						return packet;
					}
				}
			}
		} catch (final EOFException eofex) {
			Log.e("lfopen", "eof Execption"+eofex.getMessage());
			DebugLog.getInstance(null).log("Error reading input stream.");
			throw eofex;
		} catch (final IOException ioex) {
			Log.e("lfopen", "IOException "+ioex.getMessage());
			DebugLog.getInstance(null).log("Error reading input stream.");
			ioex.printStackTrace();
			throw ioex;
		}catch(Exception e) {
			e.printStackTrace();
			Log.e("lfopen", "Execption"+e.getMessage());
		}
		return null;
	}
	
	/**
	 * Parses the specified {@link Packet} into a byte array and writes it to
	 * the channel's output stream.
	 * 
	 * @param packet
	 *            The packet to write.
	 * @throws IOException
	 *             if the write operation fails
	 */
	public void writeCommand(Packet packet) throws IOException {
		//write the command using the streams
		java.util.List<byte[]> packets = Packet.buildPackets(packet, maxPacketSize);
		// Each frame from buildPackets gets a checksum appended and is written on its own. A write
		// failure is printed and rethrown.
		for(byte[] buffer: packets) {
            byte[] withCheckSum = addChecksum(buffer);

			final StringBuilder builder = new StringBuilder();
            for (final byte b : withCheckSum) {
				builder.append(String.valueOf(b)).append(" ");
			}
			DebugLog.getInstance(null).log("Sending command sequence: " + builder.toString());
			try {
                output.write(withCheckSum);
            } catch (IOException ex) {
                System.out.println("Error writing to FileOutputStream");
                throw ex;
            }

			DebugLog.getInstance(null).log("Command written.");
		}
	}

    /**
     * Both streams are closed. A failure on the first close still lets the second one run.
     */
    public void close() {

        try {
            input.close();
            Log.e("lfopen","stream closed1");
        } catch (Exception ex) {
            Log.e("lfopen","stream  closed1 failed");
        }

        try {
            output.close();
            Log.e("lfopen","stream  closed2");
        } catch (IOException e) {
            Log.e("lfopen","stream  closed2 failed");
        }      
    }
    
    public byte[] addChecksum(byte[] packet) {
    	try {
			byte[] packetWithCheckSum = new byte[packet.length + 1];
			int sum = 0;
			// Index 0 (the start byte) is skipped. The checksum is the low byte of -sum, so bytes
			// 1..n plus the checksum add up to 0 mod 256. Example: F1 00 01 11 gives sum 18 and
			// checksum 0xEE, since 18 + 238 = 256.
			for (int index = 1; index < packet.length; index++) {
				sum += packet[index];
			}
			byte checkSum = (byte) (0xff & (-sum));
			for (int i = 0; i < packet.length; i++) {
				packetWithCheckSum[i] = packet[i];
			}
			packetWithCheckSum[packet.length] = checkSum;
			return packetWithCheckSum;
		} catch (Exception e) {
			e.printStackTrace();
			return packet;
		}
    }
}
