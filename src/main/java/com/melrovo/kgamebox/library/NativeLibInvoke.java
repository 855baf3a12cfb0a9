/*
 * Eager singleton over methods implemented in native code. The static block loads
 * "native-lib-invoke" when the class initializes, and a load failure throws UnsatisfiedLinkError.
 */
package com.melrovo.kgamebox.library;

public class NativeLibInvoke
{

	private static NativeLibInvoke instance = new NativeLibInvoke();

	// Used to load the 'native-lib-invoke' library on application startup.
	static
	{
		System.loadLibrary("native-lib-invoke");
	}

	public static NativeLibInvoke getInstance()
	{
		return instance;
	}

	public native String trigger(String msg);

	public native String encrypt(String key);

	public native String decrypt(String key);

	public native String translate(String hello);

	public native String getApiKey(int id);
}
