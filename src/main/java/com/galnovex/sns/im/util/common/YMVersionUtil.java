/*
 * Compares the running device's API level with a fixed Android release constant.
 */
package com.galnovex.sns.im.util.common;

import android.os.Build;

public class YMVersionUtil {

    /**
     * Android 2.2 (API 8) or newer.
     */
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
