/*
 * Sets up a local IM server for Robolectric tests, logs the SDK in as alice against it, and offers
 * waits and raw clients for the other side. start and pointAt write the host app's settings so the
 * SDK's JUMP and HTTP traffic reach the server's ports; logIn and logInTo then add the token
 * provider and wait for authentication. The static clients list is shared by every RawClient and
 * emptied by logOut, so each test should call logOut once at the end. until is the single wait,
 * used by Result and the tests alike, and it runs the main looper between checks.
 */
package com.galnovex.sns.im.core;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;
import com.galnovex.sns.im.wallspace.WallSpaceManager;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.ixvatra.robot.XYTokenProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.sollazo.ConnectionConfiguration;
import org.sollazo.JUMPException;
import org.sollazo.filter.JumpReplyFilter;
import org.sollazo.tcp.JUMPTCPConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import imserver.ImServer;

/**
 * The stand-in IM server on 127.0.0.1 with the host app's IM settings (the IM server and the other
 * services' hosts) pointing at it, and the IM SDK logged in as "alice" against it as the host app
 * does it: the token provider is registered and the SDK logs in again by itself because an
 * earlier log-in left the user id. Other users are raw JUMP clients, and the waits idle the main
 * looper.
 */
public final class StandInLogin {

    /** The raw clients opened, ended at log-out. */
    private static final List<JUMPTCPConnection> clients = new ArrayList<>();

    private StandInLogin() {
    }

    /**
     * Starts a stand-in server on free ports answering from the replies file (or with echo cards)
     * and points the host app's IM settings at it.
     */
    public static ImServer start(File replies) throws Exception {
        // Ports 0 let the server choose free ports, which are read back through getJumpPort and
        // getHttpPort.
        return pointAt(new ImServer(0, 0, "im.test", replies).start());
    }

    /** Points the host app's IM settings at a stand-in server started already (domain "im.test"). */
    public static ImServer pointAt(ImServer server) {
        Context context = RuntimeEnvironment.getApplication();
        YYIMChat.getInstance().init(context);
        // Clears the shared database helper so it is created again on next use rather than reused
        // from an earlier test.
        BaseSqLiteOpenHelper.instance = null;
        YYIMPreferenceConfig settings = YYIMPreferenceConfig.getInstance();
        settings.setString("IM_SERVER", "127.0.0.1");
        settings.setString("IM_SERVER_PORT", String.valueOf(server.getJumpPort()));
        settings.setString("IM_SERVER_NAME", "im.test");
        // The JUMP connection is made without TLS.
        settings.setBoolean("IS_SLL_CONNECT", false);
        settings.setString("IM_SHORT_SCHEME", "http");
        settings.setString("IM_SHORT_SERVER", "127.0.0.1:" + server.getHttpPort());
        // the other services' hosts: the same HTTP server
        settings.setString("UPLOAD_FILE_SERVER", "127.0.0.1:" + server.getHttpPort() + "/sysadmin/rest/resource");
        settings.setString("DOWNLOAD_FILE_SERVER", "127.0.0.1:" + server.getHttpPort() + "/sysadmin/rest/resource");
        settings.setString("GET_TODO_SHORT_URL", "http://127.0.0.1:" + server.getHttpPort());
        YYIMSettings.getInstance().setESNPubaccountUrl("http://127.0.0.1:" + server.getHttpPort());
        WallSpaceManager.getInstance().setCustomWallspaceUrl("http://127.0.0.1:" + server.getHttpPort() + "/sysadmin/plugins");
        settings.setString("APP_KEY", "placeholder");
        settings.setString("ETP_KEY", "placeholder");
        return server;
    }

    /** Starts a stand-in server as {@link #start} does and logs in as "alice". */
    public static ImServer logIn(File replies) throws Exception {
        return logInTo(new ImServer(0, 0, "im.test", replies).start());
    }

    /** Points the settings at a stand-in server started already and logs in as "alice". */
    public static ImServer logInTo(ImServer server) throws Exception {
        pointAt(server);
        Context context = RuntimeEnvironment.getApplication();
        YYIMPreferenceConfig settings = YYIMPreferenceConfig.getInstance();
        // The account and the user id must both be in place before the provider is registered.
        settings.setString(XYTokenProvider.FRONT_LAST_LOGIN_ACCOUNT, "alice");
        YYIMSessionManager.getInstance().setUserId("alice"); // left by an earlier log-in
        // Registering the provider is what starts the automatic log-in; the wait follows.
        YYIMProviderHandler.getInstance().registerTokenProvider(new XYTokenProvider(context));
        awaitLogIn();
        return server;
    }

