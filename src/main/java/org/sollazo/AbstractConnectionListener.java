/*
 * Every ConnectionListener callback has an empty body here; a subclass overrides only the ones it
 * needs and the rest are ignored. It holds no state of its own.
 */
package org.sollazo;

/**
 * A {@link ConnectionListener} that does nothing, for listeners that need only some callbacks.
 */
public abstract class AbstractConnectionListener implements ConnectionListener {

    @Override
    public void connected(JUMPConnection connection) {
    }

    @Override
    public void authenticated(JUMPConnection connection) {
    }

    @Override
    public void connectionClosed() {
    }

    @Override
    public void connectionClosedOnError(Exception e) {
    }

    /**
     * Empty like the rest: the delay is ignored unless a subclass overrides this.
     */
    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void reconnectionSuccessful() {
    }

    @Override
    public void reconnectionFailed(Exception e) {
    }
}
