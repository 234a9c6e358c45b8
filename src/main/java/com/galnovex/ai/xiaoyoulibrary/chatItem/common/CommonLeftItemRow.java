/*
 * Left-side row for common messages. It inflates the layout given through setLayoutId when that id
 * is positive, otherwise the default common chat layout, and reports the supplier-left row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class CommonLeftItemRow extends CommonItemRow{

    public CommonLeftItemRow(Context context) {
        super(context);
    }


    @Override
    public void setLayoutId(int layoutId) {
        layoutid=layoutId;
    }
    @Override
    public View getView(ViewGroup parent) {
        // An id of 0 or below counts as "not set" and falls through to the default layout.
        if (layoutid>0)return LayoutInflater.from(getContext()).inflate(layoutid,parent,false);
        return LayoutInflater.from(getContext()).inflate(R.layout.xy_common_chat_item, parent, false);
    }

    @Override
    public int getRowType() {
        return ItemEnum.SUPPLIER_LEFT_MESSAGE_ENUM.toNumber();
    }
}
