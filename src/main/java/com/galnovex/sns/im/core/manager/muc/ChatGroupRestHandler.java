/*
 * Wraps a group's REST endpoints for members, shared media, the group list, the announcement, safe
 * mode, admins, active groups, the group-wide mute, the mute white and black lists, and the at-all
 * switch. Each method first asks the session manager for an auth token. Inside that token callback
 * it formats a URL template from settings with the enterprise key, app key, user id and, where
 * needed, the group id, adds the token as an Authorization header, and sends an asynchronous
 * request. Results reach the caller's YYIMCallBack: members and media are parsed with fastjson,
 * the announcement edit reports null, and the rest hand over the raw body. No state is kept
 * between calls, and every callback use is null-checked, so a null callback makes a request
 * fire-and-forget.
 */
package com.galnovex.sns.im.core.manager.muc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.util.message.MessageResUploadTask.MediaType;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.builder.PutStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

class ChatGroupRestHandler extends RestHandler {
    /**
     * Log tag from the simple class name, used by the YYIMLogger.d calls in the group-list,
     * safe-mode, active-group and mute error paths.
     */
    public static final String TAG = ChatGroupRestHandler.class.getSimpleName();

    /**
     * Fetches one group's members, sending ts as the ts query parameter, and delivers the body
     * parsed into YYChatGroupMembers; the method returns at once and the result arrives later
     * through yyimCallBack.
     */
    void getChatGroupMembersByTs(final String chatGroupId, final long ts, final YYIMCallBack<YYChatGroupMembers> yyimCallBack) {
        // Nothing is built or sent until the token arrives; settings and session values are read
        // inside this callback, so they reflect the state at token time, not at call time.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                if (TextUtils.isEmpty(chatGroupId))
                    return;
                // 组织租户信息
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                // These values fill the template positionally as enterprise key, app key, group
                // id, then user id; the announcement, safe-mode, admin and mute templates below
                // take user id before group id, so argument order must follow each template.
                String userName = YYIMSessionManager.getInstance().getUserId();
                // 生成URI
                String uri = String.format(YYIMSettings.getInstance()
                        .getChatGroupMembersByTsUrl(), etpKey,
                        appKey, chatGroupId, userName);
                // Plain GET; ts goes through String.valueOf, so a ts of 0 is still sent, as "0".
                BaseBuilder httpReqeustBuilder = YYHttpClient.get().url(uri);
                httpReqeustBuilder
                        .addHeader("Authorization", token)
                        .addParams("ts", String.valueOf(ts));
                httpReqeustBuilder.build().execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Throwable e) {
                        // Request failures map to the fixed code 5012 and the exception text, or a
                        // Chinese "failed to get group members" text when that message is empty.
                        if(yyimCallBack != null)
                            yyimCallBack.onError(5012, TextUtils.isEmpty(e.getMessage()) ? "获取群成员失败" : e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        if(yyimCallBack != null) {
                            // fastjson maps the body onto YYChatGroupMembers; parsing runs only
                            // when a callback exists, so a null callback skips it.
                            YYChatGroupMembers yyChatGroupMembers = JSON.parseObject(response,YYChatGroupMembers.class);
                            yyimCallBack.onSuccess(yyChatGroupMembers);
                        }
                    }

                }, true);
            }

            // Token failures are forwarded with the session manager's own code and message, and no
            // request is sent.
            @Override
            public void onError(int i, String s) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            // No progress is reported for this request.
            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Lists a group's shared files of one media type as a page. With start 20 and size 20 the
     * query carries fileType=media.name() (the enum constant's declared name), start=20 and
     * size=20. media must be non-null because name() is called on it inside the token callback.
     */
    void getChatGroupMedias(final String chatGroupId, final MediaType media, final int start, final int size, final YYIMCallBack<YYChatGroupMedias> yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                // Same template argument order as the member query: enterprise key, app key, group
                // id, user id.
                String uri = String.format(YYIMSettings.getInstance()
                        .getChatGroupMediasUrl(), etpKey,
                        appKey, chatGroupId, userName);
                BaseBuilder httpReqeustBuilder = YYHttpClient.get().url(uri);
                httpReqeustBuilder.addHeader(
                        "Authorization", token).
                        addParams("fileType", media.name())
                        .addParams("start", String.valueOf(start))
                        .addParams("size", String.valueOf(size));
                httpReqeustBuilder.build().execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Throwable e) {
                        // Failures use the fixed code 5013, with a Chinese "failed to get group
                        // media files" fallback text.
                        if(yyimCallBack != null)
                            yyimCallBack.onError(5013, TextUtils.isEmpty(e.getMessage()) ? "获取群媒体文件失败" : e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        if(yyimCallBack != null) {
                            // Parsed into the same YYChatGroupMedias type that the search below
                            // returns, so listing and search results can share handling.
                            YYChatGroupMedias yyChatGroupMedias = JSON.parseObject(response,YYChatGroupMedias.class);
                            yyimCallBack.onSuccess(yyChatGroupMedias);
                        }
                    }

                }, true);
            }

            @Override
            public void onError(int i, String s) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Searches a group's files of one media type by name: same query as getChatGroupMedias plus
     * fileName set to key, paged by start and size.
     */
    void searchChatGroupMedia(final String chatGroupId,
                              final MediaType mediaType,
                              final String key,
                              final int start,
                              final int size,
                              final YYIMCallBack<YYChatGroupMedias> yyimCallBack){
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                // Template filled in the same order as the media listing: enterprise key, app key,
                // group id, user id.
                String uri = String.format(YYIMSettings.getInstance().getChatGroupMediasSearchUrl(), etpKey,appKey, chatGroupId, userName);
                BaseBuilder baseBuilder = YYHttpClient.get().url(uri);
                // mediaType.name() is evaluated here, so a null mediaType fails inside the token
                // callback, not at the call site.
                baseBuilder.addHeader("Authorization",token)
                        .addParams("fileType",mediaType.name())
                        .addParams("fileName",key)
                        .addParams("start", String.valueOf(start))
                        .addParams("size",String.valueOf(size));
                baseBuilder.build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                // Failures use the fixed code 5014, with a Chinese "failed to
                                // search group media files" fallback text.
                                if(yyimCallBack != null)
                                    yyimCallBack.onError(5014, TextUtils.isEmpty(e.getMessage()) ? "搜索群媒体文件失败" : e.getMessage());
                            }

                            @Override
                            public void onSuccess(String response) {
                                if(yyimCallBack != null){
                                    // Result type matches getChatGroupMedias, so both feed the
                                    // same YYChatGroupMedias consumers.
                                    YYChatGroupMedias searchChatGroupMedias = JSON.parseObject(response,YYChatGroupMedias.class);
                                    yyimCallBack.onSuccess(searchChatGroupMedias);
                                }
                            }
                        },true);
            }

            @Override
            public void onError(int i, String s) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Fetches the user's group list as a raw JSON string; the parameter goes out as timestamp
     * here, not ts as in the member query.
     */
    void getChatGroupListByTs(final long ts,final YYIMCallBack<String> yyimCallBack){
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                // This template takes only enterprise key, app key and user id, since the list is
                // not tied to one group.
                String chatGroupUrl = String.format(YYIMSettings.getInstance().getChatGroupListUrl(), etpKey,appKey,userName);
                BaseBuilder baseBuilder = YYHttpClient.get().url(chatGroupUrl);
                baseBuilder.addHeader("Authorization",token)
                        .addParams("timestamp",String.valueOf(ts));
                // membersLimit is fixed at 60 in the request rather than taken from the caller.
                int size = 60;
                baseBuilder.addParams("membersLimit",String.valueOf(size));
                // Only this request sets the connect, read and write timeouts, each to 30000 ms;
                // the others keep the client defaults.
                baseBuilder.build().connTimeOut(30000).readTimeOut(30000).writeTimeOut(30000)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG,"getChatGroupListByTs",e);
                                if(yyimCallBack != null){
                                    // Unlike the other methods, the error code is read from
                                    // request.getCode(), so the caller gets the code that Request
                                    // reports rather than a fixed value.
                                    yyimCallBack.onError(request.getCode(),TextUtils.isEmpty(e.getMessage()) ? "获取群组列表失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                if(yyimCallBack != null){
                                    // The body is passed through unparsed; decoding it is left to
                                    // the caller.
                                    yyimCallBack.onSuccess(response);
                                }
                            }
                        },true);
            }

            @Override
            public void onError(int i, String s) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Replaces a group's announcement with a PUT whose JSON body is {"content": content}; success
     * is reported as onSuccess(null), so callers learn only that the call completed.
     */
    public void editChatGroupAnnouncement(final String chatGroupId, final String content, final YYIMCallBack yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                String uri = String.format(YYIMSettings.getInstance()
                        .getEditChatGroupAnnouncementUrl(), etpKey, appKey,
                        userName, chatGroupId);
                // Besides the Authorization header added below, the token is also appended to the
                // URL as a token parameter through UrlUtils.plusExtendUrlParam.
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                uri = UrlUtils.plusExtendUrlParam(uri, map);
                PutStringBuilder httpBuilder = YYHttpClient.putString();
                // org.json's put removes the key when the value is null, so a null content sends
                // the body {}; a non-null string sends {"content":"..."}.
                org.json.JSONObject reqPara = new org.json.JSONObject();
                try {
                    reqPara.put("content", content);
                } catch (JSONException e) {
                }
                // The JSON string becomes the request body under the builder's JSON media type,
                // and the token still goes in the header.
                httpBuilder.content(reqPara.toString()).mediaType(PutStringBuilder.JSON_MEDIA_TYPE).url(uri).addHeader("Authorization", token);
                httpBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if(yyimCallBack != null){
                            // Failures use -1 and a Chinese "failed to edit announcement" fallback
                            // text.
                            yyimCallBack.onError(-1,TextUtils.isEmpty(e.getMessage()) ? "修改公告失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if(yyimCallBack != null){
                            // No response data is handed on, only the completion signal.
                            yyimCallBack.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }

        });
    }

    /**
     * Toggles safe mode by choosing the verb for one URL: PUT when inSafeMode is true, DELETE when
     * false. Neither request has a body, and the raw response is returned.
     */
    public void setChatGroupSafeMode(final String chatGroupId, final boolean inSafeMode, final YYIMCallBack yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                // User id comes before group id in this template, unlike the member and media
                // queries.
                String url = String.format(YYIMSettings.getInstance().getChatGroupSafeModeUrl(), etpKey, appKey, userName,chatGroupId);
                BaseBuilder baseBuilder;
                if(inSafeMode){
                    baseBuilder = YYHttpClient.put().url(url);
                }else{
                    baseBuilder = YYHttpClient.delete().url(url);
                }
                baseBuilder
                        .addHeader("Authorization", token)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        // The whole exception is logged under TAG before the caller is told.
                        YYIMLogger.d(TAG,e);
                        if(yyimCallBack != null){
                            // The message is built by JUMPHelper.getExceptionMsg from the
                            // exception together with the Chinese "failed to set safe mode" text;
                            // the code is always -1.
                            yyimCallBack.onError(-1,JUMPHelper.getExceptionMsg(e,"设置群组安全模式失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if(yyimCallBack != null){
                            // The raw body is handed back as the String result.
                            yyimCallBack.onSuccess(response);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }

        });
    }

    /**
     * Removes admin rights by sending a PUT with body {"adminIds": [...]}; for admins ["u1","u2"]
     * the body is {"adminIds":["u1","u2"]}, and an empty list sends an empty array.
     */
    public void delChatGroupAdmin(final String chatGroupId, final List<String> admins, final YYIMCallBack yyimCallBack){
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                // Template order: enterprise key, app key, user id, group id.
                String uri = String.format(YYIMSettings.getInstance()
                        .getChatGroupDelAdminUrl(), etpKey, appKey,
                        userName, chatGroupId);
                org.json.JSONObject reqPara = new org.json.JSONObject();
                try {
                    // Elements go into the array in list order and duplicates are kept as given.
                    reqPara.put("adminIds", new JSONArray(admins));
                } catch (Exception e) {
                }
                // Sent as a JSON string body with a PUT, the same shape as assignChatGroupAdmin
                // but to the delete-admin template.
                YYHttpClient.putString()
                        .content(reqPara.toString())
                        .mediaType(PutStringBuilder.JSON_MEDIA_TYPE)
                        .url(uri)
                        .addHeader("Authorization", token)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                if(yyimCallBack != null){
                                    // Failures use -1 and a Chinese "failed to remove admin" text
                                    // passed to getExceptionMsg.
                                    yyimCallBack.onError(-1,JUMPHelper.getExceptionMsg(e,"移除管理员失败"));
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                if(yyimCallBack != null){
                                    yyimCallBack.onSuccess(response);
                                }
                            }
                        });
            }

            @Override
            public void onError(int i, String s) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }

        });
    }

    /**
     * Grants admin rights with the same PUT body shape {"adminIds": [...]} as delChatGroupAdmin,
     * only to the add-admin template.
     */
    public void assignChatGroupAdmin(final String chatGroupId, final List<String> admins, final YYIMCallBack yyimCallBack){
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                // Same argument order as the remove-admin URL: enterprise key, app key, user id,
                // group id.
                String url = String.format(YYIMSettings.getInstance()
                        .getChatGroupAddAdminUrl(), etpKey, appKey,
                        userName, chatGroupId);
                org.json.JSONObject reqPara = new org.json.JSONObject();
                try {
                    // List order is kept, so ["a","b"] becomes {"adminIds":["a","b"]}.
                    reqPara.put("adminIds", new JSONArray(admins));
                } catch (Exception e) {
                }
                YYHttpClient.putString()
                        .content(reqPara.toString())
                        .mediaType(PutStringBuilder.JSON_MEDIA_TYPE)
                        .url(url)
                        .addHeader("Authorization", token)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                if(yyimCallBack != null){
                                    // Failures use -1 and a Chinese "failed to set group admin"
                                    // text.
                                    yyimCallBack.onError(-1,JUMPHelper.getExceptionMsg(e,"设置群组管理员失败"));
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                if(yyimCallBack != null){
                                    yyimCallBack.onSuccess(response);
                                }
                            }
                        });
            }

            @Override
            public void onError(int i, String s) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }

        });
    }

    /**
     * Fetches the user's active groups with a bodiless GET that has no query parameters, and
     * returns the raw response string.
     */
    public void loadActiveChatGroups(final YYIMCallBack<String> yyimCallBack){
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                // Group-independent template with three values: enterprise key, app key, user id.
                String url = String.format(YYIMSettings.getInstance().getActiveChatGroupsUrl(),etpKey,appKey,userName);
                YYHttpClient.get()
                        .url(url)
                        .addHeader("Authorization", token)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                // Logged with the method name as message before reporting -1 to
                                // the caller.
                                YYIMLogger.d(TAG,"loadActiveChatGroups",e);
                                if(yyimCallBack != null){
                                    yyimCallBack.onError(-1,JUMPHelper.getExceptionMsg(e,"获取活跃群组列表失败"));
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                if(yyimCallBack != null){
                                    yyimCallBack.onSuccess(response);
                                }
                            }
                        },true);
            }

            @Override
            public void onError(int i, String s) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }

        });
    }
    /**
     * Switches the group-wide mute for one URL: POST when banned is true, DELETE when false;
     * neither sends a body and the raw response comes back.
     */
    public void setGroupMucBanned(final String chatGroupId, final boolean banned, final YYIMCallBack<String> yyimCallBack){
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                // User id precedes group id here, as in the other group-setting templates.
                String url = String.format(YYIMSettings.getInstance().getGroupMucBannedUrl(), etpKey,appKey,userName,chatGroupId);
                BaseBuilder baseBuilder;
                if(banned){
                    // post() is a plain builder without content, unlike the postString() calls
                    // used for the white and black lists.
                    baseBuilder = YYHttpClient.post();
                }else {
                    baseBuilder = YYHttpClient.delete();
                }
                baseBuilder.url(url).addHeader("Authorization",token)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG,"setGroupMucBanned",e);
                                if(yyimCallBack != null){
                                    // Failures use -1 and a Chinese "group mute operation failed"
                                    // text.
                                    yyimCallBack.onError(-1,JUMPHelper.getExceptionMsg(e,"群禁言操作失败"));
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                if(yyimCallBack != null){
                                    yyimCallBack.onSuccess(response);
                                }
                            }
                        },true);
            }

            @Override
            public void onError(int i, String s) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Updates the mute white list with a POST whose JSON body is {"usernames": [...], "type":
     * type}; type is forwarded unchanged and only the server interprets it.
     */
    public void setGroupMucBannedWhiteList(final String chatGroupId,final List<String> userNames,final String type,final YYIMCallBack<String> yyimCallBack){
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance()
                        .getGroupMucBannedWhiteListUrl(), etpKey,appKey,userName ,chatGroupId);
                org.json.JSONObject reqPara = new org.json.JSONObject();
                try {
                    // For userNames ["a","b"] the array is ["a","b"]; a null type leaves the type
                    // key out, because org.json's put removes null values.
                    reqPara.put("usernames", new JSONArray(userNames));
                    reqPara.put("type",type);
                } catch (Exception e) {
                }
                // Body, JSON media type, URL and header are all set on this one builder before
                // build().
                PostStringBuilder httpBuilder = YYHttpClient.postString();
				String body = reqPara.toString();
                httpBuilder.content(body).mediaType(PostStringBuilder.JSON_MEDIA_TYPE).url(url).addHeader(
								"Authorization", token).
						build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Throwable e) {
                        // Logged under TAG with the method name before reporting -1.
                        YYIMLogger.d(TAG,"setGroupMucBannedWhiteList",e);
                        if(yyimCallBack != null){
                            yyimCallBack.onError(-1,JUMPHelper.getExceptionMsg(e,"群禁言白名单操作失败"));
                        }
                    }

					@Override
					public void onSuccess(String response) {
						if(yyimCallBack != null){
                            yyimCallBack.onSuccess(response);
                        }
					}
				},true);
            }

            @Override
            public void onError(int i, String s) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Same request shape as setGroupMucBannedWhiteList, a POST of {"usernames": [...], "type":
     * type}, sent to the black-list template instead.
     */
    public void setGroupMucBannedBlackList(final String chatGroupId,final List<String> userNames,final String type,final YYIMCallBack<String> yyimCallBack){
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance()
                        .getGroupMucBannedBlackListUrl(), etpKey,appKey,userName ,chatGroupId);
                org.json.JSONObject reqPara = new org.json.JSONObject();
                try {
                    // List order and duplicates pass through unchanged into the usernames array.
                    reqPara.put("usernames", new JSONArray(userNames));
                    reqPara.put("type",type);
                } catch (Exception e) {
                }
                PostStringBuilder httpBuilder = YYHttpClient.postString();
				String body = reqPara.toString();
                httpBuilder.content(body).mediaType(PostStringBuilder.JSON_MEDIA_TYPE).url(url).addHeader(
								"Authorization", token).
						build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Throwable e) {
                        // Only the template, log text and Chinese "mute blacklist operation
                        // failed" message differ from the white-list method.
                        YYIMLogger.d(TAG,"setGroupMucBannedBlackList",e);
                        if(yyimCallBack != null){
                            yyimCallBack.onError(-1,JUMPHelper.getExceptionMsg(e,"群禁言黑名单操作失败"));
                        }
                    }

					@Override
					public void onSuccess(String response) {
						if(yyimCallBack != null){
                            yyimCallBack.onSuccess(response);
                        }
					}
				},true);
            }

            @Override
            public void onError(int i, String s) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Switches the group's at-all setting by choosing POST or DELETE for one URL based on isopen;
     * neither request has a body and the raw response is passed on.
     */
    public void setAtAll(final String chatGroupId,final boolean isopen,final YYIMCallBack yyimCallBack){
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userName = YYIMSessionManager.getInstance().getUserId();
                // Template order: enterprise key, app key, user id, group id.
                String url = String.format(YYIMSettings.getInstance()
                        .getChatGroupOpAtallUrl(), etpKey, appKey, userName ,chatGroupId);
                BaseBuilder httpBuilder;
                if(!isopen){
                    httpBuilder = YYHttpClient.post().url(url);
                }else {
                    httpBuilder = YYHttpClient.delete().url(url);
                }
                httpBuilder.addHeader("Authorization", token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if(yyimCallBack != null){
                            // Failures use -1 and the generic Chinese "operation failed" text.
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e,"操作失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if(yyimCallBack != null){
                            yyimCallBack.onSuccess(response);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

}
