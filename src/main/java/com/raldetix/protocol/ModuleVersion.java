/*
 * Reader version answer holding the version text plus the status inherited from ProtocolMessage;
 * clone returns this subtype.
 */
package com.raldetix.protocol;

/**
 * <p>
 * 读卡器版本应答
 * </p>
 */
public class ModuleVersion extends ProtocolMessage {

	/**
	 * 版本信息
	 */
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public ModuleVersion clone() {
		return (ModuleVersion) super.clone();
	}
}
