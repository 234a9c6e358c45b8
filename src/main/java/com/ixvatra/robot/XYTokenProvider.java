/*
 * Supplies the IM library with a login token, either from a cache or from a token servlet over
 * HTTP. getToken fills the static token and expiration fields from the "LoginInfo" preferences
 * when both are unset, and returns them directly if both then hold values. Otherwise it posts
 * client credentials and the last login account as JSON and parses the reply into a YYToken, which
 * goes only to the callback.
 */
package com.ixvatra.robot;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYToken;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.provider.ITokenProvider;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class XYTokenProvider extends ITokenProvider {
    /**
     * Static, so the cached token is shared by every instance; an empty string means no token.
     */
    public static String mToken = "";
    /**
     * Expiration kept as a string, with "0" meaning none; it is only compared with equals, never
     * parsed.
     */
    public static String mExpiration = "0";
    public final static String FRONT_LAST_LOGIN_ACCOUNT = "FRONT_LAST_LOGIN_ACCOUNT";
    public final static String FRONT_LAST_LOGIN_PASSWORD = "FRONT_LAST_LOGIN_PASSWORD";
    private Context mContext;

    public XYTokenProvider(Context context) {
        this.mContext = context;
    }

    @Override
    public void getToken(final YYIMCallBack<YYToken> yyimCallBack) {
        // Preferences are reread only while both fields are unset; with an empty token but
        // expiration "123", the server is asked without rereading.
        if (TextUtils.isEmpty(mToken) && mExpiration.equals("0")) {
            SharedPreferences preference = mContext.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
            mToken = preference.getString("token", "");
            mExpiration = preference.getString("expiration", "0");
        }
        // Both must be set: a token with expiration "0" still falls through to the server request.
        if (!TextUtils.isEmpty(mToken) && !mExpiration.equals("0")) {
            JSONObject object = new JSONObject();
            try {
                object.put("expiration", mExpiration);
                object.put("token", mToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Goes through JSON text so fastjson builds the YYToken from the two cached strings.
            yyimCallBack.onSuccess(JSON.parseObject(object.toString(), YYToken.class));
        } else {
            String username = YYIMPreferenceConfig.getInstance().getString(FRONT_LAST_LOGIN_ACCOUNT, "");
            // Nickname falls back to the username when no nickname preference exists.
            String nickname = YYIMPreferenceConfig.getInstance().getString("nickname", username);

            String url = IMConfigUtil.getTokenServlet(mContext);
            PostStringBuilder postBuilder = YYHttpClient.postString();
            String content = null;

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("clientId", IMParamUtils.getMetaDataValue(mContext, "clientId"));
                jsonObject.put("clientSecret", IMParamUtils.getMetaDataValue(mContext, "clientSecret"));
                jsonObject.put("username", username);
                jsonObject.put("nickname", nickname);

            } catch (JSONException e) {
                // A failed put is only logged; the request still goes out with whatever keys were
                // added.
                e.printStackTrace();
            }
            content = jsonObject.toString();
            postBuilder.content(content).mediaType(PostStringBuilder.JSON_MEDIA_TYPE).url(url);
            postBuilder.build().execute(new StringCallback() {
                @Override
                public void onError(Request request, final Throwable e) {
                    // Every failure reports code 4003 and only the text differs: an
                    // UnknownHostException message yields a network-unreachable notice, anything
                    // unmatched a generic login failure.
                    if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("UnknownHostException")) {
                        yyimCallBack.onError(4003, "网络不通，请检查您的设置");
                    } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals("Unauthorized") && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("UnauthorizedException")) {
                        yyimCallBack.onError(4003, "登录失败:应用不存在");
                    } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals("Unauthorized") && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("user not found")) {
                        yyimCallBack.onError(4003, "登录失败:用户不存在");
                    } else {
                        yyimCallBack.onError(4003, "登录失败:未知错误");
                    }
                }

                @Override
                public void onSuccess(final String s) {
                    try {
                        final YYToken yyToken = JSON.parseObject(s, YYToken.class);
                        // Success is handed to the shared pool executor, so onSuccess runs on a
                        // pool thread while onError is called directly from the HTTP callback.
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                yyimCallBack.onSuccess(yyToken);
                            }
                        });
                    } catch (Exception e) {
                        // A reply fastjson cannot parse is reported with code 4003 and the raw
                        // reply body as the message.
                        yyimCallBack.onError(4003, s);
                    }

                }
            });
        }

    }
}
