/*
 * Lists the IM connection events, each with a fixed integer value. ReconnectManager compares these
 * values, so a later DISCONNECT cannot replace POSITIVE_DISCONNECT or KICKED_OFF.
 */
package com.melrovo.kgamebox.im.event;

/**
 * 状态变化事件
 */
public enum ConnectEvent {
	CONNECT(0), DISCONNECT(1), POSITIVE_DISCONNECT(2), KICKED_OFF(3); // 连接，断线，主动断线，踢出

	private int value;

	private ConnectEvent(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
