package com.lf.api.controller.usb;

import android.util.Log;
import android.widget.EditText;

import com.lf.api.util.Codec;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Packet {
	/**
	 * START_BYTE is the first byte of every packet built here.
	 */
	private static byte START_BYTE = (byte) 241;
	/**
	 * type is written right after the two length bytes of a packet
	 */
	public byte type;

	/**
	 * Data is the data of the packet. It does not include the length byte with
	 * this
	 */
	public int[] data;

	/**
	 * Constructor used to build packet
	 * 
	 * @param type
	 *            - packet type
	 * @param data
	 *            - data
	 */
	public Packet(byte type, int[] data) {
		this.type = type;

		if (data != null) {
			this.data = data;
		} else {
			throw new RuntimeException(
					"the 'data' argument can not be null!");
		}

	}

	/**
	 * <p>
	 * Generates a packet intended for sending over to the device
	 * </p>
	 * 
	 * @param packet
	 *            - given packet to be split up
	 * @param maxPacketSize
	 *            - the maximum size of a generated packet
	 * @return ArrayList of arrays containing generated packet. Each array holds
	 *         1 packet.
	 */
	public static ArrayList<byte[]> buildPackets(Packet packet, int maxPacketSize) {
		int maxSize = maxPacketSize - 3;
		ArrayList<byte[]> packets = new ArrayList<byte[]>();

		// Packets requiring sequence Numbers only get so many bytes of data
		int packetNumber = 1;
		if (packet.data.length / maxSize > 0 && hasSequenceNumber(packet.type)) {
			maxSize -= 2;
			packetNumber = (packet.data.length + maxSize - 1) / maxSize;
		}
		System.out.println("Message length: " + packet.data.length
				+ ". Putting into " + packetNumber + " packets.");

		// Sizes the packets
		int sentNumber = 0;
		int sequenceNumber = 0;
		while (sentNumber < packet.data.length || sequenceNumber < packetNumber) {
			int sizeOfPacket;
			int offset;
			if (hasSequenceNumber(packet.type)) {
				if (maxSize < packet.data.length - sentNumber) {
					sizeOfPacket = maxSize;
				} else {
					sizeOfPacket = packet.data.length - sentNumber;
				}
				offset = 6;
			} else {
				sizeOfPacket = packet.data.length;
				offset = 4;
			}
			DebugLog.getInstance((EditText) null).log("Creating packet. Size: "
					+ sizeOfPacket + " Sequence Number: " + sequenceNumber);
			System.out.println("Creating packet. Size: " + sizeOfPacket
					+ " Sequence Number: " + sequenceNumber);
			// Create array to hold packet bytes
			byte[] bytePacket = new byte[sizeOfPacket + offset];

			// First byte will always be 241, first packet byte.
			bytePacket[0] = START_BYTE;

			int length = bytePacket.length - 3;

			short shortPacketSize;
			if (32767 > length) {
				shortPacketSize = (short) length;
			} else {
				shortPacketSize = (short) (length - 65536);
			}
			ByteBuffer b = ByteBuffer.allocate(2);
			b.putShort(shortPacketSize);

			bytePacket[1] = b.get(0);
			bytePacket[2] = b.get(1);

			// Set the packet type
			bytePacket[3] = packet.type;

			if (hasSequenceNumber(packet.type)) {
				// Set Packet Sequence Number
				bytePacket[4] = (byte) sequenceNumber;
				// Set packet Overall Number
				bytePacket[5] = (byte) packetNumber;
			}

			// Copy the chunk of message used for this packet
			int[] substring = packet.data;

			for (int i = 0; i < sizeOfPacket; i++) {
				int num = substring[i + sentNumber];
				if (num > 255) {
					throw new RuntimeException("Byte value invalid!");
				} else if (num < 128) {
					bytePacket[i + offset] = (byte) num;
				} else {
					int mappedNum = num - 256;
					bytePacket[i + offset] = (byte) mappedNum;
				}

			}
			// Increment to generate the next packet
			sentNumber += sizeOfPacket;
			sequenceNumber++;
			
			Log.e("consoleMessage", Codec.toHexString(bytePacket.length, bytePacket));

			packets.add(bytePacket);

		}

		return packets;
	}

	public static Packet lengthPacket(int totalLength) {
		short shortPacketSize;
		if (32767 > totalLength) {
			shortPacketSize = (short) totalLength;
		} else {
			shortPacketSize = (short) (totalLength - 65536);
		}
		ByteBuffer b = ByteBuffer.allocate(2);
		b.putShort(shortPacketSize);
		int[] data = new int[] { b.get(0), b.get(1) };
		return new Packet((byte) 2, data);
	}

	/**
	 * <p>
	 * Determines if the given command type has a sequence number.
	 * </p>
	 * 
	 * @param commandType
	 *            - integer to validate
	 * @return boolean that states whether the given type contains a sequence
	 *         number.
	 */
	public static boolean hasSequenceNumber(byte commandType) {
		if (commandType == 6 || commandType == 11 || commandType == 34
				|| commandType == 37 || commandType == 39) {
			return true;
		} else {
			return false;
		}
	}

}
