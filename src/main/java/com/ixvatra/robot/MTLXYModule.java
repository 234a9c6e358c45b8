/*
 * Bridges a JavaScript host page to the chat assistant. initIxvaTra copies the page's settings
 * into the shared AppCache, and openIxvaTra reads them back through getXYConfigByKey and checks
 * the required ones. openIxvaTra then starts speech wake-up and IM login and launches the chat
 * activity with all settings as one JSON string. Events come back to the page through the context
 * passed to openIxvaTra, via the listeners it registers. wakeMessage carries text from the wake-up
 * listener into the next open.
 */
package com.ixvatra.robot;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.SpeechError;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.flyspeech.SpeechService;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYActionListener;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYMessageListener;
import com.galnovex.ai.xiaoyoulibrary.utils.ToastUtils;
import com.galnovex.ai.xiaoyoulibrary.cache.AppCache;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import galnovex.ai.xiaoyoulibrary.speech.XfWakeuperListener;

public class MTLXYModule extends UZModule {

	private static final String TAG = MTLXYModule.class.getName();

	/**
	 * This map is reused for every reply to the page. Each reply fills it, sends it through
	 * MouleUtils.successResult and clears it, so no keys carry into the next reply.
	 */
	private LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
	private String wakeMessage;
	private RecentHandler handler;
	/**
	 * These wake phrases are passed to SpeechService.init in openIxvaTra.
	 */
	private String[] wakeupWords = {"嗨智多星", "智多星你好", "你好智多星"};

	public MTLXYModule(UZWebView webView) {
		super(webView);
	}

	/**
	 * 打开pdf文档
	 */
	public void jsmethod_openDoc(UZModuleContext moduleContext) {
		// Opens XYWebViewActivity with a fixed viewer address in the "url" extra. moduleContext is
		// not read.
		Intent intent = new Intent(context(), XYWebViewActivity.class);
		String url = "https://docs.example/iuap-aip-vpa/ucf-wh/console/pdfjsold/web/viewer.html?pdfurl=https://files.example/test/index_doc/20220915/full/1663230370875_iuap-%E6%99%BA%E5%A4%9A%E6%98%9FVPA%E5%BC%80%E5%8F%91%E7%BA%A2%E7%9A%AE%E4%B9%A6.pdf&keyword=vpa";
		intent.putExtra("url", url );
		context().startActivity(intent);

	}

	/**
	 * 初始化小友
	 */
	public void jsmethod_initIxvaTra(UZModuleContext moduleContext){

		//地址
		AppCache.getAppCache().setValue("domain", moduleContext.optString("domain"));
		//应用code
		AppCache.getAppCache().setValue("appcode", moduleContext.optString("appcode"));
		//虚拟形象代码
		AppCache.getAppCache().setValue("bodyDomainId", moduleContext.optString("bodyDomainId"));
		// This is the session token. openIxvaTra refuses to open when it is empty.
		AppCache.getAppCache().setValue("token", moduleContext.optString("token"));
		// 语言地址
		AppCache.getAppCache().setValue("locale", moduleContext.optString("locale"));
		//机器人id
		AppCache.getAppCache().setValue("robotid", moduleContext.optString("robotid"));
		//应用匡token
		AppCache.getAppCache().setValue("yht_access_token", moduleContext.optString("yhtAccessToken"));
		//用户id
		AppCache.getAppCache().setValue("userid", moduleContext.optString("userid"));
		//租户id
		AppCache.getAppCache().setValue("tenantid", moduleContext.optString("tenantid"));
		//应用id
		AppCache.getAppCache().setValue("domainid", moduleContext.optString("domainid"));
		//会话id
		AppCache.getAppCache().setValue("sessionid", moduleContext.optString("sessionid"));
		//消息类型
		AppCache.getAppCache().setValue("msgtype", moduleContext.optString("msgtype"));
		//设备类型
		AppCache.getAppCache().setValue("devicetype", moduleContext.optString("devicetype"));
		//当前位置
		AppCache.getAppCache().setValue("location", moduleContext.optString("location"));
		//小友版本号
		AppCache.getAppCache().setValue("robotVersion", moduleContext.optString("robotVersion"));
		//类型
		AppCache.getAppCache().setValue("type", moduleContext.optInt("type"));
		//打开小友形象
		AppCache.getAppCache().setValue("showModel", moduleContext.optBoolean("showModel"));
		//测试
		AppCache.getAppCache().setValue("testFlag", moduleContext.optBoolean("testFlag"));
		//是否打开小助手，true为dialog，false为全屏
		AppCache.getAppCache().setValue("isDialog", moduleContext.optBoolean("isDialog"));
		//是否显示输入框
		AppCache.getAppCache().setValue("isShowInputBox", moduleContext.optBoolean("isShowInputBox"));
		//是否显示输入框上方的常用语 通知  菜单列表项
		AppCache.getAppCache().setValue("isShowHelpBox", moduleContext.optBoolean("isShowHelpBox"));
		// optInt yields 0 both for a missing key and for an explicit 0, so 0 selects the default.
		// A missing bosTime stores 3000, while 2500 stores 2500.
		AppCache.getAppCache().setValue("bosTime", moduleContext.optInt("bosTime") == 0? 3000 : moduleContext.optInt("bosTime"));
		AppCache.getAppCache().setValue("eosTime", moduleContext.optInt("eosTime") == 0? 1000 : moduleContext.optInt("eosTime"));
		//用户唯一id
		AppCache.getAppCache().setValue("uid", moduleContext.optString("uid"));

		//企业id
		AppCache.getAppCache().setValue("enterpriseid", moduleContext.optString("enterpriseid"));
		// Unlike the other flags, this one is true when the page omits it.
		AppCache.getAppCache().setValue("isShowWelcomHeader", moduleContext.optBoolean("isShowWelcomHeader", true));

		// Reports status true once everything is stored. Values are not checked here, so an empty
		// field is caught only later, by openIxvaTra.
		linkedHashMap.put("status", true);
		MouleUtils.successResult(moduleContext, linkedHashMap);
		linkedHashMap.clear();
	}


