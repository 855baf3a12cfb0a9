/*
 * Integer codes for the IM protocol, in two layers: CONNECT_TYPE_* values name a packet category,
 * and the smaller groups name a subtype inside one category. Subtype values repeat across groups,
 * for example 101 is REGISTER, HEARTBEAT, PRE_LOGIN, CHAT_VOICE and STATUS_PING. So a subtype only
 * has meaning next to its category.
 */
package com.melrovo.kgamebox.im.constant;

/**
 * 通信协议常量
 */
public class ProtocolConstants {

    /**
     * CONNECT and LOGIN share 100, as GROUP and GROUP_CHAT share 400, so these pairs can't be told
     * apart by value, and a Java switch can't list both of a pair as case labels.
     */
    public static final int CONNECT_TYPE_CONNECT = 100;
    public static final int CONNECT_TYPE_LOGIN = 100;
    public static final int CONNECT_TYPE_PRE_LOGIN = 300;
    public static final int CONNECT_TYPE_HEARTBEAT = 200;
    public static final int CONNECT_TYPE_CHAT = 500;
    public static final int CONNECT_TYPE_GROUP = 400;
    public static final int CONNECT_TYPE_GROUP_CHAT = 400;
    public static final int CONNECT_TYPE_BROADCAST = 600;
    public static final int CONNECT_TYPE_QUEUE = 700;
    public static final int CONNECT_TYPE_RECEPTION = 800;
    public static final int CONNECT_TYPE_STATUS = 900;
    public static final int CONNECT_TYPE_STATUS_RESPONSE = 910;
    public static final int CONNECT_TYPE_HISTORY = 1000;

    /**
     * Result values for the connect category.
     */
    public static final int CONNECT_RESPONSE_SUCCESS = 100;
    public static final int CONNECT_RESPONSE_FAILURE = 101;

    public static final int LOGIN = 100;
    public static final int REGISTER = 101;

    public static final int HEARTBEAT = 101;
    public static final int HEARTBEAT_RESPONSE = 102;

    public static final int PRE_LOGIN = 101;
    public static final int PRE_LOGIN_RESPONSE = 102;
    public static final int LOGIN_REQUEST = 103;
    public static final int LOGIN_RESPONSE = 104;

    /**
     * CHAT_* and CUSTOMER_* reuse 100 to 102, so text, voice and image share codes across the two
     * sets.
     */
    public static final int SERVICE_CHAT = 4000;
    public static final int CHAT_TEXT = 100;
    public static final int CHAT_VOICE = 101;
    public static final int CHAT_IMAGE = 102;
    public static final int CHAT_CARD = 106;
    public static final int CUSTOMER_TEXT = 100;
    public static final int CUSTOMER_VOICE = 101;
    public static final int CUSTOMER_IMAGE = 102;

    /**
     * Group subtypes run from 100 to 107, and GROUP_CARD equals CHAT_CARD at 106.
     */
    public static final int GROUP_TEXT = 100;
    public static final int GROUP_VOICE = 101;
    public static final int GROUP_IMAGE = 102;
    public static final int GROUP_EMOJI = 103;
    public static final int GROUP_IDIOM = 104;
    public static final int GROUP_AUDIO = 105;
    public static final int GROUP_CARD = 106;
    public static final int GROUP_SYSTEM = 107;

    public static final int BROADCAST_TEXT = 100;
    public static final int BROADCAST_VOICE = 101;
    public static final int BROADCAST_IMAGE = 102;
    public static final int BROADCAST_EMOJI = 103;

    /**
     * STATUS_PONG and STATUS_QUERY follow STATUS_PING in sequence within the status category.
     */
    public static final int STATUS_PING = 101;
    public static final int STATUS_PONG = 102;
    public static final int STATUS_QUERY = 103;
}
