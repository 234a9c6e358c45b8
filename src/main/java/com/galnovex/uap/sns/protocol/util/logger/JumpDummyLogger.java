/*
 * Implements JumpLogger with empty bodies, so every message and throwable is dropped at no cost.
 */
package com.galnovex.uap.sns.protocol.util.logger;

/**
 * Logs nothing; used when slf4j is not on the class path.
 */
public class JumpDummyLogger implements JumpLogger {

    @Override
    public void error(String message) {
    }

    @Override
    public void error(String message, Throwable e) {
    }

    @Override
    public void warn(String message) {
    }
}