	/**
	 * 打开小友
	 */
	public void jsmethod_openIxvaTra(UZModuleContext mUZModuleContext) {
		// getXYConfigByKey treats a stored empty string as absent. An empty bodyDomainId from
		// initIxvaTra therefore becomes its default here and passes the check below.
		String bodyDomainId = (String) getXYConfigByKey("bodyDomainId", "diwork");
		String yhtAccessToken = (String) getXYConfigByKey("yht_access_token", "");
		String domain = (String) getXYConfigByKey("domain", "");
		String token = (String) getXYConfigByKey("token", "");
		String userid = (String) getXYConfigByKey("userid", "");
		String tenantid = (String) getXYConfigByKey("tenantid", "");
		String domainid = (String) getXYConfigByKey("domainid", "");
		String uid = (String) getXYConfigByKey("uid", "");
		String enterpriseid = (String) getXYConfigByKey("enterpriseid", "");

		// The checks run in a fixed order and report only the first missing value. With both
		// tenantid and token empty, the page sees only "tenantid is null".
		String error = "";
		if (TextUtils.isEmpty(bodyDomainId)) {
			error = "bodyDomainId is null";
		} else if (TextUtils.isEmpty(tenantid)) {
			error = "tenantid is null";
		} else if (TextUtils.isEmpty(domain)) {
			error = "domain is null";
		} else if (TextUtils.isEmpty(token)) {
			error = "token is null";
		} else if (TextUtils.isEmpty(userid)) {
			error = "userid is null";
		} else if (TextUtils.isEmpty(yhtAccessToken)) {
			error = "yhtAccessToken is null";
		}

		try {
			// On a failed check the page gets an error object and nothing below runs: no speech
			// setup, no login and no activity start.
			if (!TextUtils.isEmpty(error)) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("error", error);
				mUZModuleContext.error(jsonObject);
				return;
			}

		} catch (JSONException e) {
			Log.d(TAG, "打开小友失败：" + e.getMessage());
		}


		//语音识别sdk
		String speechKey = IMParamUtils.getMetaDataValue(activity(), "speech_key_android");
		// getMetaDataValue returns empty for an absent entry, so that case falls back to the
		// built-in key.
		if (TextUtils.isEmpty(speechKey)) {
			speechKey = "YOUR_SPEECH_APP_ID";
		}
		// The casts assume bosTime and eosTime were stored as ints, which initIxvaTra does; any
		// other type throws ClassCastException.
		SpeechService.getInstance().setTimeDelay((int) getXYConfigByKey("bosTime", 3000), (int) getXYConfigByKey("eosTime", 1000));
		// The delays are set before init, and wake-up listening starts after it. wakeuperListener
		// receives the wake-up events.
		SpeechService.getInstance().init(activity(), speechKey, wakeupWords);
		SpeechService.getInstance().startWakeUp(activity(), wakeuperListener);


