/*
 * Wraps the public-account REST calls of the IM client: setting and deleting tags, fetching a
 * menu, sending a menu event, loading details, subscribing and unsubscribing, and loading the
 * account list. Every method first asks YYIMSessionManager for a token with getToken(false, ...).
 * Only inside that callback does it read keys and the user id, format a URL from a template and
 * send the request through YYHttpClient with the token in an Authorization header. Token failures
 * reach the caller's callback unchanged; request failures are mapped to one code per operation
 * (7002 to 7008, or -1 for the list). Any caller callback may be null.
 */
package com.galnovex.sns.im.core.manager.pubaccount;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.pubaccount.YYLoadPubaccounts;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccounDetailInfo;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountMenu;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众号消息RESTFul操作处理
 * 
 * 
 */
class PubAccountRetHandler extends RestHandler {

    /**
     * Log tag passed to YYIMLogger by every request error handler in this class.
     */
    public static final String TAG = PubAccountRetHandler.class.getSimpleName();

    /**
     * Posts the given tags for one public account as a JSON body and reports only success or
     * failure. The caller gets null on success, 7002 on a request or body-building failure, or the
     * token error as received.
     */
    void setPubAcccountTag(final String pubAcccountId, final List<String> tags, final YYIMCallBack callBack) {
        // 获取token
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            // Token progress is not forwarded; the caller only ever sees a final error or success.
            @Override
            public void onProgress(int progress, String status) {
            }

            // A failed token fetch is passed on with its own code and message, so the caller sees
            // the token error rather than 7002 and no request is sent.
            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onSuccess(String token) {
                // Keys are read only after the token arrives, so the request uses the settings
                // current at that moment rather than at call time.
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();

                // The tag URL template is filled with three values in this order: enterprise key,
                // app key, then the bare id that JUMPHelper returns for the account id. The
                // template's placeholders must match this order.
                String url = YYIMSettings.getInstance().getPubAccountTagUrl();
                url = String.format(url, etpKey, appKey, JUMPHelper.getBareId(pubAcccountId));
                PostStringBuilder post = YYHttpClient.postString();
                JSONObject object = new JSONObject();
                try {
                    // Each tag is added as a JSON string, so its text is kept as given; if the
                    // body cannot be built the caller gets 7002 and no request is sent.
                    object.put("tag", new JSONArray(tags));
                } catch (JSONException e) {
                    if (callBack != null) {
                        callBack.onError(7002,
                                TextUtils.isEmpty(e.getMessage()) ? "设置公众号tag 失败" : e.getMessage());
                    }
                    return;
                }
                // For tags ["a","b"] the body sent is {"tag":["a","b"]} with the JSON media type.
                post.mediaType(PostStringBuilder.JSON_MEDIA_TYPE).content(object.toString());
                // The token goes into the header as it is; the detail and subscribe calls below
                // append "_" and the user id instead.
                post.addHeader("Authorization", token);
                post.url(url);
                post.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        // Any request failure is logged, then reported as 7002 with the
                        // throwable's message, or with the default text when that message is
                        // empty.
                        YYIMLogger.d(TAG, e);
                        if (callBack != null) {
                            callBack.onError(7002,
                                    TextUtils.isEmpty(e.getMessage()) ? "设置公众号tag 失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The response body is ignored; the caller only learns that the request
                        // succeeded.
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }
                });
            }
        });

    }

    /**
     * Removes tags from one public account with an HTTP DELETE to the same tag URL used by
     * setPubAcccountTag. Failures are reported as 7003, token errors are passed through, and
     * success yields null.
     */
    void delPubAccountTag(final String pubAcccountId, final List<String> tags, final YYIMCallBack callBack) {
        // 根据APPKey和ETPKEY生成url
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();

                String url = YYIMSettings.getInstance().getPubAccountTagUrl();
                url = String.format(url, etpKey, appKey, JUMPHelper.getBareId(pubAcccountId));
                // Holds the single query parameter appended to the URL below.
                Map<String, String> parms = new HashMap<>();
                try {
                    // The tag list is built as in setPubAcccountTag and sent as a query parameter,
                    // since this DELETE carries no body; if it cannot be built the caller gets
                    // 7003 and no request is sent.
                    parms.put("tag", "[" + new JSONArray(tags).join(",") + "]");
                } catch (JSONException e) {
                    if (callBack != null) {
                        callBack.onError(7003,
                                TextUtils.isEmpty(e.getMessage()) ? "删除公众号tag 失败" : e.getMessage());
                    }
                    return;
                }
                // For tags ["a","b"], JSONArray.join quotes each string, so the parameter value
                // becomes ["a","b"] before UrlUtils appends it to the URL.
                BaseBuilder builder = YYHttpClient.delete().url(UrlUtils.plusExtendUrlParam(url, parms));
                builder.addHeader("Authorization", token);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable throwable) {
                        // Request failures are logged and mapped to 7003, using the default text
                        // when the throwable has no message.
                        YYIMLogger.d(TAG, throwable);
                        if (callBack != null) {
                            callBack.onError(7003,
                                    TextUtils.isEmpty(throwable.getMessage()) ? "删除公众号tag 失败" : throwable.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The server's reply is discarded; the caller receives null.
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 获取公众号菜单
     * 
     * @param pubAccountId
     * @param callBack
     */
    void getPubAccountMenu(final String pubAccountId, final long ts,
                           final YYIMCallBack<YYPubAccountMenu> callBack) {
        // 根据APPKey和ETPKEY生成url
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            // Token errors go straight to the caller, so neither 7004 nor 7005 is reported in that
            // case.
            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onSuccess(String token) {
                // The menu URL takes four values: enterprise key, app key, bare account id and the
                // logged-in user id, in that order.
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // 拼出url
                String url = YYIMSettings.getInstance().getPubAccountMenuUrl();
                url = String.format(url, etpKey, appKey, JUMPHelper.getBareId(pubAccountId), userId);
                // 封装请求
                BaseBuilder builder = YYHttpClient.get().url(url);
                // The caller's ts is sent as the "ts" query parameter alongside the token header;
                // a 304 reply to this request is handled below as its own case.
                builder.addHeader("Authorization", token)
                        .addParams("ts", String.valueOf(ts));
                // 执行请求
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable throwable) {
                        if (callBack != null) {
                            // A 304 status is reported as error 7005 rather than as success, so
                            // callers must treat 7005 as "menu unchanged", not as a failure. Any
                            // other failure, or a null request, becomes 7004.
                            if (request != null && request.getCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                                callBack.onError(7005, "当前已是最新公众号菜单");
                            } else {
                                YYIMLogger.d(TAG, throwable);
                                callBack.onError(7004,
                                        TextUtils.isEmpty(throwable.getMessage()) ? "获取公众号菜单失败"
                                                : throwable.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (callBack != null) {
                            // The reply is parsed into YYPubAccountMenu, and the raw JSON text is
                            // also stored through setMenuInfo so the caller keeps the unparsed
                            // menu as well.
                            YYPubAccountMenu menu = JSON.parseObject(result, YYPubAccountMenu.class);
                            menu.setMenuInfo(result);
                            callBack.onSuccess(menu);
                        }
                    }
                }, true);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 触发公众号菜单事件
     * 
     * @param pubAccountId
     * @param eventType
     * @param eventKey
     * @param eventValue
     * @param callBack
     */
    void triggerPubAccountMenuEvent(final String pubAccountId, final String eventType, final String eventKey,
                                    final String eventValue, final YYIMCallBack callBack) {
        // 根据APPKey和ETPKEY生成url
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            // A failed token fetch is forwarded with its original code, and no event is posted.
            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                // The event URL is filled like the menu URL: enterprise key, app key, bare account
                // id, then the user id.
                String userId = YYIMSessionManager.getInstance().getUserId();
                // 拼出url
                String url = YYIMSettings.getInstance().getPubAccountMenuEventUrl();
                url = String.format(url, etpKey, appKey, JUMPHelper.getBareId(pubAccountId), userId);

                PostStringBuilder post = YYHttpClient.postString();
                JSONObject object = new JSONObject();
                try {
                    // The three event fields go into the JSON body under fixed names; for example
                    // type "click", key "k1" and value "v" give
                    // {"eventType":"click","eventKey":"k1","eventValue":"v"}.
                    object.put("eventType", eventType);
                    object.put("eventKey", eventKey);
                    object.put("eventValue", eventValue);
                } catch (JSONException e) {
                }
                post.mediaType(PostStringBuilder.JSON_MEDIA_TYPE).content(object.toString());
                post.addHeader("Authorization", token);
                post.url(url);
                post.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable throwable) {
                        // Request failures become 7006, with the throwable's message or the
                        // default text.
                        YYIMLogger.d(TAG, throwable);
                        if (callBack != null) {
                            callBack.onError(7006,
                                    TextUtils.isEmpty(throwable.getMessage()) ? "推送事件失败" : throwable.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Success carries no data; the server's reply is ignored.
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 获取公众号详情
     * 
     * @param pubAccountId
     * @param callBack
     */
    void getPubAccountDetailInfo(final String spaceId, final String pubAccountId,
                                 final YYIMCallBack<YYPubAccounDetailInfo> callBack) {
        // Fetches one account's details from the service at getESNPubaccountUrl rather than from
        // the IM templates in settings.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onSuccess(String token) {
                // The user id is used twice: as the last path segment and as the suffix of the
                // Authorization header, which is sent as token + "_" + userId.
                final String userId = YYIMSessionManager.getInstance().getUserId();
                String format = YYIMSettings.getInstance().getESNPubaccountUrl() + "/upesnpub/rest/%s/%s/%s/pubdetail";
                // With spaceId "s1", bare id "p1" and user "u1", the path appended to the base URL
                // is "/upesnpub/rest/s1/p1/u1/pubdetail".
                String url = String.format(format, spaceId, JUMPHelper.getBareId(pubAccountId), userId);
                // 封装请求
                BaseBuilder builder = YYHttpClient.get().url(url);
                // 添加Header
                builder.addHeader("Authorization", token + "_" + userId);
                // 执行请求
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable throwable) {
                        // Errors from the request and business failures from onSuccess both end up
                        // here and are reported as 7007.
                        YYIMLogger.d(TAG, "getPubAccountDetailInfo", throwable);
                        if (callBack != null) {
                            callBack.onError(7007,
                                    TextUtils.isEmpty(throwable.getMessage()) ? "获取公众号详情失败" : throwable.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        YYPubAccounDetailInfo info = JSON.parseObject(result, YYPubAccounDetailInfo.class);
                        // A non-zero flag in an otherwise successful reply is treated as failure:
                        // the server's msg is wrapped in an Exception and routed through onError
                        // with a null request, so the caller gets 7007 with that message.
                        if (info.getFlag() != 0) {
                            onError(null, new Exception(info.getMsg()));
                        } else {
                            if (callBack != null) {
                                callBack.onSuccess(info);
                            }
                        }
                    }
                }, true);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Unsubscribes the logged-in user with an HTTP PUT to the account's subscribe URL;
     * subscribePubAccount uses a POST to the same URL. Failures are reported as 7008.
     */
    void unSubscribePubAccount(final String pubAccountId, final YYIMCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onSuccess(String token) {
                // The user id goes both into the "userId" query parameter and into the token + "_"
                // + userId Authorization header.
                final String userId = YYIMSessionManager.getInstance().getUserId();
                String format = YYIMSettings.getInstance().getESNPubaccountUrl() + "/upesnpub/rest/%s/subscribe";
                // Only the bare account id fills the template, so the URL ends in
                // "/upesnpub/rest/<bareId>/subscribe" before the userId parameter is added.
                String url = String.format(format, JUMPHelper.getBareId(pubAccountId));
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", userId);
                // url上增加扩展参数
                url = UrlUtils.plusExtendUrlParam(url, map);
                // 封装请求
                BaseBuilder builder = YYHttpClient.put().url(url);
                // 添加Header
                String authorization = "Authorization";
                builder.addHeader(authorization, token + "_" + userId);
                // 执行请求
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable throwable) {
                        // Request failures and non-zero flags both reach the caller as 7008.
                        YYIMLogger.d(TAG, "unSubscribePubAccount", throwable);
                        if (callBack != null) {
                            callBack.onError(7008,
                                    TextUtils.isEmpty(throwable.getMessage()) ? "获取公众号详情失败" : throwable.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The reply is read into YYPubAccounDetailInfo only to check its flag and
                        // msg; on a zero flag the caller receives null, not the parsed object.
                        YYPubAccounDetailInfo info = JSON.parseObject(result, YYPubAccounDetailInfo.class);
                        if (info.getFlag() != 0) {
                            onError(null, new Exception(info.getMsg()));
                        } else {
                            if (callBack != null) {
                                callBack.onSuccess(null);
                            }
                        }
                    }
                }, true);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Subscribes the logged-in user with a POST to the subscribe URL built the same way as in
     * unSubscribePubAccount, with the same 7008 failure code and flag check.
     */
    void subscribePubAccount(final String pubAccountId, final YYIMCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onSuccess(String token) {
                final String userId = YYIMSessionManager.getInstance().getUserId();
                String format = YYIMSettings.getInstance().getESNPubaccountUrl() + "/upesnpub/rest/%s/subscribe";
                String url = String.format(format, JUMPHelper.getBareId(pubAccountId));
                Map<String, String> map = new HashMap<String, String>();
                // The user id travels as a query parameter; the request has no body.
                map.put("userId", userId);
                // url上增加扩展参数
                url = UrlUtils.plusExtendUrlParam(url, map);
                // 封装请求
                BaseBuilder builder = YYHttpClient.post().url(url);
                // 添加Header
                String authorization = "Authorization";
                // The header value is token + "_" + userId, matching the detail and unsubscribe
                // calls.
                builder.addHeader(authorization, token + "_" + userId);
                // 执行请求
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable throwable) {
                        // Logged under this method's name, then mapped to 7008 with the
                        // throwable's message or the default text.
                        YYIMLogger.d(TAG, "subscribePubAccount", throwable);
                        if (callBack != null) {
                            callBack.onError(7008,
                                    TextUtils.isEmpty(throwable.getMessage()) ? "获取公众号详情失败" : throwable.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        YYPubAccounDetailInfo info = JSON.parseObject(result, YYPubAccounDetailInfo.class);
                        // A non-zero flag is turned into an Exception carrying the server's msg
                        // and handled by onError above.
                        if (info.getFlag() != 0) {
                            onError(null, new Exception(info.getMsg()));
                        } else {
                            if (callBack != null) {
                                callBack.onSuccess(null);
                            }
                        }
                    }
                }, true);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Loads the user's public-account list with a GET carrying the caller's ts. Unlike the other
     * calls it is public and uses YYIMSimpleCallBack, so it overrides only onSuccess and onError.
     * Request failures are reported with code -1.
     */
    public void loadPubAccounts(final long ts, final YYIMCallBack<YYLoadPubaccounts> callBack) {
        final YYIMSessionManager sessionManager = YYIMSessionManager.getInstance();
        sessionManager.getToken(false, new YYIMSimpleCallBack<String>() {

            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                // The list URL template takes three values: enterprise key, app key and the
                // logged-in user id.
                String loginUserId = sessionManager.getUserId();
                String url = YYIMSettings.getInstance().getLoadPubaccountListUrl();
                url = String.format(url, etpKey, appKey, loginUserId);
                // ts goes into the "ts" query parameter and the token alone into the Authorization
                // header.
                YYHttpClient.get().url(url).addParams("ts", String.valueOf(ts)).addHeader("Authorization", token).build().execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Throwable throwable) {
                        YYIMLogger.d(TAG, "loadPubAccounts", throwable);
                        if (callBack != null) {
                            // The message comes from JUMPHelper.getExceptionMsg, with the default
                            // text as its fallback; the code is always -1 here.
                            callBack.onError(-1, JUMPHelper.getExceptionMsg(throwable, "加载公众号列表失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The whole reply is parsed into YYLoadPubaccounts before the null check,
                        // and it is handed to the caller without further validation.
                        YYLoadPubaccounts loadPubaccountsResult = JSON.parseObject(result, YYLoadPubaccounts.class);
                        if (callBack != null) {
                            callBack.onSuccess(loadPubaccountsResult);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int code, String message) {
                // The base class's onError runs first, then the token error is forwarded to the
                // caller with its original code.
                super.onError(code, message);
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }
        });

    }
}
