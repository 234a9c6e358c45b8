package com.galnovex.sns.im.core;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.YYMessageNotifyListener;

/**
 * 配置信息
 *  
 */
public class YYIMSettings {

	/** The singleton. */
	private static YYIMSettings settings = new YYIMSettings();
	/**
	 * Kept only in memory and never written to preferences, so it starts out null and has to be
	 * set again after the process restarts.
	 */
	private YYMessageNotifyListener messageNotifyListener;

	/**
	 * Instantiates a new setting manager.
	 */
	private YYIMSettings() {
	}

	public static YYIMSettings getInstance() {
		return settings;
	}

	/**
	 * Package-private. It appends the app key and the enterprise key, so "alice" with app key
	 * "app1" and enterprise key "etp1" becomes "alice.app1.etp1".
	 */
	String getFullAccount(String account) {
		// All three parts must be non-empty. If either key is missing, or the account is null or
		// empty, the account comes back unchanged, with no partial suffix.
		if (!TextUtils.isEmpty(getEtpKey()) && !TextUtils.isEmpty(getAppKey()) && !TextUtils.isEmpty(account)) {
			account = account + "." + getAppKey() + "." + getEtpKey();
		}
		return account;
	}

	/**
	 * 新消息提示声地址
	 *
	 * @return
	 */
	public Uri getNewmsgRingUri() {
		// The ring URI is stored per user. An empty or missing entry gives null rather than an
		// empty Uri, so callers must handle null as "no custom sound".
		String userId = YYIMSessionManager.getInstance().getUserId();
		String uri = YYIMPreferenceConfig.getInstance().getString("NEWMSG_RINGURI_" + userId, "");
		if (TextUtils.isEmpty(uri)) {
			return null;
		}
		return Uri.parse(uri);
	}
	public void setNewmsgRingUri(String uri) {
		String userId = YYIMSessionManager.getInstance().getUserId();
		YYIMPreferenceConfig.getInstance().setString("NEWMSG_RINGURI_" + userId, uri);
	}

	/**
	 * The default of -1 lets callers tell "never stored" apart from any real version number. This
	 * key is not per user.
	 */
	public int getAppVersion() {
		return YYIMPreferenceConfig.getInstance().getInt("APP_VERSION", -1);
	}

	public void setAppVersion(int version) {
		YYIMPreferenceConfig.getInstance().setInt("APP_VERSION", version);
	}

	/**
	 * 是否关闭新消息推送
	 *
	 * @return
	 */
	public boolean isNoPushMessage() {
		// The flag is read exactly as setNoPushMessage stored it for this user. It defaults to
		// false when never set.
		String userId = YYIMSessionManager.getInstance().getUserId();
		return YYIMPreferenceConfig.getInstance().getBoolean("NEWMSG_NO_PUSH_" + userId, false);
	}

	public void setNoPushMessage(boolean open) {
		String userId = YYIMSessionManager.getInstance().getUserId();
		YYIMPreferenceConfig.getInstance().setBoolean("NEWMSG_NO_PUSH_" + userId, open);
	}

	/**
	 * 展示新消息条数开关
	 *
	 * @param open
	 */
	public void setMessageRemind(boolean open) {
		String userId = YYIMSessionManager.getInstance().getUserId();
		YYIMPreferenceConfig.getInstance().setBoolean("NEWMSG_REMIND_" + userId, open);
	}

	/**
	 * 展示新消息条数开关是否开启
	 *
	 * @return
	 */
	public boolean isMessageRemind() {
		String userId = YYIMSessionManager.getInstance().getUserId();
		// This switch defaults to on. The vibration, ring, sound and preview switches below also
		// default to true, while the no-push and quiet-hours switches default to false.
		return YYIMPreferenceConfig.getInstance().getBoolean("NEWMSG_REMIND_" + userId, true);
	}

	/**
	 * 设置静音模式
	 *
	 * @param open
	 */
	public void setSilenceMode(boolean open) {
		String userId = YYIMSessionManager.getInstance().getUserId();
		YYIMPreferenceConfig.getInstance().setBoolean("SILENCE_MODE_" + userId, open);
	}

	/**
	 * 静音模式是否开启
	 *
	 * @return
	 */
	public boolean isSilenceMode() {
		String userId = YYIMSessionManager.getInstance().getUserId();
		// The fallback comes from YYIMConfigConstants rather than a literal, so the default for
		// silence mode is set in that class.
		return YYIMPreferenceConfig.getInstance().getBoolean("SILENCE_MODE_" + userId, YYIMConfigConstants.DEFAULT_SILENCE_MODE);
	}

	/**
	 * 新消息震动是否开启
	 *
	 * @return
	 */
	public boolean isNewmsgVibration() {
		String userId = YYIMSessionManager.getInstance().getUserId();
		return YYIMPreferenceConfig.getInstance().getBoolean("NEWMSG_VIBRATION_" + userId, true);
	}
	/**
	 * 免打扰是否开启
	 *
	 * @return
	 */
	public boolean isNoInterrption() {
		// The key spelling "ITERRUPTION" is shared with the setter and the four quiet-hour time
		// keys. Reads and writes must use exactly the same string or they miss each other.
		String userId = YYIMSessionManager.getInstance().getUserId();
		return YYIMPreferenceConfig.getInstance().getBoolean("NEWMSG_ITERRUPTION_" + userId, false);
	}

	/**
	 * 设置免打扰开关
	 *
	 * @param open
	 */

	public void setNoInterrption(boolean open) {
		String userId = YYIMSessionManager.getInstance().getUserId();
		YYIMPreferenceConfig.getInstance().setBoolean("NEWMSG_ITERRUPTION_" + userId, open);
	}

	/**
	 * 获得免打扰开始时间H
	 *
	 * @return
	 */
	public int getNoInterrptionStartTimeH() {
		String userId = YYIMSessionManager.getInstance().getUserId();
		// Quiet hours default to 23:00 as the start and 07:00 as the end. The range therefore
		// crosses midnight unless the user changes it.
		return YYIMPreferenceConfig.getInstance().getInt("NEWMSG_ITERRUPTION_START_TIME_H_" + userId, 23);
	}

	/**
	 * 设置免打扰开始时间H
	 */
	public void setNoInterrptionStartTimeH(int time) {
		// An hour outside 0..23 is dropped silently and the previously stored hour stays. Callers
		// get no error, so they must check the value themselves if they need to report it.
		if(time>=0&&time<=23) {
			String userId = YYIMSessionManager.getInstance().getUserId();
			YYIMPreferenceConfig.getInstance().setInt("NEWMSG_ITERRUPTION_START_TIME_H_" + userId, time);
		}
	}

	/**
	 * 获得免打扰开始时间M
	 *
	 * @return
	 */
	public int getNoInterrptionStartTimeM() {
		String userId = YYIMSessionManager.getInstance().getUserId();
		return YYIMPreferenceConfig.getInstance().getInt("NEWMSG_ITERRUPTION_START_TIME_M_" + userId, 0);
	}

	/**
	 * 设置免打扰开始时间M
	 */
	public void setNoInterrptionStartTimeM(int time) {
		// Minutes outside 0..59 are ignored in the same way, for example -1 or 60. The stored
		// minute does not change.
		if(time>=0&&time<=59) {
			String userId = YYIMSessionManager.getInstance().getUserId();
			YYIMPreferenceConfig.getInstance().setInt("NEWMSG_ITERRUPTION_START_TIME_M_" + userId, time);
		}
	}

