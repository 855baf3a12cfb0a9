/*
 * Callback contract reporting either a thrown exception or a text message.
 */
package com.melrovo.kgamebox.callback2;

public interface ErrorMessageListener
{
	public void onError(Exception e);

	public void onMessage(String msg);
}
