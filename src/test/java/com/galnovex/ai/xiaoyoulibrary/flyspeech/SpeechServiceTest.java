/*
 * Exercises the speech entry points of SpeechService and AIServer: dictation, recognition of a
 * file, wake-up and synthesis. The SDK classes used here take what they hear from the system
 * properties named by SpeechRecognizer.UTTERANCE, VoiceWakeuper.WAKEUP and
 * VoiceWakeuper.WAKEUP_ID. Each test sets these before its call, and tearDown clears them so one
 * test's utterance cannot leak into the next. setUp initialises the singleton service with the
 * wake words before every test. Each test idles the main looper so posted callbacks run before the
 * assertions read what the listener collected.
 */
package com.galnovex.ai.xiaoyoulibrary.flyspeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galnovex.ai.xiaoyoulibrary.ai.AICreateScheduleListener;
import com.galnovex.ai.xiaoyoulibrary.ai.AIServer;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.VoiceWakeuper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import galnovex.ai.xiaoyoulibrary.speech.JsonParser;
import galnovex.ai.xiaoyoulibrary.speech.XfWakeuperListener;

/** Voice jobs through SpeechService, with the speech-SDK stand-in hearing from system properties. */
@RunWith(RobolectricTestRunner.class)
public class SpeechServiceTest {

    /**
     * The wake phrases handed to init. The wake-up test's utterance begins with the second one.
     */
    private static final String[] WAKE_WORDS = {"嗨智多星", "智多星你好", "你好智多星"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The service is a shared singleton, so it is initialised again before every test with the
        // same name and wake words.
        SpeechService.getInstance().init(context, "test", WAKE_WORDS);
    }

    @After
    public void tearDown() {
        System.clearProperty(SpeechRecognizer.UTTERANCE);
        System.clearProperty(VoiceWakeuper.WAKEUP);
        System.clearProperty(VoiceWakeuper.WAKEUP_ID);
    }

    @Test
    public void speechToTextMergesThePartialResultsIntoOneText() {
        // Live dictation records from the microphone, so RECORD_AUDIO is granted on the
        // application shadow before speechToText is called.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The spaces split the utterance into parts. The expected result has them joined without
        // spaces, which is what shows the partial results were merged into one text.
        System.setProperty(SpeechRecognizer.UTTERANCE, "明天 上午 开会");
        final StringBuilder events = new StringBuilder();

        AIServer.getInstance().speechToText(context, new AICreateScheduleListener() {
            public void onBeginOfSpeech() { events.append("begin;"); }
            public void onEndOfSpeech() { events.append("end;"); }
            public void onResult(String result) { events.append(result); }
            public void onError(int errorCode, String errorType) { events.append("error:").append(errorType); }
            public void onVolumeChanged(int volume, byte[] data) { }
        });
        ShadowLooper.idleMainLooper();

        // Order matters: the begin and end events come before the merged text. Any onError call
        // would add an error entry and break the equality.
        assertEquals("begin;end;明天上午开会", events.toString());
    }

    @Test
    public void recognizesTheAudioOfAFile() throws Exception {
        // The file lives in the JUnit temporary folder and is removed after the test. The words
        // expected back are set by the property below, not read from these bytes.
        File wav = folder.newFile("say.wav");
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(new byte[]{0, 0, 0, 64, 0, -64, 0, 0});
        }
        System.setProperty(SpeechRecognizer.UTTERANCE, "打开日程");
        Heard heard = new Heard();

        // The written file's path is the audio source. Heard merges whatever results come back
        // into its text field.
        SpeechService.getInstance().startRecognize(context, wav.getPath(), false, heard);
        ShadowLooper.idleMainLooper();

        assertEquals("打开日程", heard.text);
        // volume is only written by onVolumeChanged, so a positive value shows the volume callback
        // fired while the file was processed.
        assertTrue(heard.volume > 0);
    }

    @Test
    public void wakeUpReportsTheWordsAfterTheWakeWord() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The utterance starts with one of the configured wake words and is followed by the
        // command. WAKEUP_ID is the id that onResult's JSON is expected to carry.
        System.setProperty(VoiceWakeuper.WAKEUP, "智多星你好，查天气");
        System.setProperty(VoiceWakeuper.WAKEUP_ID, "1");
        final JSONObject[] woken = new JSONObject[1];
        final String[] said = new String[1];
        // Stopping first means startWakeUp does not start on top of a session another test may
        // have left on the singleton.
        SpeechService.getInstance().stopWakeUp(activity);

        SpeechService.getInstance().startWakeUp(activity, new XfWakeuperListener() {
            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onResult(JSONObject result) {
                woken[0] = result;
            }

            @Override
            public void onError(SpeechError error) {
            }

            @Override
            public void onEvent(int code, String text) {
                // Code and text are joined so one assertion checks both. The expected value is
                // code 1 followed by only the words after the wake word, without the separating
                // comma.
                said[0] = code + ":" + text;
            }
        });
        ShadowLooper.idleMainLooper();

        assertEquals(1, woken[0].optInt("id"));
        assertEquals("1:查天气", said[0]);
    }

    @Test
    public void textToSpeechReportsStartAndCompletion() {
        final String[] events = {""};

        SpeechService.getInstance().startListening(context, "你好", new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                events[0] += "begin;";
            }

            @Override
            public void onCompleted(SpeechError error) {
                events[0] += "completed:" + error;
            }
        });
        ShadowLooper.idleMainLooper();

        // onCompleted gets a null error on success, and string concatenation turns that into the
        // literal text null, which is what the expected string holds.
        assertEquals("begin;completed:null", events[0]);
    }

    /** Merges the dictation results of a recognised audio file. */
    private static class Heard implements RecognizerListener {
        /**
         * appended collects results that carry no pgs field, and segs holds the pieces for results
         * that do. Each matches one of the two JsonParser.printResult overloads used in onResult.
         */
        final StringBuffer appended = new StringBuffer();
        final HashMap<String, String> segs = new HashMap<>();
        int volume;
        String text;

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            this.volume = volume;
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // The result's own text is extracted here. The raw JSON is parsed again below only to
            // pick the merging overload and read its extra fields.
            String part = JsonParser.parseIatResult(result.getResultString());
            try {
                JSONObject json = new JSONObject(result.getResultString());
                String pgs = json.optString("pgs");
                // text is overwritten with what printResult returns on every result, so the
                // assertion reads the value left after the last one. When pgs is present, the rg
                // and sn fields of the same JSON are passed along.
                text = pgs.isEmpty() ? JsonParser.printResult(result, appended, part)
                        : JsonParser.printResult(result, segs, part, json.optString("rg"), pgs, json.optString("sn"));
            } catch (JSONException e) {
                // A malformed result fails the test at once instead of leaving text unset or
                // stale.
                throw new AssertionError(e);
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Any recognition error fails the test and carries the SDK error with it.
            throw new AssertionError(error);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    }
}
