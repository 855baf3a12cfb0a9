/*
 * Lists the states of the IM connect and login cycle, each with a fixed integer code. IMController
 * stores the latest one it receives on the event bus and passes it to its listener.
 */
package com.melrovo.kgamebox.im.event;

/**
 * IM交互过程中的各种状态
 */
public enum ConnectStatus {
	NONE(1), //初始状态
	CON_SERVER_PROGRESS(2),  //正在连接
	CON_SERVER_SUCCESS(3),   //连接成功
	CON_SERVER_FAILED(4),    //连接失败
	CON_SERVER_DISCONNET(5), //连接断开
	READ_IDLE(6),  
	WRITE_IDLE(7), 
	ALL_IDLE(8), 
	SERVICE_STARTED(9),
	LOGIN_SUCCESS(10), 
	LOGIN_PROGRESS(11), 
	LOGIN_FAILED(12), 
	RCV_HEART_BEAT(13), 
	READ_TIME_OUT(14), 
	WRITE_TIME_OUT(15),
	SYNC(16);

	private int code;

	private ConnectStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
