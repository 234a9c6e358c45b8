/*
 * Keeps the logged-in user's contact roster in step between the IM server and the local roster
 * table. Whether the account uses one-way roster relationships picks the packet family for each
 * server call: favorited-roster items in one-way mode, ordinary roster items with subscription
 * states otherwise. Server-facing methods catch exceptions and turn them into int codes: -1 once
 * the request is sent or answered, 4001 when not connected, 2000 on no response, 0 for other
 * failures. Local queries filter by the current session user, so a user must be logged in before
 * the table is read or changed.
 */
package com.galnovex.sns.im.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMRosterDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.favoritedroster.FavoritedRosterPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.RosterItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.RosterItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.roster.RosterPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sollazo.JUMPException;

/**
 * Description:好友数据类<br>
 */
public class RosterProvider extends IRosterProvider {
    private static final String TAG = "RosterProvider";

    @Override
    public List<YYRoster> getRosterItems() {
        List<YYRoster> list = null;
        try {

            RosterItemsRequestPacket packet = new RosterItemsRequestPacket();
            // Blocks until the server replies; nextResultOrThrow throws on an error or no reply,
            // and that skips every local update below.
            RosterItemsResultPacket result = (RosterItemsResultPacket) JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(packet)
                    .nextResultOrThrow();
            list = new ArrayList<YYRoster>();
            // Read before the server list is applied, so it holds every roster id stored for this
            // user, whatever its subscription.
            List<String> sqlList = queryAllRostersId();
            if (YYIMChatManager.getInstance().getYmSettings().isOneWayRosterRelationship()) {
                if (result.getFavoritedItems() != null)
                    for (FavoritedRosterItem item : result.getFavoritedItems()) {
                        list.add(new YYRoster(item));
                    }
            } else {
                if (result.getItems() != null)
                    for (RosterItem item : result.getItems()) {
                     // Keeps mutual contacts, plus pending ones where ask or recv is 1. For
                     // example, subscription "to" with ask 0 and recv 0 is dropped, and so is
                     // later deleted from the table.
                     if((item.getSubscription() != null && item.getSubscription().equals(String.valueOf(RosterItem.Subscription.both)))
                                || item.getAsk() == 1 || item.getRecv() == 1)
                        {list.add(new YYRoster(item));}
                }
            }
            // rosters no longer returned by the server are removed locally
            for (YYRoster friend : list) {
                // Removes the first equal entry, so this only matches when getRosterId has the
                // same bare form that queryAllRostersId stores. For example, local [a, b, c]
                // against server [a, c] leaves [b] to delete.
                sqlList.remove(friend.getRosterId());
            }
            if (!list.isEmpty()) {
                // Skipped when the server returned no contacts, so an empty reply only deletes
                // rows.
                YYIMRosterDBUtil.bulkUpdateRosters(list);
            }
            if (!sqlList.isEmpty()) {
                YYIMRosterDBUtil.deleteRosters(sqlList);
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        }
        return list;
    }

    @Override
    public int addRosterItem(String bareAddress, String rosterName) {

        try {
            if (YYIMChatManager.getInstance().getYmSettings().isOneWayRosterRelationship()) {
                // One-way mode has no remark, so rosterName is ignored on this branch.
                PresencePacket packet = new PresencePacket(JUMPHelper.processUserId(bareAddress), PresencePacket.Type.collect);
                JUMPManager.getInstance().getConnection().sendPacket(packet);
            } else {
                PresencePacket packet = new PresencePacket(JUMPHelper.processUserId(bareAddress),
                        PresencePacket.Type.subscribe);
                Map<String, Object> props = new HashMap<String, Object>();
                // The display name travels as a "rosterRemark" attribute on the subscribe
                // presence.
                props.put("rosterRemark", rosterName);
                packet.setAttributes(props);
                JUMPManager.getInstance().getConnection().sendPacket(packet);
            }
            return -1;
        } catch (JUMPException.NotConnectedException e) {
            YYIMLogger.d(TAG, "presence subscribe faild!", e);
            return 4001;
        } catch (Exception e) {
            YYIMLogger.d(TAG, "presence subscribe faild!", e);
            return 0;
        }
    }

    @Override
    public int deleteRosterItem(String rosterId) {

        // Goes through the provider handler rather than this, so whatever roster provider is
        // registered there decides whether the contact exists.
        YYRoster u = YYIMProviderHandler.getInstance().getRosterProvider().queryRosterItem(JUMPHelper.getBareId(rosterId));
        if (u == null || TextUtils.isEmpty(u.getRosterId())) {
            return 1007;
        }
        try {
            if (YYIMChatManager.getInstance().getYmSettings().isOneWayRosterRelationship()) {
                FavoritedRosterPacket request = new FavoritedRosterPacket();
                FavoritedRosterItem favoritedRosterItem = new FavoritedRosterItem();
                favoritedRosterItem.setSubscription(FavoritedRosterItem.Subscription.remove);
                // The jid sent is built from rosterId as given, while the local lookup above used
                // its bare form.
                favoritedRosterItem.setJid(JUMPHelper.processUserId(rosterId));
                request.setFavoritedRosterItem(favoritedRosterItem);
                JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(request)
                        .nextResultOrThrow();
            } else {
                RosterPacket request = new RosterPacket();
                RosterItem item = new RosterItem();
                item.setJid(JUMPHelper.processUserId(rosterId));
                // Both branches ask the server to remove the item and wait for its reply before
                // returning -1.
                item.setSubscription(String.valueOf(RosterItem.Subscription.remove));
                request.setItem(item);
                JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(request)
                        .nextResultOrThrow();
            }
        } catch (JUMPException.NoResponseException e) {
            YYIMLogger.d(e);
            return 2000;
        } catch (JUMPException.NotConnectedException e) {
            YYIMLogger.d(e);
            return 4001;
        } catch (Exception e) {
            YYIMLogger.d(e);
            return 0;
        }
        return -1;
    }

    @Override
    public YYRoster queryRosterItem(String rosterId) {
        Cursor cursor = null;
        YYRoster bean = null;
        try {
            String userId = YYIMSessionManager.getInstance().getUserId();
            // Both ids are turned into full form, because rows are keyed by the contact jid and
            // the owning user_jid.
            cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI,
                    RosterDBTable.ALL_COLUMNS,
                    RosterDBTable.tableColumn("jid") + " = ? and "
                            + RosterDBTable.tableColumn("user_jid") + " = ?",
                    new String[]{JUMPHelper.getFullId(rosterId),
                            JUMPHelper.getFullId(userId)},
                    null);

            bean = new YYRoster();
            if (cursor.moveToNext()) {
                bean = new YYRoster(cursor);
                YYIMRosterDBUtil.addRosterTag(bean);
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    @Override
    public List<YYRoster> queryRosterItems() {
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<YYRoster>();
        }
        Cursor cursor = null;
        List<YYRoster> list = new ArrayList<YYRoster>();
        try {

            cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI,
                    RosterDBTable.ALL_COLUMNS,
                    RosterDBTable.tableColumn("user_jid") + "=? and "
                            + RosterDBTable.tableColumn("subscription") + " =?",
                    new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()),
                            String.valueOf(1)},
                    RosterDBTable.tableColumn("alias"));
            while (cursor.moveToNext()) {
                YYRoster bean = new YYRoster(cursor);
                YYIMRosterDBUtil.addRosterTag(bean);
                list.add(bean);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns bare ids for every row owned by the current user, with no subscription filter, so
     * getRosterItems can find stale rows. It returns an empty list when nobody is logged in.
     */
    private List<String> queryAllRostersId() {
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<>();
        }
        Cursor cursor = null;
        List<String> list = new ArrayList<>();
        try {
            cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI,
                    RosterDBTable.ALL_COLUMNS,
                    RosterDBTable.tableColumn("user_jid") + "=?",
                    new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())},
                    RosterDBTable.tableColumn("alias"));
            while (cursor.moveToNext()) {
                list.add(JUMPHelper.getBareId(YMDbUtil.getString(cursor, "jid")));
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;

    }

