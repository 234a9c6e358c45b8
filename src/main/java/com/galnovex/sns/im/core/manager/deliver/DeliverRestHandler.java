/*
 * Wraps per-user delivery settings on the IM server as asynchronous REST calls. These cover
 * reading the user profile, muting or pinning a conversation, routing a group into the group
 * assistant, the no-push flag, silence mode, custom profile data and the no-interruption window.
 * Every method first asks YYIMSessionManager for a token and builds nothing until that callback
 * fires; on token failure the code and message go straight to the caller's callback and no HTTP
 * request is sent. On token success it fills a URL template from YYIMSettings with etpKey, appKey
 * and a user id, in that order, sends a GET, POST, PUT or DELETE, and maps the StringCallback
 * result onto the caller's YYIMCallBack. Only setNoPushStatus and setSilenceMode write back to
 * YYIMSettings, and only once the server has answered with success.
 */
package com.galnovex.sns.im.core.manager.deliver;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.user.YYUserProfile;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.DeleteBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own beyond TAG; every call reads keys, user id and token inside the token
 * callback, so a change in YYIMSettings or the session is picked up by the next call without
 * recreating the handler.
 */
public class DeliverRestHandler extends RestHandler {

    /**
     * Label passed to YYIMLogger.d by the error paths of most requests in this class.
     */
    public static final String TAG = DeliverRestHandler.class.getSimpleName();

