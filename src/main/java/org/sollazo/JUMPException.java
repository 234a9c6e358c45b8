/*
 * Checked exception for connection and request failures, with an int code that is 0 unless the
 * server sent one; the nested subclasses mark local failures with fixed messages and code 0.
 */
package org.sollazo;

/**
 * A failure of the connection or of a request. An error the server sent carries the server's
 * code, which also leads the message ("4010: authentication error").
 */
public class JUMPException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public JUMPException(String message) {
        // Code 0 marks an error that carries no server code.
        this(message, 0);
    }

    public JUMPException(String message, int code) {
        // The message is stored as given; the code is kept separately so callers need not parse it
        // back out of the text.
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The connection is not open, or was closed while a packet was written. */
    public static class NotConnectedException extends JUMPException {
        private static final long serialVersionUID = 1L;

        /**
         * All three subclasses use the one-argument constructor, so getCode() is 0 for each of
         * them.
         */
        public NotConnectedException() {
            super("Client is not, or no longer, connected");
        }
    }

    /** No reply came within the reply timeout. */
    public static class NoResponseException extends JUMPException {
        private static final long serialVersionUID = 1L;

        public NoResponseException() {
            super("No response received within reply timeout");
        }
    }

    /** A log-in on a connection that is already logged in. */
    public static class AlreadyLoggedInException extends JUMPException {
        private static final long serialVersionUID = 1L;

        public AlreadyLoggedInException() {
            super("Client is already logged in");
        }
    }
}