    @Override
    public int updateRosterState(String userId, int platForm, int stateType) {
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId()))
            return -1;
        ContentValues cv = new ContentValues();
        switch (platForm) {
            case 0:
                cv.put("android_state", stateType);
                break;
            case 1:
                cv.put("ios_state", stateType);
                break;
            case 2:
                cv.put("web_state", stateType);
                break;
            case 3:
                cv.put("desk_state", stateType);
                break;
            default:
                break;
        }
        int i = YYIMDBHandler.getInstance().update(RosterDBTable.CONTENT_URI, cv,
                "user_jid = ? and jid = ?",
                new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()),
                        JUMPHelper.getFullId(userId)});
        // Notifies even when no row matched, unlike BatchSetRosterStateToOffLine.
        YYIMDBNotifier.getInstance().notifyRoster();
        return i;
    }

    @Override
    public int reNameRoster(String reName, String rosterId) {
        YYRoster u = YYIMProviderHandler.getInstance().getRosterProvider().queryRosterItem(JUMPHelper.getBareId(rosterId));
        if (u == null || TextUtils.isEmpty(u.getRosterId())) {
            return -1;
        }
        try {
            if (u.getName().equals(reName)) {
                return -1;
            }
            if (YYIMChatManager.getInstance().getYmSettings().isOneWayRosterRelationship()) {
                FavoritedRosterPacket request = new FavoritedRosterPacket();
                FavoritedRosterItem favoritedRosterItem = new FavoritedRosterItem();
                favoritedRosterItem.setSubscription(FavoritedRosterItem.Subscription.favorite);
                favoritedRosterItem.setJid(JUMPHelper.processUserId(rosterId));
                favoritedRosterItem.setName(reName);
                request.setFavoritedRosterItem(favoritedRosterItem);
                JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(request)
                        .nextResultOrThrow();
            } else {
                RosterPacket request = new RosterPacket();
                RosterItem item = new RosterItem();
                ArrayList<String> list = new ArrayList<>();
                // The stored groups string is split on commas and sent back, so the rename keeps
                // the contact in its groups. For example, "work,team" becomes [work, team].
                Collections.addAll(list, u.getGroups().split(","));
                item.setGroups(list);
                // Uses the stored roster's id, not the rosterId argument, for the jid.
                item.setJid(JUMPHelper.processUserId(u.getId()));
                item.setName(reName);
                request.setItem(item);
                JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(request)
                        .nextResultOrThrow();
            }
        } catch (JUMPException.NoResponseException e) {
            YYIMLogger.d(e);
            return 2000;
        } catch (JUMPException.NotConnectedException e) {
            YYIMLogger.d(e);
            return 4001;
        } catch (Exception e) {
            YYIMLogger.d(e);
            return 0;
        }
        return -1;
    }

    @Override
    public int BatchSetRosterStateToOffLine() {
        ContentValues cv = new ContentValues();
        cv.put("android_state", 0);
        cv.put("web_state", 0);
        cv.put("ios_state", 0);
        cv.put("desk_state", 0);
        int i = YYIMDBHandler.getInstance().update(RosterDBTable.CONTENT_URI, cv,
                "user_jid = ? ",
                new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())});
        if (i > 0) {
            YYIMDBNotifier.getInstance().notifyRoster();
        }
        return i;
    }

}
