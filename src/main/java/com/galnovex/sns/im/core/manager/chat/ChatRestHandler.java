/*
 * Performs HTTP calls for chat media and server time. Each media query first obtains a token from
 * YYIMSessionManager. It then fills a URL template from YYIMSettings and sends an authorized GET,
 * parsing the JSON body into YYChatGroupMedias for the caller. The server-time fetch is
 * synchronous and meant to run on a worker thread.
 */
package com.galnovex.sns.im.core.manager.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.util.message.MessageResUploadTask.MediaType;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.util.JUMPHelper;

class ChatRestHandler extends RestHandler {


    /**
     * 获取聊天附件列表
     */
    void getChatMedias(final String tid, MediaType type, final int start, final int size, final YYIMCallBack<YYChatGroupMedias> yyimCallBack) {
        // The request is built only after a token arrives, and the token string becomes the
        // Authorization header.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String memberId = YYIMSessionManager.getInstance().getUserId();
                // The template's placeholders are filled in this order: enterprise key, app key,
                // member id, chat id.
                String url = String.format(YYIMSettings.getInstance().getChatMediasUrl(), etpKey, appKey, memberId, tid);
                BaseBuilder builder = YYHttpClient.get()
                        .url(url);
                builder.addHeader("Authorization", s).
                        addParams("fileType", type.name()).
                        addParams("start", String.valueOf(start)).
                        addParams("size", String.valueOf(size));
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            // Transport failures report code 5015, with a fixed text used when the
                            // exception carries no message.
                            yyimCallBack.onError(5015, TextUtils.isEmpty(e.getMessage()) ? "获取媒体文件失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(final String data) {
                        if (yyimCallBack != null) {
                            // The body is parsed only when a callback exists to receive it.
                            YYChatGroupMedias chatGroupMedias = JSON.parseObject(data, YYChatGroupMedias.class);
                            yyimCallBack.onSuccess(chatGroupMedias);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int i, String s) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }

    /**
     * 搜索聊天附件
     */
    void searchChatMedia(final String tid, MediaType type, final String name, final int start, final int size, final YYIMCallBack<YYChatGroupMedias> yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String memberId = YYIMSessionManager.getInstance().getUserId();
                // Uses the search URL template with the same placeholder order as the listing
                // request, and adds fileName to the query.
                String url = String.format(YYIMSettings.getInstance().getChatMediasSearchUrl(), etpKey, appKey, memberId, tid);
                BaseBuilder builder = YYHttpClient.get()
                        .url(url);
                builder.addHeader("Authorization", s).
                        addParams("fileType", type.name()).
                        addParams("start", String.valueOf(start)).
                        addParams("size", String.valueOf(size)).
                        addParams("fileName", name);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            // Search failures use code 5016 instead of 5015.
                            yyimCallBack.onError(5016, TextUtils.isEmpty(e.getMessage()) ? "搜索媒体文件失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(final String data) {
                        // Unlike the listing request, the body is parsed before the callback
                        // check, so parsing runs even when no callback was given.
                        YYChatGroupMedias chatGroupMedias = JSON.parseObject(data, YYChatGroupMedias.class);
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(chatGroupMedias);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int i, String s) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }

    /**
     * Blocks the calling thread on a GET and returns the parsed body, which ChatHandler treats as
     * the server time; it returns -1 when the request, the read or the parse throws.
     */
    long getServerDiffLoacalTime() {
        long diffTime = -1l;
        String serverTimeUrl = YYIMSettings.getInstance().getServerTimeUrl();
        BaseBuilder builder = YYHttpClient.get()
                .url(serverTimeUrl);
        try {
            diffTime = JUMPHelper.safeParseLong(builder.build().execute().body().string());
        } catch(Exception e) {

        }
        return diffTime;
    }
}
