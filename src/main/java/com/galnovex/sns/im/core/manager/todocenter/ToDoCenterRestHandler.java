/*
 * Wraps the to-do center HTTP endpoints. Four methods first obtain a session token and send it as
 * a "token" parameter along with the current user id. signOneReaded and getTodoIncrementalDataNew
 * skip that step and use a caller-supplied access token instead. Each request runs through
 * YYHttpClient with a StringCallback, and fastjson parses the body into the matching entity before
 * it reaches the callback. HTTP errors are logged and reported with code -1 and a message from
 * JUMPHelper.getExceptionMsg, using a fallback text that differs per call.
 */
package com.galnovex.sns.im.core.manager.todocenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.todocenter.YYToDoList;
import com.galnovex.sns.im.entity.todocenter.YYTodoHistory;
import com.galnovex.sns.im.entity.todocenter.YYTodoReadedResult;
import com.galnovex.sns.im.entity.todocenter.YYTodoType;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class ToDoCenterRestHandler extends RestHandler {
    /**
     * Log tag used when a request fails.
     */
    public static final String TAG = ToDoCenterRestHandler.class.getSimpleName();

    /**
     * 增量获取待办中心的信息
     *
     * @param startTs
     * @param yyimCallBack
     */
    void getTodoIncrementalData(final long startTs, final YYIMCallBack<YYToDoList> yyimCallBack) {
        // No request is made until a token arrives; a token failure is passed on with its own
        // code.
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String url = YYIMSettings.getInstance().getTodoIncrementalDataUrl();
                // Sends token, startTs and userId as parameters; startTs 0 is sent as "startTs=0".
                YYHttpClient.get().url(url)
                        .addParams("token", token)
                        .addParams("startTs", String.valueOf(startTs))
                        .addParams("userId", YYIMSessionManager.getInstance().getUserId())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, e);
                                if (yyimCallBack != null) {
                                    yyimCallBack
                                            .onError(-1, JUMPHelper.getExceptionMsg(e, "获取待办中心增量数据失败"));
                                }

                            }

                            @Override
                            public void onSuccess(String result) {
                                if (yyimCallBack != null) {
                                    // Parsing happens only when there is a callback to receive the
                                    // result.
                                    yyimCallBack.onSuccess(JSON.parseObject(result, YYToDoList.class));
                                }
                            }
                        }, true);
            }

            @Override
            public void onError(int code, String desc) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, desc);
                }
            }
        });
    }

    /**
     * 获取 startTs 前面的待办中心的消息记录
     *
     * @param ts
     * @param pageNum
     * @param yyimCallBack
     */
    void getTodoHistoryData(final long ts, final int pageNum, final int todoState, final YYIMCallBack<YYTodoHistory> yyimCallBack) {
        // Same token-first flow as getTodoIncrementalData.
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String url = YYIMSettings.getInstance().getTodoHistoryDataUrl();
                // ts is sent as beforeTs, and the pageNum argument is sent under the name
                // pageSize.
                YYHttpClient.get().url(url)
                        .addParams("token", token)
                        .addParams("beforeTs", String.valueOf(ts))
                        .addParams("todoState", String.valueOf(todoState))
                        .addParams("pageSize", String.valueOf(pageNum))
                        .addParams("userId", YYIMSessionManager.getInstance().getUserId())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, e);
                                if (yyimCallBack != null) {
                                    yyimCallBack
                                            .onError(-1, JUMPHelper.getExceptionMsg(e, "获取待办中心历史数据失败"));
                                }

                            }

                            @Override
                            public void onSuccess(String result) {
                                if (yyimCallBack != null) {
                                    yyimCallBack.onSuccess(JSON.parseObject(result, YYTodoHistory.class));
                                }
                            }
                        }, true);

            }

            @Override
            public void onError(int code, String desc) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, desc);
                }

            }
        });
    }

    /**
     * 获取待办中心的 Tab
     *
     * @param yyimCallBack
     */
    void getTodoType(final YYIMCallBack<YYTodoType> yyimCallBack) {
        // Same token-first flow; only the token and user id are sent.
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String url = YYIMSettings.getInstance().getTodoTypeUrl();
                YYHttpClient.get().url(url)
                        .addParams("token", token)
                        .addParams("userId", YYIMSessionManager.getInstance().getUserId())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, e);
                                if (yyimCallBack != null) {
                                    yyimCallBack
                                            .onError(-1, JUMPHelper.getExceptionMsg(e, "获取待办中心标签数据失败"));
                                }

                            }

                            @Override
                            public void onSuccess(String result) {
                                if (yyimCallBack != null) {
                                    yyimCallBack.onSuccess(JSON.parseObject(result, YYTodoType.class));
                                }
                            }
                        }, true);

            }

            @Override
            public void onError(int code, String desc) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, desc);
                }

            }
        });
    }


    /**
     * 待办中心已读
     *
     * @param ts
     * @param yyimCallBack
     */
    void sendTodoReaded(final long ts, final YYIMCallBack<YYTodoReadedResult> yyimCallBack) {
        // Same token-first flow, but the request is a POST.
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String url = YYIMSettings.getInstance().getTodoReadedUrl();
                // The timestamp goes in the JSON body as a string: ts 42 gives
                // {"latestReadTs":"42"}.
                JSONObject parmObj = new JSONObject();
                parmObj.put("latestReadTs", String.valueOf(ts));
                Map<String, String> parmMap = new HashMap<>();
                parmMap.put("token", token);
                parmMap.put("userId", YYIMSessionManager.getInstance().getUserId());
                // token and userId are appended to the URL as query parameters, while the JSON
                // body carries only the timestamp.
                YYHttpClient.postString().content(parmObj.toJSONString())
                        .mediaType(PostStringBuilder.JSON_MEDIA_TYPE).url(UrlUtils.plusExtendUrlParam(url, parmMap)).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (yyimCallBack != null) {
                            yyimCallBack
                                    .onError(-1, JUMPHelper.getExceptionMsg(e, "发送待办已读失败"));
                        }

                    }

                    @Override
                    public void onSuccess(String result) {
                        if (yyimCallBack != null) {
                            // The body is parsed into YYTodoReadedResult.
                            yyimCallBack.onSuccess(JSON.parseObject(result, YYTodoReadedResult.class));
                        }
                    }
                }, true);

            }

            @Override
            public void onError(int code, String desc) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, desc);
                }
            }
        });

    }


    /**
     * 单个待办中心已读
     *
     * @param qzid
     * @param appid
     * @param userid
     * @param bizid
     * @param accessToken
     * @param yyimCallBack
     */
    void signOneReaded(String qzid, String appid, String userid, String bizid, String accessToken, final YYIMCallBack<String> yyimCallBack) {
        // No session token is fetched. The template receives the four ids in this order, and the
        // request is a PUT with accessToken as a parameter.
        String url = String.format(YYIMSettings.getInstance().signOneReadedUrl(), qzid, appid, userid, bizid);
        BaseBuilder put = YYHttpClient.put().url(url);
        put.addParams("accessToken", accessToken);
        put.build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, e);
                if (yyimCallBack != null) {
                    yyimCallBack
                            .onError(-1, JUMPHelper.getExceptionMsg(e, "发送待办已读失败"));
                }

            }

            @Override
            public void onSuccess(String result) {
                if (yyimCallBack != null) {
                    // The body is passed through fastjson as a String before it reaches the
                    // callback.
                    yyimCallBack.onSuccess(JSON.parseObject(result, String.class));
                }
            }
        }, true);
    }


    void getTodoIncrementalDataNew(String userId, long startTs, String accessToken, final YYIMCallBack<YYToDoList> yyimCallBack) {
        // The template receives the user id and then the long start timestamp. The caller's access
        // token replaces the session token.
        String url = String.format(YYIMSettings.getInstance().getTodoIncrementalDataUrlNew(), userId, startTs);
        YYHttpClient.get().url(url)
                .addParams("accessToken", accessToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (yyimCallBack != null) {
                            yyimCallBack
                                    .onError(-1, JUMPHelper.getExceptionMsg(e, "获取待办中心增量数据失败"));
                        }

                    }

                    @Override
                    public void onSuccess(String result) {
                        if (yyimCallBack != null) {
                            // This endpoint returns only the inner result. It is wrapped in a new
                            // YYToDoList with flag 0 and an empty msg, so callers get the same
                            // shape as from getTodoIncrementalData.
                            YYToDoList.ResultBean resultBean = JSON.parseObject(result, YYToDoList.ResultBean.class);
                            YYToDoList todoList = new YYToDoList();
                            todoList.setFlag(0);
                            todoList.setMsg("");
                            todoList.setResult(resultBean);
                            yyimCallBack.onSuccess(todoList);
                        }
                    }
                }, true);
    }


}
