/*
 * Binds chat rows for order messages. It resolves an OrderBean, reusing one cached on the BaseBean
 * or else mapping the message JSON with Gson, and caches it back. It then shows the bean's text
 * and passes the bean to the holder's order label. The label gets a null callback, so unlike
 * common rows no action is routed back to the app.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.createorder;

import android.content.Context;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.orderbean.OrderBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

import org.json.JSONObject;

public abstract class OrderItemRow extends BaseItemRow {

    public OrderItemRow(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder vh, BaseBean messageModel) {
        // Holders of any other type are skipped without an error.
        if (vh instanceof OrderRowViewHolder) {
            OrderBean orderBean = getmessageBean(messageModel);
            OrderRowViewHolder viewHolder = (OrderRowViewHolder) vh;
            String text = orderBean.getText();
            viewHolder.chat_text_message.setText(text);
            viewHolder.orderLabel.setData(orderBean,null);


        }

    }

    /**
     * Writing the bean back onto the BaseBean means later binds of the same message skip the Gson
     * parse. The cast throws if another bean type was cached.
     */
    private OrderBean getmessageBean(BaseBean messageModel) {
        OrderBean messageBean = (OrderBean) messageModel.getMessageBean();
        if (messageBean == null) {
            messageBean = getOrderBean(messageModel);
        }
        messageModel.setMessageBean(messageBean);
        return messageBean;
    }

    /**
     * The full message JSON is mapped in one step, with no separate transData handling.
     */
    private static OrderBean getOrderBean(BaseBean messageModel) {
        JSONObject jsonObject=messageModel.getMessage();
        Gson gson=new Gson();
        return gson.fromJson(jsonObject.toString(),OrderBean.class);
    }
}
