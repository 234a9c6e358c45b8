/*
 * Binds list messages into a chat row: the ListBean is parsed from the message JSON once and
 * cached on the BaseBean, its text is shown, and the holder's label gets the bean plus a callback.
 * Label actions go through xyMessage to the adapter's message listener; a reply carrying a
 * non-zero code and some text is appended to the adapter as a new text message on the UI thread.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.list;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.listbean.ListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYMessageListener;
import com.galnovex.ai.xiaoyoulibrary.labels.listener.XYLabelCallback;

import org.json.JSONObject;

public abstract class ListItemRow extends BaseItemRow {

    private   Activity       context;

    /**
     * The context must be an Activity, since the cast below fails otherwise, and runOnUiThread and
     * the listener calls need one.
     */
    public ListItemRow(Context context) {
        super(context);
        this.context = (Activity) context;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, BaseBean metaData) {

        if (holder instanceof ListRowViewHolder) {
            // Parsing happens on the first bind only; later binds reuse the bean cached on
            // metaData.
            final ListBean messageBean = getmessageBean(metaData);
            ListRowViewHolder myHolder = (ListRowViewHolder) holder;

             String text = messageBean.getText();
            myHolder.chat_text_message.setText(text);

            // Each label action is handed to xyMessage together with the label's handler.
            myHolder.supplierLabel.setData(messageBean, new XYLabelCallback() {
                @Override
                public void onCallback(JSONObject jsonObject, MessageHandleListener listener) {
                    xyMessage(jsonObject, listener);
                }
            });

        }
    }

    private void xyMessage(JSONObject jsonObject, MessageHandleListener labelCallBacklistener) {
        String action = jsonObject.optString("action");
        JSONObject itemData = jsonObject.optJSONObject("itemData");
        // With no listener set on the adapter, the action is dropped.
        XYMessageListener messageListener = adapter.getMessageListener();
        if (messageListener != null) {
            messageListener.callback(context, action, itemData, new MessageHandleListener() {
                @Override
                public void callback(Object any) {
                    if (any == null) {
                        return;
                    }
                    if (any instanceof JSONObject) {
                        JSONObject resultJson = (JSONObject) any;
                        // optInt gives 0 when code is absent, so a reply without code, like one
                        // with code 0, adds nothing.
                        int code = resultJson.optInt("code");
                        if (code == 0) {
                            return;
                        }
                        // For example, code 1 with text "ok" appends one message; code 1 with
                        // empty text appends none.
                        String text = resultJson.optString("text");
                        if (!TextUtils.isEmpty(text)) {
                            sendTextMessage(text);
                        }
                    }
                }
            });
        }
    }


    private void sendTextMessage(String text) {
        final BaseBean baseBean = new BaseBean();
        TextBean textBean = new TextBean();
        textBean.setText(text);
        textBean.setCode(1);
        // Direction 0 and code 1 mark the appended message; the same text goes on both the
        // BaseBean and its TextBean.
        baseBean.setDirection(0);
        baseBean.setText(text);
        baseBean.setCode(1);
        baseBean.setMessageBean(textBean);
        // addToData runs on the UI thread whatever thread the listener replied on.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addToData(baseBean);
            }
        });
    }

    private ListBean getmessageBean(BaseBean metaData) {
        ListBean messageBean = (ListBean) metaData.getMessageBean();
        if (messageBean == null) {
            messageBean = getSupplierBean(metaData);
        }
        // Writing the bean back caches the parsed result for the next bind.
        metaData.setMessageBean(messageBean);
        return messageBean;
    }


    private static ListBean getSupplierBean(BaseBean baseBean) {
        // The message's toString must be JSON that Gson can map to ListBean.
        String message = baseBean.getMessage().toString();
        return new Gson().fromJson(message, ListBean.class);
    }
}
