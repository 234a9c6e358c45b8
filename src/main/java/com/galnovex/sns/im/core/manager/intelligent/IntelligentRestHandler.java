/*
 * Sends the HTTP requests behind the suggestion-word feature: a global on/off switch, per-group
 * enable and disable, fetching the word list, ending a task context and posting pass-through data.
 * Every method first asks YYIMSessionManager for a token. It then builds its URL by formatting a
 * settings template with the enterprise key, app key and current user id, and sends the token as
 * the Authorization header. Token failures reach the caller with their own code and message, while
 * HTTP failures are reported with code -1. On success the raw response string is handed on, except
 * by setIntelligentAble, which passes null.
 */
package com.galnovex.sns.im.core.manager.intelligent;

import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.builder.PutStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能建议词消息内部处理器
 * <p/>
 * The type Intelligent rest handler.
 */
public class IntelligentRestHandler extends RestHandler {

    private static final String TAG = IntelligentRestHandler.class.getSimpleName();

    /**
     * 开启或关闭智能分析功能
     * @param open 开关标志
     * @param callBack 回调
     */
    void setIntelligentAble(final boolean open, final YYIMSimpleCallBack callBack){
        // The request is built only inside the token callback, so nothing is sent when fetching
        // the token fails.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String etpId = YYIMSettings.getInstance().getEtpKey();
                String appId = YYIMSettings.getInstance().getAppKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                // Template arguments go in this fixed order: enterprise key, app key, user id.
                // Every method below uses the same order with its own template getter.
                String url = String.format(YYIMSettings.getInstance().getIntelligentAbleUrl(), etpId, appId,
                        userName);
                Map<String, String> params = new HashMap<>();
                // The switch value travels as a query parameter: true becomes intelligentable=1
                // and false becomes intelligentable=0.
                params.put("intelligentable", "" + (open ? 1 : 0));
                // An empty object, so the PUT body is {} and carries no data; the value is only in
                // the URL.
                JSONObject paramsObj = new JSONObject();
                YYHttpClient.putString().mediaType(PutStringBuilder.JSON_MEDIA_TYPE).content(paramsObj.toString())
                        .addHeader("Authorization", token).url(UrlUtils.plusExtendUrlParam(url, params)).build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable throwable) {
                                if (callBack != null) {
                                    // The code -1 separates HTTP failures from token failures,
                                    // which keep their own code. The fixed text is used only when
                                    // no throwable is given.
                                    callBack.onError(-1, throwable != null ? throwable.getMessage() :
                                            "开启智能分析功能失败");
                                }
                            }

