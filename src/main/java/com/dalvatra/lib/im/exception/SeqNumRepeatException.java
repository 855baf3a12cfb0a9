package com.dalvatra.lib.im.exception;

/**
 * Thrown when a request is queued under a sequence/session id that is already waiting.
 */
public class SeqNumRepeatException extends Exception {
}
