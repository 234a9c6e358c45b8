/*
 * Unchecked, so callers need not declare it: it marks misuse rather than a recoverable failure.
 */
package com.galnovex.sns.im.exception;

/**
 * Thrown when the SDK is used in a state it does not allow, e.g. before it has an app context.
 */
public class YYIMIllegalAppStateException extends RuntimeException {

    public YYIMIllegalAppStateException(String message) {
        super(message);
    }
}
