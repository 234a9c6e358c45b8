/*
 * A YYIMException subtype with only a message constructor, catchable on its own.
 */
package com.galnovex.sns.im.exception;

public class YYIMConnectException extends YYIMException {

    public YYIMConnectException(String message) {
        super(message);
    }
}
