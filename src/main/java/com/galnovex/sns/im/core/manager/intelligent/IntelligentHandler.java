/*
 * Keeps a locally cached list of suggestion words and matches message text against it. Switch,
 * per-conversation, task and pass-through requests go to a single IntelligentRestHandler.
 * loadIntelligentWords stores the word list and its timestamp in YYIMPreferenceConfig, and
 * analysis reads that same preference on every call. analysis therefore finds nothing until a list
 * has been stored under INTELLIGENT_WRODS_LIST. A successful global switch change is mirrored into
 * the INTELLIGENT_WRODS_ABLE preference.
 */
package com.galnovex.sns.im.core.manager.intelligent;

import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.log.YYIMLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能建议词消息管理器
 * <p/>
 * The type Intelligent manager.
 */
public class IntelligentHandler extends PacketHandler {

    private static final String TAG = IntelligentHandler.class.getSimpleName();
    /**
     * Created once in the private constructor; every network call of this class goes through it.
     */
    private IntelligentRestHandler restHandler;

    private static IntelligentHandler instance;

    private IntelligentHandler() {
        restHandler = new IntelligentRestHandler();
    }

    /**
     * Lazily creates the shared instance on first call; later calls return the same object, so the
     * rest handler is shared as well.
     */
    public static IntelligentHandler getInstance(){
        if (instance == null){
            instance = new IntelligentHandler();
        }
        return instance;
    }

    /**
     * 分析智能建议词
     *
     * @param body 消息内的内容
     * @return 建议词
     */
    public String analysis(String body){
        // Returned when the body is empty, the stored list cannot be parsed, or no word matches.
        String result = "";
        if (!TextUtils.isEmpty(body)){
            try {
                // The list is read back from preferences on every call. The empty default makes
                // the JSONArray constructor throw, which lands in the catch and yields the empty
                // result.
                JSONArray array = new JSONArray(YYIMPreferenceConfig.getInstance()
                        .getString("INTELLIGENT_WRODS_LIST", ""));
                for (int i = 0; i < array.length(); i++) {
                    // This is a plain substring test in stored order, and the first word found
                    // wins. Example: with list ["报销","请假"] and body "我要请假三天" the result is "请假".
                    // If both words occur, "报销" is returned because it comes first.
                    if (body.contains(array.getString(i))){
                        return array.getString(i);
                    }
                }
            } catch (Exception e) {
                // Parse failures are only logged; the method then falls through to the empty
                // result.
                YYIMLogger.e(TAG, e.getMessage());
            }
        }
        return result;
    }

    /**
     * 设置智能分析功能开关
     * @param aBoolean 开关值
     * @param callBack 回调
     */
    public void setIntelligentAble(final boolean aBoolean, final YYIMSimpleCallBack callBack) {
        // The preference flag is written only after the server accepts the change, so a failed
        // request leaves the stored value as it was.
        restHandler.setIntelligentAble(aBoolean, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Stored as the strings on/off, not as a boolean.
                YYIMPreferenceConfig.getInstance().setString("INTELLIGENT_WRODS_ABLE", aBoolean ? "on" : "off");
                if (callBack != null){
                    // The server response is not passed on; callers only learn that the call
                    // succeeded.
                    callBack.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, String s) {
                if (callBack != null){
                    callBack.onError(code, s);
                }
            }
        });
    }

    /**
     * 设置单个会话的智能分析功能设置
     * @param bareId 会话ID
     * @param aBoolean 开关值
     * @param simpleCallBack 回调
     */
    public void setIntelligentItemAble(String bareId, boolean aBoolean, YYIMSimpleCallBack simpleCallBack){
        // true maps to the POST request and false to the DELETE request; nothing is cached locally
        // for a single conversation.
        if (aBoolean){
            restHandler.openIntelligentItemAble(bareId, simpleCallBack);
        }else{
            restHandler.cancelIntelligentItemAble(bareId, simpleCallBack);
        }
    }

    /**
     * No packet listeners are registered; monitor and cancelMonitor do nothing in this handler.
     */
    @Override
    public void monitor() {

    }

    @Override
    public void cancelMonitor() {

    }

    /**
     * 加载智能建议词列表
     *
     * @param callBack 回调
     */
    public void loadIntelligentWords(final YYIMSimpleCallBack callBack){
        restHandler.loadIntelligentWords(new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // Expects a JSON object holding a words array and a timestamp; the cast relies
                    // on the rest handler passing the response on as a String.
                    JSONObject object = new JSONObject((String) o);
                    JSONArray array = object.optJSONArray("words");
                    // Replaces the whole cached list that analysis reads. If words is absent,
                    // array is null, the exception is caught below, and the previously stored list
                    // stays in place.
                    YYIMPreferenceConfig.getInstance().setString("INTELLIGENT_WRODS_LIST", array
                            .toString());
                    // optLong yields 0 when timestamp is absent.
                    YYIMPreferenceConfig.getInstance().setLong("INTELLIGENT_WRODS_TIME",
                            object.optLong("timestamp"));
                } catch (Exception e) {
                    YYIMLogger.e(TAG, e.getMessage());
                }
                // This runs after the try block, so the caller is notified on this path even when
                // parsing failed; the data itself is not handed back.
                if (callBack != null) callBack.onSuccess(null);
            }

            @Override
            public void onError(int i, String s) {
                if (callBack != null) callBack.onError(i, s);
            }
        });
    }

    /**
     * 终止上下文
     * @param tenantId 租户ID
     * @param appCode 上下文ID
     * @param callBack 回调
     */
    public void finishIntelligentTask(String tenantId, String appCode, YYIMSimpleCallBack callBack){
        // Arguments and callback go unchanged to the rest handler.
        restHandler.finishIntelligentTask(tenantId, appCode, callBack);
    }

    /**
     * 发送小助手组件回调
     * @param sendDataJson 发送的JSON数据
     * @param callBack 回调
     */
    public void sendIntelligentPassThroughInfo(JSONObject sendDataJson, YYIMSimpleCallBack callBack){
        // The JSON object is handed over as is and becomes the request body.
        restHandler.sendIntelligentPassThroughInfo(sendDataJson, callBack);
    }
}
