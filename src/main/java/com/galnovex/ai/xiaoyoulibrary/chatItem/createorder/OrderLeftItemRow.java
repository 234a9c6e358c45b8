/*
 * Left-side row for order messages. It inflates the layout given through setLayoutId when that id
 * is positive, otherwise the default order chat layout, and reports the order-left row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.createorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class OrderLeftItemRow extends OrderItemRow {

    public OrderLeftItemRow(Context context) {
        super(context);
    }

    @Override
    public void setLayoutId(int layoutId) {
        layoutid=layoutId;
    }

    @Override
    public View getView(ViewGroup parent) {
        // An id of 0 or below falls through to the default order layout.
        if (layoutid>0)return LayoutInflater.from(getContext()).inflate(layoutid,parent,false);
        return LayoutInflater.from(getContext()).inflate(R.layout.xy_order_chat_item, parent, false);
    }

    @Override
    public int getRowType() {
        return ItemEnum.ORDER_LEFT_MESSAGE_ENUM.toNumber();
    }

}
