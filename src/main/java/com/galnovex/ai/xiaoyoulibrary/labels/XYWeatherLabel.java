/*
 * Fills a weather card from a WeatherBean with the city, temperature and condition text, plus an
 * icon and background picked from the weather code through NormalUtils. buildView only inflates
 * the layout; refreshData looks up the views each time it runs and writes the data into them.
 */
package com.galnovex.ai.xiaoyoulibrary.labels;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.weatherbean.WeatherBean;
import com.galnovex.ai.xiaoyoulibrary.bean.weatherbean.WeatherShowData;
import com.galnovex.ai.xiaoyoulibrary.labels.listener.XYLabelCallback;
import com.galnovex.ai.xiaoyoulibrary.utils.NormalUtils;

public class XYWeatherLabel extends XYBaseLabel{
    private LinearLayout weatheBackground;
    private ImageView iv_weather_logo;
    private TextView  tv_city, tv_weather_state, tv_temp;
    public XYWeatherLabel(Activity ctx) {
        super(ctx);
    }

    @Override
    public View buildView() {
        return ctx.getLayoutInflater().inflate(R.layout.xy_weather_label, null);
    }
    
    @Override
    public void refreshData(View root, MessageBean msg, XYLabelCallback l) {
        // The cast runs before the null check, so a MessageBean of another type throws
        // ClassCastException even when root is null.
        WeatherBean weatherBean = (WeatherBean) msg;
        if (root == null) return;
        weatheBackground = root.findViewById(R.id.ll_weather_background);
        iv_weather_logo = root.findViewById(R.id.iv_weather_logo);
        tv_city = root.findViewById(R.id.tv_weather_address);
        tv_weather_state = root.findViewById(R.id.tv_weather_state);
        tv_temp = root.findViewById(R.id.tv_weather_temp);
        WeatherShowData data = weatherBean.getShowData();
        String city = data.getCity();
        tv_city.setText(city);
        String currentTemp = data.getCurrentTemp();
        // An empty or null current temperature falls back to a range, e.g. min 12 and max 20 show
        // "12~20".
        if (TextUtils.isEmpty(currentTemp)){
            tv_temp.setText(data.getMinTemp() + "~" + data.getMaxTemp());
        }else {
            tv_temp.setText(currentTemp);
        }
        String weather = data.getWeather();
        String weatherDescription = data.getWeatherDescription();
        // Two tabs separate the condition from its description.
        tv_weather_state.setText(weather + "\t\t" + weatherDescription);
        String weatherCode = data.getWeatherCode();
        // One weather code picks both the icon and the card background.
        iv_weather_logo.setBackgroundResource(NormalUtils.matchingWheatherIcon(weatherCode));
        weatheBackground.setBackgroundResource(NormalUtils.getWheatherBackground(ctx, weatherCode));
    }
}
