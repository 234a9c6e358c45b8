/*
 * Wraps the net-meeting REST endpoints: fetching the RTC vendor key, listing, reading and deleting
 * meeting records, and creating, modifying, cancelling, inviting to and kicking from meeting
 * reservations. Every public method first asks YYIMSessionManager for a token. On success it
 * formats a URL template from the settings with the enterprise key, app key and, depending on the
 * call, the user id and channel id, then sends one HTTP request through YYHttpClient. Token
 * failures and HTTP failures both reach the caller's callback, which may be null and is then
 * skipped; all methods except the vendor-key fetch replace the error code with a fixed
 * per-operation code. When voip-on-calendar is enabled, creating, modifying and cancelling a
 * reservation also add, update or remove a device calendar event, tracked by CalendarDBTable rows
 * that map channel_id to event_id.
 */
package com.galnovex.sns.im.core.manager.voip;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.db.CalendarDBTable;
import com.galnovex.sns.im.entity.YYCalendarEntity;
import com.galnovex.sns.im.entity.voip.YYVoipRecoredDetail;
import com.galnovex.sns.im.entity.voip.YYVoipRecoreds;
import com.galnovex.sns.im.entity.voip.YYVoipResult;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.builder.PutStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.CalenderUtil;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private, with no instance state beyond the log tag; each method returns at once and
 * reports its outcome only through the callback it was given.
 */
class VoipRestHandler extends RestHandler {

    private final static String TAG = VoipRestHandler.class.getSimpleName();

    /**
     * Fetches the RTC vendor key for the current user, caches it in the settings keyed by user id,
     * then hands it to the callback. Unlike the other methods here, a token failure passes its own
     * error code through unchanged and an HTTP failure is reported as -1.
     */
    public void getRtcVendorKey(final YYIMCallBack<String> yyimCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                // Keys and the user id are read only once the token has arrived, so they reflect
                // the settings at request time rather than at call time.
                final YYIMSettings ymSettings = YYIMChatManager.getInstance().getYmSettings();
                final String etpKey = ymSettings.getEtpKey();
                final String appKey = ymSettings.getAppKey();
                final String userId = YYIMSessionManager.getInstance().getUserId();
                // The template is filled positionally with etpKey, then appKey, then userId;
                // String.format ignores surplus arguments but throws if the template asks for more
                // than are given.
                String url = String.format(YYIMChatManager.getInstance().getYmSettings().getRtcVendorKeyUrl(),
                        etpKey, appKey, userId);
                BaseBuilder builder = YYHttpClient.get().url(url);
                // The token goes into the Authorization header as-is, with no scheme prefix added
                // here.
                builder.addHeader("Authorization", token);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable se) {
                        if (yyimCallBack != null) {
                            // TextUtils.isEmpty treats null as empty, so the callback gets the
                            // fixed fallback text instead of a null or empty message; every HTTP
                            // error handler below follows the same pattern.
                            yyimCallBack.onError(-1, TextUtils.isEmpty(se.getMessage()) ?
                                    "获取vendor key失败" : se.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String key) {
                        // The key is stored before the callback runs, so code reacting in
                        // onSuccess can already read it back from the settings.
                        ymSettings.setRtcVendorKey(key, userId);
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(key);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errorCode, errorInfo);
                }
            }

