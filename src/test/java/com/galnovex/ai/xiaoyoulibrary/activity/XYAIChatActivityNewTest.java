/*
 * Drives the chat activity end to end under Robolectric. Each test calls open, which logs in with
 * StandInLogin and starts XYAIChatActivityNew with the extras built there. It then types or taps,
 * and reads back the adapter's data and the rows the RecyclerView has laid out. The wait helpers
 * (shown, lastText, awaitAnswer) all poll the same way: they idle StandInLogin until the list
 * holds an expected row count ending in a received row. open sets server and controller, and
 * tearDown releases both, so each test calls open before anything else.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.fragment.HelpInfoFragment1;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYMessageListener;
import com.galnovex.sns.im.core.StandInLogin;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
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
import java.util.List;

import imserver.ImServer;

/**
 * A chat turn on the chat screen as MTLXYModule opens it, with the IM SDK logged in against the
 * stand-in IM server: what the user types or says goes to the AI bot, and the user's text and the
 * bot's answer appear in the message list; the bot's welcome card opens the chat, its suggestions
 * are sent with a tap; list cards send the row picked and hand rows to the host. The bot answers
 * from the replies files under replies/ of the test resources.
 */
@RunWith(RobolectricTestRunner.class)
public class XYAIChatActivityNewTest {

