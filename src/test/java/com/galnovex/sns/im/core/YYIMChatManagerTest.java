package com.galnovex.sns.im.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.entity.YYMessage;
import com.ixvatra.robot.XYTokenProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 50 && JUMPManager.getInstance().pingInterval == JUMPManager.DEFAULT_MAX_PING_INTERVAL; i++) {
            StandInLogin.idle();
        }
        assertEquals(45, JUMPManager.getInstance().pingInterval);
    }

    @Test
    public void botAnswersIntelligentMessageAfterAutoLogin() throws Exception {
        server = StandInLogin.logIn(null);

        assertEquals(-1, send(""));
        assertEquals(0, send("hello"));

        YYMessage answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            StandInLogin.idle();
            for (YYMessage message : YYIMChatDBUtil.queryMessages("ixvatra_ai_bot_pre")) {
                if (message.getDirection() == YYMessage.DIRECTION_RECEIVE) {
                    answer = message;
                }
            }
        }
        List<YYMessage> messages = YYIMChatDBUtil.queryMessages("ixvatra_ai_bot_pre");
        assertEquals(2, messages.size());
        String card = JSON.parseObject(answer.getChatContent().getExtend()).getString("intelligentResponse");
        assertEquals("hello", JSON.parseObject(card).getString("text"));
    }

    /** Sends text to the bot; 0 when the server took it, else the error code the callback got. */
    private static int send(String text) throws Exception {
        final int[] error = {Integer.MIN_VALUE};
        final CountDownLatch done = new CountDownLatch(1);
        JSONObject config = new JSONObject().put("tenantid", "t1").put("appcode", "a1");
        YYIMChatManager.getInstance().sendIntelligentMessage("ixvatra_ai_bot_pre", text, "chat", config,
                new YYIMSimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        error[0] = 0;
                        done.countDown();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        error[0] = errorCode;
                        done.countDown();
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return error[0];
    }

    @Test
    public void logInAsOneAccountThenAnotherThenLogOut() throws Exception {
        server = StandInLogin.start(null);
        YYIMProviderHandler.getInstance().registerTokenProvider(new XYTokenProvider(RuntimeEnvironment.getApplication()));
        logIn("alice");
        logIn("bob");
        assertTrue(JUMPManager.getInstance().getConnection().getUser().startsWith("bob."));

        YYIMChatManager.getInstance().logout();
        for (int i = 0; i < 50 && JUMPManager.getInstance().getConnection() != null; i++) {
            StandInLogin.idle();
        }
        assertFalse(JUMPManager.getInstance().isAuthenticated());
        assertEquals("", YYIMSessionManager.getInstance().getUserId());
        assertEquals(1001, send("hello"));
    }

    /** Logs in as the account the host's token provider asks a token for, and waits for onSuccess. */
    private static void logIn(String account) throws InterruptedException {
        YYIMPreferenceConfig.getInstance().setString(XYTokenProvider.FRONT_LAST_LOGIN_ACCOUNT, account);
        final CountDownLatch done = new CountDownLatch(1);
        YYIMChatManager.getInstance().login(account, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                done.countDown();
            }
        });
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            StandInLogin.idle();
        }
        assertEquals(0, done.getCount());
        assertTrue(JUMPManager.getInstance().isAuthenticated());
        assertEquals(account, YYIMSessionManager.getInstance().getUserId());
    }
}
