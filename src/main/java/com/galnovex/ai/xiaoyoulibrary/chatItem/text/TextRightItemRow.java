/*
 * Right-side text row: inflates a layout set through setLayoutId, or the default right text layout
 * if none was set.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class TextRightItemRow extends TextItemRow {

    public TextRightItemRow(Context adpter) {
        super(adpter);
    }
    @Override
    public void setLayoutId(int layoutid) {
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup parent) {
        View view = null;
        // -1 is taken as "no layout set"; any other stored id is inflated as a layout resource.
        if (layoutid != -1) {
            view = LayoutInflater.from(getContext()).inflate(layoutid, parent, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.xy_right_text_chat_item, parent, false);
        }
        return view;
    }

    @Override
    public int getRowType() {
        return ItemEnum.TEXT_RIGHT_MESSAGE_ENUM.toNumber();
    }
}
