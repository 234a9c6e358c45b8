/*
 * An abstract hook with one method, called once for each received chunk of bytes that is wrapped
 * in an UnparsablePacket.
 */
package org.sollazo.parsing;

/**
 * Told by the connection about received bytes it could not read as a packet. Throwing from it
 * closes the connection with that exception; returning lets reading go on.
 */
public abstract class ParsingExceptionCallback {

    public abstract void handleUnparsablePacket(UnparsablePacket packet) throws Exception;
}