    /**
     * 获取用户设置信息
     */
    void getUserProfile(final YYIMCallBack<YYUserProfile> yyimCallBack) {
        // The request is built inside the token callback, so URL and token are read only after a
        // token is available; the caller's callback may be null in every method here, and each
        // result is then dropped.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // The template receives etpKey, appKey and the session user id as its three format
                // arguments, and this order must match the template's placeholders; every other
                // method below passes them in the same order.
                String url = String.format(YYIMSettings.getInstance().getUserProfileUrl(), etpKey, appKey, userId);
                BaseBuilder builder = YYHttpClient.get().url(url);
                // The token travels as a request parameter here and in most methods;
                // setSilenceMode is the one call that sends it as an Authorization header instead.
                builder.addParams("token", token);

                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "getUserProfile", e);
                        if (yyimCallBack != null) {
                            // A failed request reports code 9008; if the exception has no message
                            // (null or empty), a fixed default text is sent instead, the same
                            // fallback pattern the other methods use.
                            yyimCallBack.onError(9008, TextUtils.isEmpty(e.getMessage()) ? "获取用户profile失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            // The raw response string is parsed by fastjson straight into
                            // YYUserProfile, with JSON keys matched to its fields by name.
                            yyimCallBack.onSuccess(JSON.parseObject(response, YYUserProfile.class));
                        }
                    }
                }, true);
            }

            // Token failure: the code and message from getToken are passed through unchanged, and
            // the profile request is never sent.
            @Override
            public void onError(int code, String error) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, error);
                }
            }

            // Progress from the token step is ignored; no method in this class ever calls
            // onProgress on the caller's callback.
            @Override
            public void onProgress(int progress, String message) {

            }
        });

    }

    /**
     * 设置用户消息免打扰
     *
     * @param chatGroupId ID
     */
    void setUserMessageMute(final String chatGroupId, final String type, final YYIMCallBack yyimCallBack) {
        // type must be non-null, since equals is called on it; chatGroupId is the raw id of
        // whatever conversation type names, not only a group.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // The mute template is shared with cancelUserMessageMute; the two calls differ in
                // HTTP method and in where bareJID travels.
                String url = String.format(YYIMSettings.getInstance().getSetUserMessageMuteUrl(), etpKey, appKey, userId);
                PostStringBuilder builder = YYHttpClient.postString();
                JSONObject jsonObject = new JSONObject();
                try {
                    // Each known type turns the raw id into its JID form through the matching
                    // JUMPHelper method: "groupchat" uses processChatGroupId, "pubaccountchat"
                    // processPubAccountId, "chat" processUserId. Any other string, including a
                    // different case such as "Chat", falls to the last branch and sends the id
                    // unchanged.
                    if (type.equals("groupchat")) {
                        jsonObject.put("bareJID", JUMPHelper.processChatGroupId(chatGroupId));

                    } else if (type.equals("pubaccountchat")) {
                        jsonObject.put("bareJID", JUMPHelper.processPubAccountId(chatGroupId));

                    } else if (type.equals("chat")) {
                        jsonObject.put("bareJID", JUMPHelper.processUserId(chatGroupId));

                    } else {
                        jsonObject.put("bareJID", chatGroupId);

                    }
                } catch (JSONException e) {// ignore
                }
                // Any JSONException from put was swallowed above, so in that case the body would
                // go out without bareJID; the token goes as a parameter beside the JSON body.
                builder.content(jsonObject.toString()).mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                        .url(url).addParams("token", token);

                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "setUserMessageMute", e);
                        if (yyimCallBack != null) {
                            // Code 9009 and its default message are shared with
                            // cancelUserMessageMute, so callers cannot tell a failed set from a
                            // failed cancel by code alone.
                            yyimCallBack.onError(9009, TextUtils.isEmpty(e.getMessage()) ? "设置用户消息静音失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            // The response body is discarded; success is reported with a null
                            // result.
                            yyimCallBack.onSuccess(null);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int code, String error) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String message) {

            }
        });
    }


    /**
     * 设置群消息收进群助手
     *
     * @param chatGroupId ID
     */
    void setGroupMessageInAssistant(final String chatGroupId, final YYIMCallBack yyimCallBack) {
        // No type argument here: the id is always converted with processChatGroupId, so only group
        // conversations can be routed into the assistant.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // Uses the group-assistant template, shared with cancelGroupMessageInAssistant.
                String url = String.format(YYIMSettings.getInstance().getGroupAssistantUrl(), etpKey, appKey, userId);
                PostStringBuilder builder = YYHttpClient.postString();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bareJID", JUMPHelper.processChatGroupId(chatGroupId));
                } catch (JSONException e) {// ignore
                }
                // bareJID goes in the JSON body and the token as a parameter, the same split the
                // mute and pin set calls use.
                builder.content(jsonObject.toString()).mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                        .url(url).addParams("token", token);

                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "setUserMessageInAssistant", e);
                        if (yyimCallBack != null) {
                            // Failures report code -1 rather than a dedicated code; several later
                            // methods use the same -1, so the message is the only thing that
                            // distinguishes them.
                            yyimCallBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "设置收进群助手失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(null);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int code, String error) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String message) {

            }
        });
    }

    /**
     * 取消用户消息免打扰
     *
     * @param chatGroupId ID
     */
    void cancelUserMessageMute(final String chatGroupId, final String type, final YYIMCallBack yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // Same template as setUserMessageMute; removing a mute uses DELETE instead of POST
                // on that URL.
                String url = String.format(YYIMSettings.getInstance().getSetUserMessageMuteUrl(), etpKey, appKey, userId);
                DeleteBuilder builder = YYHttpClient.delete();

                // No body is set on the DELETE, so bareJID and token are collected in a map and
                // handed with the base URL to UrlUtils.plusExtendUrlParam, whose result becomes
                // the request URL.
                Map<String, String> params = new HashMap<>();
                // Same type dispatch as setUserMessageMute; keep the two in step, or set and
                // cancel will send different bareJID values for one conversation.
                if (type.equals("groupchat")) {
                    params.put("bareJID", JUMPHelper.processChatGroupId(chatGroupId));

                } else if (type.equals("pubaccountchat")) {
                    params.put("bareJID", JUMPHelper.processPubAccountId(chatGroupId));

                } else if (type.equals("chat")) {
                    params.put("bareJID", JUMPHelper.processUserId(chatGroupId));

                } else {
                    params.put("bareJID", chatGroupId);

                }

                // The token joins the same map, so it reaches the server through the built URL
                // rather than through addParams.
                params.put("token", token);
                builder.url(UrlUtils.plusExtendUrlParam(url, params));

                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        // Logs under the set method's label and reuses its code 9009 and default
                        // message.
                        YYIMLogger.d(TAG, "setUserMessageMute", e);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(9009, TextUtils.isEmpty(e.getMessage()) ? "设置用户消息静音失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(null);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int code, String error) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String message) {

            }
        });
    }

    /**
     * 取消群消息收进群助手
     *
     * @param chatGroupId ID
     */
    void cancelGroupMessageInAssistant(final String chatGroupId, final YYIMCallBack yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // Same group-assistant template as setGroupMessageInAssistant, reached here with
                // DELETE.
                String url = String.format(YYIMSettings.getInstance().getGroupAssistantUrl(), etpKey, appKey, userId);
                DeleteBuilder builder = YYHttpClient.delete();
                Map<String, String> params = new HashMap<>();
                // bareJID always goes through processChatGroupId, matching the set call, and
                // travels with the token in the URL parameters.
                params.put("bareJID", JUMPHelper.processChatGroupId(chatGroupId));
                params.put("token", token);
                builder.url(UrlUtils.plusExtendUrlParam(url, params));

                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "cancelGroupMessageInAssistant", e);
                        if (yyimCallBack != null) {
                            // Reports -1 like the set call, with its own default message.
                            yyimCallBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "取消群消息放进群助手失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(null);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int code, String error) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String message) {

            }
        });
    }

    /**
     * 设置用户消息置顶
     *
     * @param chatGroupId ID
     */
    void setUserMessagePush(final String chatGroupId, final String type, final YYIMCallBack yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // etpKey is read before appKey here, but the format arguments keep the same
                // etpKey, appKey, userId order as every other method.
                String url = String.format(YYIMSettings.getInstance().getSetUserMessagePushUrl(), etpKey, appKey, userId);
                PostStringBuilder builder = YYHttpClient.postString();
                JSONObject jsonObject = new JSONObject();
                try {
                    // Same dispatch as the mute methods: known types are converted through
                    // JUMPHelper, anything else is sent as given.
                    if (type.equals("groupchat")) {
                        jsonObject.put("bareJID", JUMPHelper.processChatGroupId(chatGroupId));

                    } else if (type.equals("pubaccountchat")) {
                        jsonObject.put("bareJID", JUMPHelper.processPubAccountId(chatGroupId));

                    } else if (type.equals("chat")) {
                        jsonObject.put("bareJID", JUMPHelper.processUserId(chatGroupId));

                    } else {
                        jsonObject.put("bareJID", chatGroupId);

                    }
                } catch (JSONException e) {// ignore
                }
                builder.content(jsonObject.toString()).mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                        .url(url).addParams("token", token);

                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "setUserMessagePush", e);
                        if (yyimCallBack != null) {
                            // Pin failures use code 9010, which cancelUserMessagePush reuses with
                            // the same default message.
                            yyimCallBack.onError(9010, TextUtils.isEmpty(e.getMessage()) ? "设置用户消息置顶失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(null);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int code, String error) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String message) {

            }
        });
    }

    /**
     * 取消用户消息置顶
     *
     * @param chatGroupId ID
     */
    void cancelUserMessagePush(final String chatGroupId, final String type, final YYIMCallBack yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // Same pin template as setUserMessagePush; cancelling differs only in using DELETE
                // with URL parameters.
                String url = String.format(YYIMSettings.getInstance().getSetUserMessagePushUrl(), etpKey, appKey, userId);
                DeleteBuilder builder = YYHttpClient.delete();
                Map<String, String> params = new HashMap<>();
                // Must stay in step with the dispatch in setUserMessagePush so both calls address
                // the same bareJID.
                if (type.equals("groupchat")) {
                    params.put("bareJID", JUMPHelper.processChatGroupId(chatGroupId));

                } else if (type.equals("pubaccountchat")) {
                    params.put("bareJID", JUMPHelper.processPubAccountId(chatGroupId));

                } else if (type.equals("chat")) {
                    params.put("bareJID", JUMPHelper.processUserId(chatGroupId));

                } else {
                    params.put("bareJID", chatGroupId);

                }
                // Token and bareJID both end up in the URL built by UrlUtils.plusExtendUrlParam.
                params.put("token", token);
                builder.url(UrlUtils.plusExtendUrlParam(url, params));

                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        // Logs under the set method's label and reports its code 9010.
                        YYIMLogger.d(TAG, "setUserMessagePush", e);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(9010, TextUtils.isEmpty(e.getMessage()) ? "设置用户消息置顶失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(null);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int code, String error) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String message) {

            }
        });
    }

    /**
     * 设置是否不推送
     *
     * @param isNoPush true 开启不推送 false 关闭不推送
     */
    void setNoPushStatus(final boolean isNoPush, final YYIMCallBack<String> yyimCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // URL built from the no-push template with the session user id.
                String url = String.format(YYIMSettings.getInstance().getNoPushStatusUrl(), etpKey, appKey, userId);

                // PUT with no JSON body; both values go through addParams.
                BaseBuilder builder = YYHttpClient.put().url(url);

                // The flag is sent as a string: true gives noPushStatus=1, false gives
                // noPushStatus=0.
                builder.addParams("token", token).addParams("noPushStatus", isNoPush ? "1" : "0");

                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "setNoPushStatus", e);
                        if (yyimCallBack != null) {
                            // No-push failures report code 1018 and leave the local no-push
                            // setting unchanged.
                            yyimCallBack.onError(1018, TextUtils.isEmpty(e.getMessage()) ? "设置消息不推送失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The local flag is written only after the server reports success and
                        // before the caller is notified, so a caller reading YYIMSettings in
                        // onSuccess already sees the new value.
                        YYIMSettings.getInstance().setNoPushMessage(isNoPush);
                        if (yyimCallBack != null) {
                            // Unlike the mute and pin calls, the raw response string is handed
                            // back to the caller.
                            yyimCallBack.onSuccess(response);
                        }
                    }
                });

            }

            @Override
            public void onError(int code, String error) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String message) {

            }
        });

    }

    /**
     * 设置是否开启沉浸模式
     */
    void setSilenceMode(final boolean isSilence, final YYIMCallBack<String> yyimCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // Enabling and disabling silence mode share this one URL.
                String url = String.format(YYIMSettings.getInstance().getSilenceModeUrl(), etpKey, appKey, userId);
                BaseBuilder builder;
                // true sends POST and false sends DELETE; neither sets a body or any request
                // parameter.
                if (isSilence) {
                    builder = YYHttpClient.post().url(url);
                } else {
                    builder = YYHttpClient.delete().url(url);
                }
                // This endpoint takes the token as an Authorization header, not as a token
                // parameter.
                builder.addHeader("Authorization", token);

                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "setNoPushStatus", e);
                        if (yyimCallBack != null) {
                            // Failures report -1 and leave the local silence setting as it was.
                            yyimCallBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "设置是否开启沉浸模式失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Stored locally only after success, and before the caller's onSuccess,
                        // mirroring setNoPushStatus.
                        YYIMSettings.getInstance().setSilenceMode(isSilence);
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(response);
                        }
                    }
                });

            }

            @Override
            public void onError(int code, String error) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String message) {

            }
        });

    }

    /**
     * 设置用户自定义透传信息
     *
     * @param userData 自定义数据
     */
    void setUserProfile(final Map<String, String> userData, final String userId, final YYIMCallBack yyimCallBack) {

        // userId comes from the argument, not the session, so the URL can address a user other
        // than the one logged in.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                // Only etpKey and appKey come from settings; the third format argument is the
                // passed-in userId.
                String url = String.format(YYIMSettings.getInstance().getSetUserProfileUrl(), etpKey, appKey, userId);

                // Each entry of userData becomes a top-level string field of the JSON body; for
                // example a map with nick mapped to a gives the body {"nick":"a"}.
                JSONObject jsonObject = new JSONObject(userData);

                PostStringBuilder builder = YYHttpClient.postString();
                builder.content(jsonObject.toString()).mediaType(PostStringBuilder.JSON_MEDIA_TYPE).url(url).addParams("token", token);

                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            // The exception is neither logged nor forwarded: every request failure
                            // reports -1 with one fixed message.
                            yyimCallBack.onError(-1, "设置用户自定义透传信息失败");
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            // The raw response string is returned as the result.
                            yyimCallBack.onSuccess(response);
                        }
                    }
                });

            }

            @Override
            public void onError(int code, String error) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String message) {

            }

        });
    }
    /**
     * 关闭勿扰
     */
    public void closeNoInterrption(final YYIMCallBack<String> yyimCallBack) {

        // Public, unlike the package-private methods above; it follows the same token-then-request
        // flow.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {

                String userId = YYIMSessionManager.getInstance().getUserId();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                // Same template as setNoInterruptionTime; closing is a PUT carrying only the
                // token, while setting the window is a POST with a JSON body.
                String url = String.format(YYIMSettings.getInstance().getSetNoInterrptionUrl(), etpKey, appKey, userId);

                BaseBuilder builder = YYHttpClient.put().url(url);
                builder.addParams("token", token);

                builder.build().execute(new StringCallback() {
                    public void onError(Request request, Throwable e) {

                        if (yyimCallBack != null) {
                            // Reports -1, falling back to a fixed message when the exception has
                            // none.
                            yyimCallBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "关闭勿扰模式失败" : e.getMessage());
                        }
                    }

                    public void onSuccess(String response) {

                        if (yyimCallBack != null) {
                            // The raw response string is handed back, and no local setting is
                            // changed.
                            yyimCallBack.onSuccess(response);
                        }
                    }
                });

            }

            public void onError(int code, String error) {

                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, error);
                }
            }

            public void onProgress(int progress, String message) {

            }

        });

    }

    /**
     * 设置用户勿扰时间
     */
    public void setNoInterruptionTime(final int beginTimeHour, final int beginTimeMinute, final int endTimeHour, final int endTimeMinute, final YYIMCallBack<String> yyimCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {

                String userId = YYIMSessionManager.getInstance().getUserId();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                // Same no-interruption URL as closeNoInterrption, filled with the session user id.
                String url = String.format(YYIMSettings.getInstance().getSetNoInterrptionUrl(), etpKey, appKey, userId);
                // Hours and minutes are put as JSON numbers with no range check; for example 22,
                // 0, 7, 30 sends beginTimeHour 22, beginTimeMinute 0, endTimeHour 7, endTimeMinute
                // 30, and an end earlier than the begin is passed on as given.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("beginTimeHour", beginTimeHour);
                    jsonObject.put("beginTimeMinute", beginTimeMinute);
                    jsonObject.put("endTimeHour", endTimeHour);
                    jsonObject.put("endTimeMinute", endTimeMinute);
                } catch (JSONException e) {
                }

                // The four values go in the JSON body and the token as a parameter beside it.
                PostStringBuilder builder = YYHttpClient.postString();
                builder.content(jsonObject.toString()).mediaType(PostStringBuilder.JSON_MEDIA_TYPE).url(url)
                        .addParams("token", token);

                builder.build().execute(new StringCallback() {
                    public void onError(Request request, Throwable e) {

                        if (yyimCallBack != null) {
                            // Reports -1, with a fixed message when the exception has none.
                            yyimCallBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "设置勿扰时间失败" : e.getMessage());
                        }
                    }

                    public void onSuccess(String response) {

                        if (yyimCallBack != null) {
                            // The raw response string is returned, and no local setting is updated
                            // here.
                            yyimCallBack.onSuccess(response);
                        }
                    }

                });

            }

            // Token failure is passed through unchanged and the window is not sent.
            public void onError(int code, String error) {

                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String message) {

            }
        });

    }


}
