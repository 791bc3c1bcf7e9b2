/*
 * Names the classpath file of module parameters and loads it through ParameterValues when init is
 * called.
 */
package com.raldetix.module;

import com.raldetix.util.ParameterValues;

/**
 * 模块常量
 */
public class Constant {

	/**
	 * 模块参数文件（类路径）
	 */
	public static final String PARAMETER_FILE = "/com/raldetix/module/parameter.properties";

	/**
	 * 载入模块参数
	 */
	public static void init() {
		ParameterValues.load(PARAMETER_FILE);
	}
}
