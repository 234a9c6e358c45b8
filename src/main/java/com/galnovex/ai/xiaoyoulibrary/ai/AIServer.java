/*
 * Turns speech into text and hands text to an intelligent chat task. speechToText starts
 * SpeechService with an inner recognizer listener that forwards volume, start, end and error
 * events to the caller's AICreateScheduleListener, and builds the recognized text through
 * JsonParser using the retspee and mIatResults fields, which are reset at each start of speech.
 * sendMessage sends text through YYIMChatManager and, on success, calls finishAI with the same
 * config object. That config must carry tenantid and appcode for finishAI. Because the buffers
 * belong to the shared singleton, every recognition run through it writes to the same fields.
 */
package com.galnovex.ai.xiaoyoulibrary.ai;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.galnovex.ai.xiaoyoulibrary.flyspeech.SpeechService;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import galnovex.ai.xiaoyoulibrary.speech.JsonParser;

public class AIServer
{
    public static AIServer aiServer;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static AIServer getInstance()
    {
        if (aiServer == null)
        {
            aiServer = new AIServer();
        }
        return aiServer;
    }

    public void speechToText(Context context,AICreateScheduleListener listener) {
        // Wraps the caller's listener so recognizer callbacks are translated into
        // AICreateScheduleListener calls.
        SpeechService.getInstance().startSpeech(context,"3000","1000",new AIRecognizerListener(listener));
    }

    /**
     * An inner class rather than a static one, so it can reach the outer retspee and mIatResults
     * buffers.
     */
    class AIRecognizerListener implements RecognizerListener
    {
         private AICreateScheduleListener listener;

        public AIRecognizerListener(AICreateScheduleListener listener) {
            this.listener = listener;
        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            if (listener!=null){
                listener.onVolumeChanged(i,bytes);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            // Clears both buffers at the start of each utterance so fragments from an earlier
            // recognition do not end up in the new result.
            retspee = new StringBuffer();
            if(mIatResults !=null){
                mIatResults.clear();
            }else{
                mIatResults = new HashMap<String, String>();
            }
            if (listener!=null){
                listener.onBeginOfSpeech();
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (listener!=null){
                listener.onEndOfSpeech();
            }
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            // The fragment text is parsed from this callback alone, and the same JSON is read
            // again for its sn, pgs and rg fields.
            String  text = JsonParser.parseIatResult(recognizerResult.getResultString());
            try {
                JSONObject json = new JSONObject(recognizerResult.getResultString());
                String sn = json.optString("sn");
                String pgs = json.optString("pgs");
                String rg = json.optString("rg");
                String resultStr;
                // Without a pgs field, printResult works from the retspee buffer; with one, it
                // gets mIatResults together with rg, pgs and sn.
                if (TextUtils.isEmpty(pgs)) {
                    resultStr = JsonParser.printResult(recognizerResult, retspee, text);
                } else {
                    resultStr = JsonParser.printResult(recognizerResult, mIatResults, text,rg,pgs,sn);
                }
                // The listener hears only on the last result, b true, and an empty result is
                // reported as error code 0.
                if (b){
                    if (!TextUtils.isEmpty(resultStr))
                    {
                        listener.onResult(resultStr);
                    }else{
                        listener.onError(0,"文本为空");
                    }
                }
            } catch (JSONException e) {
                // Malformed result JSON is also reported as error code 0.
                listener.onError(0,"解析出错");
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            if (listener!=null){
               listener.onError(speechError.getErrorCode(),speechError.getErrorDescription());
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    }

    private StringBuffer retspee = null;
    private HashMap<String, String> mIatResults = new HashMap<>();
    public void sendMessage(String text,JSONObject sendMessageConfig,AICreateScheduleListener listener){
        YYIMChatManager.getInstance().sendIntelligentMessage("ixvatra_ai_bot_pre", text,
                "chat", sendMessageConfig, new YYIMCallBack()
                {
                    @Override
                    public void onSuccess(Object obj)
                    {
                        Log.d("sendIntelligentMessage","success");
                        // On success the listener receives the text that was sent, then the task
                        // is finished with the same config.
                        listener.onResult(text);
                        finishAI(sendMessageConfig);
                    }

                    @Override
                    public void onError(int errorCode, String description)
                    {
                        listener.onError(errorCode,description);
                    }

                    @Override
                    public void onProgress(int progress, String status)
                    {

                    }
                });
    }
    /**
     * optString yields an empty string for a missing tenantid or appcode; both callbacks just
     * defer to YYIMSimpleCallBack.
     */
    public void finishAI(JSONObject dataSendFinish) {
        YYIMChatManager.getInstance().finishIntelligentTask(dataSendFinish.optString("tenantid"),
                dataSendFinish.optString("appcode"), new YYIMSimpleCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        super.onSuccess(obj);
                    }

                    @Override
                    public void onError(int errorCode, String description) {
                        super.onError(errorCode, description);
                    }
                });
    }
}
