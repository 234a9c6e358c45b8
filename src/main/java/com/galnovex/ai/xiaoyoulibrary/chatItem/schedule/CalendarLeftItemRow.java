/*
 * Left-side schedule row. It inflates the layout id given through setLayoutId when one is set, and
 * otherwise the built-in calendar chat layout. Binding and action handling are inherited from
 * CalendarItemRow.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

/**
 * 拼装  日程类型机器人消息
 */

public class CalendarLeftItemRow extends CalendarItemRow {


    public CalendarLeftItemRow(Context context) {
        super(context);
    }


    @Override
    public void setLayoutId(int layoutid) {
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup parent) {
        View view;
        // Only a positive id counts as set; 0 or a negative id falls back to the built-in calendar
        // layout.
        if (layoutid > 0) {
            view = LayoutInflater.from(getContext()).inflate(
                    this.layoutid, parent, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.xy_calendar_chat_item, parent, false);
        }

        return view;
    }

    @Override
    public int getRowType() {

        return ItemEnum.CALENDAR_LEFT_MESSAGE_ENUM.toNumber();
    }
}
