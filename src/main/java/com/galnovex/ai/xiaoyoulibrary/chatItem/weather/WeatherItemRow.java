/*
 * Binds weather rows. The WeatherBean is parsed from the message JSON with Gson on first use and
 * cached on the BaseBean. Binding sets the text and asks XYLabelFactory for a "weather" label,
 * whose view then replaces whatever the row's container held. The context is cast to Activity for
 * the factory call.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.weather;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.IxvaTraException;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.weatherbean.WeatherBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.labels.XYLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.XYLabelFactory;
import com.galnovex.ai.xiaoyoulibrary.labels.XYWeatherLabel;

public abstract class WeatherItemRow extends BaseItemRow {
    private Context context;

    public WeatherItemRow(Context adpter) {
        super(adpter);
        this.context = adpter;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, BaseBean data) {
        // Any other holder type is left untouched.
        if (holder instanceof WeatherRowViewHolder) {
            WeatherBean weatherBean = getmessageBean(data);
            WeatherRowViewHolder viewHolder = (WeatherRowViewHolder) holder;
            try {
                String text = weatherBean.getText();
                viewHolder.chat_text_message.setText(text);

                // A IxvaTraException from the label factory is only logged. If it is thrown, the
                // text is already set but the label area keeps its old content.
                XYWeatherLabel xyLabel = (XYWeatherLabel) XYLabelFactory.getLabel((Activity) context, "weather", weatherBean, null);
                addLabelView(xyLabel, viewHolder.chat_weather_message);
            } catch (IxvaTraException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bean is stored back on the data, so later binds reuse it instead of parsing again.
     */
    private WeatherBean getmessageBean(BaseBean data) {
        WeatherBean weatherBean = (WeatherBean) data.getMessageBean();
        if (weatherBean == null) {
            weatherBean = getWeatherBean(data);
        }
        data.setMessageBean(weatherBean);
        return weatherBean;
    }

    /**
     * 给天气组件  设置 数据
     *
     * @param data
     * @return
     */
    private static WeatherBean getWeatherBean(BaseBean data) {
        Gson gson = new Gson();
        WeatherBean weatherBean = gson.fromJson(data.getMessage().toString(), WeatherBean.class);
        // The parsed bean gets the pid of the BaseBean it came from.
        weatherBean.setPid(data.getPid());
        return weatherBean;
    }
    /**
     * An Android view can have only one parent, and addView throws if the label view is still
     * attached elsewhere. So it is detached first, then the container is cleared and the label
     * view added.
     */
    private   void addLabelView(XYLabel label, ViewGroup parentView) {
        ViewGroup viewG = (ViewGroup) label.getView().getParent();
        if (viewG != null) {
            viewG.removeView(label.getView());
        }
        parentView.removeAllViews();
        parentView.addView(label.getView());
    }
}
