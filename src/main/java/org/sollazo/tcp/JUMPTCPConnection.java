/*
 * Runs the JUMP protocol over a single socket, with volatile flags that the caller's thread and
 * the reader thread both read. connect must come first: it opens the socket, registers one
 * StreamHandler as both event listener and packet listener, and starts reading. After that, login
 * or loginAnonymously sends an AuthPacket through a packet collector and blocks until the reply
 * arrives. Every way of ending goes through the synchronized shutdown: disconnect, a stream end, a
 * stream error, a failed write and a reader exception. Only the call that wins shutdown notifies a
 * listener, so a connection reports its close at most once.
 */
package org.sollazo.tcp;

import com.galnovex.uap.sns.protocol.JumpEventListener;
import com.galnovex.uap.sns.protocol.JumpPacketListener;
import com.galnovex.uap.sns.protocol.JumpReader;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.StreamEndPacket;
import com.galnovex.uap.sns.protocol.packet.auth.AuthPacket;
import com.galnovex.uap.sns.protocol.packet.auth.AuthResultPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;
import com.galnovex.uap.sns.protocol.packet.error.StreamErrorPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;
import com.galnovex.uap.sns.protocol.parser.ParserFactory;

import org.sollazo.ConnectionConfiguration;
import org.sollazo.JUMPConnection;
import org.sollazo.JUMPException;
import org.sollazo.parsing.ExceptionLoggingCallback;
import org.sollazo.parsing.ParsingExceptionCallback;
import org.sollazo.parsing.UnparsablePacket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A JUMP connection over one TCP socket (plain or TLS, as the configuration's proxy says): a
 * {@link JumpReader} thread reads the packets, writes go straight to the socket.
 * <p>
 * Log-in sends an AuthPacket and waits for the AuthResultPacket with the bound JID (an error
 * reply fails it with the server's code). A StreamErrorPacket from the server closes the
 * connection with its code (409 conflict, 4010 kicked out, 4011 password changed), a
 * StreamEndPacket or {@link #disconnect()} closes it, a lost socket closes it with the I/O error.
 */
public class JUMPTCPConnection extends JUMPConnection {

    /** The resource of an anonymous log-in (the one JUMPHelper.isAnonymousId looks for). */
    private static final String ANONYMOUS = "ANONYMOUS";

    /**
     * Fixed for each connection; exceptionCaught passes every non-I/O reader exception to it, and
     * the connection closes on error if it throws.
     */
    private final ParsingExceptionCallback parsingExceptionCallback = new ExceptionLoggingCallback();
    /**
     * Guards the write-and-flush pair in sendPacket, so packets from several threads reach the
     * stream whole and one at a time.
     */
    private final Object writeLock = new Object();

    /**
     * These are replaced on every connect and used by shutdown and sendPacket; they stay null
     * until the first connect.
     */
    private Socket socket;
    private OutputStream writer;
    private JumpReader reader;
    /**
     * These are volatile because the reader thread changes them inside shutdown while callers read
     * them without any lock.
     */
    private volatile boolean connected;
    private volatile boolean authenticated;
    /**
     * Holds the JID bound by the last log-in; shutdown does not clear it, so getUser still returns
     * it after a close.
     */
    private volatile String user;

    public JUMPTCPConnection(ConnectionConfiguration config) {
        super(config);
    }

    @Override
    public synchronized void connect() throws IOException {
        // If the factory throws, no field has changed yet, so connected stays false and sendPacket
        // and login keep refusing.
        socket = config.getProxyInfo().getSocketFactory().createSocket(config.getHost(), config.getPort());
        writer = socket.getOutputStream();
        StreamHandler handler = new StreamHandler();
        reader = new JumpReader(socket.getInputStream(), handler);
        // The handler's accept always returns true, so this listener sees every packet the reader
        // parses.
        reader.registerPacketListener(handler);
        authenticated = false;
        // connected is set before startup, so a stream end or stream error reported at once can
        // still win shutdown and be reported; if it were set later, shutdown would return false
        // and the close would go unnoticed.
        connected = true;
        reader.startup();
        // Listeners run once connected is true and the writer exists, so a listener may call
        // sendPacket or login from inside the callback.
        callConnectionConnectedListener();
    }

    @Override
    public void login(String user, String token, String resource) throws JUMPException {
        AuthPacket auth = new AuthPacket();
        auth.setUsername(user);
        auth.setToken(token);
        auth.setResource(resource);
        authenticate(auth);
    }

    @Override
    public void loginAnonymously() throws JUMPException {
        // Only the resource is set, so the username and the token stay unset in the packet.
        AuthPacket auth = new AuthPacket();
        auth.setResource(ANONYMOUS);
        authenticate(auth);
    }

    /**
     * Both log-in methods share this path: it checks the order of calls, sends the packet and
     * blocks until the reply comes.
     */
    private void authenticate(AuthPacket auth) throws JUMPException {
        if (!connected) {
            throw new JUMPException.NotConnectedException();
        }
        if (authenticated) {
            throw new JUMPException.AlreadyLoggedInException();
        }
        // The caller blocks here, and no field changes until a reply has come, so a log-in that
        // throws leaves user and authenticated as they were.
        AuthResultPacket result = (AuthResultPacket) createPacketCollectorAndSend(auth).nextResultOrThrow();
        user = result.getJid();
        authenticated = true;
        // The optional presence goes out after authenticated is true and before the authenticated
        // listener runs.
        if (config.isSendPresence()) {
            sendPacket(new PresencePacket());
        }
        callConnectionAuthenticatedListener();
    }

    /**
     * Ends the stream and closes the socket; does nothing when not connected.
     */
    @Override
    public void disconnect() throws JUMPException.NotConnectedException {
        if (!connected) {
            return;
        }
        // The stream end is written before the socket closes. If that write fails, sendPacket has
        // already closed the connection on error and throws, so the line below is never reached.
        sendPacket(new StreamEndPacket());
        // This returns false when the reader thread closed the connection first, so the close is
        // reported only once.
        if (shutdown()) {
            callConnectionClosedListener();
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public void sendPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
        if (!connected) {
            throw new JUMPException.NotConnectedException();
        }
        // Encoding runs outside writeLock, so one slow encode does not hold up other writers.
        byte[] bytes = ParserFactory.getDefaultEncoder().encode(packet);
        try {
            synchronized (writeLock) {
                writer.write(bytes);
                writer.flush();
            }
        } catch (IOException e) {
            // A failed write counts as a lost connection: the error is reported once through
            // shutdown, and the caller gets NotConnectedException in place of the IOException.
            notifyConnectionError(e);
            throw new JUMPException.NotConnectedException();
        }
    }

    /**
     * Stops reading and closes the socket; true only for the call that closed it.
     */
    private synchronized boolean shutdown() {
        // Being synchronized with connect, a close cannot run halfway through an open, and the
        // connected test makes every later call a no-op.
        if (!connected) {
            return false;
        }
        connected = false;
        authenticated = false;
        reader.shutdown();
        try {
            // Closing the socket also ends a read that is blocked. An IOException the reader
            // reports after that finds connected already false, so it is not reported a second
            // time as an error.
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        return true;
    }

    /**
     * This is called from both the writing thread and the reader thread, and the error listener
     * runs on whichever of them lost the socket.
     */
    private void notifyConnectionError(Exception e) {
        if (shutdown()) {
            callConnectionClosedOnErrorListener(e);
        }
    }

    /**
     * What the reader thread reports: stream events, and every packet for the collectors and
     * packet listeners.
     */
    private class StreamHandler implements JumpEventListener, JumpPacketListener {

        @Override
        public void packetReceived(JumpPacket packet, int size) {
        }

        @Override
        public void onStreamError(StreamErrorPacket packet) {
            // The server's message and code become the JUMPException that is passed to the
            // closed-on-error listener.
            notifyConnectionError(new JUMPException(packet.getMessage(), packet.getCode()));
        }

        @Override
        public void errorPacketReceived(ErrorPacket packet) {
            // a reply to a request: its collector takes it
        }

        @Override
        public void streamEndPacketReveived() {
            // A stream end from the server counts as a normal close, not an error.
            if (shutdown()) {
                callConnectionClosedListener();
            }
        }

        /**
         * A lost or closed socket closes the connection; bytes that are not a packet go to the
         * parsing callback, and reading goes on unless it throws.
         */
        @Override
        public void exceptionCaught(Throwable e) {
            if (e instanceof IOException) {
                notifyConnectionError((IOException) e);
                return;
            }
            // Errors and other non-Exception throwables are wrapped, so the callback always gets
            // an Exception as the cause; the message may be null.
            Exception cause = e instanceof Exception ? (Exception) e : new Exception(e);
            try {
                parsingExceptionCallback.handleUnparsablePacket(new UnparsablePacket(e.getMessage(), cause));
            } catch (Exception fatal) {
                notifyConnectionError(fatal);
            }
        }

        @Override
        public void readerShutdown() {
        }

        @Override
        public boolean accept(JumpPacket packet) {
            return true;
        }

        @Override
        public void packetReceived(JumpPacket packet) {
            // processPacket comes from JUMPConnection and runs on the reader thread, which
            // includes the delivery of replies to blocked log-in calls.
            processPacket(packet);
        }
    }
}