	/**
	 * 获得免打扰结束时间H
	 *
	 * @return
	 */
	public int getNoInterrptionEndTimeH() {
		String userId = YYIMSessionManager.getInstance().getUserId();
		return YYIMPreferenceConfig.getInstance().getInt("NEWMSG_ITERRUPTION_END_TIME_H_" + userId, 7);
	}

	/**
	 * 设置免打扰结束时间H
	 */
	public void setNoInterrptionEndTimeH(int time) {
		if(time>=0&&time<=23) {
			String userId = YYIMSessionManager.getInstance().getUserId();
			YYIMPreferenceConfig.getInstance().setInt("NEWMSG_ITERRUPTION_END_TIME_H_" + userId, time);
		}
	}

	/**
	 * 获得免打扰结束时间M
	 *
	 * @return
	 */
	public int getNoInterrptionEndTimeM() {
		String userId = YYIMSessionManager.getInstance().getUserId();
		return YYIMPreferenceConfig.getInstance().getInt("NEWMSG_ITERRUPTION_END_TIME_M_" + userId, 0);
	}

	/**
	 * 设置免打扰结束时间M
	 */
	public void setNoInterrptionEndTimeM(int time) {
		if(time>=0&&time<=59) {
			String userId = YYIMSessionManager.getInstance().getUserId();
			YYIMPreferenceConfig.getInstance().setInt("NEWMSG_ITERRUPTION_END_TIME_M_" + userId, time);
		}
	}

	/**
	 * 设置新消息震动开关
	 * @param open
	 */
	public void setNewmsgVibration(boolean open) {
		String userId = YYIMSessionManager.getInstance().getUserId();
		YYIMPreferenceConfig.getInstance().setBoolean("NEWMSG_VIBRATION_" + userId, open);
	}

	/**
	 * 新消息声音是否开启
	 * @return
	 */
	public boolean isNewmsgRingmode() {
		String userId = YYIMSessionManager.getInstance().getUserId();
		// The sound switch uses a key that starts with "SETTING_RINGMODE_" and not "NEWMSG_". Any
		// migration of the NEWMSG_ keys has to include it separately.
		return YYIMPreferenceConfig.getInstance().getBoolean("SETTING_RINGMODE_" + userId, true);
	}

	/**
	 * 设置新消息声音开关
	 * @param open
	 */
	public void setNewmsgRingmode(boolean open) {
		String userId = YYIMSessionManager.getInstance().getUserId();
		YYIMPreferenceConfig.getInstance().setBoolean("SETTING_RINGMODE_" + userId, open);
	}

	/**
	 * 新消息预览是否开启
	 * @return
	 */
	public boolean isNewmsgPreview() {
		String userId = YYIMSessionManager.getInstance().getUserId();
		return YYIMPreferenceConfig.getInstance().getBoolean("NEWMSG_PREVIEW_" + userId, true);
	}

	/**
	 * 设置新消息预览开关
	 * @param open
	 */
	public void setNewmsgPreview(boolean open) {
		String userId = YYIMSessionManager.getInstance().getUserId();
		YYIMPreferenceConfig.getInstance().setBoolean("NEWMSG_PREVIEW_" + userId, open);
	}

	/**
	 * 设置自定义appkey和etpkey，该键值对可以覆盖配置文件的appkey和etpkey
	 * 格式：appkey.etpkey
	 * @param key
	 */
	public void setCustomAppAndEtpkey(String key) {
		// The argument is split on a literal dot, since the regex escapes it. "app1.etp1" stores
		// app1 and etp1, "a.b.c" stores a and b and drops c, and "app1" with no dot stores
		// nothing. A null argument throws NullPointerException.
		String[] keys =key.split("\\.");
		// Both parts are written only when there are at least two. A single token never overwrites
		// only one of the custom keys.
		if(keys.length >1){
			setCustomAppkey(keys[0]);
			setCustomEtpkey(keys[1]);
		}
	}

	/**
	 * 设置自定义etpkey
	 */
	public void setCustomEtpkey(String etpKey) {
			// These custom keys are not per user. They affect getAppKey, getEtpKey,
			// getFullAccount, the RTC vendor-key lookup and setMessageTypeId for every account.
			YYIMPreferenceConfig.getInstance().setString("CUSTOM_ETPKEY", etpKey);
	}

	/**
	 * 获取自定义etpkey，可为空
	 * @return
	 */
	public String getCustomEtpkey() {
		return YYIMPreferenceConfig.getInstance().getString("CUSTOM_ETPKEY", "");
	}

	/**
	 * 设置自定义appkey
	 */
	public void setCustomAppkey(String appKey) {
			YYIMPreferenceConfig.getInstance().setString("CUSTOM_APPKEY", appKey);
	}

	/**
	 * 获取自定义appkey，可为空
	 * @return
	 */
	public String getCustomAppkey() {
		return YYIMPreferenceConfig.getInstance().getString("CUSTOM_APPKEY", "");
	}

	public void setAccountIdentify(String str) {
		YYIMPreferenceConfig.getInstance().setString("ACCOUNT_IDENTIFY", str);
	}

	public String getAccountIdentify() {
		return YYIMPreferenceConfig.getInstance().getString("ACCOUNT_IDENTIFY", "");
	}

	public void setAppIdentify(String str) {
		YYIMPreferenceConfig.getInstance().setString("APP_IDENTIFY", str);
	}

	public String getAppIdentify() {
		return YYIMPreferenceConfig.getInstance().getString("APP_IDENTIFY", "");
	}

	public void setCompanyIdentifer(String str){
		YYIMPreferenceConfig.getInstance().setString("COMPANY_IDENTIFER", str);
	}

	public String getCompanyIdentifer() {
		return YYIMPreferenceConfig.getInstance().getString("COMPANY_IDENTIFER", "");
	}

	public void setAppkeyTemp(String str){
		YYIMPreferenceConfig.getInstance().setString("APPKEY_TEMP", str);
	}

	public String getAppkeyTemp(){
		return YYIMPreferenceConfig.getInstance().getString("APPKEY_TEMP", "");
	}

	public String getEtpKey() {
		// A non-empty custom enterprise key always wins. The stored ETP_KEY is read only when the
		// custom value is empty or missing.
		String etpKey =getCustomEtpkey();
		if(!TextUtils.isEmpty(etpKey)){
			return etpKey;
		}
		return YYIMPreferenceConfig.getInstance().getString("ETP_KEY", "");
	}

	public String getAppKey() {
		// The app key follows the same rule: a non-empty custom app key overrides the stored
		// APP_KEY. An empty custom value falls back to the stored key, and then to "".
		String appKey =getCustomAppkey();
		if(!TextUtils.isEmpty(appKey)){
			return appKey;
		}
		return YYIMPreferenceConfig.getInstance().getString("APP_KEY", "");
	}

	/**
	 * 短链服务器端口
	 *
	 * @return
	 */
	public int getServletPort() {
		// The plain and SSL short-link ports default to 80 and 443. Neither port is used by
		// getFullPath, which builds URLs from the scheme and host alone.
		return YYIMPreferenceConfig.getInstance().getInt("SERVLET_PORT", 80);
	}

	/**
	 * 短链服务器SSL端口
	 *
	 * @return
	 */
	public int getSSLShortServletPort() {
		return YYIMPreferenceConfig.getInstance().getInt("SSL_SERVLET_PORT", 443);
	}

