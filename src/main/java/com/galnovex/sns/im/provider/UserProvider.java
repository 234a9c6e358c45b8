/*
 * Loads and caches user profiles. Profiles come from the in-memory entity cache first, then the
 * local user table, and finally from the server through vCard requests. queryUser also asks for a
 * reload when the cached or stored entry is not within one day of now, while queryUserNotLoad
 * never contacts the server. Lookups never return null: a missing user comes back as a YYUser
 * holding only the requested id. searchUserByKey queries the server and flags each result that is
 * already a local roster contact.
 */
package com.galnovex.sns.im.provider;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.YYSearchEntity;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.UserSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.UserSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;

import java.util.ArrayList;
import java.util.List;

import org.sollazo.JUMPException;
import org.sollazo.util.StringUtils;

/**
 * Description:用户信息数据类<br>
 */
public class UserProvider extends IUserProvider {
    private final String TAG = "UserProvider";

    @Override
    public int loadUser(String userId) {
        VCardPacket vcardPacket = new VCardPacket();
        try {
            vcardPacket.setTo(JUMPHelper.processUserId(StringUtils.isEmpty(userId) ? YYIMSessionManager
                    .getInstance().getUserId() : userId));
            JUMPManager.getInstance().getConnection().sendPacket(vcardPacket);
        } catch (JUMPException.NotConnectedException e) {
            return 4001;
        } catch (Exception e) {
            return 0;
        }
        return -1;
    }

    @Override
    public YYUser queryUserNotLoad(String userId) {
        YYUser bean = YYIMEntityCacheManager.getInstance().safeGetUserCache(userId);
        // The id "0" returns a placeholder without touching the database.
        if (userId.equals("0") || (bean != null)) {
            if (bean == null) {
                bean = new YYUser();
                bean.setUserId(userId);
            }
            return bean;
        }
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(UserDBTable.CONTENT_URI,
                    UserDBTable.ALL_COLUMNS, "jid"
                            + "=?", new String[]{JUMPHelper.getFullId(userId)}, null);
            if (cursor.moveToFirst()) {
                bean = new YYUser(cursor);
                YYIMChatDBUtil.addUserTag(bean);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (bean == null) {
            bean = new YYUser();
            bean.setUserId(userId);
        }
        return bean;
    }

    @Override
    public YYUser queryUser(String userId) {
        if (TextUtils.isEmpty(userId) || userId.equals("0")) {
            YYUser bean = new YYUser();
            bean.setUserId(userId);
            return bean;
        }
        Cursor cursor = null;
        YYUser bean = YYIMEntityCacheManager.getInstance().safeGetUserCache(userId);
        if (bean != null) {
            if (!JUMPHelper.isDateInOneDay(bean.getDate())) {
                YYIMChatManager.getInstance().loadUser(userId);
            }
            return bean;
        }
        try {
            cursor = YYIMDBHandler.getInstance().query(UserDBTable.CONTENT_URI,
                    UserDBTable.ALL_COLUMNS, "jid"
                            + "=?", new String[]{JUMPHelper.getFullId(userId)}, null);
            if (cursor.moveToFirst()) {
                bean = new YYUser(cursor);
                YYIMChatDBUtil.addUserTag(bean);
            }
            // reload from the server when missing locally or older than one day
            if ((bean != null && !JUMPHelper.isDateInOneDay(bean.getDate())) || bean == null) {
                YYIMChatManager.getInstance().loadUser(userId);
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (bean == null) {
            bean = new YYUser();
            bean.setUserId(userId);
        }
        return bean;

    }

    @Override
    public List<YYSearchEntity> searchUserByKey(String key) throws Exception {
        List<YYSearchEntity> users = new ArrayList<YYSearchEntity>();
        UserSearchRequestPacket request = new UserSearchRequestPacket(key);
        UserSearchResultPacket result = (UserSearchResultPacket) JUMPManager.getInstance()
                .getConnection().createPacketCollectorAndSend(request)
                .nextResultOrThrow();
        List<UserItem> items = result.getItems();
        if (items != null) {
            for (UserItem item : items) {
                YYSearchEntity uu = new YYSearchEntity(item);
                YYRoster u = YYIMProviderHandler.getInstance().getRosterProvider().queryRosterItem(JUMPHelper.getBareId(item.getJid()));
                // A result counts as a friend when a local roster row with a non-empty id exists
                // for its bare jid.
                if (u != null && !TextUtils.isEmpty(u.getRosterId())) {
                    uu.setFriend(true);
                } else {
                    uu.setFriend(false);
                }
                // The current user is left out by comparing getId with the session user id.
                if (!uu.getId().equals(YYIMSessionManager.getInstance().getUserId())) {
                    users.add(uu);
                }
            }
        }
        return users;
    }

    @Override
    public void updateUser(YYUser user) throws Exception {

        VCardPacket vit = new VCardPacket(user.toVcardEntity());
        vit.setType(VCardPacket.Type.set);
        JUMPManager.getInstance().getConnection().sendPacket(vit);
    }


    @Override
    public void updateUserOnMemery(YYUser user) {
        if (user != null && !TextUtils.isEmpty(user.getId())) {
            YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.user, user.getId(), user);
        }
    }

}
