/*
 * Helpers for Android system state: whether night mode is on, runtime permission checks and
 * requests, a transparent edge-to-edge system bar layout, and the status bar height in pixels.
 * getStatusHeight tries the platform dimension resource first, then reflection on the internal R
 * class, then a 25dp conversion.
 */
package com.galnovex.ai.xiaoyoulibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;

public class SystemUtils {
    public static boolean getDarkModeStatus(Context context) {
        // Masks uiMode down to its night bits, so the other UI mode flags packed into the same int
        // do not affect the result.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
    public static boolean hasPermission(Context context, String... permissions) {
        // An empty permission list counts as not granted. Otherwise every permission must be
        // granted, and the first one that is not returns false.
        if (permissions.length == 0) {
            return false;
        } else {
            for (String per : permissions) {
                if (PermissionChecker.checkSelfPermission(context, per) != PermissionChecker.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        }
    }
    public static void requestPermissions(Activity activity, String[] permissions, int quesstCode) {
        // Results arrive in the activity's onRequestPermissionsResult under the same request code,
        // where isGranted can check the grant array.
        ActivityCompat.requestPermissions(activity, permissions, quesstCode);
    }

    /**
     * 判断是否授权
     *
     * @param grantResults
     * @return
     */
    public static boolean isGranted(int... grantResults) {
        // Same rule as hasPermission: empty results count as denied, and a single non-granted
        // entry makes the whole answer false.
        if (grantResults.length == 0) {
            return false;
        } else {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        }
    }
    /**
     * Lays content out behind transparent status and navigation bars. setStatusBarColor needs API
     * 21, so the guard checks LOLLIPOP (21).
     */
    public static void setStatusBar(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = context.getWindow();
            View decorView = window.getDecorView();
            // The LAYOUT flags let content extend under the status and navigation bars while
            // keeping both bars visible.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
    public static int getStatusHeight(Context context) {
        int statusBarHeight = getStatusBarByResId(context);
        // The resource lookup yields 0 when it finds nothing, which sends the call on to
        // reflection; the 25dp value is used only if the height is still negative.
        if (statusBarHeight <= 0) statusBarHeight = getStatusBarByReflex(context);
        if (statusBarHeight < 0) statusBarHeight = DensityUtil.dip2px(25, context);
        return statusBarHeight;
    }

    private static int getStatusBarByResId(Context context) {
        int status_height = 0;
        // Looks up the framework's status_bar_height dimension by name. Identifier 0 means not
        // found, which leaves the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            try {
                status_height = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
            }
        }
        return status_height;
    }

    private static int getStatusBarByReflex(Context context) {
        int statusHeight = 0;
        try {
            // Reads the same dimension's id from the internal R$dimen class by reflection, then
            // resolves it to pixels; any failure is logged and yields 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            int temp = Integer.parseInt(field.get(obj).toString());
            statusHeight = context.getResources().getDimensionPixelSize(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }
}
