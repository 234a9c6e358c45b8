/*
 * Parses weather JSON with Gson into a WeatherBean, hands it to XYWeatherLabel, and reads the
 * resulting view. show wraps only the showData part in a fixed card envelope, and text reads one
 * TextView. art asks the drawable shadow which resource id a view's background was created from.
 * That lets the chosen icon and background be compared directly with drawable resource ids.
 */
package com.galnovex.ai.xiaoyoulibrary.labels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.weatherbean.WeatherBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The weather card: the bot's JSON parsed as the weather row does, shown by its label. */
@RunWith(RobolectricTestRunner.class)
public class XYWeatherLabelTest {

    /**
     * One activity per test instance serves as the context for every label built in the test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private View show(String showData) {
        WeatherBean bean = new Gson().fromJson("{\"code\":1,\"modelID\":122,\"text\":\"天气\","
                + "\"showData\":" + showData + "}", WeatherBean.class);
        XYWeatherLabel label = new XYWeatherLabel(activity);
        label.setData(bean, null);
        return label.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int art(View root, int id) {
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheWeatherWithTheArtOfItsCode() {
        View rain = show("{\"city\":\"北京\",\"minTemp\":\"3\",\"maxTemp\":\"12\",\"weather\":\"小雨\","
                + "\"weatherCode\":\"07\",\"weatherDescription\":\"东北风2级\"}");
        assertEquals("北京", text(rain, R.id.tv_weather_address));
        // minTemp and maxTemp are joined with a tilde. The state line is the weather and the wind
        // description separated by two tabs.
        assertEquals("3~12", text(rain, R.id.tv_weather_temp));
        assertEquals("小雨\t\t东北风2级", text(rain, R.id.tv_weather_state));
        assertEquals(R.drawable.xy_weather_rain, art(rain, R.id.iv_weather_logo));
        assertEquals(R.drawable.xy_weather_bg_rain, art(rain, R.id.ll_weather_background));

        // With no minTemp or maxTemp but a currentTemp, the temperature line shows currentTemp
        // alone. Code 15 selects the snow icon.
        View snow = show("{\"city\":\"哈尔滨\",\"currentTemp\":\"-8\",\"weatherCode\":\"15\"}");
        assertEquals("-8", text(snow, R.id.tv_weather_temp));
        assertEquals(R.drawable.xy_weather_snow, art(snow, R.id.iv_weather_logo));

        // A weatherCode that is not one of the known codes falls back to the unknown icon and the
        // unknown background instead of failing.
        View unknown = show("{\"city\":\"上海\",\"weatherCode\":\"晴\"}");
        assertEquals(R.drawable.xy_weather_unknown, art(unknown, R.id.iv_weather_logo));
        assertEquals(R.drawable.xy_weather_bg_unknown, art(unknown, R.id.ll_weather_background));
    }
}
