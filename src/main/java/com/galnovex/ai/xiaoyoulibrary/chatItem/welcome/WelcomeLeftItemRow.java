/*
 * Welcome row: always inflates the welcome layout and reports the welcome row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.welcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class WelcomeLeftItemRow extends WelcomeItemRow {
    public WelcomeLeftItemRow(Context adpter) {
        super(adpter);
    }
    @Override
    public void setLayoutId(int layoutid) {
        // getView below does not read this value and inflates its fixed layout.
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.xy_welcome_chat_item, parent, false);

    }

    @Override
    public int getRowType() {
        return ItemEnum.XY_WELCOME_MESSAGE_ENUM.toNumber();
    }
}
