/*
 * Drives MTLXYModule under Robolectric the way a page's script would: initIxvaTra stores the
 * settings, openIxvaTra logs the IM SDK in against an ImServer and starts XYAIChatActivityNew, and
 * the chat's events come back as successes on the open call's UZModuleContext. Settings live in
 * AppCache and listeners in static fields of XYAIChatActivityNew, so setUp and tearDown clear both
 * to keep tests apart; tearDown also destroys the chat and logs out.
 */
package com.ixvatra.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.cache.AppCache;
import com.galnovex.ai.xiaoyoulibrary.flyspeech.SpeechService;
import com.galnovex.sns.im.core.StandInLogin;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.iflytek.cloud.VoiceWakeuper;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import imserver.ImServer;

/** The module as the host calls it from a page's script: init, open the chat, close it, open the doc. */
@RunWith(RobolectricTestRunner.class)
public class MTLXYModuleTest {

    private Activity host;
    private MTLXYModule module;
    private ImServer server;
    /**
     * Set by openChat and replaced on a second call, so tearDown destroys only the chat opened
     * last.
     */
    private ActivityController<XYAIChatActivityNew> chat;

    @Before
    public void setUp() {
        // Settings left by an earlier test would otherwise let the missing-settings test find a
        // token.
        AppCache.getAppCache().clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        module = new MTLXYModule(new UZWebView(host));
    }

    @After
    public void tearDown() throws Exception {
        // The wake-up text is a system property, which outlives a test unless cleared.
        System.clearProperty(VoiceWakeuper.WAKEUP);
        // These listeners are static, so one left behind would hand a later test's events to an
        // earlier test's context.
        XYAIChatActivityNew.setXyActionListener(null);
        XYAIChatActivityNew.setXyMessageListener(null);
        AppCache.getAppCache().clear();
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        if (server != null) {
            StandInLogin.logOut(server);
        }
    }

    /**
     * initIxvaTra then openIxvaTra, which logs the IM SDK in; the chat screen is started from the
     * intent the module starts.
     */
    private UZModuleContext openChat(Intent[] started) throws Exception {
        UZModuleContext init = new UZModuleContext(new JSONObject().put("domain", "http://127.0.0.1")
                .put("appcode", "app1").put("tenantid", "t1").put("userid", "alice").put("token", "tk")
                .put("yhtAccessToken", "yht").put("robotid", "r1").put("isDialog", true)
                .put("isShowInputBox", true).put("isShowWelcomHeader", false));
        module.jsmethod_initIxvaTra(init);
        assertEquals("{\"status\":true}", init.successes.get(0).toString());

        UZModuleContext open = new UZModuleContext(new JSONObject());
        module.jsmethod_openIxvaTra(open);
        // The test waits for the login to finish before looking for the started intent.
        StandInLogin.awaitLogIn();
        // getNextStartedActivity removes the intent from the host's queue; it is passed out
        // through started[0] because the method returns the open call's context.
        started[0] = Shadows.shadowOf(host).getNextStartedActivity();
        chat = Robolectric.buildActivity(XYAIChatActivityNew.class, started[0]).setup();
        return open;
    }

    @Test
    public void openShowsTheChatAndHandsItsEventsToTheScript() throws Exception {
        server = StandInLogin.start(null);
        Intent[] started = new Intent[1];
        UZModuleContext open = openChat(started);

        assertEquals(XYAIChatActivityNew.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getBooleanExtra("isDialog", false));
        // The default given here is true, so this holds only if the module put false in the
        // intent.
        assertFalse(started[0].getBooleanExtra("isGONGYOUYUN", true));
        JSONObject params = new JSONObject(started[0].getStringExtra("ixvatra_params"));
        assertEquals("t1", params.getString("tenantid"));
        assertEquals("app1", params.getString("appcode"));
        // Init keys are renamed in the params: yhtAccessToken becomes yht_access_token and robotid
        // becomes robotId.
        assertEquals("yht", params.getString("yht_access_token"));
        assertEquals("r1", params.getString("robotId"));
        // bodyDomainId and bosTime were not passed to initIxvaTra, so the module supplies these
        // values itself.
        assertEquals("diwork", params.getString("bodyDomainId"));
        assertEquals(3000, params.getInt("bosTime"));
        // logged in as initIxvaTra's userid, with the token XYTokenProvider got for that account
        assertEquals("alice", YYIMSessionManager.getInstance().getUserId());
        assertTrue(YYIMProviderHandler.getInstance().getTokenProvider() instanceof XYTokenProvider);

        XYAIChatActivityNew activity = chat.get();
        ((EditText) activity.findViewById(R.id.xy_chat_input)).setText("hello");
        activity.findViewById(R.id.xy_chat_send).performClick();
        // Events arrive after the click returns, so the test waits for two successes.
        StandInLogin.until(() -> open.successes.size() >= 2);

        // the bot's answer card, then the end of its spoken text
        assertEquals(2, open.successes.size());
        JSONObject answer = open.successes.get(0);
        assertEquals("vpa-api", answer.getString("eventType"));
        // message is a JSON string nested inside the event and carries the text that was sent.
        assertEquals("hello", new JSONObject(answer.getString("message")).getString("text"));
        assertEquals("{\"eventType\":\"speakEnd\"}", open.successes.get(1).toString());
        assertTrue(open.errors.isEmpty());
    }

