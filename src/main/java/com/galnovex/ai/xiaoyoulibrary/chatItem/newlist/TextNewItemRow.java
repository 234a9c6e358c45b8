/*
 * A left-side text row that reuses TextBaseItemRow's binding, inflates xy_text_chat_item (which
 * must hold the ids TextNewViewHolder looks up), and reports the text-left enum's number as its
 * row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.newlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class TextNewItemRow extends TextBaseItemRow {


    public TextNewItemRow(Context context) {
        super(context);
    }

    @Override
    public void setLayoutId(int layoutid) {
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.xy_text_chat_item, parent, false);
    }

    @Override
    public int getRowType() {
        return ItemEnum.TEXT_LEFT_MESSAGE_ENUM.toNumber();
    }
}