		// IM setup runs in this order: init, record the account, register the token provider, then
		// log in. Login failures are only logged, and the chat activity opens regardless.
		YYIMChat.getInstance().init(mContext);
		// The SDK logs in as initIxvaTra's user: XYTokenProvider asks the token for this account.
		YYIMPreferenceConfig.getInstance().setString(XYTokenProvider.FRONT_LAST_LOGIN_ACCOUNT, userid);
		YYIMProviderHandler.getInstance().registerTokenProvider(new XYTokenProvider(mContext.getApplicationContext()));
		YYIMChatManager.getInstance().login(userid, new YYIMSimpleCallBack() {
			@Override
			public void onError(int errorCode, String errorMessage) {
				Log.d(TAG, "IM log-in failed: " + errorCode + " " + errorMessage);
			}
		});
		mUZModuleContext.optString("callbackName");

		Intent intent = new Intent(activity(), XYAIChatActivityNew.class);
		// Each setting is re-read with its own default, so keys never passed to initIxvaTra still
		// reach the chat activity with a value. Type, flags and timings keep their stored
		// non-string types.
		JSONObject multiParam = new JSONObject();

		try {
			multiParam.put("domain", getXYConfigByKey("domain", ""));
			multiParam.put("appcode", getXYConfigByKey("appcode", "yonapppro"));
			multiParam.put("domainid", getXYConfigByKey("domainid", "yonapppro"));
			multiParam.put("robotVersion", getXYConfigByKey("robotVersion", "v2"));
			multiParam.put("userid", getXYConfigByKey("userid", ""));
			multiParam.put("tenantid", getXYConfigByKey("tenantid", ""));
			multiParam.put("robotId", getXYConfigByKey("robotid", ""));
			multiParam.put("yht_access_token", getXYConfigByKey("yht_access_token", ""));
			multiParam.put("token", getXYConfigByKey("token", ""));
			multiParam.put("bodyDomainId", getXYConfigByKey("bodyDomainId", "diwork"));
			multiParam.put("locale", getXYConfigByKey("locale", "zh_cn"));
			multiParam.put("devicetype", getXYConfigByKey("devicetype", "android"));
			multiParam.put("sessionid", getXYConfigByKey("sessionid", ""));
			multiParam.put("msgtype", getXYConfigByKey("msgtype", "text"));
			multiParam.put("type", getXYConfigByKey("type", 0));
			multiParam.put("showModel", getXYConfigByKey("showModel", true));
			// With no location stored the default is null. JSONObject.put with a null value
			// removes the key, so the JSON then has no location entry.
			multiParam.put("location", getXYConfigByKey("location", null));
			multiParam.put("testFlag", getXYConfigByKey("testFlag", false));
			multiParam.put("isShowInputBox", getXYConfigByKey("isShowInputBox", true));
			multiParam.put("isShowHelpBox", getXYConfigByKey("isShowHelpBox", true));
			multiParam.put("bosTime", getXYConfigByKey("bosTime", 3000));
			multiParam.put("eosTime", getXYConfigByKey("eosTime", 1000));
			multiParam.put("enterpriseid", getXYConfigByKey("enterpriseid", ""));
			multiParam.put("uid", getXYConfigByKey("uid", ""));
			multiParam.put("isShowWelcomHeader", getXYConfigByKey("isShowWelcomHeader", true));
			// A pending wake-up text is forwarded to the chat as its message.
			if (!TextUtils.isEmpty(wakeMessage)) {
				multiParam.put("message", wakeMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The whole settings object travels as one string extra.
		intent.putExtra("ixvatra_params", multiParam.toString());

		// Cast requires isDialog to be stored as a Boolean, as initIxvaTra does.
		intent.putExtra("isDialog", (Boolean) getXYConfigByKey("isDialog", false));
		//是否为共友云
		intent.putExtra("isGONGYOUYUN", false);
		activity().startActivity(intent);
		// Clearing wakeMessage after the start means each wake-up text is forwarded only once.
		wakeMessage = "";

		// Both listeners are set through static methods of the activity class after it is started.
		// Their events are reported through this call's module context.
		XYAIChatActivityNew.setXyActionListener(new XYActionListener() {
			@Override
			public void callback(Context context, String message) {
				Log.d(TAG, "==== " + message);
				// speakEnd is sent to the page without text. Any other message goes out as a
				// vpa-api event that carries the message.
				if (message.equals("speakEnd")) {
					linkedHashMap.put("eventType", "speakEnd");
					MouleUtils.successResult(mUZModuleContext, linkedHashMap);
					linkedHashMap.clear();
				} else {
					linkedHashMap.put("eventType", "vpa-api");
					linkedHashMap.put("message", message);
					MouleUtils.successResult(mUZModuleContext, linkedHashMap);
					linkedHashMap.clear();
				}

			}
		});
		XYAIChatActivityNew.setXyMessageListener(new XYMessageListener() {
			// Holds the handler from the latest callback so that onActivityResult can answer it
			// later.
			MessageHandleListener messageHandleListener;

			@Override
			public void callback(Context context, String action, Object message, MessageHandleListener messageHandleListener) {
				Log.d(TAG, "jsonObject==== " + message);
				this.messageHandleListener = messageHandleListener;
				// Replies built here start with code 1. Branches add text or fields before handing
				// the object to the handler.
				JSONObject returnJson = new JSONObject();
				try {
					returnJson.put("code", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The first two actions do nothing here, and robot_open_web_app only shows a
				// toast. Only the other branches call messageHandleListener.
				if (action.equals("command_garmmar")) {

				} else if (action.equals("filtter_garmmar")) {

				} else if (action.equals("order_confirm")) {
					try {
						returnJson.put("text", "订单已创建");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					messageHandleListener.callback(returnJson);
				} else if (action.equals("order_cancel")) {
					try {
						returnJson.put("text", "订单已取消");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					messageHandleListener.callback(returnJson);
				} else if (action.equals("action_open_webapp")) {
					try {
						returnJson.put("text", "订单已创建");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					messageHandleListener.callback(returnJson);
				} else if (action.equals("robot_schedule_select")) {
					try {
						returnJson.put("code", 1);
						returnJson.put("name", "张三");
						returnJson.put("department", "嘻嘻嘻嘻嘻嘻嘻");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					messageHandleListener.callback(returnJson);
				} else if (action.equals("robot_open_web_app")) {
					ToastUtils.showLong(context, "robot_open_web_app");

				} else if (action.equals("robotschedulecreate")) {

					try {
						returnJson.put("code", 1);

						returnJson.put("startTime", "2020-09-09 18:00");
						returnJson.put("topic", "嘻嘻嘻嘻嘻嘻嘻");
						returnJson.put("eventAction", "robotschedulecreate");
						returnJson.put("scheduleId", "67894");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					messageHandleListener.callback(returnJson);
				} else if (action.equals("robot_open_origin_insight") || action.equals("robot_input_origin_insight")) {
					try {
						returnJson.put("action", "robot_open_web_app");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					messageHandleListener.callback(returnJson);
				}
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// The null check covers the case where no message has arrived yet. Otherwise the
				// last stored handler receives an empty object.
				if (messageHandleListener != null)
					messageHandleListener.callback(new JSONObject());
			}
		});
	}

	public void jsmethod_closeXY(UZModuleContext mUZModuleContext) {
		// Broadcasts the finish action by name. Status true is returned at once, without waiting
		// for any receiver.
		Intent intent = new Intent("com.galnovex.ai.xiaoyoulibrary.activity.RECEIVER_ACTION_FINISH");
		activity().sendBroadcast(intent);
		linkedHashMap.put("status", true);
		MouleUtils.successResult(mUZModuleContext, linkedHashMap);
		linkedHashMap.clear();
	}

	/**
	 * Returns df when the cache is missing, the key is absent, or the value prints as empty. A
	 * stored false or 0 is kept, since it prints as "false" or "0". In practice only strings, such
	 * as those from optString, can be empty.
	 */
	private Object getXYConfigByKey(String key, Object df) {
		if (AppCache.getAppCache() == null) {
			return df;
		}
		Object value = AppCache.getAppCache().getValue(key, null);

		if (value == null || TextUtils.isEmpty(value.toString())) {
			return df;
		}

		return value;
	}

	/**
	 * Wake-up callbacks log; the words said after a wake word become wakeMessage, which the next
	 * openIxvaTra hands to the chat.
	 */
	private XfWakeuperListener wakeuperListener = new XfWakeuperListener() {
		@Override
		public void onBeginOfSpeech() {
			Log.d(XfWakeuperListener.class.getSimpleName(), "onBeginOfSpeech");
		}

		@Override
		public void onResult(JSONObject result) {
			Log.d(XfWakeuperListener.class.getSimpleName(), "onResult:======" + result);
		}

		@Override
		public void onError(SpeechError speechError) {
			Log.d(XfWakeuperListener.class.getSimpleName(), "onResult:======" + speechError.toString());
		}

		@Override
		public void onEvent(int i, String s) {
			Log.d(XfWakeuperListener.class.getSimpleName(), "code:======" + i + "====event:====" + s);
			// Each event overwrites wakeMessage, so only the latest event text reaches the next
			// openIxvaTra.
			wakeMessage = s;
		}
	};
}
