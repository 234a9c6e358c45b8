/*
 * Holds one user record: userId and name live in plain fields, while every other attribute sits in
 * the BaseEntity field map under the column-name constants, which also serve as database column
 * names. The record is built from a VCardPacket, a VCardEntity or a Cursor row, and each of these
 * three constructors turns the id into its bare form and then registers the new object in
 * YYIMEntityCacheManager under that id. toContentValues writes the same keys back for storage with
 * the id in full form, and toVcardEntity maps the record back to the vCard shape. Equality and
 * hashing combine the BaseEntity result with userId and display name.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardEntity;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;

import java.util.ArrayList;
import java.util.List;

import org.sollazo.util.StringUtils;

/**
 * 企业IM用户实体。
 */
public class YYUser extends BaseEntity implements BaseColumns, IUser {

	private static final long serialVersionUID = -4481992961150841055L;
	/**
	 * 用户名
	 */
	public static final String USER_ID = "jid";
	/**
	 * 呢称
	 */
	public static final String NAME = "fn";

	/**
	 * tag
	 */
	public static final String USER_TAG = "user_tag";

	/**
	 * 部门
	 * 
	 * @see #setFieldValue(String, Object)
	 */
	public static final String ORG_NAME = "org_name";
	/**
	 * 部门ID
	 * 
	 * @see #setFieldValue(String, Object)
	 */
	public static final String ORG_ID = "org_id";
	/**
	 * 组织单位
	 * 
	 * @see #setFieldValue(String, Object)
	 */
	public static final String ORG_UNIT = "org_unit";
	/**
	 * 备注
	 * 
	 * @see #setFieldValue(String, Object)
	 */
	public static final String DESC = "desc";
	/**
	 * 职务
	 * 
	 * @see #setFieldValue(String, Object)
	 */
	public static final String DUTY = "title";
	/**
	 * email
	 * 
	 * @see #setFieldValue(String, Object)
	 */
	public static final String EMAIL = "email";
	/**
	 * 头像
	 * 
	 * @see #setFieldValue(String, Object)
	 */
	public static final String AVATAR = "avatar";
	/**
	 * 手机号
	 * 
	 * @see #setFieldValue(String, Object)
	 */
	public static final String PHONE = "phone";
	/**
	 * 工作电话
	 * 
	 * @see #setFieldValue(String, Object)
	 */
	public static final String TELPHONE = "telphone";
	/**
	 * 更新时间
	 * 
	 * @see #setFieldValue(String, Object)
	 */
	public static final String DATE = "date";
	/**
	 * 地址
	 * 
	 * @see #setFieldValue(String, Object)
	 */
	public static final String ADDRESS = "address";
	/**
	 * 工号
	 * 
	 * @see #setFieldValue(String, Object)
	 */
	public static final String JOB_NUM = "job_num";
	/**
	 * 性别
	 *
	 * @see #setFieldValue(String, Object)
	 */
	public static final String GENDER = "gender";


	/**
	 * 组织是否管理员
	 *
	 * @see #setFieldValue(String, Object)
	 */
	public static final String IS_ADMIN = "is_admin";


	/**
	 * 组织是否显示手机号码隐藏号码
	 *
	 * @see #setFieldValue(String, Object)
	 */
	public static final String MOBILE_VISIABLE = "mobile_visiable";


	/**
	 * 用户标识，唯一
	 */
	private String userId;

	/**
	 * 用户昵称
	 */
	private String name;
    /**
     * Stays null unless a vCard constructor finds tags or setTags is called. The Cursor
     * constructor never fills it and toContentValues does not write it, so tags are lost when a
     * user is stored and read back.
     */
    private List<String> tags;

	/**
	 * Leaves every value unset and does not register the object in the cache.
	 */
	public YYUser() {
	}

	/**
	 * Stores userId exactly as given, without bare-id normalisation and without caching. Only
	 * AVATAR goes into the field map, so getDate returns 0 for such a user.
	 */
	public YYUser(final String userId, final String name, final String avatar) {
		this.userId = userId;
		this.name = name;
		setAvatar(avatar);
	}

