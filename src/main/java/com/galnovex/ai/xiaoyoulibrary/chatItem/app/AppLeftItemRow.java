/*
 * Left-side app message row that inflates xy_app_chat_item and reports its row type from type: 1
 * gives the welcome-message number 10, any other value the left text number 0.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

/**
 * 默认左侧消息
 */

public class AppLeftItemRow extends AppItemRow
{
    private int type = 0;//1为欢迎消息

    public AppLeftItemRow(Context context)
    {
        super(context);
    }

    public AppLeftItemRow(Context context, int type)
    {
        super(context);
        this.type = type;
    }

    @Override
    public void setLayoutId(int id)
    {
        this.layoutid = id;
    }

    @Override
    public View getView(ViewGroup parent)
    {
        // Passing false for attach leaves adding the view to the parent's owner, while still using
        // the parent's layout params.
        return LayoutInflater.from(getContext()).inflate(R.layout.xy_app_chat_item, parent, false);
    }

    @Override
    public int getRowType()
    {
        if (type == 1)
            return ItemEnum.XY_WELCOME_MESSAGE_ENUM.toNumber();
        else
             return ItemEnum.TEXT_LEFT_MESSAGE_ENUM.toNumber();
    }
}
