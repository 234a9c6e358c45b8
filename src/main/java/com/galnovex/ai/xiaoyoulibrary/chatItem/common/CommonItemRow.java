/*
 * Binds chat rows for common messages, shows the message text and routes taps on the row's label
 * back to the host app. onBindViewHolder resolves a CommonBean, either the one already cached on
 * the BaseBean or one parsed from the message JSON, and stores it in the commonBean field before
 * setting the text and the label data. When the label fires its callback, xyMessage forwards the
 * label's action together with that field's transData to the adapter's XYMessageListener. The
 * listener may answer with a JSONObject carrying a nonzero code and a nonempty text, which is then
 * appended to the adapter as a new text message on the UI thread.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.commonbean.CommonBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYMessageListener;
import com.galnovex.ai.xiaoyoulibrary.labels.listener.XYLabelCallback;

import org.json.JSONObject;

public abstract class CommonItemRow extends BaseItemRow {
    private CommonBean commonBean;
    private Activity context;

    public CommonItemRow(Context context) {
        super(context);
        // The Context must be an Activity, or this cast throws ClassCastException; the Activity is
        // needed later for runOnUiThread and is passed on to the message listener.
        this.context= (Activity) context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder vh, BaseBean chatModelBean) {
        // Holders of any other type are left untouched without an error.
        if (vh instanceof CommonRowViewHolder) {

            // Kept in a field because xyMessage later reads transData from it, so a label callback
            // always uses the bean from this row's most recent bind.
            commonBean = getmessageBean(chatModelBean);
            CommonRowViewHolder viewHolder = (CommonRowViewHolder) vh;
            String text = commonBean.getText();
            viewHolder.chat_text_message.setText(text);
            viewHolder.commonLabel.setData(commonBean, new XYLabelCallback() {
                @Override
                public void onCallback(JSONObject transData,final MessageHandleListener listener) {
                    xyMessage(transData,listener);
                }
            });

        }

    }
    /**
     * Only "action" is read from the label's data; the payload sent to the listener is the bound
     * bean's own transData. Nothing happens when the adapter has no listener registered.
     */
    private void xyMessage(JSONObject transData,final MessageHandleListener listener){
        String action=transData.optString("action");
        XYMessageListener xyMessageListener = adapter.getMessageListener();
        if (xyMessageListener==null) return;
        xyMessageListener.callback(context, action,commonBean.getTransData(), new MessageHandleListener() {
            @Override
            public void callback(Object data) {
                // A null or non-JSONObject result is ignored. optInt gives 0 for a missing code,
                // so {"text":"hi"} sends nothing, while {"code":1,"text":"hi"} appends "hi".
                if (data==null) return;
                if (data instanceof JSONObject){
                    JSONObject object= (JSONObject) data;
                    int code=object.optInt("code");
                    if (code==0) return;
                    String sendText=object.optString("text");
                    if (!TextUtils.isEmpty(sendText))sendTextMessage(sendText);
                }
            }
        });
    }


    /**
     * Builds a message with direction 0 and code 1 on both the outer BaseBean and its TextBean.
     * The adapter is changed through runOnUiThread, which runs the change at once when already on
     * the main thread and otherwise posts it there.
     */
    private void sendTextMessage(String message){

        final BaseBean chatModel=new BaseBean();
        TextBean textMessage=new TextBean();
        textMessage.setText(message);
        textMessage.setCode(1);
        chatModel.setDirection(0);
        chatModel.setText(message);
        chatModel.setCode(1);
        chatModel.setMessageBean(textMessage);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addToData(chatModel);
            }
        });
    }

    /**
     * The parsed bean is written back onto the BaseBean, so later binds of the same message skip
     * the JSON parse. The cast throws if another bean type was cached there.
     */
    private CommonBean getmessageBean(BaseBean chatModelBean) {
        CommonBean messageBean = (CommonBean) chatModelBean.getMessageBean();
        if (messageBean == null) {
            messageBean = getSupplierBean(chatModelBean);
        }
        chatModelBean.setMessageBean(messageBean);
        return messageBean;
    }

    /**
     * Gson maps the whole message JSON onto CommonBean. transData is then set from the org.json
     * object under that key, and optJSONObject makes it null when the key is absent or is not an
     * object.
     */
    private static CommonBean getSupplierBean(BaseBean chatModelBean) {
        JSONObject message=chatModelBean.getMessage();
        JSONObject transData= message.optJSONObject("transData");
        Gson gson=new Gson();
        CommonBean commonBean=gson.fromJson(message.toString(),CommonBean.class);
        commonBean.setTransData(transData);
        return commonBean;
    }
}
