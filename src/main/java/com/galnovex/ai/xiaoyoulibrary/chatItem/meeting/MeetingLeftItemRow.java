/*
 * Left-side meeting row: it inflates the layout id set by setLayoutId when that id is positive,
 * else the built-in meeting layout, and reports the meeting-left row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class MeetingLeftItemRow extends MeetingItemRow {

    public MeetingLeftItemRow(Context context) {
        super(context);
    }

    @Override
    public void setLayoutId(int layoutid) {
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup parent) {
        // Zero or a negative id selects the built-in layout.
        if (layoutid>0) {
            return LayoutInflater.from(getContext()).inflate(layoutid, parent, false);
        }else{
            return LayoutInflater.from(getContext()).inflate(R.layout.xy_meeting_chat_item, parent, false);
        }
    }

    @Override
    public int getRowType() {
        return ItemEnum.MEETING_LEFT_MESSAGE_ENUM.toNumber();
    }
}
