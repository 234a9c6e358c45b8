/*
 * Models a subscription or broadcast public account for the chat module and moves it between a
 * local database row, three kinds of server bean, and YYIMEntityCacheManager's pubaccount cache.
 * The Cursor constructor caches the new object only conditionally, while each bean constructor
 * always caches it. toContentValues writes the row back under the column-name constants, storing
 * ids through JUMPHelper.getFullId, and the Cursor constructor applies getBareId when reading
 * them. Follow state is never written to the row: an account read from a cursor is marked
 * followed, and one built from a bean queries the database to decide.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.pubaccount.YYLoadPubaccounts;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountInfo;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.PinYinUtil;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;

import java.util.ArrayList;
import java.util.List;

/**订阅号实体**/
@SuppressWarnings("unused") public class YYPubAccount extends BaseEntity implements IUser, BaseColumns {

    /**
     * These String constants are the column names used by both the Cursor constructor and
     * toContentValues, so renaming one changes which column is read and written.
     */
    public static final String MESSAGE_MODEL = "messageModel";
    public static final String NAME = "name";
    public static final String PHOTO = "photo";
    public static final String ACCOUNT_ID = "account_id";
    /**
     * Column holding the account type; its value is compared against TYPE_SUBSCRIBE and
     * TYPE_BROADCAST.
     */
    public static final String TYPE = "TYPE";
    public static final int TYPE_SUBSCRIBE = 1;
    public static final int TYPE_BROADCAST = 2;
    public static final String PUBACCOUNT_TAG = "pubaccount_tag";
    public static final String GROUP = "agroup";
    public static final String PUBACCOUNT_NAME_PINYIN = "PUBACCOUNT_NAME_PINYIN";
    public static final String MENU_TS = "menu_ts";
    public static final String MENU_INFO = "menu_info";
    public static final String BUSINESS_ID = "businessId";
    public static final String USER_ID = "user_id";
    private static final long serialVersionUID = -2708487067623822469L;
    /**
     * Values for state; isFollowed tests only against STATE_FOLLOWED, so any other number reads as
     * not followed.
     */
    public static final int STATE_FOLLOWED = 1;
    public static final int STATE_UNFOLLOW = 0;
    /**
     * Pinyin spelling of name, read from the stored row or computed by PinYinUtil in the bean
     * constructors; "" when the name is empty or null.
     */
    private String namePinyin;
    private String name;
    private String photo;
    private String accountId;
    private String userId;
    /**
     * May stay null; getTags hides this by returning an empty list instead.
     */
    private List<String> tags;
    private String group;
    private String businessId;
    //STATE_FOLLOWED：已关注，STATE_UNFOLLOW：未关注
    private int state;

    private int type;  //TYPE_SUBSCRIBE 或 TYPE_BROADCAST

    public YYPubAccount() {
    }

    /**
     * Leaves state at 0, which equals STATE_UNFOLLOW, and type at 0, which matches neither type
     * constant; nothing is cached.
     */
    public YYPubAccount(String accountId, String name) {
        this.accountId = accountId;
        this.name = name;
    }

    public YYPubAccount(Cursor cursor) {
        this(cursor, true);
    }

