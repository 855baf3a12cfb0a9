/*
 * IM connection settings: host and port are read once from ConfigManager when the class loads,
 * beside fixed timeouts, queue capacities and a login retry count.
 */
package com.melrovo.kgamebox.im.constant;

import com.melrovo.kgamebox.util.ConfigManager;

public class NetworkConfig {

    public static String host = ConfigManager.getInstance().getProperty("im.host");

    /**
     * Integer.parseInt throws NumberFormatException on a null or non-numeric value, which fails
     * loading this class.
     */
    public static int port = Integer.parseInt(ConfigManager.getInstance().getProperty("im.port"));

    public static final int READ_IDLE_TIMEOUT = 10000;

    public static final int WRITE_IDLE_TIMEOUT = 10000;

    public static final int SEND_QUEUE_CAPACITY = 20;

    public static final int RECEIVE_QUEUE_CAPACITY = 20;

    public static final int READ_ALLOW_TIME = 60000;

    public static final int CACHE_SEND_TIMEOUT = 60;

    public static final int PRE_LOGIN_TIMEOUT = 30;

    public static final int LOGIN_TIMEOUT = 10;

    public static final int LOGIN_RETRY_COUNT = 11;

    public static final int RECEPTION_QUEUE_TIMEOUT = 12;

    public static final int QUEUE_SIZE = 20;

    public static final int CONNECT_TIMEOUT = 35000;

    public static final long CONNECT_DELAY = 2000;

}
