/*
 * Concrete find-pictures row that inflates xy_findpictures_chat_item unattached to the parent and
 * reports TEXT_LEFT_MESSAGE_ENUM as its row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.findpictures;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class FindPicturesItemRow extends FindPicturesBaseItemRow {

    public FindPicturesItemRow(Context context) {
        super(context);
    }

    @Override
    public void setLayoutId(int layoutid) {
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup viewGroup) {
        // The layout is fixed here; the id stored by setLayoutId is not read.
        return LayoutInflater.from(getContext()).inflate(R.layout.xy_findpictures_chat_item, viewGroup, false);
    }

    @Override
    public int getRowType() {
        return ItemEnum.TEXT_LEFT_MESSAGE_ENUM.toNumber();
    }
}