    /**
     * The server StandInLogin.logIn returned, handed back to StandInLogin.logOut in tearDown.
     */
    private ImServer server;
    /**
     * anOpenHelpTopicSurvivesRecreation calls recreate on this controller, after which get returns
     * the new instance.
     */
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
        // The parameters travel as one JSON string under ixvatra_params, with isDialog and
        // isGONGYOUYUN as separate booleans; welcome is true only in tests expecting the welcome
        // card as the first row.
        Intent intent = new Intent(context, XYAIChatActivityNew.class)
                .putExtra("ixvatra_params", params.toString())
                .putExtra("isDialog", false)
                .putExtra("isGONGYOUYUN", false);
        // setup drives the activity through create, start, resume and becoming visible, so its
        // views are laid out before the test touches them.
        controller = Robolectric.buildActivity(XYAIChatActivityNew.class, intent).setup();
        return controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // System properties are global to the JVM, so this one is cleared even after tests that
        // never set it.
        System.clearProperty(SpeechRecognizer.UTTERANCE);
        // The listener is static on the activity; resetting it keeps one test's host callback from
        // reaching the next test.
        XYAIChatActivityNew.setXyMessageListener(null);
        controller.pause().stop().destroy();
        StandInLogin.logOut(server);
    }

    @Test
    public void typedTextGetsTheBotsAnswerInTheList() throws Exception {
        XYAIChatActivityNew activity = open(null, false);
        send(activity, "hello");

        // With no replies file, the expected answer is the very text that was sent.
        assertEquals("hello", awaitAnswer(activity));
        assertEquals("", ((EditText) activity.findViewById(R.id.xy_chat_input)).getText().toString());
    }

    @Test
    public void spokenTextIsSent() throws Exception {
        // RECORD_AUDIO is granted before the activity opens, so the voice click runs with the
        // permission already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Set before open so the utterance is in place when the activity starts; the expected
        // answer lacks the space it contains.
        System.setProperty(SpeechRecognizer.UTTERANCE, "明天 开会");
        XYAIChatActivityNew activity = open(null, false);
        activity.findViewById(R.id.xy_chat_voice).performClick();

        assertEquals("明天开会", awaitAnswer(activity));
    }

    @Test
    public void welcomeCardShowsTheBotsGreeting() throws Exception {
        File replies = folder.newFile("replies.json");
        // The replies file is keyed by request path; the welcome request is answered with a
        // greeting and an empty welcome list.
        String welcome = "{\"/robot/chatrobot/welcome/v2/get\": {\"greeting\": \"早上好\", \"welcome\": []}}";
        Files.write(replies.toPath(), welcome.getBytes(StandardCharsets.UTF_8));
        XYAIChatActivityNew activity = open(replies, true);
        RecyclerView list = activity.findViewById(R.id.xy_chat_list);
        StandInLogin.until(() -> list.getChildCount() > 0);

        assertEquals(1001, activity.getAdapter().getItemViewType(0));
        assertEquals("早上好", ((TextView) list.getChildAt(0).findViewById(R.id.welcome_text)).getText().toString());
    }

    @Test
    public void welcomeSuggestionsShowTheirContentAndATapIsAnswered() throws Exception {
        XYAIChatActivityNew activity = open(replies("welcome-suggestions.json"), true);
        // With the welcome header on and nothing sent yet, the welcome row is the only row and
        // counts as the bot's.
        ViewGroup tags = shown(activity, 1).findViewById(R.id.welcome_flowlayout);

        assertEquals(2, tags.getChildCount());
        assertEquals("明天开会", ((TextView) tags.getChildAt(0)).getText().toString());
        // The tap sends a message, so the list grows to three rows: the welcome card, the user's
        // text and the answer.
        tags.getChildAt(1).performClick();
        assertEquals("查天气", lastText(activity, 3));
    }

    @Test
    public void newSelectListShowsItsRowsAndSendsARowAsItsOrdinal() throws Exception {
        XYAIChatActivityNew activity = open(replies("new-select-list.json"), false);
        send(activity, "航班");
        // Two rows: the user's text and the bot's list card, whose robot_select list holds the
        // choices.
        ListView rows = shown(activity, 2).findViewById(R.id.robot_select);

        assertEquals(2, rows.getAdapter().getCount());
        // A null convertView makes getView build a fresh row, so its text comes from the adapter's
        // data, not from a laid-out child.
        TextView second = rows.getAdapter().getView(1, null, rows).findViewById(R.id.contentTv);
        assertEquals("晚班", second.getText().toString());
        // Position 1 is the second row, which the expected text names by its one-based ordinal.
        rows.performItemClick(null, 1, 1);
        assertEquals("第2条", lastText(activity, 3)); // the card goes when the answer comes
    }

    @Test
    public void supplierRowsCountFromOneAndTheHostActionGetsTheRow() throws Exception {
        final Object[] host = new Object[2];
        XYAIChatActivityNew.setXyMessageListener(new XYMessageListener() {
            @Override
            public void callback(Context context, String action, Object data, MessageHandleListener listener) {
                host[0] = action;
                host[1] = data;
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }
        });
        XYAIChatActivityNew activity = open(replies("supplier-list.json"), false);
        send(activity, "供应商");
        ListView rows = shown(activity, 2).findViewById(R.id.supplier_select);
        // Position 0 counts as the first row, so the pick goes out as 第1个.
        rows.performItemClick(null, 0, 0);

        // the bot answers "第1个" with a list whose rows go to the host
        rows = shown(activity, 4).findViewById(R.id.supplier_select);
        assertEquals("第1个", activity.getAdapter().getmDatas().get(2).getText());
        rows.performItemClick(null, 0, 0);
        assertEquals("supplier_select", host[0]);
        // The row reaches the host as a JSONObject whose key1 holds the row's first value.
        assertEquals("甲公司", ((JSONObject) host[1]).getString("key1"));
    }

    @Test
    public void aContactsListPickKeepsTheUsersBubbleAndShowsTheAnswer() throws Exception {
        XYAIChatActivityNew activity = open(replies("contacts-list.json"), false);
        send(activity, "找张");
        ListView rows = shown(activity, 2).findViewById(R.id.contacts_list);
        rows.performItemClick(null, 0, 0);

        // Three rows after the pick, with the user's pick now at index 1, where the card row stood
        // before.
        assertEquals("第1个", lastText(activity, 3));
        BaseBean mine = activity.getAdapter().getmDatas().get(1);
        assertEquals(1, mine.getDirection());
        assertEquals("第1个", mine.getText());
    }

    @Test
    public void aLinkAnswerIsBlueAndOpensItsPageWhileTheUsersTextStaysWhite() throws Exception {
        XYAIChatActivityNew activity = open(replies("link-text.json"), false);
        send(activity, "帮助");
        TextView answer = shown(activity, 2).findViewById(R.id.xy_chat_tv);
        RecyclerView list = activity.findViewById(R.id.xy_chat_list);
        TextView mine = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.xy_chat_tv);

        // Both colours are compared as ARGB ints: opaque white for the user's text, opaque blue
        // for the link answer.
        assertEquals(0xFFFFFFFF, mine.getCurrentTextColor());
        assertEquals(0xFF47BAEE, answer.getCurrentTextColor());
        answer.performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(XYWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/help", opened.getStringExtra("url"));
    }

    @Test
    public void aShortAirportRowShowsAsText() throws Exception {
        XYAIChatActivityNew activity = open(replies("new-select-list.json"), false);
        send(activity, "短航班");
        ListView rows = shown(activity, 2).findViewById(R.id.robot_select);

        TextView row = rows.getAdapter().getView(0, null, rows).findViewById(R.id.contentTv);
        assertEquals("#Airport|国航", row.getText().toString());
        // lastText is called only for its wait and count check; the text it returns is not
        // compared.
        rows.performItemClick(null, 0, 0); // the list's pick ends the card
        lastText(activity, 3);
    }

    @Test
    public void anOpenHelpTopicSurvivesRecreation() throws Exception {
        XYAIChatActivityNew activity = open(null, false);
        // idle runs before recreate and again after it, and the title is read from
        // controller.get(), which then returns the recreated instance.
        activity.startHelpFragment("日程", "", new JSONArray("[{\"content\":\"添加日程\",\"description\":[\"创建下午三点的日程\"]}]"));
        StandInLogin.idle();
        controller.recreate();
        StandInLogin.idle();

        assertEquals("日程", ((TextView) controller.get().findViewById(R.id.title_content)).getText().toString());
    }

    @Test
    public void aHelpTopicOpenedEmptyExpandsTheExamplesItIsGivenLater() throws Exception {
        XYAIChatActivityNew activity = open(null, false);
        activity.startHelpFragment("日程", "", new JSONArray());
        StandInLogin.idle();
        // The topic fragment lives in the xy_chat_help container; setData then hands it one
        // example after it opened with none.
        HelpInfoFragment1 topic = (HelpInfoFragment1) activity.getSupportFragmentManager().findFragmentById(R.id.xy_chat_help);
        topic.setData("日程", "", new JSONArray("[{\"content\":\"添加日程\",\"description\":[\"创建下午三点的日程\"]}]"));

        ExpandableListView examples = activity.findViewById(R.id.help_info_list);
        assertEquals(1, examples.getExpandableListAdapter().getGroupCount());
        assertTrue(examples.isGroupExpanded(0));
    }

    @Test
    public void aMeetingWithoutDetailsShowsNoCardOnARecycledRow() throws Exception {
        XYAIChatActivityNew activity = open(replies("meeting.json"), false);
        send(activity, "开会");
        ViewGroup cards = shown(activity, 2).findViewById(R.id.meeting_chat_view);
        View card = cards.getChildAt(cards.getChildCount() - 1);
        assertEquals(View.VISIBLE, card.getVisibility());
        RecyclerView list = activity.findViewById(R.id.xy_chat_list);
        // Keeps the holder of row 1, the first meeting, to rebind it once the second meeting has
        // arrived.
        BaseViewHolder row = (BaseViewHolder) list.findViewHolderForAdapterPosition(1);
        send(activity, "没主题");
        shown(activity, 4);
        // the first meeting's row bound to the second, as the list does when it recycles the row
        activity.getAdapter().onBindViewHolder(row, 3);

        // card is the view from the first binding; rebinding the same holder to row 3 must hide
        // it.
        assertEquals(View.GONE, card.getVisibility());
    }

    /** A replies file of the test resources. */
    private static File replies(String name) throws Exception {
        // getResource returns null for a missing name, which fails here; new File needs a file:
        // URI, so the resources must sit on disk, not inside a jar.
        return new File(XYAIChatActivityNewTest.class.getResource("/replies/" + name).toURI());
    }

    /**
     * Fills the input box and clicks send without waiting; callers follow it with shown, lastText
     * or awaitAnswer.
     */
    private static void send(XYAIChatActivityNew activity, String text) {
        ((EditText) activity.findViewById(R.id.xy_chat_input)).setText(text);
        activity.findViewById(R.id.xy_chat_send).performClick();
    }

    /** Waits for the list to show count rows, the last the bot's, and returns that answer's text. */
    private static String lastText(XYAIChatActivityNew activity, int count) throws InterruptedException {
        shown(activity, count);
        // Returns the text held in the adapter's data, not the text the row displays.
        return activity.getAdapter().getmDatas().get(count - 1).getText();
    }

    /** Waits until the list holds count rows, the last one the bot's and shown, and returns that row. */
    private static View shown(XYAIChatActivityNew activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.xy_chat_list);
        // At most 100 rounds, each idling StandInLogin once before testing; the loop ends early as
        // soon as the conditions hold.
        for (int i = 0; i < 100; i++) {
            StandInLogin.idle();
            List<BaseBean> data = activity.getAdapter().getmDatas();
            // All three must hold: the exact count, a received last row rather than a sent one,
            // and a view holder for it, so a row present in the data but not yet laid out keeps
            // the wait going.
            if (data.size() == count && data.get(count - 1).getDirection() == BaseBean.DIRECTION_RECEIVE
                    && list.findViewHolderForAdapterPosition(count - 1) != null) {
                break;
            }
        }
        // Reached after success and after the 100 rounds run out alike; this count assertion is
        // what reports a timeout.
        assertEquals(count, activity.getAdapter().getItemCount());
        return list.findViewHolderForAdapterPosition(count - 1).itemView;
    }

    /** Waits for the bot's answer in the list and returns the text its row shows. */
    private static String awaitAnswer(XYAIChatActivityNew activity) throws InterruptedException {
        View answer = shown(activity, 2);
        assertEquals(1, activity.getAdapter().getmDatas().get(0).getDirection());
        assertEquals(0, activity.getAdapter().getItemViewType(1)); // the bot's text bubble
        // Unlike lastText, this reads the text the answer's row displays.
        return ((TextView) answer.findViewById(R.id.xy_chat_tv)).getText().toString();
    }

}
