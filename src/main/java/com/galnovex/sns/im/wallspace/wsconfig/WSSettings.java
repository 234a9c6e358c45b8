/*
 * Singleton holding the enterprise id, the app id and the wall-space URL prefix, each cached in a
 * field and mirrored to YYIMPreferenceConfig. initConfig stores the ids, taken from manifest
 * meta-data or from its arguments. It then writes DEFAULT_URL_PREFIX as the stored prefix,
 * replacing any earlier stored one, though a prefix already cached in the field stays. The getters
 * fill empty fields from preferences on first use, and getWallspaceUrl then fills the {etpId} and
 * {appId} placeholders. The album and file-chooser activity classes are held only in memory.
 */
package com.galnovex.sns.im.wallspace.wsconfig;

import android.app.Activity;
import android.content.Context;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.wallspace.entity.global.YYWallSpaceConstants;
import com.ixvatra.robot.IMParamUtils;

import java.util.HashMap;
import java.util.Map;

import org.sollazo.util.StringUtils;

/**
 * 空间模块通用配置参数
 */
public class WSSettings {
	/**
	 * 企业ID KEY
	 */
	private static final String ETPKEYNAME = "com.galnovex.sns.im.etpid";
	/**
	 * 应用ID KEY
	 */
	private static final String APPKEYNAME = "com.galnovex.sns.im.appid";
	
	/**
	 * 空间地址KEY
	 */
	private static final String WALLSAPCEKEY = "wallspaceUrl";
	
	/**
	 * 相册KEY
	 */
	private static final String ALBUMKEY = "album_activty_class";
	
	/**
	 * 文件选择KEY
	 */
	private static final String FILECHOOSEKEY = "filechoose_activity_class";
	
	/**
	 * Created eagerly when the class loads, so getInstance always returns this one object.
	 */
	private static WSSettings settings = new WSSettings();
	
	private String etpKey = null;
	private String appKey = null;
	private String wallspaceUrl = null;
	
	private Map<String,Class<? extends Activity>> components = new HashMap<String, Class<? extends Activity>>();
	
	private WSSettings() {}
	
	public static synchronized WSSettings getInstance() {
		return settings;
	}
	
	public void initConfig(Context context) throws Exception {
		// Meta-data is read only when the field is empty, so an id already set through setEtpKey
		// or setAppKey takes precedence over the manifest.
		if (StringUtils.isEmpty(etpKey)) {
			etpKey = IMParamUtils.getMetaDataValue(context, ETPKEYNAME);
		}
		if (StringUtils.isEmpty(appKey)) {
			appKey = IMParamUtils.getMetaDataValue(context, APPKEYNAME);
		}
		
		// If either id is still empty after the lookup, initialization stops here with an
		// exception, and nothing is written to preferences.
		if (StringUtils.isEmpty(etpKey) || StringUtils.isEmpty(appKey)) {
			throw new Exception(ETPKEYNAME+"   "+APPKEYNAME+"没有正确获取到，请检查代码配置或者manifest配置, manifest是否正确配置<application>的<meta-data>");
		}
		
		setPreferenceKey(ETPKEYNAME, etpKey);
		setPreferenceKey(APPKEYNAME, appKey);
		
		setOthers();
	}
	
	/**
	 * Writes the given ids to preferences without touching the cached fields. If a field already
	 * holds a value, getEtpKey or getAppKey keeps returning the old one.
	 */
	public void initConfig(Context context,String etpId, String appId) {
		
		setPreferenceKey(ETPKEYNAME, etpId);
		setPreferenceKey(APPKEYNAME, appId);
		
		setOthers();
	}
	
	/**
	 * 设置其他的值
	 */
	private void setOthers() {
		// Runs on every initConfig, so it overwrites a stored prefix from an earlier
		// setWallspaceUrl.
		setPreferenceKey(WALLSAPCEKEY, YYWallSpaceConstants.DEFAULT_URL_PREFIX);
	}
	
	/**
	 * 把key,value保存到SharedPreferences里面
	 * 
	 * @param key
	 * @param value
	 */
	private void setPreferenceKey(String key, String value) {
		YYIMPreferenceConfig.getInstance().setString(key, value);
	}
	
	/**
	 * 获取SharedPreferences里面保存的值
	 * 
	 * @param key
	 * @return
	 */
	private String getPreferenceValue(String key) {
		return YYIMPreferenceConfig.getInstance().getString(key, "");
	}

	public String getEtpKey() {
		// Loads from preferences only while the field is empty; after the first non-empty read the
		// cached value is reused.
		if (StringUtils.isEmpty(etpKey)) {
			etpKey = getPreferenceValue(ETPKEYNAME);
		}
		return etpKey;
	}

	public void setEtpKey(String etpKey) {
		this.etpKey = etpKey;
		setPreferenceKey(ETPKEYNAME, this.etpKey);
	}

	public String getAppKey() {
		if (StringUtils.isEmpty(appKey)) {
			appKey = getPreferenceValue(APPKEYNAME);
		}
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
		setPreferenceKey(APPKEYNAME, this.appKey);
	}

	public String getWallspaceUrl() {
		if (StringUtils.isEmpty(wallspaceUrl)) {
			wallspaceUrl = getPreferenceValue(WALLSAPCEKEY);
		}
		return replaceAppTag(wallspaceUrl);
	}

	public void setWallspaceUrl(String wallspaceUrl) {
		this.wallspaceUrl = wallspaceUrl;
		setPreferenceKey(WALLSAPCEKEY, this.wallspaceUrl);
	}
	
	public Class getAlbumActivityClass() {
		// Returns null when no album class has been registered, since the map lookup finds no
		// entry.
		if (components == null) {
			return null;
		}
		return components.get(ALBUMKEY);
	}
	
	public void setAlbumActivityClass(Class<? extends Activity> albumClass) {
		if (components != null) {
			components.put(ALBUMKEY, albumClass);
		}
	}
	
	public Class getFilechooseActivityClass() {
		if (components == null) {
			return null;
		}
		return components.get(FILECHOOSEKEY);
	}
	
	public void setFilechooseActivityClass(Class<? extends Activity> filechooseClass) {
		if (components != null) {
			components.put(FILECHOOSEKEY, filechooseClass);
		}
	}
	
	public static String replaceAppTag(String url) {
		String etpId=getInstance().getEtpKey();
		String appId=getInstance().getAppKey();
		// A null or blank url is returned as it is; any other url has every {etpId} and {appId}
		// occurrence replaced.
		if(url != null && url.trim().length() > 0){
			return url.replace("{etpId}", etpId).replace("{appId}", appId);
		}
		return url;
	}
	
}
