/*
 * Keeps the roster (the contact list) in step between the server connection and the local
 * database. It also exposes friend operations as a singleton. init chooses how incoming friend
 * requests are handled from the chat settings, and starts RosterHanler monitoring unless the
 * connection is already authenticated. Methods that send packets or call the roster provider run
 * on the shared CommonThreadPoolExecutor and report through an optional YYIMCallBack. Query
 * methods run on the caller's thread and read YYIMRosterDBUtil, the roster provider or the
 * roster-tag table. This class holds no state of its own; connection, database and settings
 * singletons hold it all.
 */
package com.galnovex.sns.im.core;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.manager.roster.RosterHanler;
import com.galnovex.sns.im.db.RosterTagDBTable;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.sync.RosterSyncItem;
import com.galnovex.uap.sns.protocol.packet.IQ.sync.RosterIncrementalSyncPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.RosterVCardsPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardEntity;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.sollazo.JUMPException;

public class YYIMRosterManager {

    private static final String TAG = "YYIMRosterManager";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static YYIMRosterManager instance = new YYIMRosterManager();

    private YYIMRosterManager() {
    }

    public synchronized static YYIMRosterManager getInstance() {
        return instance;
    }

    /**
     * Picks the default subscription mode before any request arrives. Auto-accept wins when both
     * auto-accept and auto-refuse are set, and manual is used when neither is.
     */
    void init() {
        if (YYIMChatManager.getInstance().getYmSettings().getAutoAcceptRosterInvite()) {
            RosterHanler.setDefaultSubscriptionMode(RosterHanler.SubscriptionMode.accept_all);
        } else if (YYIMChatManager.getInstance().getYmSettings().getAutoRefuseRosterInvite()) {
            RosterHanler.setDefaultSubscriptionMode(RosterHanler.SubscriptionMode.reject_all);
        } else {
            RosterHanler.setDefaultSubscriptionMode(RosterHanler.SubscriptionMode.manual);
        }

        // When the connection is already connected and authenticated, init returns here and
        // monitor() is not called. Otherwise it registers monitoring.
        if (JUMPManager.getInstance().isConnected() && JUMPManager.getInstance().isAuthenticated()) {
            return;
        }
        RosterHanler.getInstance().monitor();
    }

