/*
 * Unchecked exception for a card reader that did not answer in time.
 */
package com.raldetix.exception;

/**
 * 读卡器应答超时
 */
public class ModuleTimeOutException extends RuntimeException {

	public ModuleTimeOutException(String message) {
		super(message);
	}
}
