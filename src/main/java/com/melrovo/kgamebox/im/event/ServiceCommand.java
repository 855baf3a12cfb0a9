package com.melrovo.kgamebox.im.event;

/**
 * 服务命令
 */
public enum ServiceCommand {
	DO_CONNECT_SERVER, // 执行——连接服务器
	DO_DISCONNECT_SERVER, // 执行——断开连接
	DO_LOGIN, // 执行——重新登陆
	/**
	 * Only DO_LOGIN and DO_LOGOUT are posted in the code shown.
	 */
	DO_LOGOUT
	// 执行——退出
}
