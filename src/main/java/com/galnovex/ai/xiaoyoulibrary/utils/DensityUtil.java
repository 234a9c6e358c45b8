/*
 * Reads density and screen height from the resources' display metrics on each call and holds no
 * state.
 */
package com.galnovex.ai.xiaoyoulibrary.utils;

import android.content.Context;

/**
 * Converts dp to pixels and reads the screen size, from the context's display metrics.
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel: 10dp at density 1.5 gives 15.
     */
    public static int dip2px(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 and then truncating rounds positive results, but -10dp at density 1.5 gives
        // -14.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
