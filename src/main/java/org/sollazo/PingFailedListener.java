/*
 * Exactly one of the two is called for each ping, on the scheduler thread.
 */
package org.sollazo;

/**
 * Told after each ping of the {@link PingManager} whether the server answered it in time.
 */
public interface PingFailedListener {

    void pingFailed();

    void pingSuccess();
}
