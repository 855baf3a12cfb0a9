/*
 * Names the three network states that ReconnectManager detects and reacts to: none, Wi-Fi and
 * mobile.
 */
package com.melrovo.kgamebox.im.event;

/**
 * 网络连接类型
 */
public enum NetworkType {
	NET_DISCONNECT, NET_WIFI, NET_MOBILE;
}
