/*
 * Assembles a little-endian byte array into an int; for example {0x34, 0x12} gives 0x1234.
 */
package com.raldetix.util;

/**
 * 字节数组与整数的转换
 */
public class MyByteUtil {

	/**
	 * 把字节数组转为无符号整数，低字节在前
	 * @param bytes 字节数组
	 * @return 整数
	 */
	public static int getInt(byte[] bytes) {
		int value = 0;
		for (int i = bytes.length - 1; i >= 0; i--) {
			value = (value << 8) | (bytes[i] & 0xFF);
		}
		return value;
	}
}
