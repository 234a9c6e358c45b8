/*
 * Runs JUMPTCPConnection against an ImServer built in the same JVM: connect opens the socket,
 * login authenticates with a token the server issued, requests are matched to replies through
 * packet collectors, and pushed packets reach packet listeners. Each test starts its own server,
 * and every connection is kept in a list so teardown can disconnect it before closing the server.
 * The tests cover login and its refusal, a request timeout, pings before and after the server
 * goes, and a second login to one account.
 */
package org.sollazo.tcp;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCOperateResultPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.sollazo.AbstractConnectionListener;
import org.sollazo.ConnectionConfiguration;
import org.sollazo.JUMPConfiguration;
import org.sollazo.JUMPConnection;
import org.sollazo.JUMPException;
import org.sollazo.PacketListener;
import org.sollazo.PingFailedListener;
import org.sollazo.PingManager;
import org.sollazo.filter.JumpReplyFilter;
import org.sollazo.filter.OrJumpFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import imserver.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The JUMP connection against the stand-in IM server on a free loopback port.
 */
public class JUMPTCPConnectionTest {
    private static final String DOMAIN = "im.test";
    private static final String USER = "u1.app.etp";

    private ImServer server;
    /**
     * Every connection opened by connect, including one whose connect failed, so teardown can
     * disconnect it.
     */
    private final List<JUMPTCPConnection> connections = new ArrayList<>();

    @BeforeClass
    public static void shortReplies() {
        // Static and set once for the class, so collectors that wait with the default give up
        // after 2000 ms.
        JUMPConfiguration.setDefaultPacketReplyTimeout(2000);
    }

    @Before
    public void startServer() throws IOException {
        // Ports are passed as 0, and the one to connect to is read back through getJumpPort.
        server = new ImServer(0, 0, DOMAIN, null).start();
    }

    @After
    public void stop() throws IOException {
        for (JUMPTCPConnection connection : connections) {
            try {
                // A connection the server already closed, as in the 409 test, throws here; that is
                // ignored.
                connection.disconnect();
            } catch (JUMPException ignored) {
                // already gone
            }
        }
        // Null when the ping test has already closed the server itself.
        if (server != null) {
            server.close();
        }
    }

    private JUMPTCPConnection connect() throws IOException {
        JUMPTCPConnection connection = new JUMPTCPConnection(
                new ConnectionConfiguration("127.0.0.1", server.getJumpPort(), DOMAIN));
        // Added before connect so teardown still disconnects it if connect throws.
        connections.add(connection);
        connection.connect();
        return connection;
    }

    private JUMPTCPConnection loggedIn(String user) throws Exception {
        JUMPTCPConnection connection = connect();
        connection.login(user, server.issueToken(user), "android-v2.8");
        return connection;
    }