                            @Override
                            public void onSuccess(String s) {
                                if (callBack != null) {
                                    // The response body is dropped; IntelligentHandler only needs
                                    // to know the call succeeded before writing its preference
                                    // flag.
                                    callBack.onSuccess(null);
                                }
                            }
                        });
            }

            @Override
            public void onError(int i, String s) {
                // Token failure: the session manager's code and message are forwarded unchanged.
                if (callBack != null) {
                    callBack.onError(i, s);
                }
            }

            // Progress updates from the token request are ignored, here and in every method below.
            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * 开启单个群组的智能分析功能
     * @param groupID 群组ID
     * @param callBack 返回
     */
    void openIntelligentItemAble(String groupID, final YYIMSimpleCallBack callBack){
        // Same token-first flow as setIntelligentAble.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String etpId = YYIMSettings.getInstance().getEtpKey();
                String appId = YYIMSettings.getInstance().getAppKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                // Uses the item-able template, which cancelIntelligentItemAble shares. The group
                // does not appear in the URL; it goes in the body.
                String url = String.format(YYIMSettings.getInstance().getIntelligentItemAbleUrl(), etpId, appId,
                        userName);
                JSONObject params = new JSONObject();
                // put with a constant non-null key and a string value has nothing to reject, so
                // the checked exception is swallowed.
                try {
                    // The group id is expanded by JUMPHelper.getFullId and sent as bareJID in a
                    // JSON body.
                    params.put("bareJID", JUMPHelper.getFullId(groupID));
                } catch (JSONException ignored) {
                }
                // POST enables the group; cancelIntelligentItemAble disables it with a DELETE to
                // the same URL.
                YYHttpClient.postString().mediaType(PostStringBuilder.JSON_MEDIA_TYPE).content(params.toString())
                        .url(url).addHeader("Authorization", token).build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable throwable) {
                                if (callBack != null) {
                                    callBack.onError(-1, throwable != null ? throwable.getMessage() :
                                            "请求失败");
                                }
                            }

                            @Override
                            public void onSuccess(String s) {
                                if (callBack != null) {
                                    // The response string is passed on without parsing.
                                    callBack.onSuccess(s);
                                }
                            }
                        });
            }

            @Override
            public void onError(int i, String s) {
                if (callBack != null) {
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * 关闭单个群组的智能分析功能
     * @param groupID 群组ID
     * @param callBack 返回
     */
    void cancelIntelligentItemAble(String groupID, final YYIMSimpleCallBack callBack){
        // Same token-first flow and the same URL as openIntelligentItemAble; only the HTTP method
        // and the way bareJID is sent differ.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String etpId = YYIMSettings.getInstance().getEtpKey();
                String appId = YYIMSettings.getInstance().getAppKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getIntelligentItemAbleUrl(), etpId, appId,
                        userName);

                // The DELETE carries bareJID through addParams instead of a JSON body.
                YYHttpClient.delete().addParams("bareJID", JUMPHelper.getFullId(groupID))
                        .addHeader("Authorization", token).url(url)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(-1, throwable != null ? throwable.getMessage() :
                                    "请求失败");
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (callBack != null) {
                            callBack.onSuccess(s);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                if (callBack != null) {
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * 拉取最新的智能建议词列表
     *
     * @param callBack 回调
     */
    void loadIntelligentWords(final YYIMSimpleCallBack callBack){
        // The caller, IntelligentHandler.loadIntelligentWords, receives the raw response and
        // parses words and timestamp from it.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String etpId = YYIMSettings.getInstance().getEtpKey();
                String appId = YYIMSettings.getInstance().getAppKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getIntelligentWordsUrl(), etpId, appId,
                        userName);
                // An empty map, so plusExtendUrlParam receives no extra parameters for this GET.
                HashMap<String, String> params = new HashMap<>();
                YYHttpClient.get().addHeader("Authorization", token).url(UrlUtils.plusExtendUrlParam(url, params))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable throwable) {
                        if (callBack != null) {
                            // The fixed text is used only when the request failed without a
                            // throwable.
                            callBack.onError(-1, throwable != null ? throwable.getMessage() :
                                    "获取热词列表失败");
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (callBack != null) {
                            // The response string is handed on unparsed; parsing and caching
                            // happen in IntelligentHandler.
                            callBack.onSuccess(s);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                if (callBack != null) {
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * 终止上下文
     * @param tenantId 租户ID
     * @param appCode 上下文ID
     * @param callBack 回调
     */
    void finishIntelligentTask(final String tenantId, final String appCode, final YYIMSimpleCallBack callBack){
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String etpId = YYIMSettings.getInstance().getEtpKey();
                String appId = YYIMSettings.getInstance().getAppKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                // Uses the finish template with the same three arguments.
                String url = String.format(YYIMSettings.getInstance().getIntelligentFinishUrl(), etpId, appId,
                        userName);
                // appcode and tenantId are appended only when appCode is non-empty; otherwise the
                // DELETE goes to the bare URL and tenantId is not sent. Example: appCode "A1" with
                // tenantId "t9" adds appcode=A1 and tenantId=t9 to the query.
                if (!TextUtils.isEmpty(appCode)){
                    Map<String, String> params = new HashMap<>();
                    params.put("appcode", appCode);
                    params.put("tenantId", tenantId);
                    url = UrlUtils.plusExtendUrlParam(url, params);
                }
                // No body is sent; the server gets only the URL and the Authorization header.
                YYHttpClient.delete().addHeader("Authorization", token).url(url)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(-1, throwable != null ? throwable.getMessage() :
                                    "终止上下文失败");
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (callBack != null) {
                            // The server's response string is passed on as is.
                            callBack.onSuccess(s);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                if (callBack != null) {
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * 发送小助手组件回调
     * @param sendDataJson 发送的JSON数据
     * @param callBack 回调
     */
    void sendIntelligentPassThroughInfo(final JSONObject sendDataJson, final YYIMSimpleCallBack callBack) {
        // Same token-first flow as the other requests, using the pass-through template.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String etpId = YYIMSettings.getInstance().getEtpKey();
                String appId = YYIMSettings.getInstance().getAppKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getIntelligentPassThroughInfoUrl(),
                        etpId, appId, userName);
                // The caller's JSON object is serialized with toString and posted as the body
                // without changes.
                YYHttpClient.postString().mediaType(PostStringBuilder.JSON_MEDIA_TYPE).content(sendDataJson
                        .toString()).url(url).addHeader("Authorization", token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(-1, throwable != null ? throwable.getMessage() :
                                    "发送失败");
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (callBack != null) {
                            // The response string is passed on unparsed.
                            callBack.onSuccess(s);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                // Token failure: the session manager's code and message are forwarded unchanged.
                if (callBack != null){
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }
}
