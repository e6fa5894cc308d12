/*
 * Builds and reads command frames: the command-ID constructors write header bytes 0x55 0xAA 0x01
 * 0x81, a checksum byte, a two-byte length, a two-byte command ID and the payload. The byte-array
 * constructor wraps a received frame unchanged, and appendBytes grows it until isBytesFillEnough.
 * The getters then read the length, ID and payload at fixed offsets. Outgoing frames leave in
 * 20-byte pieces through a cursor that resetSendIndex rewinds.
 */
package com.welrorel.mbfvag.tools.ota;

import java.util.ArrayList;

public class BLECommand {

	public ArrayList<Byte> data;

	private int sendIndex = 0;
	
	public BLECommand(int commandID) {
		init(commandID, new ArrayList<Byte>());
	}
	
	public BLECommand(int commandID, ArrayList<Byte> payloadData) {
		init(commandID, (payloadData == null) ? new ArrayList<Byte>() : payloadData);
	}
	
	public BLECommand(int commandID, byte[] payloadData) {
		init(commandID, ByteUtil.BytesToArrayList((payloadData == null) ? new byte[0] : payloadData));
	}
	
	public BLECommand(byte[] bytes) {
		this.data = ByteUtil.BytesToArrayList(bytes);
	}

	/**
	 * Needs the nine bytes up to the end of the command ID, and accepts the third and fourth
	 * header bytes in either order, 0x01 0x81 or 0x81 0x01.
	 */
	public static boolean isCommandBeginBytes(byte[] bytes) {
		if (bytes.length >= 9 && (byte)0x55 == bytes[0] && (byte)0xaa == bytes[1]
				&& ((byte)0x01 == bytes[2] && (byte)0x81 == bytes[3]
				|| (byte)0x81 == bytes[2] && (byte)0x01 == bytes[3])) {
			return true;
		}
		return false;
	}

	public static void main(String args[]) {
		ArrayList<Byte> payloadData = ByteUtil.BytesToArrayList(new byte[]{});
		BLECommand command = new BLECommand(0x1506, payloadData);
		System.out.printf(ByteUtil.bytesToHexStringWithComma(ByteUtil.arrayListToBytes(command.data)));
	}

	private void init(int commandID, ArrayList<Byte> payloadData) {
		this.data = new ArrayList<Byte>();
		this.data.addAll(ByteUtil.BytesToArrayList(new byte[] {0x55, (byte)0xaa, 0x01, (byte)0x81}));

		// The length counts the two command ID bytes plus the payload, so an empty payload gives
		// 2.
		int len = 2 + payloadData.size();
		// The checksum is a 16-bit sum of unsigned payload bytes, XORed with the ID and rotated
		// left by the low length byte mod 16; its two bytes are then added into one. For ID 0x1506
		// with no payload, 0x1506 rotated by 2 is 0x5418, and 0x54 + 0x18 gives 0x6C.
		char csw = 0;
		for (int i = 0; i < payloadData.size(); i ++) {
			csw = (char) (csw + (payloadData.get(i) & 0xff));
		}
		csw = (char) (csw ^ commandID);
		int ln = (len & 0xff) % 16;
		// A rotation of 0 turns the right shift into a shift by 16, which yields 0 and leaves the
		// value unchanged.
		csw = (char) ((csw << ln) | (csw >> 16 - ln));
		byte cs = (byte)((csw >> 8) + (csw & 0xff));

		this.data.addAll(ByteUtil.BytesToArrayList(new byte[] { cs }));

		byte[] lengthBytes = ByteUtil.intTo2Bytes(len);
		this.data.addAll(ByteUtil.BytesToArrayList(lengthBytes));
		
		byte[] idBytes = ByteUtil.intTo2Bytes(commandID);
		this.data.addAll(ByteUtil.BytesToArrayList(idBytes));

		this.data.addAll(payloadData);
	}
	
	public ArrayList<Byte> getData() {
		return this.data;
	}

