/*
 * Splits an int into 4 bytes, low byte first; e.g. 0x01020304 gives 04 03 02 01.
 */
package com.raldetix.util;

/**
 * 整数与字节数组的转换
 */
public class ByteUtil {

	/**
	 * 把整数转为4字节数组，低字节在前
	 * @param value 整数
	 * @return 4字节数组
	 */
	public static byte[] getBytes(int value) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			bytes[i] = (byte) (value >>> (8 * i));
		}
		return bytes;
	}
}
