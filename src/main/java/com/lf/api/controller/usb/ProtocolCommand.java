package com.lf.api.controller.usb;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ProtocolCommand 
{
	public byte command;
	public int[] data;

	/**
	 * 0xF1 is stored as the signed byte -15, the value readCommand checks for.
	 */
	private static byte START_BYTE = (byte)0xF1;
    
	/**
	 * Creates a protocol command with a given ID and array of bytes as
	 * data.
	 *  
	 * @param command This is the command ID to identify the type
	 *                of protocol command.
	 * @param data The data to be written.
	 */
	public ProtocolCommand(byte command, int[] data)
	{
		this.command = command;
		
		if(data == null)
		{
			throw new RuntimeException("the 'data' argument can not be null!");
		}
		
		this.data = data;
	}
	
	//Commands with these IDs carry a packet index and packet count in their header.
	private static boolean needsConsecutiveData(byte command)
	{
		// These ids get a 6-byte header with a packet index and count; all other ids use a 4-byte
		// header and go out as one packet.
		return command == 6 || command == 11 || command == 34 || command == 37 || command == 39;
	}
	
	/**
	 * Encodes the command into byte arrays which are ready to be written out
	 * to the usb connection.
	 * 
	 * @param command        The command to encode.
	 * @param maxPacketSize  The maximum packet size in bytes.
	 *        
	 * @return  ArrayList of byte[] packets representing the encoded command.
	 */
    public static ArrayList<byte[]> encodePackets(ProtocolCommand command, int maxPacketSize) 
    {
    	//Amount of data per packet:
    	int perPacketData = maxPacketSize - 3;
    	
    	//Create the ArrayList which we'll eventually return:
    	ArrayList<byte[]> packets = new ArrayList<byte[]>();
    	
    	int commandDataIndex = 0;
    	int packetIndex = 0;
    	
    	//account for the index and count bytes:
    	if(needsConsecutiveData(command.command))
    	{
    		perPacketData -= 2;
    	}
    	
    	int numberOfPackets = (command.data.length / perPacketData);
    	
    	// Only commands with index and count bytes that are longer than one packet are split; the
    	// smaller payload for index and count bytes is applied before the count is worked out.
    	if(numberOfPackets > 0 && needsConsecutiveData(command.command))
    	{
    		//add an extra packet onto the end for remaining data
    		if((numberOfPackets * perPacketData) != command.data.length)
    		{
    			numberOfPackets++;
    		}
    	}
    	else
    	{
    		// A command with no data still gives one header-only packet; commands without index
    		// and count always go out as one packet.
    		numberOfPackets = 1;
    	}
    	
        StringBuilder info = new StringBuilder();
        info.append("Message length: ").append(command.data.length);
        info.append(". Putting into ").append(numberOfPackets).append(" packets.");
        LogWriter.getInstance(null).log(info.toString());
        System.out.println(info.toString());
        
        //We're ready, so begin copying the command data into packets
        for(; commandDataIndex < command.data.length || packetIndex < numberOfPackets; packetIndex++)
        {
        	byte[] packet;
        	
        	int packetSize;
        	int headerSize;
        	
        	if(needsConsecutiveData(command.command))
        	{
        		//check if more than a packet's worth of data
        		if(perPacketData < (command.data.length - commandDataIndex))  
        		{
        			packetSize = perPacketData;
        		}
        		else
        		{
        			packetSize = (command.data.length - commandDataIndex);
        		}
        		
        		//start byte, length bytes, command id, index and n (# of packets) bytes
        		headerSize = 6;
        	}
        	else
        	{
        		// Commands without index and count ignore the packet limit and send all their data
        		// in a single packet.
        		packetSize = command.data.length;
        		//start byte, length bytes and command id byte only
        		headerSize = 4;
        	}
        	
        	StringBuilder sb = new StringBuilder();
        	sb.append("Creating packet. Size: ").append(packetSize);
        	sb.append(" Sequence Number: ").append(packetIndex);
        	
        	LogWriter.getInstance(null).log(sb.toString());
        	System.out.println(sb.toString());
            
            //Build up that packet byte by byte.
            packet = new byte[packetSize + headerSize];
            
            //Write the start byte:                    
            packet[0] = START_BYTE;
            
            //Write the length bytes       
            short len;
            
            //Convert length to an unsigned short.
            if(packetSize + headerSize - 3 < Short.MAX_VALUE)   //if this particular packet's length is less than max short
            {
            	// The length field counts the command byte, any index and count bytes, and the
            	// data, not the start byte or length bytes. Example: 10 data bytes with a 4-byte
            	// header give 11.
            	len = (short)(packetSize + headerSize - 3);
            }
            else
            {
            	len = (short)(packetSize + headerSize - 3 - 65536);
            }
            
            //Split into two bytes to write out:
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.putShort(len);
            
            packet[1] = bb.get(0);
            packet[2] = bb.get(1);

            packet[3] = command.command;
            
            if(needsConsecutiveData(command.command))
            {
            	//Write the packet number and the total number of packets
            	packet[4] = (byte)packetIndex;
            	// Both are cut to one byte, so the index and count wrap after 255.
            	packet[5] = (byte)numberOfPackets;
            }
            
            //Copy in the data from the current command index:
            int[] commandData = command.data;
            
            for(int j = 0; j < packetSize; j++)
            {
                int value = commandData[j + commandDataIndex];
                
                if(value > 255)
                {
                    throw new RuntimeException("Byte value invalid!");
                }
                
                // Values 128 to 255 are stored as their signed byte form. Negative values are not
                // rejected and also go through the byte cast.
                if(value < 128)
                {
                    packet[j + headerSize] = (byte)value;
                }
                else
                {
                    value -= 256;
                    packet[j + headerSize] = (byte)value;
                }
            }
            
            //Update the copying index for the commands data:  
            commandDataIndex += packetSize;
            
            packets.add(packet); //add the packet to our list of packets
        }
    	
    	return packets;
    }
        
    /**
     * Helper function used for creating a packet for setting the packet size.
     * 
     * @param packetSize the size of the packet to be set.
     * 
     * @return ProtocolCommand the command to be sent down by the writer.
     */
    public static ProtocolCommand createSetPacketSize(int packetSize)
    {
        short len;
        
        //Convert length to an unsigned short.
        if(packetSize > Short.MAX_VALUE)   
        {
            // Sizes above 32767 are wrapped into the same 16-bit pattern; bb.get gives signed
            // bytes, so data can hold negative values.
            len = (short)(packetSize - 65536);
        }
        else
        {
            len = (short)(packetSize);
        }        
        
        //Split into two bytes to write out:
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.putShort(len);        
        
        int[] data = new int[2];
        data[0] = bb.get(0);
        data[1] = bb.get(1);
        
        return new ProtocolCommand((byte) 2, data);  
    }	
}
