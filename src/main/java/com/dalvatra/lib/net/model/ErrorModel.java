package com.dalvatra.lib.net.model;

/**
 * Error the server answered with: a numeric code and the message to show.
 */
public class ErrorModel {
    private int errorCode;
    private String errorMsg;

    /**
     * Leaves the code at 0 and the message null, so getErrorMsg may return null.
     */
    public ErrorModel() {
    }

    public ErrorModel(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
