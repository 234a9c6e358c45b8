/*
 * Left-side weather row: always inflates the left weather layout and reports the left weather row
 * type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class WeatherLeftItemRow extends WeatherItemRow {
    public WeatherLeftItemRow(Context adpter) {
        super(adpter);
    }

    /**
     * Empty on purpose here: this row always uses its fixed layout.
     */
    @Override
    public void setLayoutId(int layoutid) {

    }

    @Override
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.xy_left_weather_chat_item, parent, false);
    }

    @Override
    public int getRowType() {
        return ItemEnum.WEATHER_LEFT_MESSAGE_ENUM.toNumber();
    }
}
