package com.galnovex.ai.xiaoyoulibrary.chatItem.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

/**
 * Right-side meeting row. It inflates the layout id that is set, or the meeting layout when none
 * is set, and reports the meeting row type, as the left row with the same layout and holder does.
 */
public class MeetingRightItemRow extends MeetingItemRow {

    public MeetingRightItemRow(Context context) {
        super(context);
    }

    @Override
    public void setLayoutId(int layoutid) {
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup parent) {

        return LayoutInflater.from(getContext()).inflate(layoutid > 0 ? layoutid : R.layout.xy_meeting_chat_item, parent, false);

    }


    @Override
    public int getRowType() {
        return ItemEnum.MEETING_LEFT_MESSAGE_ENUM.toNumber();
    }
}
