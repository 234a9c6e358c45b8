/*
 * Left-side text row: always inflates the left text layout and reports the left text row type to
 * the list.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class TextLeftItemRow extends TextItemRow {

    public TextLeftItemRow(Context adpter) {
        super(adpter);
    }
    @Override
    public void setLayoutId(int layoutid) {
        // getView below does not read this value and inflates its fixed layout.
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.xy_left_text_chat_item, parent, false);
    }

    @Override
    public int getRowType() {
        return ItemEnum.TEXT_LEFT_MESSAGE_ENUM.toNumber();
    }
}
