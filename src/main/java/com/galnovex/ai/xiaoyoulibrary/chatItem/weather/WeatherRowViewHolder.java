/*
 * Holds the weather row's text view and the container that receives the weather label view.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.weather;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

public class WeatherRowViewHolder extends BaseViewHolder {
     TextView  chat_text_message;
     LinearLayout chat_weather_message;
    public WeatherRowViewHolder(View itemView, BaseItemRow row) {
        super(itemView,row);

        chat_text_message = (TextView) itemView.findViewById(R.id.chat_text_message);
        // This container is emptied and refilled by addLabelView on every bind.
        chat_weather_message =(LinearLayout)itemView.findViewById(R.id.weather_chat_view);

    }
}
