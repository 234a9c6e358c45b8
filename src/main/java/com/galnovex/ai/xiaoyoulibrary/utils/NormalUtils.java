/*
 * Turns a weather code string into one of seven kinds with kind(), and both public lookups use
 * that kind as an index into their own drawable array. The kind constants are array positions, so
 * ICONS and BACKGROUNDS must keep the same order as SUNNY through UNKNOWN.
 */
package com.galnovex.ai.xiaoyoulibrary.utils;

import android.app.Activity;

import com.galnovex.ai.xiaoyoulibrary.R;

/**
 * Picks the weather card's picture and background for a weather code. Codes are the numbers of
 * the weather phenomena (0 sunny, 1 cloudy, 2 overcast, 3-12 and 19-25 rain, 6, 13-17 and 26-28
 * snow, 18 fog, 20 and 29-31 dust, 53 haze); anything else gets the unknown-weather art.
 */
public class NormalUtils {

    private static final int SUNNY = 0, CLOUDY = 1, OVERCAST = 2, RAIN = 3, SNOW = 4, FOG = 5, UNKNOWN = 6;

    private static final int[] ICONS = {R.drawable.xy_weather_sunny, R.drawable.xy_weather_cloudy,
            R.drawable.xy_weather_overcast, R.drawable.xy_weather_rain, R.drawable.xy_weather_snow,
            R.drawable.xy_weather_fog, R.drawable.xy_weather_unknown};

    private static final int[] BACKGROUNDS = {R.drawable.xy_weather_bg_sunny,
            R.drawable.xy_weather_bg_cloudy, R.drawable.xy_weather_bg_overcast,
            R.drawable.xy_weather_bg_rain, R.drawable.xy_weather_bg_snow,
            R.drawable.xy_weather_bg_fog, R.drawable.xy_weather_bg_unknown};

    public static int matchingWheatherIcon(String weatherCode) {
        return ICONS[kind(weatherCode)];
    }

    public static int getWheatherBackground(Activity activity, String weatherCode) {
        return BACKGROUNDS[kind(weatherCode)];
    }

    private static int kind(String weatherCode) {
        int code;
        try {
            // Surrounding spaces are trimmed first. Null or non-numeric text such as "3.5" lands
            // in the catch and gives UNKNOWN.
            code = Integer.parseInt(weatherCode.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return UNKNOWN;
        }
        switch (code) {
            case 0:
                return SUNNY;
            case 1:
                return CLOUDY;
            case 2:
                return OVERCAST;
            // Explicit labels win over the default's ranges, so 6 counts as snow and 20 as fog
            // even though both fall inside the rain ranges.
            case 6:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 26:
            case 27:
            case 28:
                return SNOW;
            case 18:
            case 20:
            case 29:
            case 30:
            case 31:
            case 53:
                return FOG;
            default:
                // Only codes left after the labels reach here: 7 gives RAIN, while 32 or -1 gives
                // UNKNOWN.
                return (code >= 3 && code <= 12) || (code >= 19 && code <= 25) ? RAIN : UNKNOWN;
        }
    }
}
