/*
 * Handles packets that failed to parse. It logs the parsing exception and then the raw unparsed
 * content at SEVERE level, and rethrows nothing.
 */
package org.sollazo.parsing;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ExceptionLoggingCallback extends ParsingExceptionCallback {
    private static final Logger LOGGER = Logger.getLogger(ExceptionLoggingCallback.class.getName());

    @Override
    public void handleUnparsablePacket(UnparsablePacket packet) throws Exception {
        LOGGER.log(Level.SEVERE, "Smack message parsing exception: ", packet.getParsingException());
        LOGGER.severe("Unparsed content: " + packet.getContent());
    }
}
