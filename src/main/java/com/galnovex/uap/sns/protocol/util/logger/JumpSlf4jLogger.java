/*
 * Forwards each JumpLogger call to the slf4j method of the same level, with the same arguments.
 */
package com.galnovex.uap.sns.protocol.util.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs through slf4j.
 */
public class JumpSlf4jLogger implements JumpLogger {

    /**
     * One logger named "jump" shared by all instances, so its level and output are configured
     * under that name.
     */
    private static final Logger logger = LoggerFactory.getLogger("jump");

    @Override
    public void error(String message) {
        logger.error(message);
    }

    @Override
    public void error(String message, Throwable e) {
        logger.error(message, e);
    }

    @Override
    public void warn(String message) {
        logger.warn(message);
    }
}
