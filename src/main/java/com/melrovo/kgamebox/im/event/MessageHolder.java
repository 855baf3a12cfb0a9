/*
 * Wraps one received ChatPacket so it can travel on the event bus. IMController unwraps it, sends
 * a receipt and routes it.
 */
package com.melrovo.kgamebox.im.event;

import com.melrovo.kgamebox.im.proto.Protocol.ChatPacket;

public class MessageHolder {
	private ChatPacket message;

	public MessageHolder(ChatPacket message) {
		this.message = message;
	}

	public ChatPacket getMessage() {
		return message;
	}

	public void setMessage(ChatPacket message) {
		this.message = message;
	}

}
