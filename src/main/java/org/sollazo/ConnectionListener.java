/*
 * Callbacks on a connection's life. The calls JUMPConnection makes catch and log any exception a
 * listener throws, so one failing listener does not stop the others.
 */
package org.sollazo;

/**
 * Told about the life of a connection: opened, logged in, closed by either side (or by an
 * error, whose {@link JUMPException#getCode()} says why the server ended the stream), and the
 * steps of a reconnection.
 */
public interface ConnectionListener {

    void connected(JUMPConnection connection);

    void authenticated(JUMPConnection connection);

    void connectionClosed();

    void connectionClosedOnError(Exception e);

    void reconnectingIn(int seconds);

    void reconnectionSuccessful();

    void reconnectionFailed(Exception e);
}
