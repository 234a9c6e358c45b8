/*
 * Static, process-wide settings: a change affects every later wait on every connection.
 */
package org.sollazo;

/**
 * Settings shared by every connection.
 */
public final class JUMPConfiguration {

    /** How long, in milliseconds, a collector waits for the reply to a request. */
    private static int defaultPacketReplyTimeout = 5000;

    private JUMPConfiguration() {
    }

    public static int getDefaultPacketReplyTimeout() {
        return defaultPacketReplyTimeout;
    }

    public static void setDefaultPacketReplyTimeout(int timeout) {
        // Stored as given; with zero or less, a collector with no reply already queued throws
        // NoResponseException at once.
        defaultPacketReplyTimeout = timeout;
    }
}
