/*
 * Holds constants for the assistant service and two helpers: one unwraps a status/msg/data reply,
 * the other sends an app code, tenant and parameters through the chat manager's pass-through
 * channel and relays the outcome to a caller's callback.
 */
package com.galnovex.ai.xiaoyoulibrary.utils;

import com.galnovex.ai.xiaoyoulibrary.interfaces.AICallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AIConfig {



    public static final int AI_SUCCESS = 1;

    public static final String AI_GETT_WELCOME_URL = "/robot/chatrobot/welcome/v2/get";

    public static final String AI_GET_FEEDBACK_URL="/robot/chatrobot/feedback/question";

    public static final String AI_NCCLOUD_REPAIRINFO_URL = "/robot/chatrobot/nccloud/repairinfo/get/pk";

    // 透传 消息
    public static final String ACTION_TO_JS = "action_to_JS";
    // 透传 消息
    public static final String ACTION_TO_AI = "action_to_ai";

    /**
     * Returns the data object only when status is 200 and msg is exactly "success"; a parse error,
     * any other status or message, or a missing or non-object data field all yield null.
     */
    public static JSONObject getAiData(String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            String msg = json.optString("msg");
            int status = json.optInt("status");
            // 请求成功时返回data
            if (status == 200 && msg.equals("success")) {
                return json.optJSONObject("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /***
     *  认识BI指令
     * @param appCode            ai配置的code
     * @param tenantId          租户id
     * @param params            传递ai的参数
     * @param callBack          回调
     */
    public static void getAICommand(String appCode, String tenantId, JSONObject params, final AICallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appcode", appCode);
            jsonObject.put("tenantId", tenantId);
            // params is sent as its JSON text, not as a nested object, and must not be null.
            jsonObject.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YYIMChatManager.getInstance().sendIntelligentPassThroughInfo(jsonObject, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object obj) {
                // A null callback is allowed; the result is then dropped.
                if (callBack != null) {
                    callBack.onSuccess(obj);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMsg);
                }
            }
        });
    }
}
