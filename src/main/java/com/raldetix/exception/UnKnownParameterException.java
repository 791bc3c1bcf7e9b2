/*
 * Unchecked exception for a wrong or unknown parameter.
 */
package com.raldetix.exception;

/**
 * 参数错误
 */
public class UnKnownParameterException extends RuntimeException {

	public UnKnownParameterException(String message) {
		super(message);
	}
}
