/*
 * Wraps the IM server's REST calls for messages: digests, recent chats, history, revocation,
 * public accounts, scene info, document preview and group read state. Most methods first ask
 * YYIMSessionManager for a token. Inside that callback they format a YYIMSettings URL template
 * with the etp key, app key and current user id, attach the token as a parameter or Authorization
 * header, and send the request through YYHttpClient. Each StringCallback parses the body with
 * fastjson, passes the raw text on, or reports success with null. Failures map to a fixed error
 * code with fallback text. Only the history lookup has a blocking form, which
 * getMessageHistoryMessage runs on the executor from getPool().
 */
package com.galnovex.sns.im.core.manager.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.esn.YYEsnChangeToTaskEntity;
import com.galnovex.sns.im.entity.esn.YYSenceInfo;
import com.galnovex.sns.im.entity.message.YYDocViewEntity;
import com.galnovex.sns.im.entity.message.YYMessageDigest;
import com.galnovex.sns.im.entity.message.YYMessageHistroy;
import com.galnovex.sns.im.entity.message.YYMucMessageDetail;
import com.galnovex.sns.im.entity.message.YYMucMessageReadStateList;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountInfo;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-instance state besides TAG. Every URL part, key and stored token is read from
 * singletons at call time, so a settings change takes effect on the next call.
 */
class MessageRestHandler extends RestHandler {

	/** 日志标识 */
	public static final String TAG = MessageRestHandler.class.getSimpleName();

