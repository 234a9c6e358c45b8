/*
 * Calls the REST endpoints for listing the user's online clients and for removing one of them.
 * Each method first asks YYIMSessionManager for a token, and the HTTP request is only made once
 * that succeeds. The request URL is built by formatting a configured template with the enterprise
 * key, the app key and the user id, plus the client id for a kick. The token goes in the
 * Authorization header, and the ESN API provider's access token is sent as excludeIdentify.
 * Response bodies are parsed with fastjson into YYOnlineClientListEntity. HTTP failures map to
 * code -1, token failures are forwarded unchanged, and a null callBack is allowed throughout.
 */
package com.galnovex.sns.im.core.manager.multilogin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.multilogin.YYOnlineClientListEntity;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class MultiLoginRestHandle extends RestHandler {

    /**
     * If token retrieval fails, callBack receives the token error's code and message, and no HTTP
     * request is made.
     */
    public void getOnlineClientList(final YYIMCallBack<YYOnlineClientListEntity> callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String esnUserId = YYIMSessionManager.getInstance().getUserId();
                // The template needs three %s placeholders filled in the order etpKey, appKey,
                // userId. Extra arguments are ignored by String.format, while too few throw
                // MissingFormatArgumentException.
                String url = String.format(YYIMSettings.getInstance().getOnlineClientListUrl(), etpKey, appKey, esnUserId);

                // For this GET request the access token is added as a request parameter through
                // addParams.
                String identify = YYIMProviderHandler.getInstance().getEsnApiProvider().getAccessToken();
                YYHttpClient.get().url(url)
                        .addHeader("Authorization", token)
                        .addParams("excludeIdentify", identify)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                if (callBack != null) {
                                    // When the throwable has no message, a fixed text is used
                                    // instead, so callers always get a non-empty message.
                                    callBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "获取多端在线列表失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String s) {
                                if (callBack != null) {
                                    // A body that fastjson cannot parse throws here instead of
                                    // reaching callBack.onError.
                                    callBack.onSuccess(JSON.parseObject(s, YYOnlineClientListEntity.class));
                                }
                            }
                        }, true);
            }

            @Override
            public void onError(int errorcode, String errormsg) {
                if (callBack != null) {
                    callBack.onError(errorcode, errormsg);
                }
            }

            // Progress from token retrieval is ignored.
            @Override
            public void onProgress(int progress, String status) {

            }
        });

    }

    public void kickoutOnlineClient(final YYIMCallBack<YYOnlineClientListEntity> callBack, final String mid) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String esnUserId = YYIMSessionManager.getInstance().getUserId();
                // The kick template needs a fourth placeholder, which is filled with mid.
                String url = String.format(YYIMSettings.getInstance().getKickOnlineClientUrl(), etpKey, appKey, esnUserId, mid);


                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("excludeIdentify", YYIMProviderHandler.getInstance().getEsnApiProvider().getAccessToken());
                // For the DELETE request, excludeIdentify is appended to the URL through UrlUtils
                // instead of addParams, so the parameter travels in the query string.
                url = UrlUtils.plusExtendUrlParam(url, paramsMap);
                YYHttpClient.delete().url(url)
                        .addHeader("Authorization", token)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                if (callBack != null) {
                                    // This uses its own fallback text when the throwable's message
                                    // is empty.
                                    callBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "剔除其他在线端失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String s) {
                                if (callBack != null) {
                                    // The kick response is parsed into the same list entity as
                                    // getOnlineClientList.
                                    callBack.onSuccess(JSON.parseObject(s, YYOnlineClientListEntity.class));
                                }
                            }
                        }, true);
            }

            @Override
            public void onError(int errorcode, String errormsg) {
                if (callBack != null) {
                    callBack.onError(errorcode, errormsg);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }
}
