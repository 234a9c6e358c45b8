package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Stand-in of the speech SDK's wake-up engine (a microphone that can't be had). It hears from
 * settings: the system property {@value #WAKEUP} is what is said, beginning with a wake word, and
 * {@value #WAKEUP_ID} the index of that wake word among the app's wake words (default 0).
 * startListening with an utterance set delivers, through the main Looper, onBeginOfSpeech,
 * onResult with {"sst": IVW_SST, "id": index} and, with IVW_SST "oneshot", the whole utterance as
 * the last recognition result: onEvent(22001, 1, 0, Bundle with RecognizerResult "rec_result").
 * It goes on listening afterwards; with nothing set it only listens.
 */
public class VoiceWakeuper extends SpeechEngine {

    public static final String WAKEUP = "speech.wakeup";
    public static final String WAKEUP_ID = "speech.wakeup.id";
    private static final int ONESHOT_RESULT = 22001;

    private static VoiceWakeuper wakeuper;
    private boolean listening;
    private int session;

    public static VoiceWakeuper createWakeuper(Context context, InitListener listener) {
        if (SpeechUtility.utility == null) {
            return null;
        }
        if (wakeuper == null) {
            wakeuper = new VoiceWakeuper();
        }
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return wakeuper;
    }

    public static VoiceWakeuper getWakeuper() {
        return wakeuper;
    }

    public boolean isListening() {
        return listening;
    }

    public int startListening(WakeuperListener l) {
        session++;
        listening = true;
        String said = System.getProperty(WAKEUP, "").trim();
        if (!said.isEmpty()) {
            final int current = session;
            handler.post(() -> {
                if (current == session) {
                    wake(l, said);
                }
            });
        }
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        session++;
        listening = false;
    }

    private void wake(WakeuperListener l, String said) {
        String sst = params.containsKey(SpeechConstant.IVW_SST) ? params.get(SpeechConstant.IVW_SST) : "wakeup";
        try {
            l.onBeginOfSpeech();
            l.onResult(new WakeuperResult(new JSONObject().put("sst", sst)
                    .put("id", Integer.getInteger(WAKEUP_ID, 0)).toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if ("oneshot".equals(sst)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("rec_result", new RecognizerResult(
                    SpeechRecognizer.result(1, true, Collections.singletonList(said)).toString()));
            l.onEvent(ONESHOT_RESULT, 1, 0, bundle);
        }
    }
}
