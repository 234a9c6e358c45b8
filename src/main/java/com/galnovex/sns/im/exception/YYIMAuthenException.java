/*
 * A YYIMException subtype with only a message constructor, catchable on its own.
 */
package com.galnovex.sns.im.exception;

public class YYIMAuthenException extends YYIMException {

    public YYIMAuthenException(String message) {
        super(message);
    }
}