    /**
     * 获取好友的VCard
     */
    public void getRosterVcard() {
        // Runs on the thread pool because nextResultOrThrow blocks until the server answers the
        // roster-type VCard request or fails. A failure, including a reply that is not a
        // RosterVCardsPacket, is only logged, and the caller gets no signal.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                VCardPacket getRosterCard = new VCardPacket();
                getRosterCard.setType(VCardPacket.Type.roster);
                try {
                    final RosterVCardsPacket cardsPacket = (RosterVCardsPacket) JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(getRosterCard).nextResultOrThrow();

                    // All VCards are written in one transaction. Each user is upserted by full
                    // jid: the update runs first, and an insert happens only when zero rows
                    // matched.
                    YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {

                        @Override
                        public void run() {
                            for (VCardEntity uapUserVo : cardsPacket.getVcards()) {
                                YYUser user = new YYUser(uapUserVo);
                                int result = YYIMDBHandler.getInstance().update(UserDBTable.CONTENT_URI, user.toContentValues(), "jid=?", new String[] { JUMPHelper.getFullId(user.getUserId()) });
                                if (result == 0) {
                                    YYIMDBHandler.getInstance().insert(UserDBTable.CONTENT_URI, user.toContentValues());
                                }
                                // Tags are deleted and then re-added, so the stored tag set for
                                // the user matches the server copy exactly, including an empty
                                // list.
                                YYIMChatDBUtil.delUserTag(user.getUserId());
                                for (String tag : user.getTags()) {
                                    YYIMChatDBUtil.addUserTag(user.getUserId(), tag);
                                }
                            }
                            // Observers are notified once, after every VCard is written, not once
                            // per user.
                            YYIMDBNotifier.getInstance().notifyUser();
                        }
                    });

                } catch (Exception e) {
                    YYIMLogger.d(TAG, e);
                }
            }
        });
    }

    void removeRosterListener() {
        if (JUMPManager.getInstance().getConnection() != null) {
            // Monitoring is cancelled only while a connection object exists.
            RosterHanler.getInstance().cancelMonitor();
        }
    }

    public int getNewFriendsCount() {
        return YYIMRosterDBUtil.queryRosterInviteCount();
    }

    public int getNewFriendsCount(long offset) {
        // Shifts the caller's offset by the stored server-to-local time difference, so the count
        // is compared on the server clock. For example, an offset of 1000 with a difference of 50
        // queries from 1050.
        return YYIMRosterDBUtil.queryRosterInviteCount(offset + YYIMSettings.getInstance().getServerDiffLoacalTime());
    }

    /**
     * Sends one incremental sync packet with additions and removals. When both lists are null or
     * empty, nothing is sent. The packet is sent fire-and-forget: no reply is awaited, and a send
     * failure is only logged.
     */
    public void sendSyncRosterPacket(List<YYRoster> addRosters, List<YYRoster> deleteRosters) {
        YYIMLogger.v(TAG, "sendSyncRosterPacket");
        if ((addRosters == null || addRosters.size() <= 0) && (deleteRosters == null || deleteRosters.size() <= 0)) {
            return;
        }
        RosterIncrementalSyncPacket syncRosterPacket = new RosterIncrementalSyncPacket();
        if (addRosters != null && addRosters.size() > 0) {
            RosterSyncItem item;
            for (YYRoster roster : addRosters) {
                item = new RosterSyncItem();
                // Each added roster becomes an item whose jid comes from the roster id, carrying
                // the display name. Removals below carry only the jid.
                item.setJid(JUMPHelper.produceJidFromCustomer(roster.getRosterId()));
                item.setName(roster.getName());
                syncRosterPacket.addItem(item);
            }
        }

        if (deleteRosters != null && deleteRosters.size() > 0) {
            for (YYRoster roster : deleteRosters) {
                syncRosterPacket.addRemove(JUMPHelper.produceJidFromCustomer(roster.getRosterId()));
            }
        }

        try {
            JUMPManager.getInstance().getConnection().sendPacket(syncRosterPacket);
        } catch (Exception e) {
            YYIMLogger.d(e);
        }
    }

    public void addRoster(final String roster, final String name, final YYIMCallBack yyimCallBack) {
        YYIMLogger.v(TAG, "addRoster");
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // The provider's return value decides the callback. Any state of 0 or more is
                // reported as an error with that state as the code, and a negative state is
                // success. For example, 3 gives onError(3, ""), and -1 gives onSuccess(null).
                int state = YYIMProviderHandler.getInstance().getRosterProvider().addRosterItem(roster, name);
                if (yyimCallBack != null && state >= 0) {
                    yyimCallBack.onError(state, "");
                } else if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(null);
                }
            }
        });
    }

    public void acceptRosterInvite(final String roster, final YYIMCallBack yyimCallBack) {
        YYIMLogger.v(TAG, "acceptRosterInvite");
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Answers a pending request with a subscribed presence. Success is reported as
                // soon as the packet is sent, without waiting for any server reply.
                PresencePacket presence = new PresencePacket(JUMPHelper.processUserId(roster), PresencePacket.Type.subscribed);
                try {
                    JUMPManager.getInstance().getConnection().sendPacket(presence);
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (JUMPException.NotConnectedException e) {
                    YYIMLogger.d(TAG, "presence subscribe faild!", e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(4001, "未连接");
                    }
                } catch (Exception e) {
                    YYIMLogger.d(TAG, "presence subscribe faild!", e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(0, e.getMessage());
                    }
                }
            }
        });
    }

    public void refuseRosterInvite(final String roster, final YYIMCallBack yyimCallBack) {
        YYIMLogger.v(TAG, "refuseRosterInvite");
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Same flow as acceptRosterInvite, but it sends an unsubscribed presence to
                // decline the request.
                PresencePacket presence = new PresencePacket(JUMPHelper.processUserId(roster), PresencePacket.Type.unsubscribed);
                try {
                    JUMPManager.getInstance().getConnection().sendPacket(presence);
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (JUMPException.NotConnectedException e) {
                    YYIMLogger.d(TAG, "presence subscribe faild!", e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(4001, "未连接");
                    }
                } catch (Exception e) {
                    YYIMLogger.d(TAG, "presence subscribe faild!", e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(0, e.getMessage());
                    }
                }
            }
        });
    }

    public void removeRoster(final String roster, final YYIMCallBack yyimCallBack) {
        YYIMLogger.v(TAG, "removeRoster");
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                int state = YYIMProviderHandler.getInstance().getRosterProvider().deleteRosterItem(roster);
                // Unlike addRoster, a state of 0 or more is always reported as error code 0, so
                // the provider's state value is not passed on.
                if (yyimCallBack != null && state >= 0) {
                    yyimCallBack.onError(0, "");
                } else if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(null);
                }
            }
        });
    }

    public void renameRoster(final String roster, final String name, final YYIMCallBack yyimCallBack) {
        YYIMLogger.v(TAG, "renameRoster");
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // The provider takes the new name first and the roster id second.
                int state = YYIMProviderHandler.getInstance().getRosterProvider().reNameRoster(name, roster);
                switch (state) {
                case 4001:
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(4001, "未连接");
                    }
                    break;
                // A provider state of 2000 ("no response") is passed to the callback as code 4001,
                // the same code used for not connected, so callers can only tell the two apart by
                // the message.
                case 2000:
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(4001, "未响应");
                    }
                    break;
                case 0:
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(0, "unknown");
                    }
                    break;
                default:
                    // negative state means success; other codes are not reported
                    if (state < 0 && yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                }
            }
        });
    }

    public List<YYRoster> getRosters() {
        return YYIMProviderHandler.getInstance().getRosterProvider().queryRosterItems();
    }

    public List<YYRoster> getRostersContainAsk() {
        return YYIMRosterDBUtil.queryRostersContainAsk();
    }

    public List<YYRoster> getRecentRosters() {
        // Builds rosters in the order queryRecentRosters returns them. The chat's user is attached
        // only when it is not null, so the roster's existing user is otherwise kept.
        List<YYRecentChat> recentChats = YYIMRosterDBUtil.queryRecentRosters();
        List<YYRoster> rosters = new ArrayList<YYRoster>();
        for (YYRecentChat recentChat : recentChats) {
            YYRoster roster = recentChat.getRoster();
            YYUser tempUser = recentChat.getUser();
            if (tempUser != null) {
                roster.setUser(tempUser);
            }
            rosters.add(roster);
        }
        return rosters;
    }

    public List<YYRoster> getRostersByKey(String chatKey) {
        // Passes -1 as the group argument of the two-argument query.
        return YYIMRosterDBUtil.queryRostersByKey(chatKey, -1);
    }

    public List<YYRoster> getRostersByKey(String chatKey, int groud) {
        return YYIMRosterDBUtil.queryRostersByKey(chatKey, groud);
    }

    public YYRoster getRosterById(String userId) {
        return YYIMProviderHandler.getInstance().getRosterProvider().queryRosterItem(userId);
    }

    /**
     * 申请加好友列表
     */
    public List<YYRoster> getInvites() {
        return YYIMRosterDBUtil.queryRosterInvites();
    }

    public boolean isCollectRoster(String userId) {
        // Returns true only when the roster found for this user id has a non-empty id.
        YYRoster r = getRosterById(userId);
        return !TextUtils.isEmpty(r.getId());
    }

    public List<YYRoster> getRosterByTag(String tag) {
        // A HashSet drops rosters that appear more than once under YYRoster equality. The returned
        // list therefore has no defined order.
        Set<YYRoster> rosters = new HashSet<YYRoster>();
        Cursor cur = null;
        try {
            // Reads every roster-tag row whose tag equals the argument. Each row's jid is reduced
            // to its bare id and resolved through getRosterById, so each match costs one more
            // lookup.
            cur = YYIMDBHandler.getInstance().query(RosterTagDBTable.CONTENT_URI, RosterTagDBTable.REQUIRED_COLUMNS, "roster_tag =?", new String[] { tag }, "roster_tag");

            while (cur.moveToNext()) {
                String id = YMDbUtil.getString(cur, "jid");
                rosters.add(getRosterById(JUMPHelper.getBareId(id)));
            }
        } finally {
            // The cursor is closed in finally, so it is released even when the query or a lookup
            // throws.
            if (cur != null) {
                cur.close();
            }
        }
        return new ArrayList<YYRoster>(rosters);
    }

    public boolean deleteInvite(String jid) {
        return false;
    }

    /**
     * 为roster设置分组
     */
    public void setRosterTag(String rosterId, List<String> tag, YYIMCallBack back) {
        // Delegates to RosterHanler, which owns the request and the callback.
        RosterHanler.getInstance().setRosterTag(rosterId, tag, back);
    }

    public void delRotserTag(String rosterId, List<String> tag, YYIMCallBack back) {
        RosterHanler.getInstance().delRotserTag(rosterId, tag, back);
    }
}
