package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in of the speech SDK's dictation engine (a microphone and a cloud service that can't be
 * had). It hears from a setting instead of a microphone: the utterance is the system property
 * {@value #UTTERANCE} (words may be parted by spaces). A session started with startListening hears
 * it at once with the microphone as audio source, or, with AUDIO_SOURCE "-1", when stopListening
 * ends the audio written to it; written audio is answered with the same utterance (it is not
 * decoded). Through the main Looper it delivers onBeginOfSpeech, onVolumeChanged (peak of the
 * written 16-bit audio on a 0-30 scale, 0 with none), the utterance as several dictation results
 * in JSON (sn, ls, ws[].cw[].w; with the parameter "dwa" = "wpgs" each later result holds all words
 * so far with pgs "rpl" and rg replacing the earlier ones), and onEndOfSpeech before the last
 * result. With no utterance set it reports onError instead. cancel drops a session.
 */
public class SpeechRecognizer extends SpeechEngine {

    public static final String UTTERANCE = "speech.utterance";
    private static final int NO_SPEECH = 1;

    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private RecognizerListener listener;
    private boolean listening;
    private boolean heard;
    private int session;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (SpeechUtility.utility == null) {
            return null;
        }
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return new SpeechRecognizer();
    }

    /**
     * The grammar is not built and the listener is never called in this stub, unlike the iFlytek
     * SDK, which reports the grammar's id or error through GrammarListener.onBuildFinish.
     */
    public int buildGrammar(String grammarType, String grammarContent, GrammarListener listener) {
        return ErrorCode.SUCCESS;
    }

    public int startListening(RecognizerListener l) {
        session++;
        listener = l;
        audio.reset();
        listening = true;
        heard = false;
        if (!"-1".equals(params.get(SpeechConstant.AUDIO_SOURCE))) {
            hear();
        }
        return ErrorCode.SUCCESS;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        audio.write(data, offset, length);
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        if (listening) {
            hear();
        }
    }

    public void cancel() {
        session++;
        listening = false;
    }

    public boolean isListening() {
        return listening;
    }

    private void hear() {
        if (heard) {
            return;
        }
        heard = true;
        final int current = session;
        handler.post(() -> {
            if (current == session) {
                deliver();
            }
        });
    }

    private void deliver() {
        RecognizerListener l = listener;
        String utterance = System.getProperty(UTTERANCE, "").trim();
        if (utterance.isEmpty()) {
            listening = false;
            l.onError(new SpeechError(NO_SPEECH, "nothing heard: " + UTTERANCE + " is not set"));
            return;
        }
        byte[] data = audio.toByteArray();
        l.onBeginOfSpeech();
        l.onVolumeChanged(volume(data), data);
        List<String> words = words(utterance);
        boolean wpgs = "wpgs".equals(params.get("dwa"));
        for (int sn = 1; sn <= words.size(); sn++) {
            boolean last = sn == words.size();
            if (last) {
                listening = false;
                l.onEndOfSpeech();
            }
            JSONObject json = result(sn, last, words.subList(wpgs ? 0 : sn - 1, sn));
            try {
                if (wpgs) {
                    json.put("pgs", sn == 1 ? "apd" : "rpl");
                    if (sn > 1) {
                        json.put("rg", new JSONArray().put(1).put(sn - 1));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            l.onResult(new RecognizerResult(json.toString()), last);
        }
    }

    /** The utterance's words: parted by spaces, or else its two halves. */
    private static List<String> words(String utterance) {
        String[] words = utterance.split("\\s+");
        if (words.length == 1 && utterance.length() > 1) {
            int half = utterance.length() / 2;
            words = new String[]{utterance.substring(0, half), utterance.substring(half)};
        }
        return Arrays.asList(words);
    }

    /** One result in the dictation JSON: sn, ls and one ws entry with one candidate a word. */
    static JSONObject result(int sn, boolean last, List<String> words) {
        try {
            JSONArray ws = new JSONArray();
            for (String w : words) {
                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", w))));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("ws", ws);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int volume(byte[] data) {
        int peak = 0;
        for (int i = 0; i + 1 < data.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8))));
        }
        return peak * 30 / 32768;
    }
}