    /**
     * Reads one database row, passing both ids through getBareId so the in-memory ids are bare
     * while the stored ones are in full form. State is forced to followed because toContentValues
     * writes no state column.
     */
    public YYPubAccount(Cursor cursor, boolean isShowInfo) {
        setName(YMDbUtil.getString(cursor, NAME));
        setPhoto(YMDbUtil.getString(cursor, PHOTO));
        setAccountId(JUMPHelper.getBareId(YMDbUtil.getString(cursor, ACCOUNT_ID)));
        setUserId(JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID)));
        setState(STATE_FOLLOWED);
        setType(YMDbUtil.getInt(cursor, TYPE));
        setGroup(YMDbUtil.getString(cursor, GROUP));
        setNamePinyin(YMDbUtil.getString(cursor, PUBACCOUNT_NAME_PINYIN));
        setBusinessId(YMDbUtil.getString(cursor, BUSINESS_ID));
        // When isShowInfo is true, the new object always replaces any cached entry for this
        // account id. When it is false, the object is cached only if the cache has no entry yet,
        // so an existing cached instance is kept.
        if (isShowInfo || YYIMEntityCacheManager.getInstance().safeGetPubAccountCache(getAccountId()) == null) {
            YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.pubaccount, getAccountId(), this);
        }
    }

    /**
     * Builds the account from a server info bean. The user id comes from the current session
     * rather than from the bean, and follow state comes from a lookup in the local database: a
     * stored row means followed, and no row means unfollowed.
     */
    public YYPubAccount(YYPubAccountInfo.DataBean info) {
        setName(info.getName());
        setPhoto(info.getPhoto());
        setAccountId(JUMPHelper.getBareId(info.getJid()));
        setUserId(YYIMSessionManager.getInstance().getUserId());
        YYPubAccount account = YYIMChatDBUtil.queryPubAccount(getAccountId());
        if (account == null) {
            setState(STATE_UNFOLLOW);
        } else {
            setState(STATE_FOLLOWED);
        }
        type = info.getType();
        if (info.getTag() != null) {
            // Copies the bean's tags into a new ArrayList, so later changes through getTags affect
            // this account's list and not the bean's.
            tags = new ArrayList<>(info.getTag());
        }
        group = info.getGroup();
        // Pinyin is computed here rather than read; an empty or null name yields "" and PinYinUtil
        // is not called.
        namePinyin = TextUtils.isEmpty(getName()) ? "" : PinYinUtil.getSelling(getName());
        businessId = info.getBusinessId();
        // Unconditionally replaces any cached entry for this id, so the cache holds the latest
        // server data.
        YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.pubaccount, getAccountId(), this);
    }

    /**
     * Fills the fields the same way as the info-bean constructor, but from a protocol packet item,
     * except that businessId is not assigned.
     */
    public YYPubAccount(PubaccountItem info) {
        setName(info.getName());
        setPhoto(info.getPhoto());
        setAccountId(JUMPHelper.getBareId(info.getJid()));
        setUserId(YYIMSessionManager.getInstance().getUserId());
        YYPubAccount account = YYIMChatDBUtil.queryPubAccount(getAccountId());
        if (account == null) {
            setState(STATE_UNFOLLOW);
        } else {
            setState(STATE_FOLLOWED);
        }
        type = info.getType();
        if (info.getTag() != null) {
            tags = new ArrayList<>(info.getTag());
        }
        group = info.getGroup();
        namePinyin = TextUtils.isEmpty(getName()) ? "" : PinYinUtil.getSelling(getName());
        YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.pubaccount, getAccountId(), this);
    }
    /**
     * Same steps again, for one entry of a loaded account list, this time including businessId.
     */
    public YYPubAccount(YYLoadPubaccounts.ListBean info) {
        setName(info.getName());
        setPhoto(info.getPhoto());
        setAccountId(JUMPHelper.getBareId(info.getJid()));
        setUserId(YYIMSessionManager.getInstance().getUserId());
        YYPubAccount account = YYIMChatDBUtil.queryPubAccount(getAccountId());
        if (account == null) {
            setState(STATE_UNFOLLOW);
        } else {
            setState(STATE_FOLLOWED);
        }
        type = info.getType();
        if (info.getTag() != null) {
            tags = new ArrayList<>(info.getTag());
        }
        group = info.getGroup();
        namePinyin = TextUtils.isEmpty(getName()) ? "" : PinYinUtil.getSelling(getName());
        businessId = info.getBusinessId();
        YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.pubaccount, getAccountId(), this);
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    /**
     * Never returns null. When no tags are set, a fresh empty list is returned, and adding to that
     * list stores nothing on this account.
     */
    public List<String> getTags() {
        return tags == null ? new ArrayList<String>() : tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Builds the database row, converting ids with getFullId, while the Cursor constructor applies
     * getBareId on read. State and tags are not written, so reading the row back gives a followed
     * account with no tags.
     */
    public ContentValues toContentValues() {
        final ContentValues value = new ContentValues();
        value.put(USER_ID, JUMPHelper.getFullId(getUserId()));
        value.put(ACCOUNT_ID, JUMPHelper.getFullId(getAccountId()));
        value.put(PHOTO, getPhoto());
        value.put(NAME, getName());
        value.put(TYPE, getType());
        value.put(GROUP, getGroup());
        value.put(PHOTO, getPhoto());
        value.put(PUBACCOUNT_NAME_PINYIN, getNamePinyin());
        value.put(BUSINESS_ID, getBusinessId());
        return value;
    }


    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Exposes the account id as the IUser id, and getIcon returns the photo.
     */
    @Override
    public String getId() {
        return getAccountId();
    }

    @Override
    public String getIcon() {
        return getPhoto();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Only the exact STATE_FOLLOWED value counts; STATE_UNFOLLOW or any other number gives false.
     */
    public boolean isFollowed() {
        return state == STATE_FOLLOWED;
    }

    /**
     * True only for TYPE_SUBSCRIBE; TYPE_BROADCAST and an unset 0 both give false.
     */
    public boolean isSubscribeAccount() {
        return type == TYPE_SUBSCRIBE;
    }

    @Override
    public String toString() {
        return "YYPubAccount{" +
                "name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", accountId='" + accountId + '\'' +
                ", userId='" + userId + '\'' +
                ", state=" + state +
                ", type=" + type +
                '}';
    }

    /**
     * Requires BaseEntity's equals to agree first, then compares state, type, name, photo, account
     * id and user id. Tags, group, pinyin and businessId are ignored.
     */
    @Override public boolean equals(Object o) {
        if (this == o) { return true; }
        if (!(o instanceof YYPubAccount)) { return false; }
        if (!super.equals(o)) { return false; }

        YYPubAccount account = (YYPubAccount) o;

        if (getState() != account.getState()) { return false; }
        if (getType() != account.getType()) { return false; }
        if (getName() != null ? !getName().equals(account.getName()) : account.getName() != null) { return false; }
        if (getPhoto() != null ? !getPhoto().equals(account.getPhoto()) : account.getPhoto() != null) { return false; }
        if (getAccountId() != null ? !getAccountId().equals(account.getAccountId()) : account.getAccountId() != null) { return false; }
        return getUserId() != null ? getUserId().equals(account.getUserId()) : account.getUserId() == null;

    }

    /**
     * Mixes BaseEntity's hash with the same six fields that equals compares, so equal accounts
     * hash alike provided BaseEntity's own equals and hashCode agree.
     */
    @Override public int hashCode() {
        int result =
                super.hashCode();
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getPhoto() != null ? getPhoto().hashCode() : 0);
        result = 31 * result + (getAccountId() != null ? getAccountId().hashCode() : 0);
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + getState();
        result = 31 * result + getType();
        return result;
    }
}
