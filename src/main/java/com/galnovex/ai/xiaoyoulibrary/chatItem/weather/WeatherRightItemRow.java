/*
 * Right-side weather row: inflates a layout set through setLayoutId, or the default right weather
 * layout otherwise.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class WeatherRightItemRow extends WeatherItemRow {
    public WeatherRightItemRow(Context adpter) {
        super(adpter);
    }
    @Override
    public void setLayoutId(int layoutid) {
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup parent) {
        View view = null;
        // Only a positive id is inflated, so 0 or -1 both fall back to the default layout.
        if (layoutid > 0) {
            view = LayoutInflater.from(getContext()).inflate(layoutid, parent, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.xy_right_weather_chat_item, parent, false);
        }
        return view;
    }
    @Override
    public int getRowType() {
        return ItemEnum.WEATHER_RIGHT_MESSAGE_ENUM.toNumber();
    }
}
