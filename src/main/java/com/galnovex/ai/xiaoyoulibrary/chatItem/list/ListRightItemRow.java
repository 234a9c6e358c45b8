/*
 * Right-side list row: it inflates one fixed right-side layout whatever id setLayoutId has stored,
 * and reports the weather-right row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class ListRightItemRow extends ListItemRow {

    public ListRightItemRow(Context context) {
        super(context);
    }

    @Override
    public void setLayoutId(int layoutid) {
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup parent) {

        return LayoutInflater.from(getContext()).inflate(R.layout.xy_right_weather_chat_item, parent, false);

    }


    @Override
    public int getRowType() {
        return ItemEnum.WEATHER_RIGHT_MESSAGE_ENUM.toNumber();
    }
}
