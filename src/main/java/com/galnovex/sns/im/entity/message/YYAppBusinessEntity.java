/*
 * Holds a business or app message card that is carried inside chat messages: a title, summary
 * text, link, icon, display colours, sender fields, an extend_type tag and a free-form customData
 * JSON string. The two-argument constructor builds a share card from published-account content,
 * and the one-argument form delegates to it. customData stays raw text until getCustomDataJson
 * parses it on first use and caches the result. The remaining members are plain accessors whose
 * underscore names, such as getFrom_name, keep bean property names equal to the field names.
 */
package com.galnovex.sns.im.entity.message;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYMessagePubContent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务消息对象
 * 
 */
public class YYAppBusinessEntity implements Serializable {

	/**
	 * A from_type value held as text. The sharing constructor sets from_type to "0" instead.
	 */
	public static final String FROM_TYPE_FEED = "-10001";

	/**
	 * Values for extend_type. The sharing constructor writes the literal "shareMessage", which
	 * equals SHARE_MESSAGE, so changing one without the other splits them apart.
	 */
	public static final String SHARE_MESSAGE = "shareMessage";
	public static final String INTELLIGENT_SCHEDULE_MESSAGE = "intelligentScheduleMessage";
	public static final String STORY_MESSAGE = "storyMessage";
	public static final String BUSINESS_MESSAGE = "businessMessage";
	public static final String URL_MESSAGE = "urlMessage";
	public static final String CARD_MESSAGE = "cardMessage";
	public static final String PROMPT_MESSAGE = "promptMessage";
	public static final String CHAT_GROUP_APP_MESSAGE = "chatGroupAppMessage";
	public static final String LIVE_MESSAGE = "liveMessage";
	public static final String HONOUR_SHARE_MESSAGE = "honourShareMessage";
	public static final String HONOUR_PUBLIC_MESSAGE = "honourPublicMessage";
	public static final String HONOUR_RAIN_MESSAGE = "honourRainMessage";
	public static final String HONOUR_MESSAGE = "honourMessage";
	public static final String CLOUD_APPROVAL_MESSAGE = "cloudApprovalMessage";
	public static final String UPDATE_ENTERPRISE_MESSAGE = "updateEnterpriseMessage";
	public static final String LIGHT_APP_MESSAGE = "lightAppMessage";
	public static final String SCHEME_MESSAGE = "schemeMessage";

	private String title;
	private String content;
	private String url;
	private String from_name;
	private String from_id;
	private String from_type;
	private String extend_type;
	private String userid;
	private String icon;
	private String markImg;
	private String backgroundColor;
	private String textColor;
	/**
	 * Raw JSON text. getCustomDataJson is the only place it is turned into an object.
	 */
	private String customData ;
	
	private String qz_name;
	private String qz_id;
	/**
	 * A new instance starts with isCheckQz true and forbid_forward false. The sharing constructor
	 * leaves both at these defaults.
	 */
	private boolean isCheckQz = true;
	private boolean forbid_forward = false;

	/**
	 * 分享的时候会用到
	 * 
	 */
	public YYAppBusinessEntity(YYMessagePubContent content, String lastName) {
		setTitle(content.getTitle());
		// The card text falls back to the title when the digest is null or "". For example, title
		// "News" with an empty digest gives content "News".
		setContent(TextUtils.isEmpty(content.getDigest()) ? content.getTitle() : content.getDigest());
		setUrl(content.getContentSourceUrl());
		setIcon(content.getCoverThumbId());
		setExtend_type("shareMessage");
		// Share cards always carry from_id "0" and from_type "0", not an id taken from the
		// content.
		setFrom_id("0");
		setFrom_type("0");
		// The user id is read from the session when the object is built, so later account changes
		// do not update it.
		setUserid(YYIMSessionManager.getInstance().getUserId());
		setFrom_name(lastName);
	}
	
	public YYAppBusinessEntity() {

	}
	
	/**
	 * Kept out of fastjson output, so only the customData string is serialized and the parsed
	 * object is rebuilt after reading.
	 */
	@JSONField(serialize = false)
	private JSONObject customDataJson ;

	/**
	 * Parses customData once and caches the object. It returns null when customData is null or is
	 * not valid JSON; in the invalid case the cache stays null and the parse is retried on each
	 * call. setCustomData does not clear the cache, so after a successful parse the returned
	 * object reflects the earlier text.
	 */
	public JSONObject getCustomDataJson() {
		if (customDataJson == null && customData != null) {
			try {
				customDataJson = new JSONObject(customData);
			} catch (JSONException e) {
				// ignore
			}
		}
		return customDataJson;
	}

	
	public YYAppBusinessEntity(YYMessagePubContent content) {
		// Delegates with an empty lastName, so from_name becomes "" rather than null.
		this(content, "");
	}
	
	public String getQz_name() {
		return qz_name;
	}

	public void setQz_name(String qz_name) {
		this.qz_name = qz_name;
	}

	public String getCustomData() {
		return customData;
	}

	public void setCustomData(String customData) {
		this.customData = customData;
	}

	public boolean isForbid_forward() {
		return forbid_forward;
	}

	public void setForbid_forward(boolean forbid_forward) {
		this.forbid_forward = forbid_forward;
	}

	public boolean isCheckQz() {
		return isCheckQz;
	}

	public void setCheckQz(boolean isCheckQz) {
		this.isCheckQz = isCheckQz;
	}

	public String getFrom_name() {
		return from_name;
	}

	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom_type() {
		return from_type;
	}

	public void setFrom_type(String from_type) {
		this.from_type = from_type;
	}

	public String getQz_id() {
		return qz_id;
	}

	public void setQz_id(String qz_id) {
		this.qz_id = qz_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFrom_id() {
		return from_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExtend_type() {
		return extend_type;
	}

	public void setExtend_type(String extend_type) {
		this.extend_type = extend_type;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMarkImg() {
		return markImg;
	}

	public void setMarkImg(String markImg) {
		this.markImg = markImg;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

}