	/**
	 * These "loaded in customer" flags are global, not per user, and all default to false. Each
	 * one is read and written by its own getter and setter pair.
	 */
	public boolean getRosterLoadedInCustomer() {
		return YYIMPreferenceConfig.getInstance().getBoolean("ROSTER_LOADED_IN_CUSTOMER", false);
	}

	public void setRosterLoadedInCustomer(boolean loadedInCustomer) {
		YYIMPreferenceConfig.getInstance().setBoolean("ROSTER_LOADED_IN_CUSTOMER", loadedInCustomer);
	}
	public void setTokenLoadedInCustomer(boolean loadedInCustomer) {
		YYIMPreferenceConfig.getInstance().setBoolean("TOKEN_LOADED_IN_CUSTOMER", loadedInCustomer);
	}
	public boolean getTokenLoadedInCustomer() {
		return YYIMPreferenceConfig.getInstance().getBoolean("TOKEN_LOADED_IN_CUSTOMER", false);
	}

	public boolean getChatGroupLoadedInCustomer() {
		return YYIMPreferenceConfig.getInstance().getBoolean("CHATGROUP_LOADED_IN_CUSTOMER", false);
	}

	public void setChatGroupLoadedInCustomer(boolean loadedInCustomer) {
		YYIMPreferenceConfig.getInstance().setBoolean("CHATGROUP_LOADED_IN_CUSTOMER", loadedInCustomer);
	}

	public boolean getUserLoadedInCustomer() {
		return YYIMPreferenceConfig.getInstance().getBoolean("USER_LOADED_IN_CUSTOMER", false);
	}

	public void setUserLoadedInCustomer(boolean loadedInCustomer) {
		YYIMPreferenceConfig.getInstance().setBoolean("USER_LOADED_IN_CUSTOMER", loadedInCustomer);
	}

	public boolean getChatGroupMemberLoadedInCustomer() {
		return YYIMPreferenceConfig.getInstance().getBoolean("MEMBER_LOADED_IN_CUSTOMER", false);
	}

	public void setChatGroupMemberLoadedInCustomer(boolean loadedInCustomer) {
		YYIMPreferenceConfig.getInstance().setBoolean("MEMBER_LOADED_IN_CUSTOMER", loadedInCustomer);
	}

	public String getImServer() {
		return YYIMPreferenceConfig.getInstance().getString("IM_SERVER", "connect.example");
	}

	/**
	 * 获取服务器名称
	 */
	public String getImServerName() {
		return YYIMPreferenceConfig.getInstance().getString("IM_SERVER_NAME", "server.example");
	}

	/**
	 * 获取服务器端口号
	 */
	public String getImServerPort() {
		// The long-connection port is returned as a String, while the SSL socket port further down
		// is an int.
		return YYIMPreferenceConfig.getInstance().getString("IM_SERVER_PORT", "5227");
	}

	/**
	 * This expands a stored endpoint. An absolute value, as judged by JUMPHelper.isAbsoluteUrl, is
	 * returned as is. A relative value is prefixed with the configured scheme and short server
	 * host.
	 */
	private String getFullPath(String url){
		if(JUMPHelper.isAbsoluteUrl(url)){
			return url;
		}
		return getIMShortScheme() + "://" + getIMShortServer() + url;
	}

	public String getFileServer() {
		String defaultValue = "/sysadmin/rest/resource";
		// A stored FILE_SERVER may be either a relative path or a full URL, because getFullPath
		// handles both.
		String uri = YYIMPreferenceConfig.getInstance().getString("FILE_SERVER", defaultValue);
		return getFullPath(uri);
	}

	public String getUploadFileServer() {
		String defaultValue = "upload.example/sysadmin/rest/resource";
		String url = YYIMPreferenceConfig.getInstance().getString("UPLOAD_FILE_SERVER", defaultValue);
		return getIMShortScheme() + "://" + url;
	}

	public String getDownloadFileServer() {
		String defaultValue = "download.example/sysadmin/rest/resource";
		String url = YYIMPreferenceConfig.getInstance().getString("DOWNLOAD_FILE_SERVER", defaultValue);
		// The download server follows the same rule, with no absolute-URL check, so a stored value
		// that already has a scheme would get a second one.
		return getIMShortScheme() + "://" + url;
	}

	public String getChatGroupDomainPrefix() {
		return YYIMPreferenceConfig.getInstance().getString("CHATGROUP_DOMAIN_PREFIX", "conference");
	}

	public YYMessageNotifyListener getMessageNotifyListener(){
	   // Returns null until setMessageNotifyListener has been called in this process.
	   return this.messageNotifyListener;
    }

    /**
     * 消息提醒接口设置
     * @param messageNotifyListener
     */
	public void setMessageNotifyListener(YYMessageNotifyListener messageNotifyListener) {
		this.messageNotifyListener = messageNotifyListener;
	}

	public void setAutoAcceptRosterInvite(boolean accept) {
		YYIMPreferenceConfig.getInstance().setBoolean("AUTO_ACCEPT_ROSTER", accept);
	}

	public boolean getAutoAcceptRosterInvite() {
		// Auto-accept and auto-refuse are two separate global flags, and both default to false.
		// Nothing here stops both from being true at once.
		return YYIMPreferenceConfig.getInstance().getBoolean("AUTO_ACCEPT_ROSTER", false);
	}

	public void setAutoRefuseRosterInvite(boolean refuse) {
		YYIMPreferenceConfig.getInstance().setBoolean("AUTO_REFUSE_ROSTER", refuse);
	}

	public boolean getAutoRefuseRosterInvite() {
		return YYIMPreferenceConfig.getInstance().getBoolean("AUTO_REFUSE_ROSTER", false);
	}

	public String getModifyPasswordServlet() {
		String defaultValue = "/sysadmin/rest/user";
		String uri = YYIMPreferenceConfig.getInstance().getString("MODIFY_PASSWORD_SERVLET", defaultValue);
		return getFullPath(uri);
	}

	public String getMessageVersionServer() {
		String defaultValue = "/sysadmin/rest/version";
		String uri = YYIMPreferenceConfig.getInstance().getString("MESSAGE_VERSION_SERVER", defaultValue);
		return getFullPath(uri);
	}

	public String getGroupMessageVersionServer() {
		String defaultValue = "/sysadmin/rest/user/muc/version";
		String uri = YYIMPreferenceConfig.getInstance().getString("GROUP_MESSAGE_VERSION_SERVER", defaultValue);
		return getFullPath(uri);
	}

	/**
	 * The message version is per user, and -1 means no version has been recorded yet. The setter
	 * overwrites it unconditionally, unlike the group and public-account timestamps, which only
	 * move forward.
	 */
	public long getMessageVersion() {
		return YYIMPreferenceConfig.getInstance().getLong("MESSAGE_VERSION_"
				+ YYIMSessionManager.getInstance().getUserId(), -1l);
	}

	public void setMessageVersion(long version) {
		YYIMPreferenceConfig.getInstance().setLong("MESSAGE_VERSION_"
				+ YYIMSessionManager.getInstance().getUserId(), version);
	}

	public void setCloudDiskPublicManagerMark(int mark, String userId) {
		// The id is normalised through JUMPHelper.getFullId before it goes into the key. The
		// setter and the reader below therefore match even if callers pass ids in different forms.
		userId = JUMPHelper.getFullId(userId);
		YYIMPreferenceConfig.getInstance().setInt("CLOUD_DISK_PUBLIC_MANAGER_" + userId, mark);
	}

