/*
 * Checked exception for a repeated sync number, with a fixed message and no cause.
 */
package com.melrovo.kgamebox.im.exception;

/**
 * 重复的SYNCKEY
 */
public class DuplicateSyncNumException extends Exception {

	private static final long serialVersionUID = 5084097762269016969L;

	public DuplicateSyncNumException() {
		super("SyqNum重复");
	}

}
