/*
 * Sends user tag changes to the REST service. Each method first asks the session manager for a
 * token. It then fills the user tag URL template with etpKey, appKey and the bare user id, in that
 * order, and sends the token as the Authorization header. Setting posts a JSON body, and deleting
 * sends a DELETE with the tags as a URL parameter. Any callback given gets null on success, a
 * fixed code on an HTTP failure, and the original code and message on a token failure.
 */
package com.galnovex.sns.im.core.manager.user;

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

class UserRestHandler extends RestHandler {

    public static final String TAG = UserRestHandler.class.getSimpleName();

    /**
     * The request is built and sent only inside the token callback, so nothing is sent when
     * getting the token fails. The body has the form {"tag":["a","b"]}.
     */
    void setUserTag(final String userId, final List<String> tags, final YYIMCallBack yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String pushUrl = YYIMSettings.getInstance().getUserTagUrl();
                String restUrl = String.format(pushUrl, etpKey, appKey, JUMPHelper.getBareId(userId));
                PostStringBuilder builder = YYHttpClient.postString();
                JSONObject tagObject = new JSONObject();
                try {
                    // The tag list is turned into a JSON array with each tag kept as a string.
                    // A failure is ignored and the body is sent without a tag field.
                    tagObject.put("tag", new JSONArray(tags));
                } catch (JSONException e) {
                    // ignore exception
                }
                builder.mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                        .content(tagObject.toString()).addHeader("Authorization", token).url(restUrl);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (yyimCallBack != null) {
                            // HTTP failures are logged and reported with code 9004; when the
                            // exception message is null or empty, the fixed text is used instead.
                            yyimCallBack.onError(9004, TextUtils.isEmpty(e.getMessage()) ? "设置用户tag失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(null);
                        }
                    }
                });
            }

            // Token errors are forwarded as they are, and no HTTP request is made.
            @Override
            public void onError(int errorCode, String message) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errorCode, message);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }

    /**
     * Uses the same token and URL steps as setUserTag, but the tags travel in the URL rather than
     * in a body.
     */
    void deleteUserTag(final String userid, final List<String> tags, final YYIMCallBack yyimCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String pushUrl = YYIMSettings.getInstance().getUserTagUrl();
                String restUrl = String.format(pushUrl, etpKey, appKey, JUMPHelper.getBareId(userid));

                Map<String, String> params = new HashMap<String, String>();
                try {
                    // The tags become JSON array text, such as ["a","b"], under the tag key. If
                    // that fails, the map stays empty and the URL is built without it.
                    params.put("tag", new JSONArray(new JSONArray(tags).toString()).toString());
                } catch (JSONException e) {
                    // ignore exception
                }

                // The tag parameter is joined to the formatted URL before the request is built.
                // The token header is added before build so the request carries it.
                BaseBuilder builder = YYHttpClient.delete().url(UrlUtils.plusExtendUrlParam(restUrl, params));
                builder.addHeader("Authorization", token);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (yyimCallBack != null) {
                            // Delete failures use code 9005, so callers can tell them apart from
                            // set failures, which use 9004.
                            yyimCallBack.onError(9005, TextUtils.isEmpty(e.getMessage()) ? "删除用户tag失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errorCode, message);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

}
