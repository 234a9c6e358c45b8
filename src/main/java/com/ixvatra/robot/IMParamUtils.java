/*
 * Reads one application meta-data entry from the manifest as text, with an empty string when it
 * cannot be read. Also parses a color string, falling back to a caller default.
 */
package com.ixvatra.robot;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;

public class IMParamUtils {

	public static String getMetaDataValue(Context context, String name) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo info;
		Object val = null;
		try {
			// A failed lookup is only logged. It leaves val null, so it ends in the same
			// empty-string return as an absent key.
			info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null) {
				val = info.metaData.get(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("SummerActivity", "Could not read the name in the manifest file.");
		}
		if (val == null) {
			Log.d("SummerActivity", "The name '" + name
					+ "' is not defined in the manifest file's meta data.");
			return "";
		}
		return val.toString();
	}

	public static int getThemeColor(String value, int defaultColor) {
		try {
			// Any parse failure returns defaultColor, for example a null or badly formed value.
			return Color.parseColor(value);
		} catch (Exception e) {
		}
		return defaultColor;
	}
}
