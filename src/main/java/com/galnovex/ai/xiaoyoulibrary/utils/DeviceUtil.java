/*
 * Returns an identifier for the device, trying the telephony device id, then ANDROID_ID, then a
 * random UUID stored in shared preferences so that it stays the same across calls.
 */
package com.galnovex.ai.xiaoyoulibrary.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    public static String getDeviceId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0才用动态权限
            int permissionCheck = ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE);
            // On Android 6.0 and later a missing permission triggers a request, which needs
            // context to be an Activity; the request does not block, so this call goes on without
            // the permission.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);
            }

        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceId = "";
        // Any exception from the telephony lookup is swallowed and the empty string is kept.
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID is rejected when empty or equal to the one listed value.
            if (TextUtils.isEmpty(deviceId) || deviceId.equals("9774d56d682e549c")) {
                SharedPreferences mPref = context.getSharedPreferences("dsl_device_id", Context.MODE_PRIVATE);
                deviceId = mPref.getString("dsl_device_id", null);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString();
                    mPref.edit().putString("dsl_device_id", deviceId).commit();
                }
            }
        } else {
            // When a telephony id exists, on API levels above 8 it is prefixed with Build.SERIAL.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
                deviceId = Build.SERIAL + deviceId;
        }

        return deviceId;
    }


}
