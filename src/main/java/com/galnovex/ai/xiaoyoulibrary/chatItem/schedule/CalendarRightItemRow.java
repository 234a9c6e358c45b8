/*
 * Right-side schedule row. It always inflates one fixed layout, and getView does not read the id
 * stored by setLayoutId. Binding and action handling are inherited from CalendarItemRow.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class CalendarRightItemRow extends CalendarItemRow {


    public CalendarRightItemRow(Context context) {
        super(context);
    }


    @Override
    public void setLayoutId(int layoutid) {
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup parent) {
        View view;

        view = LayoutInflater.from(getContext()).inflate(
                R.layout.xy_right_weather_chat_item, parent, false);


        return view;
    }

    @Override
    public int getRowType() {
        return ItemEnum.WEATHER_RIGHT_MESSAGE_ENUM.toNumber();
    }
}