	public boolean isCloudDiskPublicManager(String userId) {
		userId = JUMPHelper.getFullId(userId);
		// The result is true only when the stored mark is exactly 1. An unset mark (0) or any
		// other value, such as 2, gives false.
		return YYIMPreferenceConfig.getInstance().getInt("CLOUD_DISK_PUBLIC_MANAGER_" + userId, 0) == 1;
	}

	public void setIsOneWayRosterRelationship(boolean open){
		YYIMPreferenceConfig.getInstance().setBoolean("ONE_WAY_RELATIONSHIP", open);
	}

	public boolean isOneWayRosterRelationship(){
		// This is a global flag, not per user, and it defaults to false.
		return YYIMPreferenceConfig.getInstance().getBoolean("ONE_WAY_RELATIONSHIP", false);
	}

	/**
	 * 获取长链SSL加密socket端口，默认5223
	 * @return
	 */
	public int getSLLSocketPort() {
		return YYIMPreferenceConfig.getInstance().getInt("IM_SSL_SERVER_PORT", 5223);
	}

	/**
	 * 是否启用加密长连接功能，默认true
	 *
	 * @return
	 */
	public boolean isSLLConnect() {
		// The encrypted long connection defaults to on. getSLLSocketPort supplies its default
		// port, 5223.
		return YYIMPreferenceConfig.getInstance().getBoolean("IS_SLL_CONNECT", true);
	}

	/**
	 * The password of the TLS trust and key stores in the app's assets (tclient.keystore and
	 * kclient.keystore), and of the client key in them.
	 */
	public String getSSLKeyStorePassword() {
		return YYIMPreferenceConfig.getInstance().getString("SSL_KEY_STORE_PASSWORD", "changeit");
	}

	public void setConferenceUrl(String url) {
		YYIMPreferenceConfig.getInstance().setString("CONFERENCE_URL", url);
	}

	/**
	 * 获取IM语音会议信息url
	 * @return
	 */
	public String getConferenceUrl() {
		// This default is already a full URL and is returned without going through getFullPath.
		return YYIMPreferenceConfig.getInstance().getString("CONFERENCE_URL", "http://conference.example/httpIntf/createConference.do");
	}

    public String getIMConferenceUrl() {
        String defaultValue = "/sysadmin/rest/user/voip/make";
        String uri = YYIMPreferenceConfig.getInstance().getString("IM_CONFERENCE_URL", defaultValue);
        return getFullPath(uri);
    }

	public long getGroupMaxTs(String groupId) {
		// The key prefix ends in "TS2". Values saved under any other prefix are never read here.
		groupId = JUMPHelper.getFullId(groupId);
		return YYIMPreferenceConfig.getInstance().getLong("GALNOVEX_IM_GROUP_MAX_TS2_" + groupId, -1l);
	}

	public void setGroupMaxTs(long ts, String groupId) {
		groupId = JUMPHelper.getFullId(groupId);
		// The id has already been normalised above, and the current maximum is read back before
		// writing.
		long result = getGroupMaxTs(groupId);
		// The timestamp only moves forward. With a stored value of 100, ts 90 or 100 is ignored
		// and ts 150 is stored. Because the default is -1, the first ts of 0 or more is always
		// stored.
		if (ts > result) {
			YYIMPreferenceConfig.getInstance().setLong("GALNOVEX_IM_GROUP_MAX_TS2_" + groupId, ts);
		}
	}

	public boolean isLoadChatGroupByVersion() {
		return YYIMPreferenceConfig.getInstance().getBoolean("GALNOVEX_IM_LOAD_CHATGROUP_BY_VERSION", true);
	}

	public void setLoadChatGroupByVersion(boolean loadByVersion) {
		YYIMPreferenceConfig.getInstance().setBoolean("GALNOVEX_IM_LOAD_CHATGROUP_BY_VERSION", loadByVersion);
	}

    public boolean isEnableMessageSync() {
        // The default comes from YYIMConfigConstants. enableMessageSync writes the same key.
        return YYIMPreferenceConfig.getInstance().getBoolean("GALNOVEX_IM_ENABLE_MESSAGE_SYNC", YYIMConfigConstants.GALNOVEX_IM_DEFAULT_ENABLE_MESSAGE_SYNC);
    }

    public void enableMessageSync(boolean enable) {
        YYIMPreferenceConfig.getInstance().setBoolean("GALNOVEX_IM_ENABLE_MESSAGE_SYNC", enable);
    }

	public String getRtcVendorKeyUrl() {
		// The path has three "%s" placeholders, and callers fill them with String.format after
		// expansion. A stored override must keep the same number and order of placeholders.
		String defaultValue = "/sysadmin/rest/user/phosvraccount/%s/%s/%s/vendorkey";
		String uri = YYIMPreferenceConfig.getInstance().getString("RTC_VENDOR_KEY_URL", defaultValue);
		return getFullPath(uri);
	}

	public void setRtcVendorkeyUrl(String url) {
		YYIMPreferenceConfig.getInstance().setString("RTC_VENDOR_KEY_URL", url);
    }

	public void setRtcVendorKey(String key, String targetId) {
		// The key joins target id, app key and enterprise key with no separator, then adds the
		// suffix. If the custom keys change, lookups use a different key and earlier entries are
		// no longer found.
		YYIMPreferenceConfig.getInstance().setString(targetId + getAppKey() + getEtpKey() + "RTC_VENDOR_KEY", key);
	}

	public String getRtcVendorKey(String targetId) {
		// Returns "" when nothing is stored for this target under the current app key and
		// enterprise key.
		return YYIMPreferenceConfig.getInstance().getString(targetId + getAppKey() + getEtpKey() + "RTC_VENDOR_KEY", "");
	}


	public String getCreateQrCodeUrl() {
		// Like most URL getters below, this returns a format template that still contains "%s".
		// The expanded host is fixed at the time of the call, and the placeholders are left for
		// the caller.
		String defaultValue = "/sysadmin/rest/user/%s/%s/qrcode/group";
		String uri = YYIMPreferenceConfig.getInstance().getString("GALNOVEX_IM_CREATE_QRCODE", defaultValue);
		return getFullPath(uri);
	}

