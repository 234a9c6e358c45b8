/*
 * Binds a chat row that shows a message's text and a common label, and turns label actions into
 * new outgoing chat messages. onBindViewHolder resolves the CommonBean (cached on the BaseBean, or
 * parsed from its JSON message with Gson), shows its text, and gives the bean to the holder's
 * label along with a callback. When the label fires, xyMessage passes the action and the bean's
 * transData to the adapter's message listener. A JSON reply with a nonzero code and non-empty text
 * is appended to the adapter as a new text message on the UI thread. The commonBean field is
 * overwritten on every bind, so xyMessage uses the bean of the most recently bound row.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.youzone;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.commonbean.CommonBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYMessageListener;
import com.galnovex.ai.xiaoyoulibrary.labels.listener.XYLabelCallback;

import org.json.JSONObject;

/**
 * 当前类注释:youzone每一项的操作
 */
public class YouZoneItemRow extends BaseItemRow {

    /**
     * Shared between binding and the label callback; xyMessage reads its transData when an action
     * fires.
     */
    private CommonBean commonBean;
    /**
     * Cast in the constructor, so the row must be built with an Activity context or construction
     * throws ClassCastException; it is needed for runOnUiThread and is handed to the message
     * listener.
     */
    private Activity context;

    public YouZoneItemRow(Context context) {
        super(context);
        this.context = (Activity) context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, BaseBean baseBean) {
        if (baseViewHolder instanceof YouZoneItemViewHolder) {
            final YouZoneItemViewHolder holder = (YouZoneItemViewHolder) baseViewHolder;
            // Assigns both the local and the field in one step, so the field tracks the last bound
            // row.
            final CommonBean messageBean = commonBean = getmessageBean(baseBean);
            String text = messageBean.getText();
            holder.chat_text_message.setText(text);

            holder.commonLabel.setData(commonBean, new XYLabelCallback() {
                @Override
                public void onCallback(JSONObject jsonObject, MessageHandleListener listener) {
                    xyMessage(jsonObject, listener);
                }
            });

        }
    }

    private void xyMessage(JSONObject jsonObject, MessageHandleListener listener) {
        String action = jsonObject.optString("action");
        // adapter comes from BaseItemRow; when it has no message listener, the label action is
        // dropped without any reply.
        XYMessageListener messageListener = adapter.getMessageListener();
        if (messageListener != null) {
            messageListener.callback(context, action, commonBean.getTransData(), new MessageHandleListener() {
                @Override
                public void callback(Object tagetData) {
                    if (tagetData == null) {
                        return;
                    }
                    if (tagetData instanceof JSONObject) {
                        JSONObject jsonTagetData = (JSONObject) tagetData;
                        // A missing code reads as 0 through optInt, so only replies such as
                        // {"code":1,"text":"hi"} add a message; {"code":0,"text":"hi"} adds
                        // nothing.
                        if (jsonTagetData.optInt("code") == 0) return;
                        String text = jsonTagetData.optString("text");
                        if (!TextUtils.isEmpty(text)) {
                            sendTextMessage(text);
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps the reply text in a TextBean and a BaseBean, both with code 1, and sets direction 0 on
     * the BaseBean.
     */
    private void sendTextMessage(String text) {
        final BaseBean baseBean = new BaseBean();
        TextBean textBean = new TextBean();
        textBean.setText(text);
        textBean.setCode(1);
        baseBean.setDirection(0);
        baseBean.setText(text);
        baseBean.setCode(1);
        baseBean.setMessageBean(textBean);
        // The adapter is changed on the UI thread whichever thread invoked the listener callback.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addToData(baseBean);
            }
        });
    }

    /**
     * Stores the resolved bean back on the BaseBean, so later binds of the same message skip the
     * Gson parse.
     */
    private CommonBean getmessageBean(BaseBean baseBean) {
        CommonBean messageBean;
        messageBean = (CommonBean) baseBean.getMessageBean();
        if (messageBean == null) {
            messageBean = getSupplierBean(baseBean);
        }
        baseBean.setMessageBean(messageBean);
        return messageBean;
    }

    /**
     * getMessage is dereferenced directly, so a message without a JSON body throws here; transData
     * is copied from the raw JSON onto the bean after parsing so the bean carries it as a
     * JSONObject.
     */
    private static CommonBean getSupplierBean(BaseBean baseBean) {
        JSONObject msg = baseBean.getMessage();
        JSONObject transData = msg.optJSONObject("transData");
        CommonBean commonBean = new Gson().fromJson(msg.toString(), CommonBean.class);
        commonBean.setTransData(transData);
        return commonBean;
    }

    @Override
    public void setLayoutId(int layoutid) {
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup parent) {
        // Inflates with attachToRoot false so the parent's layout params apply without adding the
        // view to the parent.
        return LayoutInflater.from(getContext()).inflate(R.layout.xy_youzone_chat_item, parent, false);
    }

    @Override
    public int getRowType() {
        // Reports the SUPPLIER_LEFT_MESSAGE_ENUM number as the row type, which ties these messages
        // to this row.
        return ItemEnum.SUPPLIER_LEFT_MESSAGE_ENUM.toNumber();
    }
}