	/**
	 * VCardPacket
	 *
	 * @param packet
	 */
	public YYUser(final VCardPacket packet) {
		// The sender address is preferred; when it is empty or null, the recipient address is used
		// instead, and the result is reduced by StringUtils.parseBareName.
		this.userId = StringUtils.parseBareName(TextUtils.isEmpty(packet.getFrom()) ? packet.getTo() : packet.getFrom());
		this.name = packet.getVcard().getNickname();
		// ORG_UNIT is always reset to an empty string, because neither vCard source supplies a
		// value for it.
		setFieldValue(ORG_UNIT, "");
		// TextUtils.isEmpty treats null like "", so every missing vCard value is stored as ""
		// rather than null, and the matching getters return non-null strings after this
		// constructor.
		setFieldValue(ORG_NAME, TextUtils.isEmpty(packet.getVcard().getOrganization()) ? "" : packet.getVcard().getOrganization());
		setFieldValue(DESC, TextUtils.isEmpty(packet.getVcard().getRemarks()) ? "" : packet.getVcard().getRemarks());
		setFieldValue(DUTY, TextUtils.isEmpty(packet.getVcard().getPosition()) ? "" : packet.getVcard().getPosition());
		setFieldValue(EMAIL, TextUtils.isEmpty(packet.getVcard().getEmail()) ? "" : packet.getVcard().getEmail());
		setFieldValue(AVATAR, TextUtils.isEmpty(packet.getVcard().getPhoto()) ? "" : packet.getVcard().getPhoto());
		// The timestamp is the moment this object is built, not a value carried by the packet.
		setFieldValue(DATE, System.currentTimeMillis());
		setFieldValue(PHONE, TextUtils.isEmpty(packet.getVcard().getMobile()) ? "" : packet.getVcard().getMobile());
		setFieldValue(TELPHONE, TextUtils.isEmpty(packet.getVcard().getTelephone()) ? "" : packet.getVcard().getTelephone());
		setFieldValue(GENDER, TextUtils.isEmpty(packet.getVcard().getGender()) ? "" : packet.getVcard().getGender());
		setFieldValue(JOB_NUM, TextUtils.isEmpty(packet.getVcard().getNumber()) ? "" : packet.getVcard().getNumber());
		setFieldValue(ADDRESS, TextUtils.isEmpty(packet.getVcard().getLocation()) ? "" : packet.getVcard().getLocation());
		setFieldValue(ORG_ID, TextUtils.isEmpty(packet.getVcard().getOrgId()) ? "" : packet.getVcard().getOrgId());

		// The tag list is copied into a new ArrayList, so later changes to the vCard's list do not
		// reach this user.
		if (packet.getVcard().getTag() != null) {
			this.tags = new ArrayList<String>(packet.getVcard().getTag());
		}

		// Registration comes last, after all values are set, so the cached object is complete when
		// other code can look it up by userId.
		YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.user, this.userId, this);
	}

	public YYUser(final VCardEntity entity) {
		// JUMPHelper.getBareId is the counterpart of the getFullId call in toContentValues and
		// toVcardEntity.
		this.userId = JUMPHelper.getBareId(entity.getUsername());
		this.name = entity.getNickname();
		setFieldValue(ORG_UNIT, "");
		setFieldValue(ORG_NAME, TextUtils.isEmpty(entity.getOrganization()) ? "" : entity.getOrganization());
		setFieldValue(DESC, TextUtils.isEmpty(entity.getRemarks()) ? "" : entity.getRemarks());
		setFieldValue(DUTY, TextUtils.isEmpty(entity.getPosition()) ? "" : entity.getPosition());
		setFieldValue(EMAIL, TextUtils.isEmpty(entity.getEmail()) ? "" : entity.getEmail());
		setFieldValue(AVATAR, TextUtils.isEmpty(entity.getPhoto()) ? "" : entity.getPhoto());
		setFieldValue(DATE, System.currentTimeMillis());
		setFieldValue(PHONE, TextUtils.isEmpty(entity.getMobile()) ? "" : entity.getMobile());
		setFieldValue(TELPHONE, TextUtils.isEmpty(entity.getTelephone()) ? "" : entity.getTelephone());
		setFieldValue(GENDER, TextUtils.isEmpty(entity.getGender()) ? "" : entity.getGender());
		setFieldValue(JOB_NUM, TextUtils.isEmpty(entity.getNumber()) ? "" : entity.getNumber());
		setFieldValue(ADDRESS, TextUtils.isEmpty(entity.getLocation()) ? "" : entity.getLocation());
		setFieldValue(ORG_ID, TextUtils.isEmpty(entity.getOrgId()) ? "" : entity.getOrgId());

		if (entity.getTag() != null) {
			this.tags = new ArrayList<String>(entity.getTag());
		}
		YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.user, this.userId, this);
	}


	/**
	 * Columns are read by name through YMDbUtil and stored as returned. The empty-to-""
	 * replacement of the vCard constructors is not applied, and ORG_UNIT is taken from the row
	 * instead of being blanked.
	 */
	public YYUser(final Cursor c) {
		this.userId = JUMPHelper.getBareId(YMDbUtil.getString(c, USER_ID));
		this.name = YMDbUtil.getString(c, NAME);
		setFieldValue(ORG_NAME, YMDbUtil.getString(c, ORG_NAME));
		setFieldValue(ORG_UNIT, YMDbUtil.getString(c, ORG_UNIT));
		setFieldValue(DESC, YMDbUtil.getString(c, DESC));
		setFieldValue(DUTY, YMDbUtil.getString(c, DUTY));
		setFieldValue(EMAIL, YMDbUtil.getString(c, EMAIL));
		setFieldValue(AVATAR, YMDbUtil.getString(c, AVATAR));
		// The "userDate" column is tried first. If it gives 0 or less, for example 0, the plain
		// DATE column is read instead, so a stored date of 1700 survives a row whose userDate is
		// 0.
		setFieldValue(DATE, YMDbUtil.getLong(c, "userDate"));
		if (getDate() <= 0) {
			setFieldValue(DATE, YMDbUtil.getLong(c, DATE));
		}
		setFieldValue(PHONE, YMDbUtil.getString(c, PHONE));
		setFieldValue(TELPHONE, YMDbUtil.getString(c, TELPHONE));
		setFieldValue(ADDRESS, YMDbUtil.getString(c, ADDRESS));
		setFieldValue(JOB_NUM, YMDbUtil.getString(c, JOB_NUM));
		setFieldValue(GENDER, YMDbUtil.getString(c, GENDER));
		setFieldValue(ORG_ID, YMDbUtil.getString(c, ORG_ID));


		YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.user, this.userId, this);
	}

	public List<String> getTags() {
		// When tags is null, a new empty list is returned but not stored, so adding to it does not
		// change this user. When tags is set, the live list itself is returned.
		return this.tags == null ? new ArrayList<String>() : this.tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

    public long getDate() {
        // The stored value is unboxed. DATE is set by the vCard and Cursor constructors, but not
        // by the other two constructors; when it is unset, 0 is returned.
        final Object date = getFieldValue(DATE);
        return date == null ? 0L : (long) date;
    }

    public void setDate(long date) {
        setFieldValue(DATE, date);
    }


    /**
     * The PHONE column backs the mobile number, while TELPHONE holds the work phone.
     */
    public String getMobile() {
        return (String) getFieldValue(PHONE);
    }

    public void setMobile(String mobile) {
        setFieldValue(PHONE, mobile);
    }



    public String getUserId() {
        return userId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    @Override
    public String getName() {
        // Null and empty names both come back as "". getOnlyName returns the raw value, which may
        // be null.
        if (TextUtils.isEmpty(this.name)) {
            return "";
        }
        return this.name;
    }

    public String getOnlyName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getOrg_name() {
        return (String) getFieldValue(ORG_NAME);
    }

    public void setOrg_name(final String org_name) {
        setFieldValue(ORG_NAME, org_name);
    }

    public String getOrg_unit() {
        return (String) getFieldValue(ORG_UNIT);
    }

    public void setOrg_unit(final String org_unit) {
        setFieldValue(ORG_UNIT, org_unit);
    }

    public String getDesc() {
        return (String) getFieldValue(DESC);
    }

    public void setDesc(final String desc) {
        setFieldValue(DESC, desc);
    }

    public String getDuty() {
        return (String) getFieldValue(DUTY);
    }

    public void setDuty(final String duty) {
        setFieldValue(DUTY, duty);
    }

    public String getEmail() {
        return (String) getFieldValue(EMAIL);
    }

    public void setEmail(final String email) {
        setFieldValue(EMAIL, email);
    }

    public String getAvatar() {
        return (String) getFieldValue(AVATAR);
    }

    public void setAvatar(final String avatar) {
        setFieldValue(AVATAR, avatar);
    }

    public void setTelPhone(final String avatar) {
        setFieldValue(TELPHONE, avatar);
    }

    public String getTelPhone() {
        return (String) getFieldValue(TELPHONE);
    }

    public String getAddress() {
        return (String) getFieldValue(ADDRESS);
    }

    public void setAddress(final String address) {
        setFieldValue(ADDRESS, address);
    }

    public String getJobNum() {
        return (String) getFieldValue(JOB_NUM);
    }

    public void setJobNum(final String jobNum) {
        setFieldValue(JOB_NUM, jobNum);
    }

    public String getGender() {
        return (String) getFieldValue(GENDER);
    }

    public void setGender(final String gender) {
        setFieldValue(GENDER, gender);
    }

    public String getOrgId() {
        return (String) getFieldValue(ORG_ID);
    }

    public void setOrgId(final String orgId) {
        setFieldValue(ORG_ID, orgId);
    }


    /**
     * IS_ADMIN and MOBILE_VISIABLE are filled only through these setters. No constructor sets
     * them, and neither toContentValues nor toVcardEntity copies them, so they exist only in
     * memory.
     */
    public String getIsAdmin() {
        return (String) getFieldValue(IS_ADMIN);
    }

    public void setIsAdmin(final String isAdmin) {
        setFieldValue(IS_ADMIN, isAdmin);
    }


    public String getMobileVisiable() {
        return (String) getFieldValue(MOBILE_VISIABLE);
    }

    public void setMobileVisiable(final String mobileVisiable) {
        setFieldValue(MOBILE_VISIABLE, mobileVisiable);
    }


    /**
     * Writes the same keys the Cursor constructor reads, with userId turned into its full form by
     * getFullId. NAME takes the raw field, so a null name is stored as null rather than "". Tags,
     * IS_ADMIN and MOBILE_VISIABLE are not written.
     */
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put(USER_ID, JUMPHelper.getFullId(getUserId()));
        values.put(NAME, this.name);
        values.put(ORG_NAME, getOrg_name());
        values.put(ORG_UNIT, getOrg_unit());
        values.put(DESC, getDesc());
        values.put(DUTY, getDuty());
        values.put(EMAIL, getEmail());
        values.put(AVATAR, getAvatar());
        // getDate unboxes DATE and gives 0 when DATE was never set.
        values.put(DATE, getDate());
        values.put(PHONE, getMobile());
        values.put(TELPHONE, getTelPhone());
        values.put(ADDRESS, getAddress());
        values.put(JOB_NUM, getJobNum());
        values.put(GENDER, getGender());
        values.put(ORG_ID, getOrgId());
        return values;
    }

    /**
     * The nickname comes from getName, so a null name becomes "". ORG_UNIT, DATE and tags have no
     * counterpart here and are left out.
     */
    public VCardEntity toVcardEntity() {
        VCardEntity vCardEntity = new VCardEntity();
        vCardEntity.setEmail(getEmail());
        vCardEntity.setMobile(getMobile());
        vCardEntity.setNickname(getName());
        vCardEntity.setPhoto(getAvatar());
        vCardEntity.setTelephone(getTelPhone());
        // getId returns userId, so the username is the full form of the user's id.
        vCardEntity.setUsername(JUMPHelper.getFullId(getId()));
        vCardEntity.setOrganization(getOrg_name());
        vCardEntity.setGender(getGender());
        vCardEntity.setRemarks(getDesc());
        vCardEntity.setLocation(getAddress());
        vCardEntity.setNumber(getJobNum());
        vCardEntity.setOrgId(getOrgId());
        vCardEntity.setPosition(getDuty());
        return vCardEntity;
    }


    @Override
    public String getId() {
        // The IUser id is the userId, which the constructors store in bare form.
        return getUserId();
    }

    @Override
    public String getIcon() {
        return getAvatar();
    }

    @Override
    public String toString() {
        // Only userId and name are printed. The field-map values are left out.
        return "YYUser{" +
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof YYUser))
            return false;
        // Both objects must also pass BaseEntity's own equality before userId and name are
        // compared.
        if (!super.equals(o))
            return false;

        YYUser YYUser = (YYUser) o;

        if (getUserId() != null ? !getUserId().equals(YYUser.getUserId()) :
                YYUser.getUserId() != null)
            return false;
        // Names are compared through getName, so a user with a null name and one with an empty
        // name count as equal.
        return getName() != null ? getName().equals(YYUser.getName()) : YYUser.getName() == null;

    }

    @Override
    public int hashCode() {
        // Uses the same getters as equals, so a null name and an empty name both hash as the empty
        // string, keeping hashCode consistent with equals.
        int result = super.hashCode();
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        return result;
    }
}
