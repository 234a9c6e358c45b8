package com.galnovex.sns.im.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;
import com.galnovex.sns.im.entity.YYMessage;
import com.ixvatra.robot.XYTokenProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import imserver.ImServer;

/**
 * The SDK's own start against the stand-in IM server: a user who logged in before is logged in
 * again when the app registers its token provider; a text to the AI bot gets the server's receipt
 * and the bot's answer is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class YYIMChatManagerTest {

    private ImServer server;

    @After
    public void tearDown() throws Exception {
        JUMPManager.getInstance().release();
        // YYIMDBNotifier flushes its broadcasts on a timer 500 ms after a change; let that run while
        // this test's application still exists, or the timer dies and takes later tests with it.
        Thread.sleep(1500);
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void botAnswersIntelligentMessageAfterAutoLogin() throws Exception {
        server = new ImServer(0, 0, "im.test", null).start();
        Context context = RuntimeEnvironment.getApplication();
        YYIMChat.getInstance().init(context);
        BaseSqLiteOpenHelper.instance = null;
        // the app's settings: this machine's server, the keys of the manifest's etpid and appid
        YYIMPreferenceConfig settings = YYIMPreferenceConfig.getInstance();
        settings.setString("IM_SERVER", "127.0.0.1");
        settings.setString("IM_SERVER_PORT", String.valueOf(server.getJumpPort()));
        settings.setString("IM_SERVER_NAME", "im.test");
        settings.setBoolean("IS_SLL_CONNECT", false);
        settings.setString("IM_SHORT_SCHEME", "http");
        settings.setString("IM_SHORT_SERVER", "127.0.0.1:" + server.getHttpPort());
        settings.setString("APP_KEY", "placeholder");
        settings.setString("ETP_KEY", "placeholder");
        settings.setString(XYTokenProvider.FRONT_LAST_LOGIN_ACCOUNT, "alice");
        // left by an earlier log-in
        YYIMSessionManager.getInstance().setUserId("alice");

        YYIMProviderHandler.getInstance().registerTokenProvider(new XYTokenProvider(context));
        for (int i = 0; i < 100 && !JUMPManager.getInstance().isAuthenticated(); i++) {
            idle();
        }
        assertTrue(JUMPManager.getInstance().isAuthenticated());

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
            idle();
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

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(100);
    }
}
