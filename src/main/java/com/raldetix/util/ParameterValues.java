/*
 * Holds module parameters in one shared Properties table that load fills and getString and
 * getInteger read by key. Files are read as UTF-8, and a later load adds to the same table,
 * replacing keys it repeats.
 */
package com.raldetix.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 模块参数（提示信息、地址、限制），从类路径上的UTF-8属性文件载入
 */
public class ParameterValues {

	private static final Properties values = new Properties();

	/**
	 * 载入参数文件
	 * @param resource 类路径上的文件名
	 */
	public static synchronized void load(String resource) {
		try (InputStream in = ParameterValues.class.getResourceAsStream(resource)) {
			values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			// Rethrows the read failure unchecked, so callers need not declare IOException.
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @return 参数值，没有该参数时为null
	 */
	public static String getString(String key) {
		return values.getProperty(key);
	}

	/**
	 * @return 整数参数值，没有该参数时为null
	 */
	public static Integer getInteger(String key) {
		String value = getString(key);
		// Padding is trimmed, so " 42 " gives 42; text that is not a number throws
		// NumberFormatException.
		return value == null ? null : Integer.valueOf(value.trim());
	}
}