    @Test
    public void wordsSaidAfterTheWakeWordAreSentWhenTheChatOpensNext() throws Exception {
        server = StandInLogin.start(null);
        // wake-up listening left on by an earlier test would not start again
        SpeechService.getInstance().stopWakeUp(host);
        System.setProperty(VoiceWakeuper.WAKEUP, "嗨智多星明天开会");
        Intent[] started = new Intent[1];
        openChat(started);
        // Cleared right after the first opening, yet the second opening below still gets the
        // words, so they are held between openings.
        System.clearProperty(VoiceWakeuper.WAKEUP);
        assertFalse(new JSONObject(started[0].getStringExtra("ixvatra_params")).has("message"));
        StandInLogin.idle();
        // The first chat is destroyed here; tearDown destroys only the second.
        chat.pause().stop().destroy();

        UZModuleContext open = openChat(started);
        // The expected message is the text that followed 嗨智多星.
        assertEquals("明天开会", new JSONObject(started[0].getStringExtra("ixvatra_params")).getString("message"));
        StandInLogin.until(() -> !open.successes.isEmpty());
        // The held words are sent without any typing and come back as the first event's text.
        assertEquals("明天开会", new JSONObject(open.successes.get(0).getString("message")).getString("text"));
    }

    @Test
    public void theSpeakBroadcastIsSpokenAndEndsInSpeakEnd() throws Exception {
        server = StandInLogin.logIn(null);
        UZModuleContext open = openChat(new Intent[1]);
        // Text given in this broadcast yields a speakEnd event with nothing before it.
        host.sendBroadcast(new Intent(XYAIChatActivityNew.LISTENT_MESSAGE_ACTION).putExtra("text", "你好"));
        StandInLogin.until(() -> !open.successes.isEmpty());

        assertEquals("{\"eventType\":\"speakEnd\"}", open.successes.get(0).toString());
    }

    @Test
    public void closeFinishesTheChat() throws Exception {
        server = StandInLogin.start(null);
        openChat(new Intent[1]);
        UZModuleContext close = new UZModuleContext(new JSONObject());
        module.jsmethod_closeXY(close);
        StandInLogin.idle();

        assertTrue(chat.get().isFinishing());
        assertEquals("{\"status\":true}", close.successes.get(0).toString());
    }

    @Test
    public void openWithoutTheSettingsReportsTheFirstMissingOneAndStartsNothing() throws Exception {
        // Only tenantid and domain are set; appcode, userid, token and the rest are missing.
        module.jsmethod_initIxvaTra(new UZModuleContext(new JSONObject().put("tenantid", "t1").put("domain", "d")));
        UZModuleContext open = new UZModuleContext(new JSONObject());
        module.jsmethod_openIxvaTra(open);

        // The error names token, not any of the other missing settings.
        assertEquals("{\"error\":\"token is null\"}", open.errors.get(0).toString());
        // No server was started and no chat opened, so tearDown has nothing to destroy or log out.
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void openDocShowsTheGuideInTheWebView() {
        module.jsmethod_openDoc(new UZModuleContext(new JSONObject()));

        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(XYWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").contains("viewer.html?pdfurl="));
    }

}
