/*
 * Defines the action strings of the SDK's broadcasts, each being the prefix below followed by the
 * constant's own name. For example, JUMP_CONNECTED is "com.galnovex.sns.im.JUMP_CONNECTED". The
 * class has no state and no methods.
 */
package com.galnovex.sns.im.util;

/**
 * Broadcast actions the SDK sends about its connection and data; some also name an extra.
 */
public class CommonConstants {

    /**
     * Every action starts with this prefix. Changing it changes all action strings at once, and
     * receivers registered for the old strings stop matching.
     */
    private static final String PREFIX = "com.galnovex.sns.im.";

    public static final String JUMP_WILL_CONNECT = PREFIX + "JUMP_WILL_CONNECT";
    public static final String JUMP_CONNECTED = PREFIX + "JUMP_CONNECTED";
    public static final String JUMP_AUTHED = PREFIX + "JUMP_AUTHED";
    public static final String JUMP_DISCONNECT = PREFIX + "JUMP_DISCONNECT";
    public static final String JUMP_LOADDATA_START = PREFIX + "JUMP_LOADDATA_START";
    public static final String JUMP_LOADDATA_END = PREFIX + "JUMP_LOADDATA_END";
    public static final String JUMP_CHECK_VERSION = PREFIX + "JUMP_CHECK_VERSION";
    public static final String JUMP_APP_H5_UPDATE = PREFIX + "JUMP_APP_H5_UPDATE";
    public static final String INNER_GROUP_UPDATE = PREFIX + "INNER_GROUP_UPDATE";
    public static final String CONNECTION_CONFLICT = PREFIX + "CONNECTION_CONFLICT";
    public static final String CONNECTION_KICK_OUT = PREFIX + "CONNECTION_KICK_OUT";
    public static final String CONNECTION_PASSWORD_UPDATE = PREFIX + "CONNECTION_PASSWORD_UPDATE";
    public static final String CONNECTION_MULTI_CLIENT_LIST_UPDATE = PREFIX + "CONNECTION_MULTI_CLIENT_LIST_UPDATE";
}
