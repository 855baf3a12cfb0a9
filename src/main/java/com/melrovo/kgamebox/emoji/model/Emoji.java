/*
 * Serializable emoji with a name, a byte code and a value. getCodeAsString decodes the code with
 * the platform default charset and returns null when no code is set.
 */
package com.melrovo.kgamebox.emoji.model;

import java.io.Serializable;

/**
 * 表情，包含名称(name)和编码(code)。
 */
public class Emoji implements Serializable {


	private String name;
	private byte[] code;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getCode() {
		return code;
	}

	public void setCode(byte[] code) {
		this.code = code;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCodeAsString(){
		return code == null ? null : new String(code);
	}
}
