/*
 * Adapts iFlytek wake-up callbacks: it forwards begin, result, error and event notifications to an
 * optional XfWakeuperListener and assembles the text spoken after a wake word. onBeginOfSpeech
 * resets the text buffer and onResult records which wake word matched. onEvent appends each
 * recognition result, stripping the wake word's length from the first piece; on the final piece it
 * forwards the text and restarts wake-up through SpeechService. onEvent needs onBeginOfSpeech to
 * have created the buffer first.
 */
package com.galnovex.ai.xiaoyoulibrary.flyspeech;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;

import org.json.JSONException;
import org.json.JSONObject;

import galnovex.ai.xiaoyoulibrary.speech.JsonParser;
import galnovex.ai.xiaoyoulibrary.speech.XfWakeuperListener;

/**
 * 唤醒的监听
 */
public class MyWakeuperListener implements WakeuperListener {
    private Activity activity;
    /**
     * Accumulates recognized text across the partial events of one utterance; recreated at each
     * onBeginOfSpeech.
     */
    private StringBuffer ret;
    private String[] wakeupWords;
    /**
     * Index into wakeupWords taken from the last wake-up result; 0 until a result arrives.
     */
    private int wakeupWordId = 0;
    private XfWakeuperListener xfWakeuperListener;

    public MyWakeuperListener(Activity context, String[] wakeUpWords) {
        this.activity = context;
        this.wakeupWords = wakeUpWords;
    }

    public void setxfWakeupListener(XfWakeuperListener listener) {
        xfWakeuperListener = listener;
    }

    @Override
    public void onBeginOfSpeech() {
        this.ret = new StringBuffer();
        if (xfWakeuperListener != null) {
            xfWakeuperListener.onBeginOfSpeech();
        }
    }

    @Override
    public void onResult(WakeuperResult result) {
        String resultString = result.getResultString();
        JSONObject object;
        try {
            object = new JSONObject(resultString);
            // optInt gives 0 when "id" is missing, so the first wake word is then assumed.
            wakeupWordId = object.optInt("id");//这个唤醒词的id
            if (xfWakeuperListener != null) {
                xfWakeuperListener.onResult(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Restarts wake-up listening five seconds after a wake-up, sleeping on a background thread
        // so this callback returns at once; reStartWakeUp starts listening only if the wakeuper is
        // not already listening.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SpeechService.getInstance().reStartWakeUp();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onError(SpeechError error) {
        if (xfWakeuperListener != null) {
            xfWakeuperListener.onError(error);
        }
    }

    @Override
    public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
        // 识别结果
        if (isLast == 1) {
            // Event type 22001 carries a RecognizerResult in the bundle under "rec_result".
            if (22001 == eventType) {
                String resultString;
                RecognizerResult result = (RecognizerResult) obj.get("rec_result");
                resultString = result.getResultString();
                JSONObject object = JsonParser.parseLocalGrammarResult(resultString);
                int code = object.optInt("code");
                String text = object.optString("result");
                text = JsonParser.removePunctuationMark(text);
                // Only the first piece (empty buffer) is stripped, by length rather than by
                // content: with a 4-character wake word and an 8-character result, the last 4
                // characters are appended, and a result of 4 or fewer characters appends nothing.
                if (code == 1 && ret.length() == 0 && wakeupWords != null) {
                    String s = "";
                    if (wakeupWordId < wakeupWords.length) {
                        s = wakeupWords[wakeupWordId];
                    }
                    if (text.length() > s.length()) {
                        text = text.substring(s.length());
                        ret.append(text);
                    }
                } else {
                    ret.append(text);
                }
                if (xfWakeuperListener != null) {
                    xfWakeuperListener.onEvent(code, ret.toString());
                }
            }
            // Runs after any final event, whatever its type, so listening resumes even when no
            // text was assembled.
            SpeechService.getInstance().reStartWakeUp();
        } else {
            if (22001 == eventType) {
                RecognizerResult result = (RecognizerResult) obj.get("rec_result");
                String resultString = result.getResultString();
                JSONObject object = JsonParser.parseLocalGrammarResult(resultString);
                int code = object.optInt("code");
                String text = object.optString("result");
                text = JsonParser.removePunctuationMark(text);
                // Unlike the final branch, the strip applies only when wakeupWords is set, and a
                // first piece no longer than the wake word ends the call with nothing appended.
                if (code == 1 && ret.length() == 0) {
                    if (wakeupWords != null) {
                        String s = "";
                        if (wakeupWordId < wakeupWords.length) {
                            s = wakeupWords[wakeupWordId];
                        }
                        if (text.length() <= s.length()) {
                            return;
                        }
                        text = text.substring(s.length());
                    }
                }
                ret.append(text);
            }
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        Log.d("Wakeuper_VolumeChanged", volume + "");
    }
}
