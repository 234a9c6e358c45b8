/*
 * A YYIMException subtype with only a message constructor, catchable on its own.
 */
package com.galnovex.sns.im.exception;

public class YYIMMessageException extends YYIMException {

    public YYIMMessageException(String message) {
        super(message);
    }
}
