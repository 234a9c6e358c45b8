/*
 * A YYIMException subtype with only a message constructor, catchable on its own.
 */
package com.galnovex.sns.im.exception;

public class YYIMTokenException extends YYIMException {

    public YYIMTokenException(String message) {
        super(message);
    }
}
