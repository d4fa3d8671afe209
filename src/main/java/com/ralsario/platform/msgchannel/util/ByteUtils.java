/*
 * Converts ints and longs to and from big-endian bytes, with the most significant byte first, and
 * joins byte arrays. The read methods decode at an offset into a buffer, and the to-bytes methods
 * produce arrays that those readers turn back into the same value.
 */
package com.ralsario.platform.msgchannel.util;

/**
 * Byte与基本类型转换
 * 
 */
public class ByteUtils {

	public static int readInt(byte[] bytes, int startIndex) {

		// Only a null or empty array is rejected; fewer than four bytes from startIndex still
		// throws ArrayIndexOutOfBoundsException.
		if (null == bytes || bytes.length <= 0) {
			throw new IllegalArgumentException("bytes array is null");
		}

		return bytesToInt(bytes[startIndex], bytes[startIndex + 1], bytes[startIndex + 2], bytes[startIndex + 3]);
	}

	/**
	 * 将字节转型为int
	 */
	public static int bytesToInt(byte b4, byte b3, byte b2, byte b1) {

		int size = 0;

		// b4 goes in unmasked and sign-extends, but the three later 8-bit shifts push those extra
		// bits out. The other bytes need the 0xFF mask, or a negative byte would set every higher
		// bit. For example, 0x00,0x00,0x01,0x02 yields 258.
		size = (size | b4);
		size = (size << 8);

		size = (size | (b3 & 0xFF));
		size = (size << 8);

		size = (size | (b2 & 0xFF));
		size = (size << 8);

		size = (size | (b1 & 0xFF));

		return size;
	}

	/**
	 * 将int转回字节
	 */
	public static byte[] intToBytes(int n) {

		byte[] b = new byte[4];
		b[0] = (byte) (n >> 24);
		b[1] = (byte) (n >> 16);
		b[2] = (byte) (n >> 8);
		b[3] = (byte) n;

		return b;
	}

	/**
	 * 读取字节转型为 long
	 */
	public static long readLong(byte[] bytes, int startIndex) {

		if (null == bytes || bytes.length <= 0) {
			throw new IllegalArgumentException("bytes array is null");
		}

		return bytesToLong(bytes[startIndex], bytes[startIndex + 1], bytes[startIndex + 2],
				 bytes[startIndex + 3], bytes[startIndex + 4], bytes[startIndex + 5],
				bytes[startIndex + 6], bytes[startIndex + 7]);
	}
	
	/**
	 * 将字节转型为long
	 */
	public static long bytesToLong(byte b8, byte b7,byte b6,byte b5,byte b4, byte b3, byte b2, byte b1) {

		long size = 0;

		// Masking with 0xFFL makes the value a long before the shift, so shifting by 56 keeps all
		// 64 bits.
		size = (size | ((b8 & 0xFFL)<<56));
		size = (size | ((b7 & 0xFFL)<<48));
		size = (size | ((b6 & 0xFFL)<<40));
		size = (size | ((b5 & 0xFFL)<<32));
		size = (size | ((b4 & 0xFFL)<<24));

		size = (size | ((b3 & 0xFFL)<<16));
		size = (size | ((b2 & 0xFFL)<<8));
		size = (size | (b1 & 0xFFL));

		return size;
	}
	
	/**
	 * 将long转回字节
	 */
	public static byte[] longToBytes(long n) {

		byte[] b = new byte[8];
		for (int i = 7; i >= 0; i--) {
			b[i] = (byte) (n & 0xff);
			n= n >> 8;
		}
		return b;
	}
	
	/**
	 * 组合
	 */
	public static byte[] concat(byte[]... bufferList){
		
		int length = 0;
		// Null arrays are skipped in both passes: the first sizes the result, and the second
		// copies in order. For example, {1,2}, null, {3} gives {1,2,3}.
		for(byte[] buffer: bufferList){
			if(buffer != null)
				length += buffer.length;
		}
		
		byte[] flatten = new byte[length];
		int index = 0;
		for(byte[] buffer: bufferList){
			if(buffer != null){
				System.arraycopy(buffer, 0, flatten, index, buffer.length);
				index += buffer.length;
			}
		}
		
		return flatten;
	}
}
