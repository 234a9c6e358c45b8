package com.galnovex.sns.im.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import imserver.ImServer;

/**
 * The SDK's own start against the stand-in IM server: a user who logged in before is logged in
 * again when the app registers its token provider; a text to the AI bot gets the server's receipt
 * and the bot's answer is stored. The app logs in as one account, then another, and logs out.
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
    public void botAnswersIntelligentMessageAfterAutoLogin() throws Exception {
        server = StandInLogin.logIn(null);

        final CountDownLatch sent = new CountDownLatch(1);
        JSONObject config = new JSONObject().put("tenantid", "t1").put("appcode", "a1");
        YYIMChatManager.getInstance().sendIntelligentMessage("ixvatra_ai_bot_pre", "hello", "chat", config,
                new YYIMSimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        sent.countDown();
                    }
                });
        assertTrue(sent.await(10, TimeUnit.SECONDS));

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
        final List<Integer> refused = new CopyOnWriteArrayList<>();
        YYIMChatManager.getInstance().sendIntelligentMessage("ixvatra_ai_bot_pre", "hello", "chat", null,
                new YYIMSimpleCallBack() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        refused.add(errorCode);
                    }
                });
        for (int i = 0; i < 100 && refused.isEmpty(); i++) {
            StandInLogin.idle();
        }
        assertEquals(Collections.singletonList(1001), refused);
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