	/**
	 * 获取消息摘要
	 * 
	 * @param callback
	 */
	void loadMessageDigest(final YYIMCallBack<YYMessageDigest> callback) {
		// The request is built only inside onSuccess, so nothing is sent when getToken fails; that
		// failure goes to the caller with the code getToken supplied.
		YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

			@Override
			public void onSuccess(String token) {
				final String appKey = YYIMSettings.getInstance().getAppKey();
				final String serviceNo = YYIMSettings.getInstance().getEtpKey();
				// The template receives the etp key, app key and user id in that order, the same
				// order the other templates in this class use.
				String requestUrl = String.format(YYIMSettings.getInstance().getMessageDigestUrl(),
						serviceNo, appKey, YYIMSessionManager.getInstance().getUserId());
				BaseBuilder builder = YYHttpClient.get().url(requestUrl);
				builder.addParams("token", token);
				builder.build().execute(
						new StringCallback() {

							@Override
							public void onError(Request request, Throwable e) {
								YYIMLogger.d(TAG, e);
								// A failed digest request reports code 1011, using the exception
								// text or the fallback text when that text is empty.
								if (callback != null)
									callback.onError(1011,
											TextUtils.isEmpty(e.getMessage()) ? "获取消息摘要错误" : e.getMessage());
							}

							@Override
							public void onSuccess(String response) {
								// Parsing runs only when a callback exists, and it is not wrapped
								// in a try here, so unlike the history path a parse failure is not
								// turned into onError by this method.
								if (callback != null) {
									YYMessageDigest digest = JSON.parseObject(response, YYMessageDigest.class);
									callback.onSuccess(digest);
								}
							}

						}, true);
			}

			@Override
			public void onProgress(int progress, String desc) {

			}

			// Token errors are forwarded unchanged, so callers can see codes other than 1011 from
			// this method.
			@Override
			public void onError(int errorCode, String errorMessage) {
				if (callback != null) {
					callback.onError(errorCode, errorMessage);
				}
			}

		});

	}

	void loadRecentChat(final long startDate, final int size, final YYIMCallBack<String> callback) {
		YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

			@Override
			public void onSuccess(String token) {
				final String appKey = YYIMSettings.getInstance().getAppKey();
				final String serviceNo = YYIMSettings.getInstance().getEtpKey();
				final String loginJid = YYIMSessionManager.getInstance().getUserId();
				String requestUrl = String.format(YYIMSettings.getInstance()
						.getLoadRecentChatUrl(), serviceNo, appKey, loginJid);
				BaseBuilder builder = YYHttpClient.get().url(requestUrl);
				builder.addParams("token", token);
				// startDate and size are optional filters: zero or negative values leave the
				// parameter out. For example, loadRecentChat(0, 20, cb) sends only token and
				// size=20.
				if (startDate > 0) {
					builder.addParams("startDate", String.valueOf(startDate));
				}
				if (size > 0) {
					builder.addParams("size", String.valueOf(size));
				}
				builder.build().execute(
						new StringCallback() {

							@Override
							public void onError(Request request, Throwable e) {
								YYIMLogger.d(TAG, "loadRecentChat", e);
								if (callback != null)
									callback.onError(1017,
											TextUtils.isEmpty(e.getMessage()) ? "加载消息摘要失败" : e.getMessage());
							}

							@Override
							public void onSuccess(String response) {
								if (callback != null) {
									// The body is handed on unparsed; the caller decides how to
									// read it.
									callback.onSuccess(response);
								}
							}

						}, true);
			}

			@Override
			public void onProgress(int progress, String desc) {

			}

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
	}

	/**
	 * Runs the request on the calling thread and blocks until it finishes. chatType must be
	 * non-null because .equals is called on it before anything else.
	 */
	void syncMessageHistoryMessage(String chatGroupId, final String chatType, final long minTime, final long maxTime,
			int startIndex, int pageSize, final YYIMCallBack<YYMessageHistroy> callback) {
		// The local names are swapped relative to the other methods, where appKey holds the etp
		// key and serviceNo the app key. The format calls therefore still pass the etp key first,
		// as elsewhere.
		final String appKey = YYIMSettings.getInstance().getEtpKey();
		final String serviceNo = YYIMSettings.getInstance().getAppKey();
		final String loginJid = YYIMSessionManager.getInstance().getUserId();
		String url;
		// Picks the template. "pubaccountchat" gives public-account history, "groupchat" gives
		// group history, and any other value falls to one-to-one history. All three get the same
		// six arguments.
		if (chatType.equals("pubaccountchat")) {
			url = String.format(YYIMSettings.getInstance()
					.getPubAccountMessageHistoryUrl(), appKey, serviceNo, loginJid, chatGroupId, minTime, maxTime);
		} else {
			url = chatType.equals("groupchat") ? String.format(YYIMSettings.getInstance()
					.getChatGroupMessageHistoryUrl(), appKey, serviceNo, loginJid, chatGroupId, minTime, maxTime)
					: String.format(YYIMSettings.getInstance().getUserMessageHistoryUrl(), appKey, serviceNo, loginJid,
							chatGroupId, minTime, maxTime);
		}

		BaseBuilder builder = YYHttpClient.get().url(url);
		// This path never calls getToken and uses only what the preference holds under "TOKEN".
		// With nothing stored, the Authorization header is an empty string.
		builder.addHeader("Authorization", YYIMPreferenceConfig.getInstance().getString("TOKEN", ""));
		// start and size are always sent, even when zero, unlike the optional filters in
		// loadRecentChat.
		builder.addParams("start", String.valueOf(startIndex));
		builder.addParams("size", String.valueOf(pageSize));

		StringCallback cb = new StringCallback() {

			@Override
			public void onError(Request request, Throwable e) {
				YYIMLogger.d(TAG, e);
				if (callback != null)
					callback.onError(1014,
							TextUtils.isEmpty(e.getMessage()) ? "获取群组历史消息失败" : e.getMessage());
			}

			@Override
			public void onSuccess(String response) {
				// Any exception thrown while parsing or tagging the result is reported as 1014
				// instead of escaping to the executor thread.
				try {
					if (callback != null) {
						YYMessageHistroy mh = JSON.parseObject(response, YYMessageHistroy.class);
						// Stamps the requested chatType onto the result so the caller can tell
						// which kind of history it received.
						mh.setType(chatType);
						callback.onSuccess(mh);
					}

				} catch (Exception e) {
					if (callback != null)
						callback.onError(1014,
								TextUtils.isEmpty(e.getMessage()) ? "获取群组历史消息失败" : e.getMessage());
				}
			}

		};

		try {
			// The synchronous execute returns the raw response and parseNetworkResponse turns it
			// into text. The same callback object then handles it, so results are reported exactly
			// as an async call would report them. An IOException reaches onError with a null
			// request; other exceptions propagate to the caller.
			String string = cb.parseNetworkResponse(builder.build().execute());
			cb.onSuccess(string);
		} catch (IOException e) {
			cb.onError(null, e);
		}
	}

	void getMessageHistoryMessage(final String chatGroupId, final String chatType, final long minTime, final long maxTime,
			final int startIndex, final int pageSize, final YYIMCallBack<YYMessageHistroy> callback) {
		// Moves the blocking call off the caller's thread, so the caller's callback is invoked on
		// the pool thread rather than the calling thread.
		getPool().execute(new Runnable() {
			@Override
			public void run() {
				syncMessageHistoryMessage(chatGroupId, chatType, minTime, maxTime, startIndex, pageSize, callback);
			}
		});
	}

	void revokeGroupMessage(final String bareJid, final String packetId, final YYIMCallBack callback) {
		YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

			@Override
			public void onProgress(int progress, String desc) {

			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				if (callback != null) {
					callback.onError(errorCode, errorMessage);
				}
			}

			@Override
			public void onSuccess(String token) {
				final String serviceNo = YYIMSettings.getInstance().getEtpKey();
				final String appKey = YYIMSettings.getInstance().getAppKey();
				final String loginJid = YYIMSessionManager.getInstance().getUserId();
				// Only the keys and packetId go into the path; the revoking user and the group
				// travel as query parameters, with the token alongside them.
				String url = String.format(YYIMSettings.getInstance().getGroupMessageRevokeUrl(), serviceNo, appKey,
						packetId);
				BaseBuilder builder = YYHttpClient.put().url(url);
				builder.addParams("userid", loginJid);
				builder.addParams("mucid", bareJid);
				builder.addParams("token", token);
				builder.build().execute(new StringCallback() {

					@Override
					public void onError(Request request, Throwable e) {
						YYIMLogger.d(TAG, "revokeGroupMessage", e);
						if (callback != null)
							callback.onError(1015,
									TextUtils.isEmpty(e.getMessage()) ? "群消息撤销失败" : e.getMessage());
					}

					@Override
					public void onSuccess(String response) {
						if (callback != null) {
							// The response body is ignored and success is reported as null.
							callback.onSuccess(null);
						}
					}

				});
			}
		});

	}

	void revokeGroupMessageNoLimit(final String bareJid, final String packetId, final String senderBareJid, final YYIMCallBack callback) {
		YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

			@Override
			public void onProgress(int progress, String desc) {

			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				if (callback != null) {
					callback.onError(errorCode, errorMessage);
				}
			}

			@Override
			public void onSuccess(String token) {
				final String serviceNo = YYIMSettings.getInstance().getEtpKey();
				final String appKey = YYIMSettings.getInstance().getAppKey();
				final String loginJid = YYIMSessionManager.getInstance().getUserId();
				// Unlike revokeGroupMessage, the current user id is part of the path, the original
				// sender is sent as a parameter, and the token goes in the Authorization header
				// instead of a parameter.
				String url = String.format(YYIMSettings.getInstance().getGroupMessageRevokeNoLimitUrl(), serviceNo, appKey,
						loginJid, packetId);
				BaseBuilder builder = YYHttpClient.put().url(url);
				builder.addParams("sender", senderBareJid);
				builder.addParams("mucid", bareJid);
				builder.addHeader("Authorization", token);
				builder.build().execute(new StringCallback() {

					@Override
					public void onError(Request request, Throwable e) {
						YYIMLogger.d(TAG, "revokeGroupMessageNoLimit", e);
						if (callback != null)
							callback.onError(1015,
									TextUtils.isEmpty(e.getMessage()) ? "群消息撤销失败" : e.getMessage());
					}

					@Override
					public void onSuccess(String response) {
						if (callback != null) {
							callback.onSuccess(null);
						}
					}

				});
			}
		});

	}

	void revokeMessage(final String bareJid, final String packetId, final YYIMCallBack callback) {
		YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

			@Override
			public void onProgress(int progress, String desc) {

			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				if (callback != null) {
					callback.onError(errorCode, errorMessage);
				}
			}

			@Override
			public void onSuccess(String token) {
				final String serviceNo = YYIMSettings.getInstance().getEtpKey();
				final String appKey = YYIMSettings.getInstance().getAppKey();
				final String loginJid = YYIMSessionManager.getInstance().getUserId();
				String url = String
						.format(YYIMSettings.getInstance().getMessageRevokeUrl(), serviceNo, appKey, packetId);
				BaseBuilder builder = YYHttpClient.put().url(url);
				// One-to-one revoke: the current user is the sender and bareJid the recipient.
				builder.addParams("fromuserid", loginJid);
				builder.addParams("touserid", bareJid);
				builder.addParams("token", token);
				builder.build().execute(new StringCallback() {

					@Override
					public void onError(Request request, Throwable e) {
						YYIMLogger.d(TAG, "revokeMessage", e);
						// Shares code 1015 and the same fallback text with the group revoke
						// methods, so callers cannot tell them apart by error alone.
						if (callback != null)
							callback.onError(1015,
									TextUtils.isEmpty(e.getMessage()) ? "群消息撤销失败" : e.getMessage());
					}

					@Override
					public void onSuccess(String response) {
						if (callback != null) {
							callback.onSuccess(null);
						}
					}

				});
			}
		});

	}

	void getPubAccountInfo(final String pubaccountId, final YYIMCallBack<YYPubAccountInfo> callback) {

		YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

			@Override
			public void onSuccess(String token) {
				final String jid = YYIMSessionManager.getInstance().getUserId();
				final String serviceNo = YYIMSettings.getInstance().getEtpKey();
				final String appKey = YYIMSettings.getInstance().getAppKey();
				String url = String.format(YYIMSettings.getInstance()
						.getPubaccountInfoUrl(), serviceNo, appKey, pubaccountId, jid);
				BaseBuilder builder = YYHttpClient.get().url(url);
				builder.addParams("token", token);
				builder.build().execute(new StringCallback() {

					@Override
					public void onError(Request request, Throwable e) {
						YYIMLogger.d(TAG, "getPubAccountInfo", e);
						// Code 7009. The fallback text is empty, so a caller may receive an empty
						// message.
						if (callback != null)
							callback.onError(7009, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
					}

					@Override
					public void onSuccess(String response) {
						if (callback != null) {
							YYPubAccountInfo info = JSON.parseObject(response, YYPubAccountInfo.class);
							callback.onSuccess(info);
						}
					}

				}, true);
			}

			@Override
			public void onProgress(int progress, String desc) {

			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				if (callback != null) {
					callback.onError(errorCode, errorMessage);
				}
			}

		});

	}

	void loadPubaccountList(final List<String> pubjids, final YYIMCallBack<String> callback) {

		YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
			@Override
			public void onSuccess(String token) {
				final String jid = YYIMSessionManager.getInstance().getUserId();
				final String serviceNo = YYIMSettings.getInstance().getEtpKey();
				final String appKey = YYIMSettings.getInstance().getAppKey();
				String url = String.format(YYIMSettings.getInstance()
						.getLoadPubaccountListUrl(), serviceNo, appKey, jid);

				Map<String, String> extend = new HashMap<String, String>();
				// The id list is serialized by JUMPHelper.toString and, with the token, appended
				// to the URL by UrlUtils rather than through addParams.
				extend.put("pubIds", JUMPHelper.toString(pubjids));
				extend.put("token", token);

				String requestUrl = UrlUtils.plusExtendUrlParam(url, extend);

				YYHttpClient.get().url(requestUrl).build().execute(new StringCallback() {

					@Override
					public void onError(Request request, Throwable e) {
						YYIMLogger.d(TAG, "loadPubaccountList", e);
						if (callback != null) {
							// On failure with a callback present, the same request is sent once
							// more with a null callback. That repeat reports nothing, and its own
							// failure cannot repeat again because its callback is null. The caller
							// still gets 7009 for the first failure.
							loadPubaccountList(pubjids, null);
							callback.onError(7009, TextUtils.isEmpty(e.getMessage()) ? "获取公众号列表失败" : e
									.getMessage());
						}
					}

					@Override
					public void onSuccess(String response) {
						if (callback != null) {
							callback.onSuccess(response);
						}
					}

				}, true);

			}

			@Override
			public void onProgress(int progress, String desc) {

			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				if (callback != null) {
					callback.onError(errorCode, errorMessage);
				}
			}

		});

	}

	/**
	 * No token fetch: the caller supplies access_token, memId and qzId, and only senceId is
	 * formatted into the URL. Failures report code 1019.
	 */
	void getSenceInfo(String senceId, String accessToken, String memId, String qzId, final YYIMCallBack<YYSenceInfo> callback) {
		String requestUrl = String.format(YYIMSettings.getInstance().getSenceInfoUrl(), senceId);
		BaseBuilder builder = YYHttpClient.get().url(requestUrl);
		builder.addParams("access_token", accessToken);
		builder.addParams("memId", memId);
		builder.addParams("qzId", qzId);

		builder.build().execute(
				new StringCallback() {

					@Override
					public void onError(Request request, Throwable e) {
						YYIMLogger.d(TAG, "getSenceInfo", e);
						if (callback != null)
							callback.onError(1019,
									TextUtils.isEmpty(e.getMessage()) ? "获取场景信息失败" : e.getMessage());
					}

					@Override
					public void onSuccess(String response) {
						if (callback != null) {
							callback.onSuccess(JSON.parseObject(response, YYSenceInfo.class));
						}
					}

				});
	}

	/**
	 * 获取转换任务轻应用的url
	 * 
	 * @param callBack
	 */
	void getEsnChangeToTaskUrl(String memId, String qzId, String accessToken, final YYIMCallBack<String> callBack) {
		// The settings value is used as the full URL with no formatting; identity comes only from
		// the three parameters.
		String requestUrl = YYIMSettings.getInstance().getEsnH5Token();
		BaseBuilder builder = YYHttpClient.get().url(requestUrl);
		builder.addParams("access_token", accessToken);
		builder.addParams("qzId", qzId);
		builder.addParams("memId", memId);

		builder.build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Throwable e) {
				if (callBack != null) {
					// Transport failures report -1 with the exception text or the fallback text.
					callBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "获取轻应用token失败" : e.getMessage());
				}

			}

			@Override
			public void onSuccess(String response) {
				if (callBack != null) {

					YYEsnChangeToTaskEntity esnChangeToTaskEntity = JSON.parseObject(response, YYEsnChangeToTaskEntity.class);
					// A flag of 0 yields the result string. Any other flag reports -1 with the raw
					// response body as the message, so callers may receive JSON text as an error
					// message.
					if (esnChangeToTaskEntity.getFlag() == 0) {
						callBack.onSuccess(esnChangeToTaskEntity.getResult());
					} else {
						callBack.onError(-1, response);
					}

				}

			}

		});
	}

	void getDocView(final String attachId, final String fileName, final String fileext, final YYIMCallBack<YYDocViewEntity> callback) {
		YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

			@Override
			public void onSuccess(String token) {
				final String appKey = YYIMSettings.getInstance().getAppKey();
				final String serviceNo = YYIMSettings.getInstance().getEtpKey();
				String requestUrl = String
						.format(YYIMSettings.getInstance().getDocViewUrl(), serviceNo, appKey);
				BaseBuilder builder = YYHttpClient.get().url(requestUrl);
				// The one-argument URLEncoder.encode uses the platform default charset. The id is
				// encoded before it is handed to the builder.
				builder.addParams("fileUrl", URLEncoder.encode(attachId));
				builder.addParams("userId", YYIMSessionManager.getInstance().getUserId());
				builder.addParams("token", token);
				// fileext and fileName are optional and sent only when non-empty; fileUrl, userId
				// and token are always sent.
				if (!TextUtils.isEmpty(fileext)) {
					builder.addParams("fileext", fileext);
				}
				if (!TextUtils.isEmpty(fileName)) {
					builder.addParams("fileName", fileName);
				}
				builder.build().execute(new StringCallback() {

					@Override
					public void onError(Request request, Throwable e) {
						YYIMLogger.d(TAG, "getDocView", e);
						if (callback != null)
							callback.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "获取文档预览url 失败" : e.getMessage());
					}

					@Override
					public void onSuccess(String response) {
						if (callback != null) {
							callback.onSuccess(JSON.parseObject(response, YYDocViewEntity.class));
						}
					}

				}, true);
			}

			@Override
			public void onProgress(int progress, String desc) {

			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				if (callback != null) {
					callback.onError(errorCode, errorMessage);
				}
			}

		});

	}

	public void removeRecentChat(final String bareJid, final String chatType, final YYIMCallBack callback) {
		YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
			@Override
			public void onSuccess(String token) {
				final String serviceNo = YYIMSettings.getInstance().getEtpKey();
				final String appKey = YYIMSettings.getInstance().getAppKey();
                final String loginId = YYIMSessionManager.getInstance().getUserId();
                String tmpType = "user";
                // Maps the chat type to a path segment. "groupchat" becomes "room" and
                // "pubaccountchat" becomes "pub"; "chat", null, empty or any other value stays
                // "user". For example, chatType "groupchat" passes "room" as the fourth format
                // argument, before bareJid.
                if (TextUtils.isEmpty(chatType) || !chatType.equals("chat")) {
                    if (!TextUtils.isEmpty(chatType) && chatType.equals("groupchat")) {
                        tmpType = "room";
                    } else if (!TextUtils.isEmpty(chatType) && chatType.equals("pubaccountchat")) {
                        tmpType = "pub";
                    }
                }
				final String url = String.format(YYIMSettings.getInstance().getRemoveRecentChatUrl(), serviceNo, appKey, loginId, tmpType, bareJid);
				// DELETE with the token in the header. This single-item overload only asks the
				// server; unlike the array overload, it does not touch the local chat store.
				BaseBuilder builder = YYHttpClient.delete().url(url);
				builder.addHeader("Authorization", token);
				builder.build().execute(
						new StringCallback() {
							@Override
							public void onError(Request request, Throwable e) {
								YYIMLogger.d(TAG, "removeRecentChat", e);
								if (callback != null)
									callback.onError(-1,
											TextUtils.isEmpty(e.getMessage()) ? "移除最近消息失败" : e.getMessage());
							}

							@Override
							public void onSuccess(String response) {
								if (callback != null) {
									callback.onSuccess(null);
								}
							}
						}, true);
			}

			@Override
			public void onProgress(int progress, String desc) {

			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				if (callback != null) {
					callback.onError(errorCode, errorMessage);
				}
			}

		});

	}

    void removeRecentChat(final String[] chatGroupIds, final YYIMCallBack callback) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                // Sends ids in batches of at most 50. For 120 ids, length runs 120, 70, 20, giving
                // ranges [0,50), [50,100) and [100,120); length then drops to -30 and the loop
                // ends. An empty array sends nothing and never calls the callback.
                int length = chatGroupIds.length;
                int start = 0;
                // 每批最多50个
                while (length > 0) {
                    try {
                        // A fresh final array for each iteration lets each request's callback
                        // delete exactly its own batch.
                        final String[] ids = Arrays.copyOfRange(chatGroupIds, start, start + Math.min(length, 50));
                        final String serviceNo = YYIMSettings.getInstance().getEtpKey();
                        final String appKey = YYIMSettings.getInstance().getAppKey();
                        final String loginId = YYIMSessionManager.getInstance().getUserId();
                        final String url = String.format(YYIMSettings.getInstance().getDelRecentChatUrl(), serviceNo, appKey, loginId);
                        BaseBuilder builder = YYHttpClient.delete().url(UrlUtils.plusExtendUrlParam(url, "bareJids", ids));
                        builder.addHeader("Authorization", token);
                        // One request per batch, so onSuccess or onError can fire once per batch:
                        // three times for 120 ids, possibly mixing successes and failures.
                        builder.build().execute(
                                new StringCallback() {
                                    @Override
                                    public void onError(Request request, Throwable e) {
                                        YYIMLogger.d(TAG, "removeRecentChat", e);
                                        if (callback != null)
                                            callback.onError(-1,
                                                    TextUtils.isEmpty(e.getMessage()) ? "移除最近消息失败" : e.getMessage());
                                    }

                                    @Override
                                    public void onSuccess(String response) {
                                        if (chatGroupIds.length > 0) {
                                            // Local chats are deleted only after the server
                                            // confirms that batch, so a failed batch stays in the
                                            // local store.
                                            YYIMChatDBUtil.batchDeleteChat(Arrays.asList(ids), true);
                                        }
                                        if (callback != null) {
                                            callback.onSuccess(null);
                                        }
                                    }
                                });
                    } catch (Exception ignore) {
                    }
                    // The window advances even after an exception was swallowed above, so a batch
                    // that fails while being built is skipped without any report to the callback.
                    length -= 50;
                    start += 50;
                }
            }

            @Override
            public void onProgress(int progress, String desc) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }

        });

    }

    public void loadMucMsgReadState(final String chatGroupId, final long startVersion, final long endVersion, final YYIMSimpleCallBack<YYMucMessageReadStateList> callback) {
        // YYIMSimpleCallBack needs no onProgress override, unlike the YYIMCallBack uses above.
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                // Here appKey holds the etp key and companyKey the app key; they are passed in the
                // same order as the other templates.
                String appKey = YYIMSettings.getInstance().getEtpKey();
                String companyKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String requestUrl = String
                        .format(YYIMSettings.getInstance().getMucReadStateUrl(), appKey, companyKey, userId, chatGroupId);
                BaseBuilder builder = YYHttpClient.get().url(requestUrl);
                builder.addHeader("Authorization", token);
                // Both version bounds are always sent, even when zero.
                builder.addParams("startVersion", String.valueOf(startVersion));
                builder.addParams("endVersion", String.valueOf(endVersion));
                builder.build().execute(
                        new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, "loadMucMsgReadState", e);
                                if (callback != null)
                                    callback.onError(-1,
                                            JUMPHelper.getExceptionMsg(e, "加载群消息已读状态失败"));
                            }

                            @Override
                            public void onSuccess(String response) {
                                if (callback != null) {
                                    callback.onSuccess(JSON.parseObject(response, YYMucMessageReadStateList.class));
                                }
                            }
                        }, true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    public void loadMucReadStateDetail(final String chatGroupId, final String packetId, final YYIMSimpleCallBack<YYMucMessageDetail> callback) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getEtpKey();
                String companyKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String requestUrl = String.format(YYIMSettings.getInstance()
                        .getMucReadMembersUrl(), appKey, companyKey, userId, chatGroupId, packetId);
                BaseBuilder builder = YYHttpClient.get().url(requestUrl);
                builder.addHeader("Authorization", token);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "loadMucReadStateDetail", e);
                        // Failures report code -1 with the message built from the exception and
                        // the fallback text by JUMPHelper.getExceptionMsg.
                        if (callback != null)
                            callback.onError(-1,
                                    JUMPHelper.getExceptionMsg(e, "获取群消息已读详情失败"));
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (callback != null) {
                            callback.onSuccess(JSON.parseObject(response, YYMucMessageDetail.class));
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }

}
