package com.iflytek.cloud;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in of the speech SDK's text-to-speech engine (a cloud voice that can't be had): nothing is
 * played. startSpeaking reports, through the main Looper, onSpeakBegin and then onCompleted(null)
 * for the text it is given (onCompleted with an error for empty text); isSpeaking is true in
 * between, and stopSpeaking ends it without reports.
 */
public class SpeechSynthesizer extends SpeechEngine {

    private static final int NO_TEXT = 2;

    private boolean speaking;
    private int session;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (SpeechUtility.utility == null) {
            return null;
        }
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return new SpeechSynthesizer();
    }

    public int startSpeaking(String text, SynthesizerListener l) {
        final int current = ++session;
        if (TextUtils.isEmpty(text)) {
            speaking = false;
            handler.post(() -> {
                if (current == session && l != null) {
                    l.onCompleted(new SpeechError(NO_TEXT, "no text to speak"));
                }
            });
            return NO_TEXT;
        }
        speaking = true;
        handler.post(() -> {
            if (current == session && l != null) {
                l.onSpeakBegin();
            }
        });
        handler.post(() -> {
            if (current == session) {
                speaking = false;
                if (l != null) {
                    l.onCompleted(null);
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void stopSpeaking() {
        session++;
        speaking = false;
    }
}