    @Test
    public void logsInThenGetsTheReplyByIdAndPushedMessages() throws Exception {
        JUMPTCPConnection sender = connect();
        final List<String> events = new ArrayList<>();
        sender.addConnectionListener(new AbstractConnectionListener() {
            @Override
            public void authenticated(JUMPConnection connection) {
                events.add("authenticated");
            }
        });
        // isAuthenticated is true as soon as login returns, so the checks below need no waiting.
        sender.login(USER, server.issueToken(USER), "android-v2.8");
        assertTrue(sender.isAuthenticated());
        assertEquals(USER + "@" + DOMAIN + "/android-v2.8", sender.getUser());
        // The listener ran exactly once by the time login returned.
        assertEquals("[authenticated]", events.toString());

        JUMPTCPConnection receiver = loggedIn("u2.app.etp");
        final BlockingQueue<JumpPacket> received = new LinkedBlockingQueue<>();
        receiver.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(JumpPacket packet) {
                received.add(packet);
            }
        }, new OrJumpFilter(new JumpReplyFilter(MessagePacket.class), new JumpReplyFilter(MUCMessagePacket.class)));

        // from is left null; the pushed copy must carry the sender's full JID.
        MessagePacket message = new MessagePacket(null, "u2.app.etp@" + DOMAIN,
                AbstractMessagePacket.ContentType.text, "{\"message\":\"hi\"}", true);
        // The reply is a receipt with the message's own id, waited for up to the 2000 ms default.
        MessageReceiptsPacket receipt = (MessageReceiptsPacket) sender.createPacketCollectorAndSend(message)
                .nextResultOrThrow();
        assertEquals(message.getId(), receipt.getId());
        // poll gives null after 2 seconds with no push, which assertNotNull reports.
        MessagePacket pushed = (MessagePacket) received.poll(2, TimeUnit.SECONDS);
        assertNotNull(pushed);
        assertEquals(message.getId(), pushed.getId());
        assertEquals(sender.getUser(), pushed.getFrom());
    }

    @Test
    public void tokenTheServerDidNotIssueIsRefusedWith4010() throws Exception {
        JUMPTCPConnection connection = connect();
        try {
            connection.login(USER, "not-issued", "android-v2.8");
            fail("logged in with a wrong token");
        } catch (JUMPException e) {
            // 4010 is the code the server answers a token it did not issue with.
            assertEquals(4010, e.getCode());
            // JUMPManager tells a wrong password by the code in the message
            assertTrue(e.getMessage(), e.getMessage().contains("4010"));
        }
        assertFalse(connection.isAuthenticated());
    }

    @Test
    public void unansweredRequestTimesOut() throws Exception {
        JUMPTCPConnection connection = loggedIn(USER);
        try {
            // 300 ms overrides the 2000 ms default so the timeout comes quickly.
            connection.createPacketCollectorAndSend(new MUCOperateResultPacket()).nextResultOrThrow(300);
            fail("an answer came");
        } catch (JUMPException.NoResponseException expected) {
            // a notice the server sends; from a client it only logs it
        }
    }

    @Test
    public void pingsAreAnsweredAndMissedOnceTheServerIsGone() throws Exception {
        JUMPTCPConnection connection = loggedIn(USER);
        final PingManager pings = PingManager.getInstanceFor(connection);
        final BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
        // Each result sets the interval to 1 again so pings keep coming, giving the loop below a
        // steady stream of results.
        pings.registerPingListener(new PingFailedListener() {
            @Override
            public void pingFailed() {
                results.add(false);
                pings.setPingInterval(1);
            }

            @Override
            public void pingSuccess() {
                results.add(true);
                pings.setPingInterval(1);
            }
        });
        pings.setPingInterval(1);
        assertEquals(Boolean.TRUE, results.poll(5, TimeUnit.SECONDS));

        // server is set to null so teardown does not close it a second time.
        server.close();
        server = null;
        int consecutiveFailures = 0;
        // Ends after two failures in a row; a success resets the count, so true, false, true,
        // false, false ends after five results.
        while (consecutiveFailures < 2) {
            Boolean answered = results.poll(5, TimeUnit.SECONDS);
            assertNotNull("no ping result", answered);
            consecutiveFailures = answered ? 0 : consecutiveFailures + 1;
        }
        pings.setPingInterval(-1);
    }

    @Test
    public void secondLogInOfTheAccountClosesTheFirstWith409() throws Exception {
        JUMPTCPConnection first = loggedIn(USER);
        final BlockingQueue<Exception> errors = new LinkedBlockingQueue<>();
        first.addConnectionListener(new AbstractConnectionListener() {
            @Override
            public void connectionClosedOnError(Exception e) {
                errors.add(e);
            }
        });
        // Logging the same account in on a new connection makes the server close the first one.
        loggedIn(USER);
        Exception error = errors.poll(5, TimeUnit.SECONDS);
        // String.valueOf keeps the message readable when poll timed out and error is null; null
        // fails the instanceof check.
        assertTrue(String.valueOf(error), error instanceof JUMPException);
        assertEquals(409, ((JUMPException) error).getCode());
        assertFalse(first.isConnected());
    }
}
