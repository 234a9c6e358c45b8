/*
 * Subclasses pass only a message, while the base class also accepts a wrapped cause.
 */
package com.galnovex.sns.im.exception;

/**
 * Base of the SDK's checked exceptions.
 */
public class YYIMException extends Exception {

    public YYIMException(String message) {
        super(message);
    }

    public YYIMException(Throwable cause) {
        super(cause);
    }
}