            // Progress reports from token retrieval are ignored, here and in every method below.
            @Override
            public void onProgress(int progress, String status) {

            }
        });

    }

    /**
     * Lists meeting records one page at a time: start and size go out unchanged as query
     * parameters, so their valid ranges are decided by the server. The JSON reply is mapped with
     * fastjson onto YYVoipRecoreds, and failures are reported as 3018.
     */
    public void getNetMeetingRecored(final int start, final int size, final YYIMCallBack<YYVoipRecoreds> yyimCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYIMSettings ymSettings = YYIMChatManager.getInstance().getYmSettings();
                final String etpKey = ymSettings.getEtpKey();
                final String appKey = ymSettings.getAppKey();
                final String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(ymSettings.getNetMeetinRecoredUrl(),
                        etpKey, appKey, userId);
                BaseBuilder builder = YYHttpClient.get().url(url);
                // Here the token travels as a "token" query parameter rather than an Authorization
                // header, unlike the other calls in this class.
                builder.addParams("token", token).addParams("start", String.valueOf(start))
                        .addParams("size", String.valueOf(size)).addHeader("Content-Type", "application/json");
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable se) {
                        YYIMLogger.d(TAG, se);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(3018,
                                    TextUtils.isEmpty(se.getMessage()) ? "查询网络会议记录失败" : se.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        // The try also wraps the caller's onSuccess, so both a parse failure and
                        // an exception thrown by the callback itself are rerouted to onError below
                        // and arrive as code 3018 carrying the exception message.
                        try {
                            if (yyimCallBack != null) {
                                yyimCallBack.onSuccess(JSON.parseObject(rsp, YYVoipRecoreds.class));
                            }
                        } catch (Exception e) {
                            // A null request is acceptable to this handler because it reads only
                            // the throwable.
                            onError(null, e);
                        }
                    }
                }, true);

            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                // The token layer's own error code is dropped; only its message is logged and
                // forwarded, under 3018.
                YYIMLogger.d(TAG, errorInfo);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(3018, errorInfo);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Deletes one meeting's record with an HTTP DELETE whose template takes etpKey, appKey, userId
     * and channelId in that order. The response body is ignored and the callback receives null on
     * success; failures are reported as 3019.
     */
    public void deleteNetMeetingRecored(final String channelId, final YYIMCallBack yyimCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYIMSettings ymSettings = YYIMChatManager.getInstance().getYmSettings();
                String etpKey = ymSettings.getEtpKey();
                String appKey = ymSettings.getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(ymSettings.getDelNetMeetingRecoredUrl(),
                        etpKey, appKey, userId, channelId);
                BaseBuilder builder = YYHttpClient.delete().url(url);
                builder.addHeader("Authorization", token);
                builder.addHeader("Content-Type", "application/json");
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable se) {
                        YYIMLogger.d(TAG, se);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(3019,
                                    TextUtils.isEmpty(se.getMessage()) ? "删除会议记录失败" : se.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                YYIMLogger.d(TAG, errorInfo);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(3019, errorInfo);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Reads one meeting's details, formatting the template with etpKey, appKey, userId and
     * channelId. From here on, keys are read through YYIMSettings.getInstance() rather than the
     * chat manager's settings object. Failures are reported as 3024.
     */
    public void getNetMeetingRecoredDetail(final String channelId, final YYIMCallBack<YYVoipRecoredDetail> yyimCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getNetMeetinRecoredDetailUrl(),
                        etpKey, appKey, userId, channelId);
                BaseBuilder builder = YYHttpClient.get().url(url);
                builder.addHeader("Authorization", token);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable se) {
                        YYIMLogger.d(TAG, se);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(3024,
                                    TextUtils.isEmpty(se.getMessage()) ? "获取网络会议详情失败" : se.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        // The body is mapped onto YYVoipRecoredDetail before the null-callback
                        // check, so parsing runs even when no callback was supplied.
                        YYVoipRecoredDetail detail = JSON.parseObject(rsp, YYVoipRecoredDetail.class);
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(detail);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                YYIMLogger.d(TAG, errorInfo);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(3024, errorInfo);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

    }

    /**
     * Cancels a reservation with a DELETE on a URL built from etpKey, appKey and channelId only,
     * with no user id. After the server confirms, the matching local calendar entry is removed
     * when that feature is enabled; failures are reported as 3025.
     */
    public void cancelNetMeetingReservation(final String channelId, final YYIMCallBack yyimCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String url = String.format(YYIMSettings.getInstance().getCancelNetMeetinReservationUrl(),
                        etpKey, appKey, channelId);
                BaseBuilder builder = YYHttpClient.delete().url(url);
                builder.addHeader("Authorization", token);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable se) {
                        YYIMLogger.d(TAG, se);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(3025,
                                    TextUtils.isEmpty(se.getMessage()) ? "取消预约会议失败" : se.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        // Calendar cleanup runs only after the server accepted the cancellation,
                        // so a failed request leaves the local event and its mapping row in place.
                        if (YYIMSettings.getInstance().isVoipOnCalenderEnable()) {
                            Cursor cursor = null;
                            try {
                                cursor = YYIMDBHandler.getInstance().query(CalendarDBTable.CONTENT_URI, CalendarDBTable.ALL_COLUMNS, "channel_id =?", new String[]{channelId}, null);
                                // Only the first row for the channel is read; any further rows
                                // with the same channel_id are left as they are. With no row,
                                // nothing on the calendar changes and success is still reported.
                                if (cursor != null
                                        && cursor.moveToFirst()) {
                                    long eventId = YMDbUtil.getLong(cursor, "event_id");
                                    //删除日历事件
                                    CalenderUtil.delCalenderEvent(YYIMChat.getInstance().getAppContext(), eventId);
                                    //删除映射表
                                    YYIMDBHandler.getInstance().delete(CalendarDBTable.CONTENT_URI, "event_id =?", new String[]{String.valueOf(eventId)});
                                }
                            } finally {
                                // Closing in finally releases the cursor even when the calendar or
                                // database call throws, though such an exception would still skip
                                // the callback below.
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        // Success is reported whether or not a calendar entry was found and
                        // removed.
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(null);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                YYIMLogger.d(TAG, errorInfo);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(3025, errorInfo);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

    }

    /**
     * Removes members from a reservation with a DELETE that has no body. The member list travels
     * in a usernames query parameter as JSON array text. Failures are reported as 3026, and unlike
     * the other methods, a token failure is not logged here.
     */
    public void kickNetMeetingReservation(final String channelId, final String[] users, final YYIMCallBack yyimCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String url = String.format(YYIMSettings.getInstance().getDelNetMeetingMemberReservationUrl(),
                        etpKey, appKey, channelId);
                // The template takes etpKey, appKey and channelId. The query is appended after a
                // literal "?", which relies on the formatted template carrying no query string of
                // its own.
                StringBuilder builder = new StringBuilder(url);
                try {
                    builder.append("?usernames=");
                    // Each user is sent as a JSON string, e.g. {"u1","u2"} becomes ["u1","u2"].
                    builder.append(new JSONArray(Arrays.asList(users)).toString());
                } catch (Exception e) {
                }
                BaseBuilder baseBuilder = YYHttpClient.delete().url(builder.toString());
                baseBuilder.addHeader("Content-Type", "application/json");
                baseBuilder.addHeader("Authorization", token);
                baseBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable se) {
                        YYIMLogger.d(TAG, se);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(3026,
                                    TextUtils.isEmpty(se.getMessage()) ? "踢人失败" : se.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        // The response body is ignored; the callback receives null on success.
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(3026, errorInfo);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

    }

    /**
     * Invites members by POSTing a JSON body holding the current user as operator, the channelId
     * and the members array. The template takes only etpKey and appKey, so the channel travels in
     * the body. The reply is mapped onto YYVoipResult, and failures are reported as 3027.
     */
    public void inviteNetMeetingReservation(final String channelId, final String[] users, final YYIMCallBack<YYVoipResult> yyimCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getInviteNetMeetingMemberReservationUrl(),
                        etpKey, appKey);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("operator", userId);
                    jsonObject.put("channelId", channelId);
                    // Each user is sent as a JSON string, as in the kick call.
                    JSONArray jsonArray = new JSONArray(Arrays.asList(users));
                    jsonObject.put("members", jsonArray);
                } catch (JSONException e) {

                }
                // The body is sent as a string with the builder's JSON media type, and the token
                // goes into the Authorization header.
                PostStringBuilder builder = YYHttpClient.postString();
                builder.content(jsonObject.toString()).mediaType(PostStringBuilder.JSON_MEDIA_TYPE);
                builder.url(url);
                builder.addHeader("Authorization", token);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable se) {
                        YYIMLogger.d(TAG, se);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(3027,
                                    TextUtils.isEmpty(se.getMessage()) ? "邀请用户失败" : se.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        if (yyimCallBack != null) {
                            // Parsing happens inside the null check, so without a callback the
                            // reply is never parsed.
                            yyimCallBack.onSuccess(JSON.parseObject(rsp, YYVoipResult.class));
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                YYIMLogger.d(TAG, errorInfo);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(3027, errorInfo);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Creates a reservation by POSTing the current user as creator, plus topic, members,
     * proceedings, conferenceType and the planned begin and end times taken from the given detail.
     * The server's YYVoipResult supplies the new channel id, which the calendar mapping below
     * depends on. Failures are reported as 3028.
     */
    public void createNetMeetingReservation(final YYVoipRecoredDetail yyVoipRecoredDetail, final YYIMCallBack<YYVoipResult> yyimCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String url = String.format(YYIMSettings.getInstance().getCreateNetMeetingReservationUrl(),
                        etpKey, appKey);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("creator", YYIMSessionManager.getInstance().getUserId());
                    jsonObject.put("topic", yyVoipRecoredDetail.getTopic());
                    // Members are added only when the collection is non-null; otherwise the key is
                    // left out of the body entirely.
                    if (yyVoipRecoredDetail.getMembers() != null) {
                        JSONArray jsonArray = new JSONArray(yyVoipRecoredDetail.getMembers());
                        jsonObject.put("members", jsonArray);
                    }
                    jsonObject.put("proceedings", yyVoipRecoredDetail.getProceedings());
                    jsonObject.put("conferenceType", yyVoipRecoredDetail.getConferenceType());
                    // The planned times are copied unchanged into both the request and the
                    // calendar event below, so both use the same time units.
                    jsonObject.put("planBeginTime", yyVoipRecoredDetail.getPlanBeginTime());
                    jsonObject.put("planEndTime", yyVoipRecoredDetail.getPlanEndTime());
                } catch (JSONException e) {
                }
                PostStringBuilder builder = YYHttpClient.postString();
                builder.mediaType(PostStringBuilder.JSON_MEDIA_TYPE).content(jsonObject.toString());
                builder.url(url);
                builder.addHeader("Authorization", token);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable se) {
                        YYIMLogger.d(TAG, se);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(3028,
                                    TextUtils.isEmpty(se.getMessage()) ? "创建会议预约失败" : se.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        // The reply is parsed before the calendar step because the mapping row is
                        // keyed by the channel id the server assigned.
                        YYVoipResult voipResult = JSON.parseObject(rsp, YYVoipResult.class);
                        //是否支持日历
                        if (YYIMSettings.getInstance().isVoipOnCalenderEnable()) {
                            //创建日历事件
                            YYCalendarEntity calendarEntity = new YYCalendarEntity();
                            calendarEntity.setChannelId(voipResult.getChannelId());
                            calendarEntity.setBeginTime(yyVoipRecoredDetail.getPlanBeginTime());
                            calendarEntity.setEndTime(yyVoipRecoredDetail.getPlanEndTime());
                            // The title is a fixed prefix followed by the topic, and the location
                            // is the app's own name, so for topic "Weekly sync" the event reads as
                            // that prefix plus "Weekly sync".
                            calendarEntity.setTitle("我预约了:" + yyVoipRecoredDetail.getTopic());
                            calendarEntity.setLocation(JUMPHelper.getAppName(YYIMChat.getInstance().getAppContext()));
                            long eventId = CalenderUtil.addCalenderEvent(YYIMChat.getInstance().getAppContext(), calendarEntity);
                            //插入映射表
                            if (eventId >= 0) {
                                // A negative id from addCalenderEvent counts as failure, and no
                                // mapping row is written; later modify or cancel calls then find
                                // nothing for this channel and leave the calendar untouched.
                                ContentValues values = new ContentValues();
                                values.put("channel_id", voipResult.getChannelId());
                                values.put("event_id", eventId);
                                YYIMDBHandler.getInstance().insert(CalendarDBTable.CONTENT_URI, values);
                            }
                        }
                        // The callback receives the parsed result whether or not the calendar step
                        // ran.
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(voipResult);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                YYIMLogger.d(TAG, errorInfo);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(3028, errorInfo);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

    }

    /**
     * Updates a reservation with a PUT to the same URL template the create call uses (etpKey,
     * appKey). The body always holds channelId and the current user as operator; the other fields
     * are included only when set. Failures are reported as 3029.
     */
    public void modifyNetMeetingReservation(final YYVoipRecoredDetail yyVoipRecoredDetail, final YYIMCallBack yyimCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String url = String.format(YYIMSettings.getInstance().getCreateNetMeetingReservationUrl(),
                        etpKey, appKey);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("channelId", yyVoipRecoredDetail.getChannelId());
                    jsonObject.put("operator", YYIMSessionManager.getInstance().getUserId());
                    // Empty text and zero times are omitted from the body. For example, topic
                    // "Review", empty proceedings, planBeginTime 0 and planEndTime 5000 yield a
                    // body of channelId, operator, topic and planEndTime only.
                    if (!TextUtils.isEmpty(yyVoipRecoredDetail.getTopic())) {
                        jsonObject.put("topic", yyVoipRecoredDetail.getTopic());
                    }
                    if (!TextUtils.isEmpty(yyVoipRecoredDetail.getProceedings())) {
                        jsonObject.put("proceedings", yyVoipRecoredDetail.getProceedings());
                    }
                    if (yyVoipRecoredDetail.getPlanBeginTime() != 0) {
                        jsonObject.put("planBeginTime", yyVoipRecoredDetail.getPlanBeginTime());
                    }
                    if (yyVoipRecoredDetail.getPlanEndTime() != 0) {
                        jsonObject.put("planEndTime", yyVoipRecoredDetail.getPlanEndTime());
                    }

                } catch (JSONException e) {
                }
                PutStringBuilder builder = YYHttpClient.putString();
                builder.mediaType(PutStringBuilder.JSON_MEDIA_TYPE).content(jsonObject.toString());
                builder.url(url);
                builder.addHeader("Authorization", token);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable se) {
                        YYIMLogger.d(TAG, se);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(3029,
                                    TextUtils.isEmpty(se.getMessage()) ? "修改视频会议预约失败" : se.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        // After the server accepts the change, the calendar event mapped to this
                        // channel is updated when the feature is enabled; with no mapping row,
                        // nothing local changes.
                        if (YYIMSettings.getInstance().isVoipOnCalenderEnable()) {
                            Cursor cursor = null;
                            try {
                                cursor = YYIMDBHandler.getInstance().query(CalendarDBTable.CONTENT_URI, CalendarDBTable.ALL_COLUMNS, "channel_id =?", new String[]{yyVoipRecoredDetail.getChannelId()}, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    long eventId = YMDbUtil.getLong(cursor, "event_id");
                                    //更新日历事件
                                    YYCalendarEntity calendarEntity = new YYCalendarEntity();
                                    // Times of 0 and an empty topic are left unset, so the
                                    // calendar event keeps them, matching the request.
                                    if (yyVoipRecoredDetail.getPlanBeginTime() != 0) {
                                        calendarEntity.setBeginTime(yyVoipRecoredDetail.getPlanBeginTime());
                                    }
                                    if (yyVoipRecoredDetail.getPlanEndTime() != 0) {
                                        calendarEntity.setEndTime(yyVoipRecoredDetail.getPlanEndTime());
                                    }
                                    if (!TextUtils.isEmpty(yyVoipRecoredDetail.getTopic())) {
                                        calendarEntity.setTitle("我预约了:" + yyVoipRecoredDetail.getTopic());
                                    }
                                    // The entity handed over carries only the fields set above,
                                    // together with the mapped event id; location and channel id
                                    // are not set here.
                                    CalenderUtil.modifyCalenderEvent(YYIMChat.getInstance().getAppContext(), eventId, calendarEntity);
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        // Success is reported whether or not a mapped calendar event existed.
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(null);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                YYIMLogger.d(TAG, errorInfo);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(3029, errorInfo);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

}
