/*
 * Tests the chat manager and the connection manager against an ImServer started by StandInLogin:
 * the ping interval after a connectivity broadcast, the intelligent-message path to the bot, and
 * login, account switch and logout through the host's token provider. Each test stores its server
 * in the field so tearDown can log out even when the test fails. The null check is there because a
 * test can fail before any server exists. send and logIn wrap the callback-based calls so a test
 * reads a plain error code or fails on an error.
 */
package com.galnovex.sns.im.core;

import static com.galnovex.sns.im.core.StandInLogin.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.StandInLogin.Result;
import com.galnovex.sns.im.entity.YYMessage;
import com.ixvatra.robot.XYTokenProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import imserver.ImServer;

/**
 * The SDK's own start against the stand-in IM server: a user who logged in before is logged in
 * again when the app registers its token provider; an empty text is refused and not stored, a text
 * to the AI bot gets the server's receipt and the bot's answer is stored. The first connection
 * listens to the network: a connectivity broadcast sets the ping interval for the network type
 * (45 s on Robolectric's mobile network) in place of the 120 s start value. The app logs in as one
 * account, then another, and logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class YYIMChatManagerTest {

    private ImServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            StandInLogin.logOut(server);
        }
    }

    @Test
    public void networkChangeSetsPingIntervalOfFirstConnection() throws Exception {
        server = StandInLogin.logIn(null);
        // until waits for pingInterval to leave its start value, and only then is the exact value
        // for the network type checked.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> JUMPManager.getInstance().pingInterval != JUMPManager.DEFAULT_MAX_PING_INTERVAL);
        assertEquals(45, JUMPManager.getInstance().pingInterval);
    }

    @Test
    public void botAnswersIntelligentMessageAfterAutoLogin() throws Exception {
        server = StandInLogin.logIn(null);

        // The empty text is refused with -1; "hello" gives 0 because its callback reported no
        // error.
        assertEquals(-1, send(""));
        assertEquals(0, send("hello"));

        // The loop keeps the last message whose direction is receive, so the sent hello is
        // skipped; until returns that message once it is non-null.
        YYMessage answer = until(() -> {
            YYMessage received = null;
            for (YYMessage message : YYIMChatDBUtil.queryMessages("ixvatra_ai_bot_pre")) {
                if (message.getDirection() == YYMessage.DIRECTION_RECEIVE) {
                    received = message;
                }
            }
            return received;
        });
        List<YYMessage> messages = YYIMChatDBUtil.queryMessages("ixvatra_ai_bot_pre");
        // Two messages are stored: the sent hello and the bot's answer; the refused empty text is
        // not stored.
        assertEquals(2, messages.size());
        // intelligentResponse holds JSON inside a string, so it is parsed a second time; the
        // answer's text must echo "hello".
        String card = JSON.parseObject(answer.getChatContent().getExtend()).getString("intelligentResponse");
        assertEquals("hello", JSON.parseObject(card).getString("text"));
    }

    /** Sends text to the bot; 0 when the server took it, else the error code the callback got. */
    private static int send(String text) throws Exception {
        JSONObject config = new JSONObject().put("tenantid", "t1").put("appcode", "a1");
        Integer error = new Result<>().of(back -> YYIMChatManager.getInstance().sendIntelligentMessage("ixvatra_ai_bot_pre",
                text, "chat", config, back)).error;
        // Result.error stays null on success, and that case is returned as 0.
        return error == null ? 0 : error;
    }

    @Test
    public void logInAsOneAccountThenAnotherThenLogOut() throws Exception {
        // start, unlike logIn, does not log in, so the SDK's own login below goes through the
        // token provider.
        server = StandInLogin.start(null);
        YYIMProviderHandler.getInstance().registerTokenProvider(new XYTokenProvider(RuntimeEnvironment.getApplication()));
        logIn("alice");
        logIn("bob");
        // The connection's user begins with the account name and a dot, so the "bob." prefix shows
        // the second login replaced alice's.
        assertTrue(JUMPManager.getInstance().getConnection().getUser().startsWith("bob."));

        YYIMChatManager.getInstance().logout();
        // Logout completes later, so the wait covers both the closed connection and the cleared
        // user id; idle then lets pending work finish before the checks.
        StandInLogin.until(() -> JUMPManager.getInstance().getConnection() == null
                && YYIMSessionManager.getInstance().getUserId().isEmpty());
        StandInLogin.idle();
        assertFalse(JUMPManager.getInstance().isAuthenticated());
        assertEquals("", YYIMSessionManager.getInstance().getUserId());
        // After logout the send fails with 1001, not 0.
        assertEquals(1001, send("hello"));
    }

    /** Logs in as the account the host's token provider asks a token for, and waits for onSuccess. */
    private static void logIn(String account) throws Exception {
        // The token provider reads this preference to know which account to fetch a token for, so
        // it is set before login.
        YYIMPreferenceConfig.getInstance().setString(XYTokenProvider.FRONT_LAST_LOGIN_ACCOUNT, account);
        new Result<>().of(back -> YYIMChatManager.getInstance().login(account, back)).ok();
        assertTrue(JUMPManager.getInstance().isAuthenticated());
        assertEquals(account, YYIMSessionManager.getInstance().getUserId());
    }
}
