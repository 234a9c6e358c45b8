/*
 * Left-hand image row that inflates the layout given through setLayoutId when it is positive, else
 * xy_image_chat_item, and reports NEWS_COOK_LEFT_MESSAGE_ENUM as its row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class ImageLeftItemRow extends ImageItemRow {

    public ImageLeftItemRow(Context context) {
        super(context);
    }

    @Override
    public void setLayoutId(int layoutid) {
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup viewGroup) {
        // An id of 0 or below selects the built-in layout, e.g. after setLayoutId(0) getView
        // inflates xy_image_chat_item.
        if (layoutid > 0) {
            return LayoutInflater.from(getContext()).inflate(layoutid, viewGroup, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.xy_image_chat_item, viewGroup, false);

        }
    }

    @Override
    public int getRowType() {
        return ItemEnum.NEWS_COOK_LEFT_MESSAGE_ENUM.toNumber();
    }
}
