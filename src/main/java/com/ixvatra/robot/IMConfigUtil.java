/*
 * Builds server addresses for the IM service from the scheme and host in YYIMSettings. The token
 * address also takes two manifest meta-data values through IMParamUtils, and the register address
 * takes a path kept in YYIMPreferenceConfig.
 */
package com.ixvatra.robot;

import android.content.Context;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMSettings;

public class IMConfigUtil {

	public static final String REGITER_SERVER = "REGITER_SERVER";
	public static final String DEFAULT_REGISTER_SERVLET = "/demo/register";

	/**
	 * token 接口
	 */
	public static String getTokenServlet(Context context) {
		return YYIMSettings.getInstance().getIMShortScheme() + "://" + YYIMSettings.getInstance().getIMShortServer()
				+ "/" + "sysadmin" + "/rest" + "/" + IMParamUtils.getMetaDataValue(context, "com.galnovex.sns.im.etpid") + "/"
				+ IMParamUtils.getMetaDataValue(context, "com.galnovex.sns.im.appid") + "/token";
	}

	public static String getRegisterServer() {
		// The stored path is appended directly after the server, so it must start with "/", as the
		// default does.
		String servlet = com.galnovex.sns.im.config.YYIMPreferenceConfig.getInstance().getString(REGITER_SERVER, DEFAULT_REGISTER_SERVLET);

		return YYIMSettings.getInstance().getIMShortScheme() + "://" + YYIMSettings
				.getInstance().getIMShortServer() + servlet;
	}

}