	public String getQrcodeInfoUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/qrcode/group/info";
		String uri = YYIMPreferenceConfig.getInstance().getString("GALNOVEX_IM_QRCODE_INFO", defaultValue);
		return getFullPath(uri);
	}

	public String getNetMeetinRecoredUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/netconference/%s";
		String uri = YYIMPreferenceConfig.getInstance().getString("NET_MEETING_RECORED", defaultValue);
		return getFullPath(uri);
	}

	public String getDelNetMeetingRecoredUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/netconference/%s/%s/record";
		String uri = YYIMPreferenceConfig.getInstance().getString("DELETE_NET_MEETING_RECORED", defaultValue);
		return getFullPath(uri);
	}

	public String getNetMeetinRecoredDetailUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/netconference/%s/%s/record/info";
		String uri = YYIMPreferenceConfig.getInstance().getString("NET_MEETING_RECORED_DETAIL", defaultValue);
		return getFullPath(uri);
	}

	public String getCancelNetMeetinReservationUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/netconference/reservation/%s";
		String uri = YYIMPreferenceConfig.getInstance().getString("CANCEL_NET_MEETING_RESERVATION", defaultValue);
		return getFullPath(uri);
	}

    public String getDelNetMeetingMemberReservationUrl() {
        String defaultValue = "/sysadmin/rest/user/%s/%s/netconference/reservation/%s/members";
        String uri = YYIMPreferenceConfig.getInstance().getString("DELETE_NET_MEETING_MEMBER_RESERVATION", defaultValue);
        return getFullPath(uri);
    }

	public String getInviteNetMeetingMemberReservationUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/netconference/reservation/members";
		String uri = YYIMPreferenceConfig.getInstance().getString("INVITE_NET_MEETING_MEMBER_RESERVATION", defaultValue);
		return getFullPath(uri);
	}

	public String getCreateNetMeetingReservationUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/netconference/reservation";
		String uri = YYIMPreferenceConfig.getInstance().getString("CREATE_NET_MEETING_RESERVATION", defaultValue);
		return getFullPath(uri);
	}

	public String getIMShortServer() {
		// The short host and scheme feed every getFullPath result, so changing either one
		// redirects all relative REST endpoints at once.
		return YYIMPreferenceConfig.getInstance().getString("IM_SHORT_SERVER", "server.example");
	}

	public String getIMShortScheme(){
		// The scheme is stored without "://". Callers such as getFullPath add the separator
		// themselves.
		return YYIMPreferenceConfig.getInstance().getString("IM_SHORT_SCHEME", "https");
	}

	public boolean isVoipOnCalenderEnable() {
		return YYIMPreferenceConfig.getInstance().getBoolean("VOIP_ON_CALENDER_ENABLE", YYIMConfigConstants.DEFAULT_VOIP_ON_CALENDER_ENABLE);
	}

	public void setVoipOnCalenderEnable(boolean enable) {
		YYIMPreferenceConfig.getInstance().setBoolean("VOIP_ON_CALENDER_ENABLE", enable);
	}

	public String getChatGroupMembersByTsUrl() {
		// This template has four placeholders, and the message-history templates below have six.
		// Callers must pass exactly that many arguments in path order.
		String defaultValue = "/sysadmin/rest/user/%s/%s/rooms/%s/%s/version/members";
		String uri = YYIMPreferenceConfig.getInstance().getString("CHAT_GROUP_MEMBERS_BY_TS", defaultValue);
		return getFullPath(uri);
	}

	public String getChatGroupMediasUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/shareattachment/room/attachment/%s/%s";
		String uri = YYIMPreferenceConfig.getInstance().getString("CHAT_GROUP_MEDIAS", defaultValue);
		return getFullPath(uri);
	}

	public String getChatGroupMediasSearchUrl() {
		String defaultValue = YYIMConfigConstants.DEFAULT_CHAT_GROUP_MEDIAS_SEARCH;
		String uri = YYIMPreferenceConfig.getInstance().getString("CHAT_GROUP_MEDIAS_SEARCH", defaultValue);
		return getFullPath(uri);
	}

	public String getChatMediasUrl() {
		String defaultValue = YYIMConfigConstants.DEFAULT_CHAT_MEDIAS;
		String uri = YYIMPreferenceConfig.getInstance().getString("CHAT_MEDIAS", defaultValue);
		return getFullPath(uri);
	}

	public String getChatMediasSearchUrl() {
		String defaultValue = YYIMConfigConstants.DEFAULT_CHAT_MEDIAS_SEARCH;
		String uri = YYIMPreferenceConfig.getInstance().getString("CHAT_MEDIAS_SEARCH", defaultValue);
		return getFullPath(uri);
	}

	public String getUserTagUrl() {
		String defaultValue = YYIMConfigConstants.DEFAULT_SET_USER_TAG;
		String uri = YYIMPreferenceConfig.getInstance().getString("SET_USER_TAG", defaultValue);
		return getFullPath(uri);
	}

	public String getRosterTagUrl() {
		String defaultValue = YYIMConfigConstants.DEFAULT_SET_ROSTER_TAG;
		// From here on, both the preference key and the default come from YYIMConfigConstants, so
		// changing either one happens in that class.
		String uri = YYIMPreferenceConfig.getInstance().getString(YYIMConfigConstants.SET_ROSTER_TAG, defaultValue);
		return getFullPath(uri);
	}

	public String getPubAccountTagUrl() {
		String defaultValue = YYIMConfigConstants.DEFAULT_SET_PUBACCOUNT_TAG;
		String uri = YYIMPreferenceConfig.getInstance().getString(YYIMConfigConstants.SET_PUBACCOUNT_TAG, defaultValue);
		return getFullPath(uri);
	}

	public String getPubAccountMenuUrl() {
		String defaultValue = YYIMConfigConstants.DEFAULT_GET_PUBACCOUNT_TAG_MENU;
		String uri = YYIMPreferenceConfig.getInstance().getString(YYIMConfigConstants.GET_PUBACCOUNT_TAG_MENU, defaultValue);
		return getFullPath(uri);
	}

	public String getPubAccountMenuEventUrl() {
		String defaultValue = YYIMConfigConstants.DEFAULT_GET_PUBACCOUNT_TAG_MENU_EVENT;
		String uri = YYIMPreferenceConfig.getInstance().getString(YYIMConfigConstants.GET_PUBACCOUNT_TAG_MENU_EVENT, defaultValue);
		return getFullPath(uri);
	}

	public String getMessageDigestUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/contactsmessage/digest";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_MESSSAGE_DIGEST", defaultValue);
		return getFullPath(uri);
	}

	public String getChatGroupMessageHistoryUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/msghistory/groupchat/%s/version/%s/%s";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_CHAT_GROUP_MESSAGE_HISTORY", defaultValue);
		return getFullPath(uri);
	}

	public String getPubAccountMessageHistoryUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/msghistory/pubaccount/%s/version/%s/%s";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_PUBACCOUNT_MESSAGE_HISTORY", defaultValue);
		return getFullPath(uri);
	}

	public String getUserMessageHistoryUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/msghistory/user/%s/version/%s/%s";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_USER_MESSAGE_HISTORY", defaultValue);
		return getFullPath(uri);
	}


	public String getLoadRecentChatUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/contactsmessage/digests";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_LOAD_RECENTCHAT_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getUserProfileUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/profile";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_USER_PROFILE", defaultValue);
		return getFullPath(uri);
	}

	public String getSetUserMessageMuteUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/profile/mute";
		String uri = YYIMPreferenceConfig.getInstance().getString("SET_USER_MESSAGE_MUTE", defaultValue);
		return getFullPath(uri);
	}

	public String getSetUserMessagePushUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/profile/stick";
		String uri = YYIMPreferenceConfig.getInstance().getString("SET_USER_MESSAGE_PUSH", defaultValue);
		return getFullPath(uri);
	}

	//撤回uri
	public String getGroupMessageRevokeUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/revokeservice/groupmessage/%s";
		String uri = YYIMPreferenceConfig.getInstance().getString("GROUP_MESSAGE_REVOKE", defaultValue);
		return getFullPath(uri);
	}


	public String getGroupMessageRevokeNoLimitUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/revokeservice/%s/groupmessage/%s";
		String uri = YYIMPreferenceConfig.getInstance().getString("GROUP_MESSAGE_REVOKE_NO_LIMIT", defaultValue);
		return getFullPath(uri);
	}



	public String getGroupMucBannedUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/mucbanned/%s";
		String uri = YYIMPreferenceConfig.getInstance().getString("GROUP_MUC_BANNED", defaultValue);
		return getFullPath(uri);
	}

	public String getGroupMucBannedWhiteListUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/mucbanned/%s/whiteList";
		String uri = YYIMPreferenceConfig.getInstance().getString("GROUP_MUC_BANNED_WHITE_LIST", defaultValue);
		return getFullPath(uri);
	}


	public String getTeamMucSizeUpdateApplyStateUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/mucbanned/%s/whiteList";
		String uri = YYIMPreferenceConfig.getInstance().getString("GROUP_MUC_BANNED_WHITE_LIST", defaultValue);
		return getFullPath(uri);
	}



	public String getGroupMucBannedBlackListUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/mucbanned/%s/blackList";
		String uri = YYIMPreferenceConfig.getInstance().getString("GROUP_MUC_BANNED_BLACK_LIST", defaultValue);
		return getFullPath(uri);
	}

	public String getMessageRevokeUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/revokeservice/personalmessage/%s";
		String uri = YYIMPreferenceConfig.getInstance().getString("MESSAGE_REVOKE", defaultValue);
		return getFullPath(uri);
	}

	public boolean getUserNeedLoadDigest(String userId) {
		// No separator is used between prefix and user id. A missing entry defaults to true, which
		// means a digest load is due until it is marked done.
		return YYIMPreferenceConfig.getInstance().getBoolean("USER_LOAD_DIGEST" + userId, true);
	}

	public void setUserNeedLoadDigest(String userId, boolean needLoad) {
		YYIMPreferenceConfig.getInstance().setBoolean("USER_LOAD_DIGEST" + userId, needLoad);
	}

	public String getViewMessageFileUrl() {
		String defaultValue = "/sysadmin/document/transform/resource/html";
		String uri = YYIMPreferenceConfig.getInstance().getString("VIEW_MESSAGE_FILE", defaultValue);
		// The same absolute check as getFullPath is applied to this document-view URL.
		if(JUMPHelper.isAbsoluteUrl(uri)){
			return uri;
		}
		return "http://" + getIMShortServer() + uri;
	}

	public void setUserViewedSubsribed(String userId, String peerId,boolean isViewed) {
		// The key is prefix, user id and peer id joined with no separator.
		YYIMPreferenceConfig.getInstance().setBoolean("USER_VIEWED_SUBSRIBED" + userId + peerId, isViewed);
	}
	/**
	 * 设置用户是否已查看过群助手界面
	 */
	public void setUserViewedGroupAssistant(String userId, boolean isViewed) {
		YYIMPreferenceConfig.getInstance().setBoolean("USER_VIEWED_GROUP_ASSISTANT" + userId, isViewed);
	}

	/**
	 * 根据用户id和对方id获取当前用户是否已经查看过
	 * @param userId
	 * @param peerId
	 * @return
	 */
	public boolean getUserViewedSubsribed(String userId, String peerId) {
		return YYIMPreferenceConfig.getInstance().getBoolean("USER_VIEWED_SUBSRIBED" + userId + peerId, false);
	}

	/**
	 * 根据用户id获取当前用户是否已经查看过 群助手dialog
	 * @param userId
	 * @return
	 */
	public boolean getUserViewedGroupAssistant(String userId) {
		// Unlike the subscription flag, which defaults to false, this defaults to true when
		// nothing has been stored for the user.
		return YYIMPreferenceConfig.getInstance().getBoolean("USER_VIEWED_GROUP_ASSISTANT" + userId, true);
	}


	public String getPubaccountInfoUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/%s/pubaccount/info";
		String uri = YYIMPreferenceConfig.getInstance().getString("PUBACCOUNT_INFO_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getEsnSpaceTokenUrl() {
		String defaultValue = "/sysadmin/rest/stellar/upesn/%s/%s/%s/%s/token";
		String uri = YYIMPreferenceConfig.getInstance().getString("ESN_SPACE_TOKEN_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getChatGroupListUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/room/increment";
		String uri = YYIMPreferenceConfig.getInstance().getString("CHAT_GROUP_LIST_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getNoPushStatusUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/profile/push";
		String uri = YYIMPreferenceConfig.getInstance().getString("CHAT_NO_PUSH_STATUS_URL", defaultValue);
		return getFullPath(uri);
	}

	public long getUserLoadRecentChatTs(String userId) {
		// A value of -1 means no recent-chat load has been recorded for this user. The setter
		// overwrites it without comparing.
		return YYIMPreferenceConfig.getInstance().getLong("USER_LOAD_RECENTCHAT_TS" + userId, -1l);
	}

	public void setUserLoadRecentChatTs(String userId, long ts) {
		YYIMPreferenceConfig.getInstance().setLong("USER_LOAD_RECENTCHAT_TS" + userId, ts);
	}

	public String getLoadPubaccountListUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/pubaccount/%s/contacts/items";
		String uri = YYIMPreferenceConfig.getInstance().getString("LOAD_PUBACCOUNT_LIST_URL", defaultValue);
		return getFullPath(uri);
	}

	public void setESNPubaccountUrl(String url) {
		YYIMPreferenceConfig.getInstance().setString("ESN_PUBACCOUNT_URL", url);
	}

	public void setESNUrl(String url) {
		YYIMPreferenceConfig.getInstance().setString("ESN_SERVER_URL", url);
	}

	/**
	 * Returns "" when nothing has been set. The public-account URL below instead has a non-empty
	 * default.
	 */
	public String getESNUrl() {
		return YYIMPreferenceConfig.getInstance().getString("ESN_SERVER_URL", "");
	}

	public String getESNPubaccountUrl() {
		return YYIMPreferenceConfig.getInstance().getString("ESN_PUBACCOUNT_URL", "http://accounts.example");
	}

	public String getServerTimeUrl() {
		String defaultValue = "/sysadmin/rest/system/time";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_SERVER_TIME_URL", defaultValue);
		return getFullPath(uri);
	}

	public void setServerDiffLoacalTime(long serverTime) {
		// The value is stored as passed under the global key "SERVLET_TIME", and reads give 0 when
		// it was never set.
		YYIMPreferenceConfig.getInstance().setLong("SERVLET_TIME", serverTime);
	}

	public long getServerDiffLoacalTime() {
		return YYIMPreferenceConfig.getInstance().getLong("SERVLET_TIME", 0l);
	}

	public String getSenceInfoUrl() {
		// This is built directly on the public-account base URL, outside getFullPath. A base
		// ending in "/" would produce a double slash.
		return getESNPubaccountUrl() + "/upesnpub/rest/imscene/%s";
	}


	public String getEsnH5Token() {
		// This uses the same base as getSenceInfoUrl, with a fixed path and no placeholder.
		return getESNPubaccountUrl() + "/upesnpub/rest/api/msgToTask/url";
	}

	public String getRedPacketNotifyUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/luckymoney/msg";
		String uri = YYIMPreferenceConfig.getInstance().getString("REDPACKET_NOTIFY", defaultValue);
		return getFullPath(uri);
	}

	public String getDocViewUrl() {
		String defaultValue = "/sysadmin/rest/%s/%s/doc/view";
		String uri = YYIMPreferenceConfig.getInstance().getString("DOC_VIEW_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getRemoveRecentChatUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/contacts/%s/%s";
		String uri = YYIMPreferenceConfig.getInstance().getString("REMOVE_RECENT_CHAT_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getSetHMSDeviceTokenUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/android/huawei";
		String uri = YYIMPreferenceConfig.getInstance().getString("SET_HMS_DEVICE_TOKEN_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getSetUserProfileUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/userprofile";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_SET_USERPROFILE_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getEditChatGroupAnnouncementUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/announcement";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_EDIT_CHATGROUP_ANNOUNCEMENT_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getSetNoInterrptionUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/profile/nodisturbance";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_SET_NO_INTERRPTION_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getOnlineClientListUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/onlineClient/count";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_ONLINE_CLIENT_LIST_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getKickOnlineClientUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/onlineClient/kickout/%s";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_KICK_ONLINE_CLIENT_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getParseUrlInfoUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/assistant/webpage/information";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_PARSE_URL_INFO_URL", defaultValue);
		return getFullPath(uri);
	}
	public String getGroupAssistantUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/profile/groupassistant";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_GROUP_ASSISTANT_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getChatGroupQrcodeUrl(){
		// A query string with a "%s" for the QR id is appended to the short QR base, so the base
		// must not already contain "?".
		return getShortQrcodeUrl() + "?upesntype=joinImGroup&qrid=%s";
	}

	/**
	 * 	邀请二维码地址
	 * @return
	 */
	public String getTeamQrcodeUrl() {
		// This is the same pattern as the group QR code, with a different type value in the query.
		return getShortQrcodeUrl() +"?upesntype=joinTeam&qrid=%s";
	}

	public String getSilenceModeUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/profile/silencemode";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_SILENCE_MODE_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getDelRecentChatUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/contacts";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_DEL_RECENTCHAT_URL", defaultValue);
		return getFullPath(uri);
	}


	public String getChatGroupSafeModeUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/safeModel";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_CHATGROUP_SAFEMODE_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getChatGroupDelAdminUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/administrator/cancel";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_CHATGROUP_DEL_ADMIN_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getChatGroupOpAtallUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/mucmemberatall/%s";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_CHATGROUP_OPENCLOSE_ATALL_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getChatGroupAddAdminUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/administrator/assignment";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_CHATGROUP_ADD_ADMIN_URL", defaultValue);
		return getFullPath(uri);
	}

	public long getChatVersion(String fromAccount){
		String myAccount = YYIMSessionManager.getInstance().getUserId();
		// The key is prefix, peer account and current user id with no separators. 0 means no
		// version has been recorded for that conversation.
		return YYIMPreferenceConfig.getInstance().getLong("GET_CHATVERSION"+fromAccount+myAccount, 0l);
	}

	public void setChatVersion(String fromAccount,long ts){
		String myAccount = YYIMSessionManager.getInstance().getUserId();
		YYIMPreferenceConfig.getInstance().setLong("GET_CHATVERSION"+fromAccount+myAccount, ts);
	}

	public void setInitChatVersion(boolean isinit){
		YYIMPreferenceConfig.getInstance().setBoolean("SET_INIT_CHAT_VERSION", isinit);
	}

	public boolean isInitChatVersion(){
		// This is global rather than per user and defaults to false.
		return YYIMPreferenceConfig.getInstance().getBoolean("SET_INIT_CHAT_VERSION", false);
	}

	public String getActiveChatGroupsUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/rooms/activeRooms";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_ACTIVE_CHATGROUPS_URL", defaultValue);
		return getFullPath(uri);
	}

	public long getActiveLoadTs(){
		String myAccount = YYIMSessionManager.getInstance().getUserId();
		// The key is per user, and 0 is returned before any load timestamp has been stored.
		return YYIMPreferenceConfig.getInstance().getLong("GET_ACTIVE_CHATGROUPS_LOAD_TS"+myAccount, 0l);
	}

	public void setActiveLoadTs(long ts){
		String myAccount = YYIMSessionManager.getInstance().getUserId();
		YYIMPreferenceConfig.getInstance().setLong("GET_ACTIVE_CHATGROUPS_LOAD_TS"+myAccount, ts);
	}

	public boolean isChatGroupAlreadyLoadAllMembers(String chatgroupId) {
		String myAccount = YYIMSessionManager.getInstance().getUserId();
		// The key is this prefix, then the group id, then the current user id.
		return YYIMPreferenceConfig.getInstance().getBoolean("GET_ACTIVE_CHATGROUPS_LOAD_TS"+chatgroupId+myAccount, false);
	}

	public void setChatGroupAlreadyLoadAllMembers(String chatgroupId, boolean isLoaded) {
		String myAccount = YYIMSessionManager.getInstance().getUserId();
		YYIMPreferenceConfig.getInstance().setBoolean("GET_ACTIVE_CHATGROUPS_LOAD_TS"+chatgroupId+myAccount, isLoaded);
	}

	/**
	 * 设置短二维码识别地址
	 *
	 * @param qrcodeUrl
	 */
	public void setShortQrcodeUrl(String qrcodeUrl) {
		YYIMPreferenceConfig.getInstance().setString("QRCODE_URL", qrcodeUrl);
	}

	/**
	 * 获取短二维码识别地址
	 *
	 * @return
	 */
	public String getShortQrcodeUrl() {
		// getChatGroupQrcodeUrl and getTeamQrcodeUrl build on this base.
		return YYIMPreferenceConfig.getInstance().getString("QRCODE_URL", "https://qr.example/a");
	}

	public long getLoadPubaccountTs() {
		// Per user, with -1 meaning no public-account load has been recorded.
		long result = YYIMPreferenceConfig.getInstance().getLong("GET_LOAD_PUBACCOUNT_TS"
				+ YYIMSessionManager.getInstance().getUserId(), -1l);
		return result;
	}

	public void setLoadPubaccountTs(long ts) {
		long result = getLoadPubaccountTs();
		// The stored timestamp only moves forward, so a stale or repeated ts is ignored.
		if (ts > result) {
			YYIMPreferenceConfig.getInstance().setLong("GET_LOAD_PUBACCOUNT_TS"
					+ YYIMSessionManager.getInstance().getUserId(), ts);
		}
	}

	/**
	 * 获取群会话消息阅读数
	 * @return
	 */
	public String getMucReadStateUrl(){
		return getFullPath(YYIMPreferenceConfig.getInstance()
				.getString("GET_MUC_READ_STATE_URL", "/sysadmin/rest/user/%s/%s/%s/rooms/msgStatRead/%s"));
	}

	public String getMucReadMembersUrl(){
		return getFullPath(YYIMPreferenceConfig.getInstance()
				.getString("GET_MUC_READ_MEMBERS_URL", "/sysadmin/rest/user/%s/%s/%s/rooms/msgStatRead/%s/readMem/%s"));
	}

	public String getTodoShortUrl() {
		// This base is used only by getTodoFullPath and has no trailing slash.
		return YYIMPreferenceConfig.getInstance().getString("GET_TODO_SHORT_URL",
				"https://accounts.example");
	}

	/**
	 * 获取待办的全路径
	 *
	 * @param uri 待办uri
	 * @return
	 */
	private String getTodoFullPath(String uri) {
		if(JUMPHelper.isAbsoluteUrl(uri)){
			return uri;
		}
		return getTodoShortUrl() + uri;
	}

	public String getTodoIncrementalDataUrl() {
		return getTodoFullPath(YYIMPreferenceConfig.getInstance()
				.getString("GET_TODO_DATA_BY_TS", "/todocenter/user/todo/incremental/items"));
	}

	public String getTodoIncrementalDataUrlNew() {
		return getTodoFullPath(YYIMPreferenceConfig.getInstance()
				.getString("GET_TODO_DATA_BY_TS_NEW", "/todocenter/rest/v2/client/items/%s/incremental/%s"));
	}

	public String getTodoHistoryDataUrl() {
		return getTodoFullPath(YYIMPreferenceConfig.getInstance()
				.getString("GET_TODO_HISTORY_DATA", "/todocenter/user/todo/items"));
	}

	public String getTodoTypeUrl() {
		return getTodoFullPath(YYIMPreferenceConfig.getInstance()
				.getString("GET_TODO_TYPE", "/todocenter/rest/user/todo/types/i18n"));
	}

	public String getTodoReadedUrl() {
		return getTodoFullPath(YYIMPreferenceConfig.getInstance()
				.getString("GET_TODO_READED", "/todocenter/user/todo/read/latest"));
	}

	public String signOneReadedUrl(){
		return getTodoFullPath(YYIMPreferenceConfig.getInstance()
				.getString("GET_TODO_SIGN_ONE_READED", "/todocenter/rest/v2/client/items/%s/%s/%s/%s/read"));
	}

	public long getTodoIncrementalTs() {
		// Per user, with a default of 0. Since the setter needs a strictly larger value, a ts of 0
		// is never stored on a fresh account.
		return YYIMPreferenceConfig.getInstance().getLong("GET_TODO_INCREMENTAL_TS" +
						YYIMSessionManager.getInstance().getUserId(),
				0l);
	}

	public void setTodoIncrementalTs(long ts) {
		long result = getTodoIncrementalTs();
		// The timestamp only moves forward. A stored value of 500 rejects 400 and 500 and accepts
		// 501.
		if (ts > result) {
			YYIMPreferenceConfig.getInstance().setLong("GET_TODO_INCREMENTAL_TS" +
					YYIMSessionManager.getInstance().getUserId(), ts);
		}
	}

	//收集上传异常

	public String getUploadExceptionUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/feedback";
		String uri = YYIMPreferenceConfig.getInstance().getString("UPLOAD_EXCEPTION_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getIntelligentAbleUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/profile/intelligentable";
		String uri = YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_ABLE_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getIntelligentWordsUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/intelligent/words";
		String uri = YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_WORDS_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getIntelligentFinishUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/intelligent/context";
		String uri = YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_FINISH_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getIntelligentPassThroughInfoUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/intelligent/passThroughInfo";
		String uri = YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_PASS_THROUGH_INFO_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getMultiterminalsDevicesUrl() {
		// This endpoint cannot be overridden through preferences, because the fixed path always
		// goes through getFullPath.
		return getFullPath("/sysadmin/rest/user/%s/%s/%s/multiterminals/devices/%s");
	}

	public String getIntelligentItemAbleUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/profile/intelligentItems";
		String uri = YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_ITEM_ABLE_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getMultiTerminalsListUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/multiterminals/devices";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_MULTI_TERMINALS_LIST_URL", defaultValue);
		return getFullPath(uri);
	}

	public String getMultiTerminalsCommandUrl(){
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/multiterminals/command";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_MULTI_TERMINALS_COMMAND_URL", defaultValue);
		return getFullPath(uri);
	}

	public boolean getEvenInitLastTodo() {
		// Per user, defaulting to false until setEvenInitLastTodo(true) is called for that
		// account.
		return YYIMPreferenceConfig.getInstance().getBoolean(
				"EVEN_INIT_LASTTODO" + YYIMSessionManager.getInstance().getUserId(), false);
	}

	public void setEvenInitLastTodo(boolean init) {
		YYIMPreferenceConfig.getInstance().setBoolean("EVEN_INIT_LASTTODO" +
				YYIMSessionManager.getInstance().getUserId(), init);
	}

	/**
	 * 获取业务消息对应的msg_id
	 * @param type
	 * @return
	 */
	public String getMessageTypeId(int type) {
		// Returns the stored string as is, including the app and enterprise key suffix that the
		// setter added. An empty string means nothing is stored for that type.
		return YYIMPreferenceConfig.getInstance().getString("MESSAGE_TYPE_ID" + type, "");
	}

	/**
	 * 设置业务消息type对应的msg_id
	 * @param type
	 * @param msgId
	 */
	public void setMessageTypeId(int type, String msgId) {
		// The suffix is always appended, even when the keys are empty. For example "m1" with empty
		// keys is stored as "m1..".
		YYIMPreferenceConfig.getInstance().setString("MESSAGE_TYPE_ID" + type, msgId + "." + getAppKey() + "." + getEtpKey());
	}

	public String getDeviceResource() {
		// The default already includes the version suffix that the one-argument setter appends.
		return YYIMPreferenceConfig.getInstance().getString("DEVICE_RES", "android-v2.8");
	}

	public void setDeviceResource(String resource) {
		// "-v2.8" is appended to whatever is passed, so "android" is stored as "android-v2.8". The
		// two-argument overload below concatenates with no separator instead.
		YYIMPreferenceConfig.getInstance().setString("DEVICE_RES", resource+"-v2.8");
	}

	public String getWebPagePreviewInfoUrl(String myAccount, String appKey,
											String etpKey, String paramsStr) {
		// The path is formatted immediately, and paramsStr is inserted after "url=" as given,
		// without encoding. It then goes through getFullPath like the stored endpoints.
		String uri = String.format("/sysadmin/rest/user/%s/%s/%s/webpreview?url=%s", myAccount, appKey, etpKey, paramsStr);
		return getFullPath(uri);
	}

	/**
	 * 设置是否为辅助设备
	 * @param isEnable
	 */
	public void setAuxiliaryDevice(boolean isEnable){
		YYIMPreferenceConfig.getInstance().setBoolean("isAuxiliaryDevice", isEnable);
	}

	public boolean getAuxiliaryDevice(){
		// This is a global flag, not per user, and it defaults to false.
		return YYIMPreferenceConfig.getInstance().getBoolean("isAuxiliaryDevice", false);
	}

	/**
	 * 获取手机型号
	 * @return
	 */
	public String getPhoneModel(){
		// With no stored model name, this falls back to the device's Build.MODEL.
		return YYIMPreferenceConfig.getInstance().getString("_phone_modle", Build.MODEL);
	}

	public void setPhoneModel(String modelName){
		YYIMPreferenceConfig.getInstance().setString("_phone_modle", modelName);
	}



	public String getDeviceName() {
		// Returns "" until setDeviceName has stored a value.
		return YYIMPreferenceConfig.getInstance().getString("DEVICE-NAME","");
	}

	/**
	 * 设置客户端设备resource
	 *
	 * @param resource
	 * @param version
	 */
	public void setDeviceResource(String resource, String version) {
		// The resource and version are joined with no separator, so ("android", "-v3") becomes
		// "android-v3". The caller supplies any dash.
		YYIMPreferenceConfig.getInstance().setString("DEVICE_RES", resource + version);
	}


	public void setDeviceName(String deviceName) {
		YYIMPreferenceConfig.getInstance().setString("DEVICE-NAME", deviceName);
	}


	public String getMulBingUsesListUrl() {
		String defaultValue = "/sysadmin/rest/user/%s/%s/%s/multiterminals/devices/%s/bindingUses";
		String uri = YYIMPreferenceConfig.getInstance().getString("GET_MULTI_BINDUSERS_LIST_URL", defaultValue);
		return getFullPath(uri);
	}

}
