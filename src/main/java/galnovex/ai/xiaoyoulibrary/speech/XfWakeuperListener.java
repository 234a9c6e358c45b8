/*
 * Four callbacks from the wake-up code to the app: speech start, the wake result as JSON, a
 * recognizer error, and an event given as a code with its text.
 */
package galnovex.ai.xiaoyoulibrary.speech;

import com.iflytek.cloud.SpeechError;

import org.json.JSONObject;

/**
 * What the app hears from wake-up: the start of speech, the wake result (its "id" is the wake
 * word's index), errors, and the words said after the wake word (code 1 when recognised).
 */
public interface XfWakeuperListener {

    void onBeginOfSpeech();

    void onResult(JSONObject result);

    void onError(SpeechError error);

    void onEvent(int code, String text);
}
