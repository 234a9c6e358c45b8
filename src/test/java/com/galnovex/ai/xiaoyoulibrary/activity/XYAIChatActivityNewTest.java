package com.galnovex.ai.xiaoyoulibrary.activity;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.sns.im.core.StandInLogin;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import imserver.ImServer;

/**
 * A chat turn on the chat screen as MTLXYModule opens it, with the IM SDK logged in against the
 * stand-in IM server: what the user types or says goes to the AI bot, and the user's text and the
 * bot's answer appear in the message list; the bot's welcome card opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class XYAIChatActivityNewTest {

    private ImServer server;
    private ActivityController<XYAIChatActivityNew> controller;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Logs in against a stand-in server answering from the replies file, then opens the chat. */
    private XYAIChatActivityNew open(File replies, boolean welcome) throws Exception {
        server = StandInLogin.logIn(replies);
        Context context = RuntimeEnvironment.getApplication();

        // the extras MTLXYModule.openIxvaTra gives the chat
        JSONObject params = new JSONObject().put("appcode", "yonapppro").put("tenantid", "t1").put("userid", "alice")
                .put("isShowInputBox", true).put("isShowWelcomHeader", welcome);
        Intent intent = new Intent(context, XYAIChatActivityNew.class)
                .putExtra("ixvatra_params", params.toString())
                .putExtra("isDialog", false)
                .putExtra("isGONGYOUYUN", false);
        controller = Robolectric.buildActivity(XYAIChatActivityNew.class, intent).setup();
        return controller.get();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(SpeechRecognizer.UTTERANCE);
        controller.pause().stop().destroy();
        StandInLogin.logOut(server);
    }

    @Test
    public void typedTextGetsTheBotsAnswerInTheList() throws Exception {
        XYAIChatActivityNew activity = open(null, false);
        ((EditText) activity.findViewById(R.id.xy_chat_input)).setText("hello");
        activity.findViewById(R.id.xy_chat_send).performClick();

        assertEquals("hello", awaitAnswer(activity));
        assertEquals("", ((EditText) activity.findViewById(R.id.xy_chat_input)).getText().toString());
    }

    @Test
    public void spokenTextIsSent() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        System.setProperty(SpeechRecognizer.UTTERANCE, "明天 开会");
        XYAIChatActivityNew activity = open(null, false);
        activity.findViewById(R.id.xy_chat_voice).performClick();

        assertEquals("明天开会", awaitAnswer(activity));
    }

    @Test
    public void welcomeCardShowsTheBotsGreeting() throws Exception {
        File replies = folder.newFile("replies.json");
        String welcome = "{\"/robot/chatrobot/welcome/v2/get\": {\"greeting\": \"早上好\", \"welcome\": []}}";
        Files.write(replies.toPath(), welcome.getBytes(StandardCharsets.UTF_8));
        XYAIChatActivityNew activity = open(replies, true);
        RecyclerView list = activity.findViewById(R.id.xy_chat_list);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            StandInLogin.idle();
        }

        assertEquals(1001, activity.getAdapter().getItemViewType(0));
        assertEquals("早上好", ((TextView) list.getChildAt(0).findViewById(R.id.welcome_text)).getText().toString());
    }

    /** Waits for the bot's answer in the list and returns the text its row shows. */
    private static String awaitAnswer(XYAIChatActivityNew activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.xy_chat_list);
        for (int i = 0; i < 100; i++) {
            StandInLogin.idle();
            int count = activity.getAdapter().getItemCount();
            if (count > 0 && activity.getAdapter().getmDatas().get(count - 1).getDirection() == BaseBean.DIRECTION_RECEIVE
                    && list.getChildCount() == count) {
                break;
            }
        }
        assertEquals(2, activity.getAdapter().getItemCount());
        assertEquals(1, activity.getAdapter().getmDatas().get(0).getDirection());
        assertEquals(0, activity.getAdapter().getItemViewType(1)); // the bot's text bubble
        View answer = list.getChildAt(1);
        return ((TextView) answer.findViewById(R.id.xy_chat_tv)).getText().toString();
    }

}
