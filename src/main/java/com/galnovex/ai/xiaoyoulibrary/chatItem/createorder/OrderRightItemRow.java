/*
 * Right-side row for order messages. It uses OrderItemRow's binding, always inflates the fixed
 * right weather chat layout and reports the weather-right row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.createorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class OrderRightItemRow extends OrderItemRow {

    public OrderRightItemRow(Context context) {
        super(context);
    }

    @Override
    public void setLayoutId(int layoutId) {
        layoutid=layoutId;
    }

    @Override
    public View getView(ViewGroup parent) {
        // layoutid is not read here, so setLayoutId has no effect on this row's view.
        return LayoutInflater.from(getContext()).inflate(R.layout.xy_right_weather_chat_item, parent, false);
    }

    @Override
    public int getRowType() {
        return ItemEnum.WEATHER_RIGHT_MESSAGE_ENUM.toNumber();
    }
}
