/*
 * Right-side row for common messages. It inherits the binding and label handling of CommonItemRow,
 * always inflates the fixed right weather chat layout and reports the weather-right row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class CommonRightItemRow extends CommonItemRow{

    public CommonRightItemRow(Context context) {
        super(context);
    }


    @Override
    public void setLayoutId(int layoutId) {
        layoutid=layoutId;
    }
    @Override
    public View getView(ViewGroup parent) {
        // Unlike the left row, layoutid is not consulted here.
        return LayoutInflater.from(getContext()).inflate(R.layout.xy_right_weather_chat_item, parent, false);
    }

    @Override
    public int getRowType() {
        return ItemEnum.WEATHER_RIGHT_MESSAGE_ENUM.toNumber();
    }
}
