/*
 * Three calls on two levels: error with or without a throwable, and warn.
 */
package com.galnovex.uap.sns.protocol.util.logger;

/**
 * The logging the protocol code does; JumpLoggerFactory picks the implementation.
 */
public interface JumpLogger {

    void error(String message);

    void error(String message, Throwable e);

    void warn(String message);
}
