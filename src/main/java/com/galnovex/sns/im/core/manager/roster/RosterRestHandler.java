/*
 * Sends the current user's contact tag changes to a REST server. Both operations first ask
 * YYIMSessionManager for a session token. They then format the roster tag URL template with the
 * enterprise key, app key, user id and the bare form of the contact id, and send the token in the
 * Authorization header. Setting tags POSTs a JSON body holding a "tag" array. Deleting sends a
 * DELETE to the same URL with that array as a query parameter. Results go to the caller's
 * callback, which may be null; token failures keep their own code, while HTTP failures get a fixed
 * code per operation.
 */
package com.galnovex.sns.im.core.manager.roster;

import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人管理restful api管理类
 */
class RosterRestHandler extends RestHandler {
    /**
     * Log tag used when an HTTP request fails.
     */
    public static final String TAG = RosterRestHandler.class.getSimpleName();

    /**
     * 设置联系人标签接口
     *
     * @param rosterId
     * @param tags
     * @param yyimCallBack
     */
    void setRosterTag(final String rosterId, final List<String> tags, final YYIMCallBack yyimCallBack) {
        // The HTTP request is built only after a token arrives. If the token fetch fails, its code
        // and description go straight to the caller and no request is made.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // The template receives four arguments in this order; getBareId converts the
                // roster id before it is placed in the URL.
                String url = String.format(YYIMSettings.getInstance().getRosterTagUrl(), etpKey, appKey, userId, JUMPHelper.getBareId(rosterId));
                PostStringBuilder postStringBuilder = YYHttpClient.postString();
                JSONObject jsonObject = new JSONObject();
                // A JSONException here is ignored, and the request still goes out with whatever
                // the object holds at that point.
                try {
                    // Each tag is added as a JSON string, kept as given.
                    jsonObject.put("tag", new JSONArray(tags));
                } catch (JSONException e) {
                }
                // For tags ["a","b"] the body is {"tag":["a","b"]}. The token is placed in
                // Authorization exactly as received, with nothing added.
                postStringBuilder
                        .mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                        .content(jsonObject.toString())
                        .addHeader("Authorization", token).url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable t) {
                                YYIMLogger.d(TAG, t);
                                if (yyimCallBack != null) {
                                    // 9006 marks a failed set. The exception's message is used
                                    // when it is non-empty, otherwise a fixed fallback text.
                                    yyimCallBack.onError(9006, TextUtils.isEmpty(t.getMessage()) ? "设置好友tag 失败" : t.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String result) {
                                if (yyimCallBack != null) {
                                    // The response body is not read; success always reports null.
                                    yyimCallBack.onSuccess(null);
                                }
                            }
                        });
            }

            // Progress from the token fetch is ignored.
            @Override
            public void onProgress(int progress, String desc) {

            }

            @Override
            public void onError(int code, String desc) {
                // A token failure is passed through with its original code and text.
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, desc);
                }
            }
        });

    }

    /**
     * 删除好友tag
     *
     * @param rosterId
     * @param tags
     * @param yyimCallBack
     */
    void delRotserTag(final String rosterId, final List<String> tags, final YYIMCallBack yyimCallBack) {
        // Same token-first flow as setRosterTag; nothing is sent until a token is available.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // This is the same URL as in setRosterTag, so setting and deleting address one
                // resource and differ only in HTTP method and in where the tags travel.
                String url = String.format(YYIMSettings.getInstance().getRosterTagUrl(), etpKey, appKey, userId, JUMPHelper.getBareId(rosterId));
                Map<String, String> map = new HashMap<String, String>();
                // The tags as a JSON array of strings, as in setRosterTag, travel as a query
                // parameter because the request is a DELETE with no body.
                map.put("tag", new JSONArray(tags).toString());
                // The tag parameter is appended to the same roster tag URL used for setting tags.
                url = UrlUtils.plusExtendUrlParam(url, map);
                // The Authorization header carries the raw token, as in setRosterTag.
                BaseBuilder baseBuilder = YYHttpClient.delete().url(url);
                baseBuilder.addHeader("Authorization", token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable t) {
                        YYIMLogger.d(TAG, t);
                        if (yyimCallBack != null) {
                            // 9007 marks a failed delete, so callers can tell it apart from the
                            // 9006 of a failed set.
                            yyimCallBack.onError(9007, TextUtils.isEmpty(t.getMessage()) ? "删除联系人tag失败" : t.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (yyimCallBack != null) {
                            // The response body is not read; success always reports null.
                            yyimCallBack.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String desc) {

            }

            @Override
            public void onError(int code, String desc) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, desc);
                }
            }
        });
    }
}