	public void resetSendIndex() {
		this.sendIndex = 0;
	}

	public int getCommandID() {
		return ByteUtil.intFrom2Bytes(ByteUtil.arrayListToBytes(data.subList(7, 9)));
	}

	public boolean isSameCommandID(BLECommand command) {
		if (command == null) {
			return false;
		} else {
			return this.getCommandID() == command.getCommandID();
		}
	}
	
	public int getLength() {
		return ByteUtil.intFrom2Bytes(ByteUtil.arrayListToBytes(data.subList(5, 7)));
	}
	
	/**
	 * Returns null when the length shows no payload or nothing has arrived past index 8. Otherwise
	 * it takes length minus 2 bytes, cut down to what is present.
	 */
	public byte[] getPayloadBytes() {
		byte[] payload = null;
		int l = this.getLength();
		if (l > 2 && this.data.size() > 9) {
			int payloadLength = Math.min(l - 2, this.data.size() - 9);
			payload = ByteUtil.arrayListToBytes(this.data.subList(9, 9 + payloadLength));
		}
		return payload;
	}
	
	public ArrayList<Byte> getPayloadArray() {
		return ByteUtil.BytesToArrayList(this.getPayloadBytes());
	}

	public byte[][][] getDataGroupBytes(int offset) {
		return formatBytes3D(this.getPayloadBytes(), offset);
	}

	/**
	 * Reads a group count at offset, then for each group a frame count, and for each frame a byte
	 * count followed by that many bytes. From offset 0, bytes 1, 2, 1, a, 2, b, c give one group
	 * holding frames {a} and {b, c}. A null payload or counts running past the end return null.
	 */
	public static byte[][][] formatBytes3D(byte[] payloadBytes, int offset) {
		int pos = offset;
		pos++;
		byte[][][] bytes;
		try {
			int groupNum = payloadBytes[offset];
			bytes = new byte[groupNum][][];
			for (int g = 0; g < groupNum; g ++) {
				int frameNum = payloadBytes[pos ++] & 0xff;
				bytes[g] = new byte[frameNum][];
				for (int f = 0; f < frameNum; f ++) {
					int byteNum = payloadBytes[pos ++] & 0xff;
					bytes[g][f] = new byte[byteNum];
					for (int b = 0; b < byteNum; b ++) {
						bytes[g][f][b] = payloadBytes[pos ++];
					}
				}
			}
		} catch (Exception e) {
			bytes = null;
		}

		return bytes;
	}

	public byte[] getDataValidBytes(int offset) {
		byte[][][] groups = this.getDataGroupBytes(offset);

		if (groups == null) {
			return null;
		}

		int len = 0;
		for (byte[][] g : groups) {
			for (byte[] f : g) {
				len += f.length;
			}
		}

		byte[] bytes = new byte[len];
		int idx = 0;
		for (byte[][] g : groups) {
			for (byte[] f : g) {
				for (byte b : f) {
					bytes[idx++] = b;
				}
			}
		}

		return bytes;
	}

	public void appendBytes(byte[] bytes) {
		ArrayList<Byte> list = ByteUtil.BytesToArrayList(bytes);
		this.data.addAll(list);
	}

	/**
	 * The length covers everything from index 7 on, so a length of 5 needs 12 bytes in total.
	 */
	public boolean isBytesFillEnough() {
		return this.data.size() -7 >= this.getLength();
	}
	
	/**
	 * A 45-byte frame comes out as 20, 20 and 5 bytes, then null until resetSendIndex.
	 */
	public byte[] getNext20BytesToSend() {
		if (this.sendIndex > this.data.size() - 1) {
			return null;
		}
		int remainCount = this.data.size() - this.sendIndex;
		int sendCount = Math.min(20, remainCount);
		byte[] bytes = ByteUtil.arrayListToBytes(this.data.subList(sendIndex, sendIndex + sendCount));
		this.sendIndex += sendCount;
		return bytes;
	}
	
}
