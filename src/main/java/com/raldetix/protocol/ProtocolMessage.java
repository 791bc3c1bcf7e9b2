/*
 * Base of the reader answers: a status code and message that default to the success entry of
 * ProtocolEnum; subclasses add fields and narrow clone's return type.
 */
package com.raldetix.protocol;

import com.raldetix.util.ProtocolEnum;

/**
 * <p>
 * 应答状态：状态码和提示信息，无参构造表示成功
 * </p>
 */
public class ProtocolMessage implements Cloneable {

	private String code;

	private String message;

	public ProtocolMessage() {
		this(ProtocolEnum.SUECCESS_STATUS.getCode(), ProtocolEnum.SUECCESS_STATUS.getDesc());
	}

	public ProtocolMessage(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public ProtocolMessage clone() {
		try {
			// Object.clone copies the fields shallowly; since this class is Cloneable the call
			// cannot throw here, and the catch only asserts that.
			return (ProtocolMessage) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