    /** Waits until the SDK is logged in. */
    public static void awaitLogIn() throws Exception {
        // Fails the test through until if authentication never happens.
        until(() -> JUMPManager.getInstance().isAuthenticated());
    }

    /** Ends the raw clients, the connection and the server. */
    public static void logOut(ImServer server) throws Exception {
        // A disconnect error from a client the server already closed, as after a kick-out, is
        // ignored so the remaining clients still end.
        for (JUMPTCPConnection client : clients) {
            try {
                client.disconnect();
            } catch (JUMPException ignored) {
                // already gone
            }
        }
        // Cleared so the next test starts with no old connections.
        clients.clear();
        JUMPManager.getInstance().release();
        // YYIMDBNotifier flushes its broadcasts on a timer 500 ms after a change; let that run while
        // this test's application still exists, or the timer dies and takes later tests with it.
        Thread.sleep(1500);
        // Closed last, after the SDK has released its connection.
        server.close();
    }

    /** Runs the main looper's due work and gives the SDK's threads time. */
    public static void idle() throws InterruptedException {
        // Runs main-looper tasks due within the next 100 ms of looper time, then sleeps 100 ms of
        // real time for the background threads.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(100);
    }

    /**
     * What the check gives once it gives something other than null or false, waited for (about 20
     * seconds at most) while the SDK's threads and the main looper run.
     */
    public static <T> T until(Callable<T> check) throws Exception {
        // Checks first, so a condition that already holds returns without any wait.
        for (int i = 0; ; i++) {
            T found = check.call();
            // Anything but null or Boolean.FALSE counts, so a check can return the object it
            // waited for.
            if (found != null && !Boolean.FALSE.equals(found)) {
                return found;
            }
            // The check at i = 100, after 100 idles, fails the test with the count in the message.
            assertTrue("not so after " + i + " waits", i < 100);
            idle();
        }
    }

    /** A call's callback: its value, or its error code and message. */
    static class Result<T> extends YYIMSimpleCallBack<T> {
        /**
         * Volatile because the callback runs on SDK threads while the test thread polls these
         * fields.
         */
        volatile T value;
        volatile Integer error;
        volatile String message;
        /**
         * Written last in both callbacks, so a reader that sees done also sees the value or error
         * stored before it.
         */
        private volatile boolean done;

        interface Call<T> {
            void make(YYIMCallBack<T> callBack) throws Exception;
        }

        /** Makes the call with this callback and waits for the answer. */
        Result<T> of(Call<T> call) throws Exception {
            // The callback may fire during make itself; done is then already true and until
            // returns at once.
            call.make(this);
            until(() -> done);
            return this;
        }

        /** Waits for the answer, which must be a success; its value. */
        T ok() throws Exception {
            until(() -> done);
            // Passes only when error is null; otherwise the server's message becomes the failure
            // text.
            assertNull(message, error);
            return value;
        }

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            error = errorCode;
            message = errorMessage;
            done = true;
        }
    }

    /** Another client on a raw JUMP connection to the stand-in server, keeping every packet it gets. */
    static final class RawClient {
        final JUMPTCPConnection connection;
        private final BlockingQueue<JumpPacket> received = new LinkedBlockingQueue<>();

        RawClient(ImServer server, String user, String resource) throws Exception {
            String node = user + ".placeholder.placeholder";
            connection = new JUMPTCPConnection(new ConnectionConfiguration("127.0.0.1", server.getJumpPort(), "im.test"));
            clients.add(connection);
            connection.connect();
            // The listener is added before log-in so no packet sent after it is missed;
            // JumpReplyFilter decides which packets are kept.
            connection.addPacketListener(received::add, new JumpReplyFilter());
            // The server issues the token for the node itself, so this client needs no token
            // provider.
            connection.login(node, server.issueToken(node), resource);
        }

        /** The next packet of the type that is the one sought, those before it passed over. */
        <P extends JumpPacket> P next(Class<P> type, Predicate<P> sought) throws InterruptedException {
            // Waits up to 10 seconds for each packet; packets that do not match are dropped for
            // good, so a later next cannot find them.
            for (JumpPacket packet; (packet = received.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (type.isInstance(packet) && sought.test(type.cast(packet))) {
                    return type.cast(packet);
                }
            }
            // Reached only when no packet arrived for 10 seconds.
            throw new AssertionError("no " + type.getSimpleName());
        }
    }
}
