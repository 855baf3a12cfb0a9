/*
 * Integer codes for client-side IM states and errors.
 */
package com.melrovo.kgamebox.im.constant;

public class ClientCodes {

    public static final int IM_NOT_OPEN = 12100;
    public static final int CLIENT_ERROR = 60000;
    public static final int NETWORK_ERROR = 60001;
    public static final int NOT_STARTED = 90001;
    public static final int STOPPING = 90002;

}
