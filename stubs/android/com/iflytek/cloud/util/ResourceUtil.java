package com.iflytek.cloud.util;

import android.content.Context;

/**
 * Stand-in of the speech SDK's resource-path helper: names a resource by its kind and path; the
 * stand-in wake-upper needs no resource file.
 */
public class ResourceUtil {

    /**
     * iFlytek's RESOURCE_TYPE also has path and res, and this stub has only assets.
     */
    public enum RESOURCE_TYPE { assets }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return type.name() + "|" + path;
    }
}
