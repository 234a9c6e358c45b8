package com.galnovex.sns.im.core;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;
import com.galnovex.sns.im.wallspace.WallSpaceManager;
import com.ixvatra.robot.XYTokenProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import imserver.ImServer;

/**
 * The stand-in IM server on 127.0.0.1 with the host app's IM settings (the IM server and the other
 * services' hosts) pointing at it, and the IM SDK logged in as "alice" against it as the host app
 * does it: the token provider is registered and the SDK logs in again by itself because an
 * earlier log-in left the user id.
 */
public final class StandInLogin {

    private StandInLogin() {
    }

    /**
     * Starts a stand-in server on free ports answering from the replies file (or with echo cards)
     * and points the host app's IM settings at it.
     */
    public static ImServer start(File replies) throws Exception {
        return pointAt(new ImServer(0, 0, "im.test", replies).start());
    }

    /** Points the host app's IM settings at a stand-in server started already (domain "im.test"). */
    public static ImServer pointAt(ImServer server) {
        Context context = RuntimeEnvironment.getApplication();
        YYIMChat.getInstance().init(context);
        BaseSqLiteOpenHelper.instance = null;
        YYIMPreferenceConfig settings = YYIMPreferenceConfig.getInstance();
        settings.setString("IM_SERVER", "127.0.0.1");
        settings.setString("IM_SERVER_PORT", String.valueOf(server.getJumpPort()));
        settings.setString("IM_SERVER_NAME", "im.test");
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
        settings.setString(XYTokenProvider.FRONT_LAST_LOGIN_ACCOUNT, "alice");
        YYIMSessionManager.getInstance().setUserId("alice"); // left by an earlier log-in
        YYIMProviderHandler.getInstance().registerTokenProvider(new XYTokenProvider(context));
        awaitLogIn();
        return server;
    }

    /** Waits until the SDK is logged in. */
    public static void awaitLogIn() throws InterruptedException {
        for (int i = 0; i < 100 && !JUMPManager.getInstance().isAuthenticated(); i++) {
            idle();
        }
        assertTrue(JUMPManager.getInstance().isAuthenticated());
    }

    /** Ends the connection and the server. */
    public static void logOut(ImServer server) throws Exception {
        JUMPManager.getInstance().release();
        // YYIMDBNotifier flushes its broadcasts on a timer 500 ms after a change; let that run while
        // this test's application still exists, or the timer dies and takes later tests with it.
        Thread.sleep(1500);
        server.close();
    }

    /** Runs the main looper's due work and gives the SDK's threads time. */
    public static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(100);
    }
}
