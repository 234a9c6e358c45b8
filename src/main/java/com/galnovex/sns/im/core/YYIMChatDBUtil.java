/*
 * Stores and reads the signed-in account's instant-messaging data through YYIMDBHandler. That data
 * covers chat messages, the recent-chat list with its unread and @ counters, per-chat and
 * per-group settings, groups with their members, tags and ban lists, public accounts and their
 * tags, files, cloud files, org structure, net-meeting records, combined messages, to-do items and
 * app extras. Most selections are scoped to the current account through a self_id, jid, user_id or
 * userId column taken from YYIMSessionManager, and many message readers swap in a fixed anonymous
 * owner id for anonymous sessions. Writes follow an update-then-insert or query-then-write pattern
 * and, when asked, raise a YYIMDBNotifier event afterwards so observers re-read. Storing, revoking
 * or deleting a message keeps the recent row's unread count, @ count and session versions in step.
 * Bulk syncs run inside YYIMDBHandler transactions and return early once JUMPManager stops
 * reporting itself initialized.
 */
package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.db.BannedBlackListDBTable;
import com.galnovex.sns.im.db.BannedWhiteListDBTable;
import com.galnovex.sns.im.db.ChatExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.ChatGroupTagDBTable;
import com.galnovex.sns.im.db.CloudFileDBTable;
import com.galnovex.sns.im.db.CombineMessageDBTable;
import com.galnovex.sns.im.db.FileDBTable;
import com.galnovex.sns.im.db.FileHttpDBTable;
import com.galnovex.sns.im.db.MessageAppExtraDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.MucMessageReadStateDBTable;
import com.galnovex.sns.im.db.NetMeetingRecordDBTable;
import com.galnovex.sns.im.db.OrgStructDBTable;
import com.galnovex.sns.im.db.PubAccountDBTable;
import com.galnovex.sns.im.db.PubAccountTagDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.db.TodoCenterDBTable;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.db.UserTagDBTable;
import com.galnovex.sns.im.entity.BannedListEntity;
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupExtra;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYCloudFile;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYFileHttpEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYOrgStruct;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupList;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.entity.message.YYMessageAppExtra;
import com.galnovex.sns.im.entity.message.YYMucMessageReadState;
import com.galnovex.sns.im.entity.todocenter.YYToDoList;
import com.galnovex.sns.im.entity.todocenter.YYTodoHistory;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.sns.im.util.common.YMStorageUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.sollazo.util.StringUtils;

/**
 * All members are static, and most of them read the current account from YYIMSessionManager on
 * every call, so their results follow whichever account is signed in at call time rather than when
 * a task was queued.
 */
public class YYIMChatDBUtil {
    /**
     * Used only as the log tag when a single public account fails to save in
     * bulkUpdatePubAccounts.
     */
    private static final String TAG = YYIMChatDBUtil.class.getSimpleName();

    /**
     * Shortcut that notifies observers and also refreshes the recent-chat row of the conversation.
     */
    public static Uri addMessageToDB(YYMessage msg) {
        return addMessageToDB(msg, true);
    }

    /**
     * 会话信息写数据库
     */
    public static Uri addMessageToDB(YYMessage msg, boolean refresh) {
        // Keeps the recent-chat update on; only the notification flag is left to the caller.
        return addMessageToDB(msg, refresh, true);
    }

    /**
     * Inserts the message row and then, in this order, optionally re-reads and broadcasts it,
     * stores the parts of a type 15 message in the combine-message table under the same pid, and
     * optionally refreshes the recent-chat row. A null insert uri returns null at once, so none of
     * these follow-up steps run for a message that was not stored.
     */
    public static Uri addMessageToDB(YYMessage msg, boolean refresh, boolean updateRecent) {
        Uri uri = YYIMDBHandler.getInstance().insert(MessageDBTable.CONTENT_URI, msg.toContentValues());
        if (uri == null) {
            return null;
        }
        if (refresh) {
            // The row is re-read by pid in complex form, so the broadcast carries the message
            // exactly as stored rather than the caller's object.
            YYMessage message = queryMessageByPid(msg.getPid());
            YYIMDBNotifier.getInstance().notifyMessageInsert(message);
        }
        // intValue() is called on the boxed type, so a message must carry a type before it is
        // stored here.
        if (msg.getType().intValue() == 15) {
            YYIMChatDBUtil.insertCombineMessages(msg.getChatContent(), msg.getPid());
        }

        if (updateRecent) {
            // The recent row is updated after the message row exists, so a reader woken by the
            // recent-chat event can already find the message.
            insertOrUpdateRecentChat(msg, refresh);
        }
        return uri;
    }

    /**
     * 添加或update最近联系人
     */
    public static synchronized void insertOrUpdateRecentChat(final YYMessage msg, final boolean refresh) {
        // Runs synchronously inside a database transaction, and the method is also synchronized,
        // so two calls cannot both read the same stored counters and then overwrite each other's
        // increment.
        YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
            @Override
            public void run() {

                String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());

                // The recent table is keyed by owner and counterpart. The counterpart is the
                // recipient for outgoing messages (direction 1) and the sender for every other
                // direction.
                String chatId = msg.getDirection() == 1 ? JUMPHelper.getFullId(msg.getToId())
                        : JUMPHelper.getFullId(msg.getFromId());
                // Starts from the message's own recent-chat columns. The three flags added below
                // make the recent row mirror the chat's top, mute and assistant settings, which
                // the list ordering and the unread totals read later.
                ContentValues valuesNew = msg.toRCContentValues();
                // 与最近消息表的字段对应
                int isChatTop = YYChatGroupExtra.SETTING_OFF;
                int isChatDistrub = YYChatGroupExtra.SETTING_OFF;
                int isAssistant = YYChatGroupExtra.SETTING_OFF;
                // Group settings come from the group-extra table, which is the only source of the
                // assistant flag. One-to-one and other chats read the chat-extra table and keep
                // assistant off. A missing settings row means every flag is off.
                if (msg.getChat_type().equals("groupchat")) {
                    YYChatGroupExtra groupExtra = YYIMChatDBUtil.queryChatGroupExtra(chatId);
                    isChatTop = groupExtra == null ? YYChatGroupExtra.SETTING_OFF : groupExtra.getChatTop();
                    isChatDistrub = groupExtra == null ? YYChatGroupExtra.SETTING_OFF : groupExtra.getChatDisturb();
                    isAssistant = groupExtra == null ? YYChatGroupExtra.SETTING_OFF : groupExtra.getCollectToAssistant();
                } else {
                    YYChatExtra yyChatExtra = YYIMChatDBUtil.queryChatExtra(chatId);
                    isChatTop = yyChatExtra == null ? YYChatExtra.SETTING_OFF : yyChatExtra.getChatTop();
                    isChatDistrub = yyChatExtra == null ? YYChatExtra.SETTING_OFF : yyChatExtra.getChatDisturb();
                }
                valuesNew.put("is_top", isChatTop);
                valuesNew.put("is_nodistub", isChatDistrub);
                valuesNew.put("is_collect_to_assistant", isAssistant);

                Cursor cursor = null;

                try {
                    // The join with public-account columns lets the same row supply agroup, the
                    // group name of a public account, for the viewed-flag update below.
                    cursor = YYIMDBHandler.getInstance().query(
                            RecentMessageDBTable.CONTENT_JOIN_RECENTCHAT_URI, RecentMessageDBTable.LEFT_JOIN_PUBACCOUNT_COLUMNS,
                            "self_id =? and group_chat_id =?",
                            new String[]{userId, chatId}, null);
                    // When the chat already has a recent row, its counters are carried forward and
                    // adjusted. Otherwise a fresh row is seeded in the else branch.
                    if (cursor.moveToNext()) {

                        // The read mark, the last @ version, the stored session version and both
                        // counters are read up front, because the stored message columns may be
                        // cleared below and these must still be written back.
                        long old = YMDbUtil.getLong(cursor, "last_readed_session_version");
                        long lastSelf = YMDbUtil.getLong(cursor, "last_at_session_version");
                        long newstate = YMDbUtil.getLong(cursor, "SESSION_VERSION");
                        int count = YMDbUtil.getInt(cursor, "newmsg_count");
                        int isAt = YMDbUtil.getInt(cursor, "ISAT");
                        // A negative stored count is read as zero before any increment, so a row
                        // that was decremented past zero recovers here.
                        if (count < 0) {
                            count = 0;
                        }
                        // The stored date decides further down whether this message or the stored
                        // one is the newer preview.
                        long currentDate = YMDbUtil.getLong(cursor, "date");

                        // Only incoming (direction 0), status-0 messages whose content type is not
                        // 1001 count as new. Outgoing messages and already handled messages leave
                        // both counters untouched.
                        if (msg.getChatContent().getType() != 1001
                                && msg.getStatus() == 0 && msg.getDirection() == 0) {
                            // The session version guards against double counting. With a stored
                            // SESSION_VERSION of 40, a message at 41 raises the count, while a
                            // redelivered message at 40 or an older one leaves it alone.
                            if (msg.getSessionVersion() > newstate) {
                                count = count + 1;
                            }

                            // For a public-account chat, an unread arrival marks that account's
                            // group as not viewed for the current user. Any failure here is
                            // swallowed so the counter update still goes ahead.
                            if (msg.getChat_type().equals("pubaccountchat")) {
                                try {
                                    String accountName = YMDbUtil.getString(cursor, "agroup");
                                    if (!TextUtils.isEmpty(accountName)) {
                                        YYIMSettings.getInstance().setUserViewedSubsribed(YYIMSessionManager.getInstance()
                                                .getUserId(), accountName, false);
                                    }
                                } catch (Exception e) {
                                }
                            } else if (msg.getChat_type().equals("groupchat")) {
                                try {
                                    // 表明为群助手联系人，群助手未读数加1
                                    if (count > 0 && isAssistant == YYChatGroupExtra.SETTING_ON) {
                                        YYIMSettings.getInstance().setUserViewedGroupAssistant(YYIMSessionManager.getInstance()
                                                .getUserId(), false);
                                    }
                                } catch (Exception e) {
                                }

                            }

                            // Each @ message adds one to ISAT and raises last_at_session_version
                            // to the highest @ version seen. Unlike the unread count, the @ count
                            // is not gated on the version being newer.
                            if (msg.isAT()) {
                                isAt = isAt + 1;
                                if (msg.getSessionVersion() > lastSelf) {
                                    lastSelf = msg.getSessionVersion();
                                }
                            }
                        }

                        // When the stored row is newer than this message, for example a late
                        // arrival of an older message, every column put so far is dropped,
                        // including the setting flags. The newer preview and date then stay, and
                        // only the counters and versions put below are written.
                        if (currentDate > msg.getDate()) {
                            valuesNew.clear();
                        }
                        valuesNew.put("newmsg_count", count);
                        valuesNew.put("ISAT", isAt);
                        // The read mark is written back unchanged, because storing a message never
                        // advances it.
                        valuesNew.put("last_readed_session_version", old);
                        valuesNew.put("last_at_session_version", lastSelf);
                        // SESSION_VERSION only moves forward. A stored 40 with an incoming 38
                        // keeps 40, and a zero or negative message version never replaces the
                        // stored one.
                        if (msg.getSessionVersion() > 0 && msg.getSessionVersion() > newstate) {
                            valuesNew.put("SESSION_VERSION", msg.getSessionVersion());
                        } else {
                            // 原来的消息序列版本号
                            valuesNew.put("SESSION_VERSION", newstate);
                        }

                        // Matches the row by owner and chat id, and notifies only when refresh is
                        // set.
                        updateRecentChat(chatId, valuesNew, refresh);

                    } else {
                        // 不存在
                        if (msg.getStatus() != null && msg.getStatus() == 0 && msg.getDirection() == 0) {
                            if (msg.getChat_type().equals("pubaccountchat")) {
                                try {
                                    YYPubAccount pub = YYIMChatDBUtil.queryPubAccount(chatId);
                                    if (pub != null && !TextUtils.isEmpty(pub.getGroup())) {
                                        YYIMSettings.getInstance().setUserViewedSubsribed(YYIMSessionManager.getInstance()
                                                .getUserId(), pub.getGroup(), false);
                                    }
                                } catch (Exception e) {
                                }

                            } else if (msg.getChat_type().equals("groupchat")) {
                                try {
                                    if (isAssistant == YYChatGroupExtra.SETTING_ON) {
                                        YYIMSettings.getInstance().setUserViewedGroupAssistant(YYIMSessionManager.getInstance()
                                                .getUserId(), false);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            valuesNew.put("newmsg_count", 1);
                            valuesNew.put("ISAT", msg.isAT() ? 1 : 0);
                            // The read mark sits one below the message's version, so exactly one
                            // message lies past it. Version 10 stores 9, and a version of 0 stores
                            // 0 rather than -1.
                            valuesNew.put("last_readed_session_version", msg.getSessionVersion() >= 1 ? msg
                                    .getSessionVersion() - 1 : 0); // 消息序列版本号处理
                        } else {
                            valuesNew.put("newmsg_count", 0);
                            valuesNew.put("ISAT", 0);
                            // Outgoing or already read messages set the read mark to their own
                            // version, leaving nothing unread.
                            valuesNew.put("last_readed_session_version", msg.getSessionVersion());
                        }

                        // last_at_session_version is written only for an @ message; otherwise the
                        // column keeps whatever default the table gives it.
                        if (msg.isAT()) {
                            valuesNew.put("last_at_session_version", msg.getSessionVersion()); // 当前消息序列版本号
                        }

                        // The inserted row already carries the chat's current top, mute and
                        // assistant flags read above.
                        YYIMDBHandler.getInstance().insert(RecentMessageDBTable.CONTENT_URI, valuesNew);

                        if (refresh) {
                            YYIMDBNotifier.getInstance().notifyRecentChatChange();
                        }
                    }
                } catch (Exception e) {
                    // 出错时放弃本次更新
                } finally {
                    // The cursor is closed on every path, including when the catch above abandons
                    // the update.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });

    }

    /**
     * Convenience overload that always notifies.
     */
    public static void insertOrUpdateRecentChat(final YYMessage msg) {
        insertOrUpdateRecentChat(msg, true);
    }

    /**
     * 更新最近联系人
     */
    public static int updateRecentChat(String chat_id, ContentValues valuesNew, boolean refresh) {
        // The owner comes from the current session, so only the signed-in account's recent row can
        // be touched.
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());

        int num = YYIMDBHandler.getInstance().update(RecentMessageDBTable.CONTENT_URI, valuesNew,
                "self_id =? and group_chat_id =?",
                new String[]{userId, JUMPHelper.getFullId(chat_id)});

        // The event fires whenever refresh is set, even if no row matched and num is 0.
        if (refresh) {
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
        return num;
    }

    /**
     * Notifying shortcut for updateRecentChat.
     */
    public static void updateRecentChat(String chat_id, ContentValues valuesNew) {
        updateRecentChat(chat_id, valuesNew, true);
    }

    /**
     * 查询某一个好友或群组或公众号的聊天记录
     */
    static List<YYMessage> queryMessages(String chatId) {
        // Reads the whole history of one chat oldest first, breaking date ties by _id. The extra
        // table is joined in and each row is built in complex form.
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        // Anonymous sessions are queried under a fixed owner id instead of the session user's id.
        // The same substitution recurs in most message and recent-chat readers below.
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        Cursor cursor = null;
        List<YYMessage> messList = new ArrayList<YYMessage>();
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI_JOIN_EXTRA,
                    MessageDBTable.ALL_COLUMNS_JOIN_EXTRA,
                    "self_id=? and " + MessageDBTable.tableColumn("group_chat_id") + "=?",
                    new String[]{id, JUMPHelper.getFullId(chatId)},
                    MessageDBTable.tableColumn("date") + "," + MessageDBTable.tableColumn("_id"));
            while (cursor.moveToNext()) {
                messList.add(new YYMessage(cursor, true));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messList;
    }


    /**
     * 查询某一个好友或群组或公众号聊天列表
     */
    static List<YYMessage> queryMessages(String chatId, String order) {
        // Same query as queryMessages(chatId), with the direction chosen by order.
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        Cursor cursor = null;
        List<YYMessage> messList = new ArrayList<YYMessage>();
        try {
            // Only the exact lowercase text "desc" selects newest first. A null or empty order,
            // "DESC", or any other value gives oldest first.
            if (!TextUtils.isEmpty(order) && order.equals("desc")) {
                cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI_JOIN_EXTRA,
                        MessageDBTable.ALL_COLUMNS_JOIN_EXTRA,
                        "self_id=? and " + MessageDBTable.tableColumn("group_chat_id") + "=?",
                        new String[]{id, JUMPHelper.getFullId(chatId)},
                        MessageDBTable.tableColumn("date") + " desc," + MessageDBTable
                                .tableColumn("_id") + " desc");
            } else {
                cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI_JOIN_EXTRA,
                        MessageDBTable.ALL_COLUMNS_JOIN_EXTRA,
                        "self_id=? and " + MessageDBTable.tableColumn("group_chat_id") + "=?",
                        new String[]{id, JUMPHelper.getFullId(chatId)},
                        MessageDBTable.tableColumn("date") + "," + MessageDBTable
                                .tableColumn("_id"));
            }
            while (cursor.moveToNext()) {
                messList.add(new YYMessage(cursor, true));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messList;
    }

    /**
     * 查询某聊天窗口中好友的最新聊天记录
     */
    public static YYRecentChat queryRecentChat(String chatId) {
        // Unlike most readers, this one makes no anonymous substitution. It returns the first
        // matching recent row, built with the false flag, or null when the chat has none.
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        Cursor cursor = null;
        YYRecentChat recentChat = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_JOIN_RECENTCHAT_URI, RecentMessageDBTable.LEFT_JOIN_PUBACCOUNT_COLUMNS, "group_chat_id =? and self_id =?",
                    new String[]{JUMPHelper.getFullId(chatId), id}, null);
            if (cursor.moveToNext()) {
                recentChat = new YYRecentChat(cursor, false);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recentChat;
    }

    /**
     * 查询某一个好友或群在某时间之后的聊天记录
     */
    static List<YYMessage> queryMessages(String chatId, long date) {
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        List<YYMessage> messList = new ArrayList<YYMessage>();
        try {
            // The date bound is inclusive, so a message stamped exactly at date is returned.
            // Results are oldest first, with ties broken by _id.
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI_JOIN_EXTRA,
                    MessageDBTable.ALL_COLUMNS_JOIN_EXTRA,
                    "self_id=? and " + MessageDBTable.tableColumn("group_chat_id") + "=? and date >=?",
                    new String[]{id, JUMPHelper.getFullId(chatId), String.valueOf(date)},
                    MessageDBTable.tableColumn("date") + "," + MessageDBTable.tableColumn("_id"));
            while (cursor.moveToNext()) {
                messList.add(new YYMessage(cursor, true));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messList;

    }

    /**
     * 查询某一个好友或群在某条消息之后的聊天记录
     */
    public static List<YYMessage> queryMessagesAfter(String chatId, String pid) {
        // The anchor is looked up in simple form because only its date is needed. An unknown pid
        // returns null rather than an empty list, so callers must check for null.
        YYMessage message = queryMessageByPid(pid, false);
        if (message == null) {
            return null;
        }
        // Because queryMessages uses date >=, the result starts with the anchor itself and also
        // includes any other message sharing its date.
        return queryMessages(chatId, message.getDate().longValue());
    }

    /**
     * 查询某一个好友或群的图片消息
     */
    static List<YYMessage> queryImageMessage(String chatId) {
        // Fetches type 8 rows from the plain message table without the extra join, so each row is
        // built in simple form. Oldest first.
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        List<YYMessage> messList = new ArrayList<YYMessage>();
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
                    "self_id=? and group_chat_id=? and type=?",
                    new String[]{id, JUMPHelper.getFullId(chatId), String.valueOf(8)},
                    MessageDBTable.tableColumn("date"));
            while (cursor.moveToNext()) {
                messList.add(new YYMessage(cursor, false));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messList;
    }

    /**
     * 查询某一个好友或群某一类型的聊天记录
     */
    static List<YYMessage> queryMessageByType(String chatId, int type) {
        // Same as queryImageMessage, with the type supplied by the caller.
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        List<YYMessage> messList = new ArrayList<YYMessage>();
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
                    "self_id=? and group_chat_id=? and type=?",
                    new String[]{id, JUMPHelper.getFullId(chatId), String.valueOf(type)},
                    MessageDBTable.tableColumn("date"));
            while (cursor.moveToNext()) {
                messList.add(new YYMessage(cursor, false));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messList;
    }

    /**
     * 分页查询某一个好友或群的聊天记录
     */
    static List<YYMessage> queryMessages(String chatId, int begin, int limit) {
        // Paging counts back from the newest message: begin is the offset and limit the page size
        // in SQLite's "limit offset,count" form. With begin 0 and limit 20 the 20 newest messages
        // are read, and begin 20 gives the 20 before those.
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        List<YYMessage> messList = new ArrayList<YYMessage>();
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI_JOIN_EXTRA,
                    MessageDBTable.ALL_COLUMNS_JOIN_EXTRA,
                    "self_id=? and group_chat_id=?",
                    new String[]{id, JUMPHelper.getFullId(chatId)},
                    MessageDBTable.tableColumn("date") + " desc," + MessageDBTable
                            .tableColumn("_id") + " desc limit " + String.valueOf(begin) + "," + String.valueOf(limit));
            while (cursor.moveToNext()) {
                messList.add(new YYMessage(cursor, true));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The page is read newest first but returned oldest first, ordered by date and then _id,
        // which exactly reverses the query order.
        Collections.sort(messList, new Comparator<YYMessage>() {
            @Override
            public int compare(YYMessage lhs, YYMessage rhs) {
                int result = lhs.getDate().compareTo(rhs.getDate());
                if (result != 0) {
                    return result;
                }
                return lhs.get_id().compareTo(rhs.get_id());
            }

        });
        return messList;
    }

    /**
     * Returns the first message of the chat carrying exactly this session version, or null. The
     * loop returns on its first row, and the finally block still closes the cursor.
     */
    static YYMessage queryMessagesByVersion(String chatId, long sessionVersion) {
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
                    "self_id=? and SESSION_VERSION=? and group_chat_id =?",
                    new String[]{id, String.valueOf(sessionVersion), JUMPHelper.getFullId(chatId)}, null);
            while (cursor.moveToNext()) {
                return new YYMessage(cursor, true);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Uses the same newest-first paging as queryMessages(chatId, begin, limit), narrowed to one
     * app_key.
     */
    static List<YYMessage> queryMessages(String chatId, String appKey, int begin, int limit) {
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        List<YYMessage> messList = new ArrayList<YYMessage>();
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI_JOIN_EXTRA,
                    MessageDBTable.ALL_COLUMNS_JOIN_EXTRA,
                    "self_id=? and " + MessageDBTable.tableColumn("group_chat_id") + "=? and app_key" + " =?",
                    new String[]{id, JUMPHelper.getFullId(chatId), appKey},
                    MessageDBTable.tableColumn("date") + " desc limit " + String.valueOf(begin) + "," + String.valueOf(limit));
            while (cursor.moveToNext()) {
                messList.add(new YYMessage(cursor, true));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Collections.sort(messList, new Comparator<YYMessage>() {
            @Override
            public int compare(YYMessage lhs, YYMessage rhs) {
                // The re-sort compares dates only. Collections.sort is stable, so messages sharing
                // a date keep the relative order the query returned them in.
                return lhs.getDate().compareTo(rhs.getDate());
            }

        });
        return messList;
    }


    /**
     * Like the single app-key variant, but matches any of several app_key values.
     */
    static List<YYMessage> queryMessages(String chatId, List<String> tags, int begin, int limit) {
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        List<YYMessage> messList = new ArrayList<YYMessage>();
        try {
            // One ? placeholder is built per tag, and each tag value is appended after the owner
            // and chat ids, so placeholders and arguments stay aligned. Tags a and b give "app_key
            // in (?,?)" with arguments [owner, chat, a, b].
            StringBuilder keys = new StringBuilder();
            List<String> args = new ArrayList<String>();
            args.add(id);
            args.add(JUMPHelper.getFullId(chatId));
            for (String key : tags) {
                if (keys.length() > 0) {
                    keys.append(",");
                }
                keys.append("?");
                args.add(String.valueOf(key));
            }

            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI_JOIN_EXTRA,
                    MessageDBTable.ALL_COLUMNS_JOIN_EXTRA,
                    "self_id=? and " + MessageDBTable.tableColumn("group_chat_id") + "=? and app_key" + " in (" + keys.toString() + ")",
                    args.toArray(new String[args.size()]),
                    MessageDBTable.tableColumn("date") + " desc limit " + String.valueOf(begin) + "," + String.valueOf(limit));
            while (cursor.moveToNext()) {
                messList.add(new YYMessage(cursor, true));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Re-sorted oldest first by date, as in the single app-key variant.
        Collections.sort(messList, new Comparator<YYMessage>() {
            @Override
            public int compare(YYMessage lhs, YYMessage rhs) {
                return lhs.getDate().compareTo(rhs.getDate());
            }

        });
        return messList;
    }

    /**
     * Returns one chat's net-meeting records newest first by message_date, paged like the message
     * queries and not re-sorted. Each row is wrapped into a content object that holds a
     * ContentEntity read from the cursor.
     */
    static List<YYVoipPubAccountContent> queryNetMeetingRecords(String chatId, int begin, int limit) {
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        List<YYVoipPubAccountContent> messList = new ArrayList<YYVoipPubAccountContent>();
        try {
            cursor = YYIMDBHandler.getInstance().query(NetMeetingRecordDBTable.CONTENT_URI,
                    NetMeetingRecordDBTable.QUERY_NET_MEETING_RECORD_PROJECTION,
                    "userId=? and chatgroup_id=?",
                    new String[]{id, JUMPHelper.getFullId(chatId)},
                    NetMeetingRecordDBTable.tableColumn("message_date") + " desc limit " + String.valueOf(begin) + "," + String.valueOf(limit));
            while (cursor.moveToNext()) {
                YYVoipPubAccountContent content = new YYVoipPubAccountContent();
                content.setContent(new YYVoipPubAccountContent.ContentEntity(cursor));
                messList.add(content);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messList;
    }

    /**
     * Removes every net-meeting record of the current account across all chats and returns how
     * many were deleted. No event is sent.
     */
    static int delVoipNotifyMessage() {
        String userId = YYIMSessionManager.getInstance().getUserId();
        return YYIMDBHandler.getInstance().delete(NetMeetingRecordDBTable.CONTENT_URI, "userId =?",
                new String[]{JUMPHelper.getFullId(userId)});

    }


    /**
     * 检查消息是否已存在
     */
    public static boolean isMessageReceived(String pid) {
        Cursor cursor = null;
        try {
            String userId = YYIMSessionManager.getInstance().getUserId();
            String id = JUMPHelper.getFullId(userId);
            // A count(_id) aggregate yields one row, so the count decides the answer. Any database
            // error is logged and reported as not received.
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, new String[]{"count(_id)"}, "pid=? and self_id =?",
                    new String[]{pid, id},
                    MessageDBTable.tableColumn("_id"));
            if (cursor.moveToFirst()) {
                return cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
            YYIMLogger.d(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Addresses the row through an id-bearing content uri and still filters by owner, so another
     * account's row with the same _id is not returned. Returns null when there is no match.
     */
    static YYMessage queryMessageById(Integer id) {
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        YYMessage mess = null;
        String jid = JUMPHelper.getFullId(userId);
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.getContentURI(id), MessageDBTable.ALL_COLUMNS,
                    "self_id =?", new String[]{jid}, null);
            if (cursor.moveToFirst()) {
                mess = new YYMessage(cursor, false);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mess;
    }

    /**
     * isSengAppId chooses the column the ids are matched against: app_id when true, open_app_id
     * when false. Results are newest first, paged like the other message queries, and built with
     * the one-argument constructor.
     */
    static List<YYMessage> queryMessageByApp(String chatId, boolean isSengAppId, List<String> appIds, int begin, int limit) {
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        StringBuilder builder = new StringBuilder();
        List<String> args = new ArrayList<String>();
        // The argument order follows the selection: chat id, owner id, then one value per app id.
        args.add(JUMPHelper.getFullId(chatId));
        args.add(id);
        for (int i = 0; i < appIds.size(); i++) {
            builder.append("?");
            builder.append(",");
            args.add(String.valueOf(appIds.get(i)));
        }
        // Drops the comma the loop leaves at the end, so "?,?," becomes "?,?". appIds must not be
        // empty, because deleteCharAt(-1) throws.
        builder.deleteCharAt(builder.length() - 1);
        String str = builder.toString();
        List<YYMessage> messList = new ArrayList<YYMessage>();

        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI,
                    MessageDBTable.ALL_COLUMNS,
                    "group_chat_id=? and self_id=? and " + (isSengAppId ? "app_id" : "open_app_id") + " in (" + str + ")",
                    args.toArray(new String[args.size()]),
                    MessageDBTable.tableColumn("date") + " desc limit " + String.valueOf(begin) + "," + String.valueOf(limit));
            while (cursor.moveToNext()) {
                messList.add(new YYMessage(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messList;
    }

    /**
     * Defaults to the complex form of the message.
     */
    public static YYMessage queryMessageByPid(String pid) {
        return queryMessageByPid(pid, true);
    }

    /**
     * 根据pid查询消息
     */
    public static YYMessage queryMessageByPid(String pid, boolean complex) {
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        YYMessage mess = null;
        String jid = JUMPHelper.getFullId(userId);
        try {
            // Finds the current account's message by pid, forwarding complex to the YYMessage
            // constructor. No anonymous substitution is made, and null is returned when the pid is
            // absent.
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable
                            .ALL_COLUMNS,
                    "pid =? and self_id =?",
                    new String[]{
                            pid, jid
                    }, null);
            if (cursor.moveToFirst()) {
                mess = new YYMessage(cursor, complex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mess;
    }

    /**
     * 查询未读消息条数
     */
    static int queryNewMessageCount() {
        // Sums unread counts over the account's recent rows. Muted chats (is_nodistub equal to
        // SETTING_ON) are skipped, and so are rows whose joined public account has a group (agroup
        // not null), so grouped public accounts do not add to this total.
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        int count = 0;
        try {
            cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_JOIN_RECENTCHAT_URI,
                    new String[]{"sum(" + RecentMessageDBTable.tableColumn("newmsg_count") + ") count"},
                    RecentMessageDBTable.tableColumn("self_id") + " =?" + " and " +
                            PubAccountDBTable.tableColumn("agroup") + " is null" + " and " +
                            RecentMessageDBTable.tableColumn("is_nodistub") + " !=?"
                    , new String[]{id, String.valueOf(YYChatExtra.SETTING_ON)}, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 查询某个用户的未读消息数目
     */
    static int queryNewMessageCount(String chatId) {
        // Sums newmsg_count over the recent rows of one chat, with no mute or group filter, so a
        // muted chat still reports its unread messages here.
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        int count = 0;
        try {
            cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI,
                    new String[]{"sum(newmsg_count) count"},
                    "self_id =? and group_chat_id=?", new String[]{id, JUMPHelper.getFullId(chatId)}, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 查询有未读消息的会话数
     */
    static int queryNewNotifyUserCount() {
        // Counts conversations rather than messages. It uses the same filters as
        // queryNewMessageCount plus newmsg_count > 0, and takes the answer from the cursor's row
        // count; it stays 0 when moveToFirst finds no row.
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        int count = 0;
        try {
            cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_JOIN_RECENTCHAT_URI, new String[]{"pid"},
                    RecentMessageDBTable.tableColumn("self_id") + " =?" + " and " +
                            PubAccountDBTable.tableColumn("agroup") + " is null" + " and " +
                            RecentMessageDBTable.tableColumn("is_nodistub") + " !=?" + " and " +
                            RecentMessageDBTable.tableColumn("newmsg_count") + " >0",
                    new String[]{id, String.valueOf(YYChatExtra.SETTING_ON)}, null);
            if (cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts incoming status-0 messages in the conversation whose chat id equals the owner's own
     * id. The ids are spliced into the selection text in double quotes rather than bound as
     * arguments, and the anonymous id is used in both places for anonymous sessions.
     */
    static int queryOwnNewMsgCount() {
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        int count = 0;
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI,
                    new String[]{"count(_id) _count"},
                    "direction=0 and status=0 and " +
                            MessageDBTable.tableColumn("group_chat_id") + " =\"" + id + "\" and " +
                            MessageDBTable.tableColumn("self_id") + "=\"" + id + "\""
                    , null, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 查询所有最近联系人
     */
    static List<YYRecentChat> queryRecentChat() {
        // With no special users, no extra column is added to the projection.
        return queryRecentChatWithMembers(null);
    }

    /**
     * 查询所有最近联系人，并统计指定成员的未读消息数
     */
    static List<YYRecentChat> queryRecentChatWithMembers(List<String> allUnReadSpecialUsers) {
        // Rows come back with pinned chats first, then newest first. When users are given, a
        // computed column special_follow_count is appended to the projection; for each recent row
        // it counts that chat's messages past the read mark sent by any of those users.
        Cursor cursor = null;
        List<YYRecentChat> recentChats = new ArrayList<YYRecentChat>();
        // Returns an empty list, not null, when no user is signed in.
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return recentChats;
        }
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        // ifnull treats a missing is_top as SETTING_OFF, so such rows sort together with unpinned
        // chats.
        String orderBy = "ifnull(" + RecentMessageDBTable.tableColumn("is_top") + "," + YYChatExtra
                .SETTING_OFF + ")" + " DESC" + "," + RecentMessageDBTable.tableColumn("date") + " DESC";
        String[] projection;
        if (null != allUnReadSpecialUsers && allUnReadSpecialUsers.size() > 0) {
            StringBuilder builder = new StringBuilder();
            String users = "";
            // Each id goes through getFullId and is quoted by DatabaseUtils.sqlEscapeString, which
            // builds a comma-separated literal list such as 'x','y' for two ids.
            for (String user : allUnReadSpecialUsers) {
                if (TextUtils.isEmpty(users)) {
                    users += DatabaseUtils.sqlEscapeString(String.valueOf(JUMPHelper.getFullId(user)));
                } else {
                    users += "," + DatabaseUtils.sqlEscapeString(String.valueOf(JUMPHelper.getFullId(user)));
                }
            }
            // A correlated subquery over the chats table. The outer recent row supplies self_id,
            // group_chat_id and last_readed_session_version. Only messages whose SESSION_VERSION
            // is past that mark and whose opposite_id is in the list are counted. The first test
            // compares the recent row's own two columns, so a chat with nothing unread yields 0.
            builder.append("(" + "select count(" + MessageDBTable.tableColumn("_id") +
                    ") " + " from " + "chats" + " where  " +
                    RecentMessageDBTable.tableColumn("SESSION_VERSION") + ">" + RecentMessageDBTable
                    .tableColumn("last_readed_session_version") + " and " +
                    MessageDBTable.tableColumn("self_id") + "=" + RecentMessageDBTable.tableColumn("self_id") + " and " +
                    MessageDBTable.tableColumn("group_chat_id") + "=" + RecentMessageDBTable.tableColumn("group_chat_id") + " and " +
                    MessageDBTable.tableColumn("SESSION_VERSION") + ">" + RecentMessageDBTable.tableColumn("last_readed_session_version") + " and " +
                    MessageDBTable.tableColumn("opposite_id") + " in (" + users + "))" + " as special_follow_count");
            // Copies the shared projection into a new array with one spare slot and puts the
            // subquery there, leaving the constant array untouched for other callers.
            projection = Arrays.copyOf(RecentMessageDBTable.RECENT_CHAT_JOIN_All_COLUMNS, RecentMessageDBTable.RECENT_CHAT_JOIN_All_COLUMNS.length + 1);
            projection[projection.length - 1] = builder.toString();
        } else {
            projection = RecentMessageDBTable.RECENT_CHAT_JOIN_All_COLUMNS;
        }
        try {
            cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_JOIN_ALL_URI,
                    projection,
                    "self_id =? "
                    , new String[]{id}, orderBy);
            while (cursor.moveToNext()) {
                YYRecentChat chat = new YYRecentChat(cursor);

                // The counterpart is the recipient for outgoing rows and the sender otherwise.
                // Rows whose counterpart equals this fixed id are left out of the list.
                String fromId = chat.getDirection() == 1 ? chat.getToId() : chat.getFromId();
                // 不展示机器人会话
                if ("ixvatra_ai_bot_pre".equals(fromId)) {
                    continue;
                }
                recentChats.add(chat);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recentChats;
    }

    /**
     * 按公众号分组查询最近联系人
     */
    static List<YYRecentChat> queryRecentChatByGroup(String group) {
        // Lists the recent rows of public accounts whose agroup equals group exactly, pinned
        // first, then newest first. Returns an empty list when no user is signed in.
        Cursor cursor = null;
        List<YYRecentChat> recentChats = new ArrayList<YYRecentChat>();
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return recentChats;
        }
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        String orderBy = "ifnull(" + RecentMessageDBTable.tableColumn("is_top") + "," + YYChatExtra
                .SETTING_OFF + ")" + " DESC" + "," + RecentMessageDBTable.tableColumn("date") + " DESC";
        try {
            cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_JOIN_ALL_URI,
                    RecentMessageDBTable.RECENT_CHAT_JOIN_All_COLUMNS, RecentMessageDBTable.tableColumn("self_id")
                            + " =? and " + PubAccountDBTable.tableColumn("agroup") + " =?",
                    new String[]{id, group}, orderBy);
            while (cursor.moveToNext()) {
                YYRecentChat chat = new YYRecentChat(cursor);
                recentChats.add(chat);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recentChats;
    }

    /**
     * 查询所有好友类型最近联系人
     */
    static List<YYRecentChat> queryRecentUsers() {
        // Uses the same ordering but keeps only rows whose chat_type is chat or groupchat, so
        // public-account rows are left out.
        Cursor cursor = null;
        List<YYRecentChat> recentChats = new ArrayList<YYRecentChat>();
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return recentChats;
        }
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        String orderBy = "ifnull(" + RecentMessageDBTable.tableColumn("is_top") + "," + YYChatExtra
                .SETTING_OFF + ")" + " DESC" + "," + RecentMessageDBTable.tableColumn("date") + " DESC";
        try {
            cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_JOIN_ALL_URI,
                    RecentMessageDBTable.RECENT_CHAT_JOIN_All_COLUMNS, RecentMessageDBTable.tableColumn("self_id")
                            + " =? and (" + RecentMessageDBTable.tableColumn("chat_type") + " =? or " + RecentMessageDBTable
                            .tableColumn("chat_type") + " =? ) ",
                    new String[]{id, "chat", "groupchat"}, orderBy);
            while (cursor.moveToNext()) {
                YYRecentChat chat = new YYRecentChat(cursor);
                recentChats.add(chat);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recentChats;
    }

    /**
     * 根据聊天对象id查询最近会话记录
     */
    static YYRecentChat queryRecentChatById(String chatId) {
        // Unlike queryRecentChat(String), this reads through the all-columns join and applies the
        // anonymous owner id. It returns the first row or null, and returns null when no user is
        // signed in.
        Cursor cursor = null;
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return null;
        }
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        id = YYIMSessionManager.getInstance().isAnonymous() ? "anonymousUserId/ANONYMOUS" : id;
        try {
            cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_JOIN_ALL_URI,
                    RecentMessageDBTable.RECENT_CHAT_JOIN_All_COLUMNS, RecentMessageDBTable.tableColumn("self_id")
                            + " =? and " + RecentMessageDBTable.tableColumn("group_chat_id") + " =?",
                    new String[]{id, JUMPHelper.getFullId(chatId)}, null);
            while (cursor.moveToNext()) {
                return new YYRecentChat(cursor, false);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * update消息
     */
    public static int updateMessage(Uri uri, ContentValues values) {
        // Updates by uri alone, with no where clause, and notifies when a row changed.
        return updateMessage(uri, values, null, null, true);
    }

    /**
     * Observers hear of the change only when isNotify is set and at least one row matched.
     */
    public static int updateMessage(Uri uri, ContentValues values, String where, String[] whereargs, boolean isNotify) {
        int num = YYIMDBHandler.getInstance().update(uri, values, where, whereargs);
        if (isNotify && num > 0) {
            YYIMDBNotifier.getInstance().notifyMessageUpdate();
        }
        return num;
    }

    /**
     * Matches by pid only, without an owner filter, and notifies whenever a row changed.
     */
    public static int updateMessage(String pid, ContentValues values) {
        int num = YYIMDBHandler.getInstance().update(MessageDBTable.CONTENT_URI, values, "pid=?",
                new String[]{
                        pid
                });
        if (num > 0) {
            YYIMDBNotifier.getInstance().notifyMessageUpdate();
        }
        return num;
    }

    /**
     * Same pid-only update as above, with the notification left to isNotify.
     */
    public static int updateMessage(String pid, ContentValues values, boolean isNotify) {
        int num = YYIMDBHandler.getInstance().update(MessageDBTable.CONTENT_URI, values, "pid=?",
                new String[]{
                        pid
                });
        if (isNotify && num > 0) {
            YYIMDBNotifier.getInstance().notifyMessageUpdate();
        }
        return num;
    }

    /**
     * 更新消息状态
     */
    public static int updateMessageState(String pid, Integer status) {
        // Writes only the status column through updateMessage(pid, values), so the same pid-only
        // match and notify-on-change rule apply.
        ContentValues values = new ContentValues();
        values.put("status", status);
        return updateMessage(pid, values);
    }

    /**
     * Fetches the message with this pid for the current owner, or for the anonymous owner id,
     * built in simple form. Returns null when absent.
     */
    public static YYMessage getMessageId(String pid) {
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        YYMessage message = null;
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
                    "self_id=? and pid=?",
                    new String[]{id, pid},
                    null);
            if (cursor.moveToFirst()) {
                message = new YYMessage(cursor, false);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return message;

    }

    /**
     * Returns one message per app_key for the current account. The selection text carries a group
     * by on app_key, so each key contributes a single row. No anonymous substitution is made.
     */
    public static List<YYMessage> getAppTypeList() {
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        List<YYMessage> list = new ArrayList<YYMessage>();
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI,
                    MessageDBTable.ALL_COLUMNS,
                    "self_id=? ) group by ( app_key",
                    new String[]{id},
                    null);
            while (cursor.moveToNext()) {
                list.add(new YYMessage(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 清空与某好友的聊天记录
     */
    public static int deleteChat(String id) {
        return deleteChat(id, true);
    }

    /**
     * Deletes the chat's messages, then its recent row, then clears the storage cache for the id
     * exactly as passed. Returns the number of messages deleted; the recent-row count is not
     * reported.
     */
    public static int deleteChat(String id, boolean refresh) {
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        // With refresh off no event is sent at all, which lets the batch callers raise a single
        // pair of events after many deletions.
        int result = YYIMDBHandler.getInstance().delete(MessageDBTable.CONTENT_URI, "group_chat_id=? and self_id=?",
                new String[]{
                        JUMPHelper.getFullId(id), jid
                });
        if (refresh) {
            YYIMDBNotifier.getInstance().notifyMessageUpdate();
        }

        // The recent row is removed even when the chat had no messages, so a stale list entry also
        // goes.
        YYIMDBHandler.getInstance().delete(RecentMessageDBTable.CONTENT_URI, "self_id=? and group_chat_id =?",
                new String[]{
                        jid, JUMPHelper.getFullId(id)
                });
        if (refresh) {
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
        // The cache is cleared with the caller's id form, not the full id used in the selections
        // above.
        YMStorageUtil.clearCache(id);
        return result;
    }

    /**
     * Looks up every recent row in the public-account group and deletes each chat quietly. It then
     * sends the message and recent-chat events once, even when the group had no chats.
     */
    public static void deleteChatByGroup(String group) {
        List<YYRecentChat> list = queryRecentChatByGroup(group);
        if (list != null) {
            for (YYRecentChat chat : list) {
                deleteChat(chat.getChatGroupId(), false);
            }
        }
        YYIMDBNotifier.getInstance().notifyMessageUpdate();
        YYIMDBNotifier.getInstance().notifyRecentChatChange();
    }

    /**
     * All deletions share one transaction. Only the recent-chat change is announced, and only when
     * isNotify is set; no message event is sent.
     */
    public static void batchDeleteChat(final List<String> localChatGroupIds, final boolean isNotify) {
        YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
            @Override
            public void run() {
                for (String id : localChatGroupIds) {
                    deleteChat(id, false);
                }
                if (isNotify) {
                    YYIMDBNotifier.getInstance().notifyRecentChatChange();
                }
            }
        });
    }

    /**
     * 清空与某好友的聊天记录(通过opp)
     */
    public static int deleteChatByOppId(String oppId) {
        // Deletes every message of the owner whose opposite_id is this user, which also covers
        // that user's messages inside groups, but removes only the recent row whose chat id equals
        // the user id. Both events fire unconditionally.
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        int result = YYIMDBHandler.getInstance().delete(MessageDBTable.CONTENT_URI, "opposite_id=? and self_id=?",
                new String[]{
                        JUMPHelper.getFullId(oppId), jid
                });
        YYIMDBNotifier.getInstance().notifyMessageUpdate();
        YYIMDBHandler.getInstance().delete(RecentMessageDBTable.CONTENT_URI, "self_id=? and group_chat_id =?",
                new String[]{
                        jid, JUMPHelper.getFullId(oppId)
                });
        YYIMDBNotifier.getInstance().notifyRecentChatChange();
        return result;
    }

    /**
     * Marks the message with this pid as revoked (type 13) and walks back the recent row's
     * counters, all in one synchronous transaction. The recent row's preview changes only when
     * that row still points at this pid.
     */
    public static void updateMessageToRevoke(final String pid, final String fromId) {
        YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
            @Override
            public void run() {
                String userId = YYIMSessionManager.getInstance().getUserId();
                String jid = JUMPHelper.getFullId(userId);
                Cursor cursor = null;
                Cursor c = null;
                try {
                    ContentValues values = new ContentValues();
                    values.put("type", 13);
                    // A null revoker is stored as an empty string, so the column never receives
                    // null from this path.
                    values.put("revoke_user_id", fromId == null ? "" : fromId);
                    cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
                            "self_id=? and pid=?",
                            new String[]{jid, pid},
                            "date DESC");
                    // When several rows share the pid, the newest by date is used. If none
                    // matches, no recent row is touched, but the final message update still runs
                    // and simply matches nothing.
                    if (cursor.moveToNext()) {
                        YYMessage mess = new YYMessage(cursor, false);
                        // The original type is recorded in the content before it is re-serialized.
                        // A message that is already type 13 keeps its stored content, so revoking
                        // it again does not replace the recorded original type with 13.
                        mess.getChatContent().setRevokeType(mess.getType());
                        if (mess.getType() != 13) {
                            values.put("message", YYMessageContent.parseContent(mess.getChatContent()));
                        }
                        //更新最近联系人
                        String chatId = mess.getDirection() == 1 ? mess.getToId() : mess.getFromId();
                        // The recent row is looked up with the same counterpart rule used when it
                        // was written: recipient for outgoing, sender otherwise.
                        c = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, RecentMessageDBTable
                                .ALL_COLUMNS, "group_chat_id=? and self_id=?", new String[]{JUMPHelper.getFullId(chatId), jid}, null);
                        if (c.moveToNext()) {
                            YYRecentChat chat = new YYRecentChat(c);
                            boolean hasAt = mess.isAT();
                            // An incoming status-0 message was counted as unread when it was
                            // stored, so revoking it takes one off newmsg_count, floored at zero.
                            boolean isNewCount = mess.getStatus() == 0 && mess.getDirection()
                                    == 0;
                            ContentValues chatValues = new ContentValues();
                            // Only when this message is the row's current preview are its type and
                            // text swapped for the revoked form; revoking an older message leaves
                            // the preview alone.
                            if (mess.getPid().equals(chat.getPid())) {
                                chatValues.put("type", 13);
                                if (mess.getType() != 13) {
                                    chatValues.put("message", YYMessageContent.parseContent(mess.getChatContent()));
                                }
                            }
                            if (isNewCount) {
                                chatValues.put("newmsg_count", chat.getNewmsg_count() > 0 ? chat
                                        .getNewmsg_count() - 1 : 0);
                            }
                            if (hasAt) {
                                chatValues.put("ISAT", chat.getAtCount() > 0 ? chat.getAtCount() - 1
                                        : 0);
                                // If the revoked message was the chat's latest @,
                                // last_at_session_version falls back to the previous @ below it,
                                // or 0 when none remains.
                                if (mess.getSessionVersion() == chat.getLastAtSessionVersion()) {
                                    chatValues.put("last_at_session_version", getLastAtMessage
                                            (chatId, chat.getLastAtSessionVersion()));
                                }
                            }
                            // revoke_user_id is always put, so the recent-row update below runs
                            // even when no counter changed.
                            chatValues.put("revoke_user_id", fromId != null ? fromId : "");
                            if (chatValues.size() > 0) {
                                YYIMChatDBUtil.updateRecentChat(chatId, chatValues, true);
                            }
                        }
                    }
                    // Updated by pid only, and observers are told when a row changed.
                    YYIMChatDBUtil.updateMessage(pid, values);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (c != null) {
                        c.close();
                    }
                }
            }
        });

    }

    /**
     * Walks the chat's messages whose session version is below messageAt, newest date first, and
     * returns the version of the first @ message, or 0 when there is none. Each row is built in
     * complex form to read its @ flag, so the cost grows with the size of the chat's history.
     */
    private static long getLastAtMessage(String chatId, long messageAt) {
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable
                            .ALL_COLUMNS,
                    "self_id=? and group_chat_id=? and SESSION_VERSION<?",
                    new String[]{id, JUMPHelper.getFullId(chatId),
                            String.valueOf(messageAt)
                    }, MessageDBTable.tableColumn("date") + " DESC," + MessageDBTable.tableColumn("_id"));
            while (cursor.moveToNext()) {
                YYMessage mess = new YYMessage(cursor, true);
                if (mess.isAT()) {
                    return mess.getSessionVersion();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * The forward counterpart of getLastAtMessage: scans messages above atVersion oldest first and
     * returns the first @ message itself, or null.
     */
    public static YYMessage getFirstUnreadAtMessage(String chatId, long atVersion) {
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable
                            .ALL_COLUMNS,
                    "self_id=? and group_chat_id=? and SESSION_VERSION>?",
                    new String[]{id, JUMPHelper.getFullId(chatId),
                            String.valueOf(atVersion)
                    }, MessageDBTable.tableColumn("date") + "," + MessageDBTable.tableColumn("_id"));
            while (cursor.moveToNext()) {
                YYMessage mess = new YYMessage(cursor, true);
                if (mess.isAT()) {
                    return mess;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 删除单条消息
     */
    static int deleteSingleChat(String pid) {
        // Deletes one message by pid and repairs the recent row when that row's preview is this
        // message. Returns the number of message rows deleted.
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        int result = -1;
        // 判断是否是最近联系人
        Cursor cursor1 = null;
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, RecentMessageDBTable
                            .ALL_COLUMNS, "pid=? and self_id=?",
                    new String[]{pid, jid
                    }, null);
            // Only a recent row whose pid is this message needs repair; deleting an older message
            // leaves the recent row as it is.
            if (cursor.moveToNext()) {
                YYRecentChat recentChat = new YYRecentChat(cursor);
                // The chat id is derived with the same counterpart rule as
                // insertOrUpdateRecentChat.
                String chatId = recentChat.getDirection() == 1 ? recentChat.getToId() :
                        recentChat.getFromId();
                cursor1 = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable
                                .ALL_COLUMNS, "self_id=? and group_chat_id=?",
                        new String[]{jid, JUMPHelper.getFullId(chatId)
                        }, "date DESC");
                // With two or more messages, the newest is taken to be the one being deleted and
                // the second newest becomes the new preview. With fewer, the chat holds at most
                // this message, so the recent row is removed instead.
                if (cursor1.getCount() >= 2) {
                    cursor1.moveToFirst();
                    YYMessage currentMess = new YYMessage(cursor1, false);
                    boolean hasAt = currentMess.isAT();
                    boolean isNewCount = currentMess.getStatus() == 0 && currentMess
                            .getDirection() == 0;
                    cursor1.moveToNext();
                    YYMessage year = new YYMessage(cursor1, false);
                    // The second-newest message's recent-chat columns replace the row's preview,
                    // date and counterpart fields.
                    ContentValues recentValues = year.toRCContentValues();
                    if (isNewCount) {
                        recentValues.put("newmsg_count", recentChat.getNewmsg_count() > 0 ?
                                recentChat.getNewmsg_count() - 1 : 0);
                    }
                    if (hasAt) {
                        // The @ count is reduced by one here, never below zero.
                        recentValues.put("ISAT", recentChat.getAtCount() > 0 ? recentChat.getAtCount() - 1 : 0);
                        // The @ mark steps back to the previous @ below the stored one, as the
                        // revoke path does.
                        recentValues.put("last_at_session_version", getLastAtMessage
                                (
                                        chatId, recentChat.getLastAtSessionVersion()));
                    }
                    // This update raises its own recent-chat event, and the events below repeat it
                    // for both tables.
                    updateRecentChat(chatId, recentValues);
                } else {
                    // With no other message left, the recent row is removed by pid, not by chat
                    // id.
                    YYIMDBHandler.getInstance().delete(RecentMessageDBTable.CONTENT_URI, "pid=? and self_id=?",
                            new String[]{
                                    pid, jid
                            });
                }
            }
            // The message row goes last, after the recent row has been repaired.
            result = YYIMDBHandler.getInstance().delete(MessageDBTable.CONTENT_URI, "pid=? and self_id=?",
                    new String[]{
                            pid, jid
                    });
            YYIMDBNotifier.getInstance().notifyMessageUpdate();
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor1 != null) {
                cursor1.close();
            }
        }
        return result;
    }

    /**
     * 清空所有记录
     */
    static int deleteAllChat() {
        // Wipes every message and recent row of the account and returns only the message count. No
        // storage cache is cleared here.
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);

        int result = YYIMDBHandler.getInstance().delete(MessageDBTable.CONTENT_URI, "self_id=?", new String[]{jid
        });
        YYIMDBNotifier.getInstance().notifyMessageUpdate();
        YYIMDBHandler.getInstance().delete(RecentMessageDBTable.CONTENT_URI, "self_id=?", new String[]{jid
        });
        YYIMDBNotifier.getInstance().notifyRecentChatChange();
        return result;
    }

    /**
     * Deletes the group row and its tags and drops it from the entity cache (keyed by the bare id,
     * whether a bare id or the room's jid is given) so a later read does not return the removed group.
     */
    public static void deleteChatGroup(String groupId, boolean isNotify) {
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);

        // Only the current account's copy of the group row is removed. Members and messages are
        // left to deleteMembersById and deleteChat.
        YYIMDBHandler.getInstance().delete(ChatGroupDBTable.CONTENT_URI, "chat_group_id=? and jid=?",
                new String[]{
                        JUMPHelper.getFullId(groupId), jid
                });

        // Tags are removed for the owner taken from the session, matching how
        // buildChatGroupTagValue writes them.
        delChatGroupTag(groupId);

        YYIMEntityCacheManager.getInstance().clear(YYIMEntityCacheManager.CacheType.chatgroup, JUMPHelper.getBareId(groupId));

        if (isNotify) {
            // The event carries the id exactly as the caller passed it.
            YYIMDBNotifier.getInstance().notifyChatGroup(groupId);
        }
    }

    /**
     * Removes all tags of the group for the signed-in account. insertorUpdateChatGroup calls this
     * before re-adding tags, so tags are replaced rather than merged.
     */
    public static void delChatGroupTag(String groupId) {
        YYIMDBHandler.getInstance().delete(ChatGroupTagDBTable.CONTENT_URI, "chat_group_id =? and jid =?",
                new String[]{JUMPHelper.getFullId(groupId),
                        JUMPHelper.getFullId(YYIMSessionManager.getInstance()
                                .getUserId())
                });
    }

    /**
     * Shared row layout for group tags: group id and owner id in full-id form, with one tag per
     * row.
     */
    private static ContentValues buildChatGroupTagValue(String groupId, String tags) {
        String jid = JUMPHelper.getFullId(YYIMSessionManager.getInstance()
                .getUserId());
        ContentValues values = new ContentValues();
        values.put("chat_group_id", JUMPHelper.getFullId(groupId));
        values.put("jid", jid);
        values.put("chatgroup_tag", tags);
        return values;
    }

    /**
     * Stores one tag row; callers add each tag separately.
     */
    public static void addChatGroupTag(String groupId, String tags) {
        ContentValues values = buildChatGroupTagValue(groupId, tags);
        YYIMDBHandler.getInstance().insert(ChatGroupTagDBTable.CONTENT_URI, values);
    }

    /**
     * Deletes each group quietly inside one transaction; no event is sent.
     */
    public static void batchDeleteChatGroup(final List<String> localChatGroupIds) {
        YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
            @Override
            public void run() {
                for (String id : localChatGroupIds) {
                    deleteChatGroup(id, false);
                }
            }
        });
    }

    /**
     * 根据群id删除所有群成员
     */
    public static void deleteMembersById(String id, boolean isNotify) {
        // Member rows belong to an account through user_id, so only this account's copy of the
        // member list is cleared. The member-deletion event fires when isNotify is set.
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);

        YYIMDBHandler.getInstance().delete(ChatGroupMemberDBTable.CONTENT_URI, "chat_group_id=? and user_id=?",
                new String[]{
                        JUMPHelper.getFullId(id), jid
                });

        if (isNotify) {
            YYIMDBNotifier.getInstance().notifyMemberDel(id);
        }
    }

    /**
     * Clears the member lists of several groups in one transaction, without events.
     */
    public static void batchDeleteMemberById(final List<String> localChatGroupIds) {
        YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
            @Override
            public void run() {
                for (String id : localChatGroupIds) {
                    deleteMembersById(id, false);
                }
            }
        });
    }

    /**
     * 根据群id和memberId删除群成员
     */
    public static void deleteMember(String memberId, String groupId, boolean isNotify) {
        // A member row is identified by group id, member id and owning account together.
        String userId = YYIMSessionManager.getInstance().getUserId();
        YYIMDBHandler.getInstance().delete(ChatGroupMemberDBTable.CONTENT_URI, "chat_group_id=? and id=? and user_id=?",
                new String[]{
                        JUMPHelper.getFullId(groupId),
                        JUMPHelper.getFullId(memberId), JUMPHelper.getFullId(userId)
                });
        if (isNotify) {
            YYIMDBNotifier.getInstance().notifyMemberDel(groupId);
        }
    }

    /**
     * Removes several members of one group in a transaction, quietly. batchInsertOrUpdateMembers
     * uses it to drop members the server no longer lists.
     */
    public static void batchDeleteMember(final List<String> localMemberIds, final String localGroupId) {
        YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
            @Override
            public void run() {
                for (String id : localMemberIds) {
                    deleteMember(id, localGroupId, false);
                }
            }
        });
    }

    /**
     * 根据群名模糊查询群组
     */
    static List<YYChatGroup> getChatGroupByKey(String name, int limit) {
        // Matches the key anywhere in the group name or its pinyin column, and excludes ids
        // starting with "group", which getTeamGroupByKey selects instead. A percent sign or
        // underscore in name acts as a LIKE wildcard. With limit above 0 the first limit groups by
        // name are returned, otherwise all of them; each group gets its tags loaded.
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        Cursor cursor = null;
        List<YYChatGroup> groupList = new ArrayList<YYChatGroup>();
        String like = "%" + name + "%";
        try {
            cursor = limit > 0 ? YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable
                            .ALL_COLUMS,
                    "(GROUP_NAME_PINYIN like ? or chat_group_name like ? ) and jid =? and chat_group_id not like \"group%\"",
                    new String[]{like, like, jid},
                    "chat_group_name limit " + String.valueOf(0) + " , " + String.valueOf(limit))
                    : YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable
                            .ALL_COLUMS,
                    "(GROUP_NAME_PINYIN like ? or chat_group_name like ? ) and jid =? and chat_group_id not like \"group%\"",
                    new String[]{like, like, jid},
                    "chat_group_name");
            while (cursor.moveToNext()) {
                YYChatGroup chatGroup = new YYChatGroup(cursor);
                addChatGroupTag(chatGroup);
                groupList.add(chatGroup);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupList;
    }

    /**
     * 根据群员名字查询群组
     */
    static List<YYChatGroup> getChatGroupMemberAndGroupInfo(String name, int limit) {
        // Finds groups containing a member whose fn equals name exactly. The owner id is bound
        // twice, once as the member row's owner and once as the group row's owner. It uses the
        // same id split and limit rule as getChatGroupByKey, orders by the user jid, and does not
        // load tags.
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        Cursor cursor = null;
        List<YYChatGroup> groupList = new ArrayList<YYChatGroup>();
        String selection = UserDBTable.tableColumn("fn") + " = ? and " + ChatGroupMemberDBTable.tableColumn("user_id")
                + " = ?  and " + ChatGroupDBTable.tableColumn("jid") + " = ? and "
                + ChatGroupDBTable.tableColumn("chat_group_id") + " not like \"group%\"";
        try {
            cursor = limit > 0 ? YYIMDBHandler.getInstance().query(UserDBTable.CONTENT_JOIN_GROUP_ALL_URI,
                    UserDBTable.USER_JOIN_MERMBER_JOIN_GROUPS_TABLE_COLUMNS,
                    selection,
                    new String[]{String.valueOf(name), jid, jid},
                    UserDBTable.tableColumn("jid") + " limit " + String.valueOf(0) + " , " + String.valueOf(limit))
                    : YYIMDBHandler.getInstance().query(UserDBTable.CONTENT_JOIN_GROUP_ALL_URI,
                    UserDBTable.USER_JOIN_MERMBER_JOIN_GROUPS_TABLE_COLUMNS,
                    selection,
                    new String[]{String.valueOf(name), jid, jid},
                    UserDBTable.tableColumn("jid"));

            while (cursor.moveToNext()) {
                YYChatGroup chatGroup = new YYChatGroup(cursor, 0);
                groupList.add(chatGroup);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupList;
    }

    /**
     * 根据群名模糊查询团队群组
     */
    static List<YYChatGroup> getTeamGroupByKey(String name, int limit) {
        // Counterpart of getChatGroupByKey for ids that start with "group".
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        Cursor cursor = null;
        List<YYChatGroup> groupList = new ArrayList<YYChatGroup>();
        String like = "%" + name + "%";
        try {
            cursor = limit > 0 ? YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable
                            .ALL_COLUMS,
                    "(GROUP_NAME_PINYIN like ? or chat_group_name like ? ) and jid =? and chat_group_id like \"group%\"",
                    new String[]{like, like, jid},
                    "chat_group_name limit " + String.valueOf(0) + " , " + String.valueOf(limit))
                    : YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable
                            .ALL_COLUMS,
                    "(GROUP_NAME_PINYIN like ? or chat_group_name like ? ) and jid =? and chat_group_id like \"group%\"",
                    new String[]{like, like, jid},
                    "chat_group_name");
            while (cursor.moveToNext()) {
                YYChatGroup chatGroup = new YYChatGroup(cursor);
                addChatGroupTag(chatGroup);
                groupList.add(chatGroup);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupList;
    }

    /**
     * 根据群员名字查询团队群组
     */
    static List<YYChatGroup> getTeamGroupMemberAndGroupInfo(String name, int limit) {
        // Counterpart of getChatGroupMemberAndGroupInfo for ids that start with "group".
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        Cursor cursor = null;
        List<YYChatGroup> groupList = new ArrayList<YYChatGroup>();
        String selection = UserDBTable.tableColumn("fn") + " = ? and " + ChatGroupMemberDBTable.tableColumn("user_id")
                + " = ?  and " + ChatGroupDBTable.tableColumn("jid") + " = ? and "
                + ChatGroupDBTable.tableColumn("chat_group_id") + " like \"group%\"";
        try {
            cursor = limit > 0 ? YYIMDBHandler.getInstance().query(UserDBTable.CONTENT_JOIN_GROUP_ALL_URI,
                    UserDBTable.USER_JOIN_MERMBER_JOIN_GROUPS_TABLE_COLUMNS,
                    selection,
                    new String[]{String.valueOf(name), jid, jid},
                    UserDBTable.tableColumn("jid") + " limit " + String.valueOf(0) + " , " + String.valueOf(limit))
                    : YYIMDBHandler.getInstance().query(UserDBTable.CONTENT_JOIN_GROUP_ALL_URI,
                    UserDBTable.USER_JOIN_MERMBER_JOIN_GROUPS_TABLE_COLUMNS,
                    selection,
                    new String[]{String.valueOf(name), jid, jid},
                    UserDBTable.tableColumn("jid"));

            while (cursor.moveToNext()) {
                YYChatGroup chatGroup = new YYChatGroup(cursor, 0);
                groupList.add(chatGroup);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupList;
    }

    /**
     * 读取群聊标签并设置到群聊上
     */
    public static void addChatGroupTag(YYChatGroup chatGroup) {
        // Loads the tags ordered by tag text and replaces the group's tag list, which is empty
        // when none are stored. The owner comes from the group's own user id rather than the
        // session.
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupTagDBTable.CONTENT_URI, ChatGroupTagDBTable.REQUIRED_COLUMNS,
                    "chat_group_id =? and jid =? ",
                    new String[]{
                            JUMPHelper.getFullId(chatGroup.getChatGroupId()), JUMPHelper.getFullId(chatGroup.getUserId())
                    }, "chatgroup_tag");
            List<String> tags = new ArrayList<String>();
            while (cursor.moveToNext()) {
                tags.add(YMDbUtil.getString(cursor, "chatgroup_tag"));
            }
            chatGroup.setTags(tags);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Removes every tag of the user. User tags are keyed by the user's id only, with no
     * owning-account column.
     */
    public static void delUserTag(String userId) {
        YYIMDBHandler.getInstance().delete(UserTagDBTable.CONTENT_URI, "jid =?",
                new String[]{JUMPHelper.getFullId(userId)});
    }

    /**
     * Removes one tag of the user.
     */
    public static void delUserTag(String userId, String tag) {
        YYIMDBHandler.getInstance().delete(UserTagDBTable.CONTENT_URI, "jid =? and user_tag =?",
                new String[]{JUMPHelper.getFullId(userId), tag});
    }

    private static ContentValues buildUserTagValue(String userId, String tag) {
        ContentValues values = new ContentValues();
        values.put("jid", JUMPHelper.getFullId(userId));
        values.put("user_tag", tag);
        return values;
    }

    /**
     * Stores one tag row for the user.
     */
    public static void addUserTag(String userId, String tag) {
        YYIMDBHandler.getInstance().insert(UserTagDBTable.CONTENT_URI, buildUserTagValue(userId, tag));
    }

    /**
     * 读取用户标签并设置到用户上
     */
    public static void addUserTag(YYUser user) {
        // Loads the user's tags ordered by tag text and replaces the user's list.
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(UserTagDBTable.CONTENT_URI, UserTagDBTable.REQUIRED_COLUMNS,
                    "jid =?", new String[]{JUMPHelper.getFullId(user.getUserId())}, "user_tag");
            List<String> tags = new ArrayList<String>();
            while (cursor.moveToNext()) {
                tags.add(YMDbUtil.getString(cursor, "user_tag"));
            }
            user.setTags(tags);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 在某个会话中按关键字查询消息
     */
    static List<YYMessage> queryMessageBykey(String chatId, String key) {
        // Searches one chat's KEYINFO text for the key, newest first, skipping type 13 rows, the
        // type the revoke path writes.
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        List<YYMessage> messList = new ArrayList<YYMessage>();
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
                    "self_id = ? and group_chat_id = ? and type != ? and KEYINFO like ?",
                    new String[]{id, JUMPHelper.getFullId(chatId), String.valueOf(13), "%" + key + "%"},
                    "date DESC ");
            while (cursor.moveToNext()) {
                messList.add(new YYMessage(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messList;
    }

    /**
     * 查询群内某个成员发送的消息
     */
    static List<YYMessage> queryGroupMessageBykey(String chatId, String memberId) {
        // Lists one member's messages in a group, newest first, skipping type 13 and type 1001
        // rows. There is no text filter.
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        List<YYMessage> messList = new ArrayList<YYMessage>();
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
                    "self_id = ? and group_chat_id = ? and type != ? and opposite_id = ? and type !=1001",
                    new String[]{id, JUMPHelper.getFullId(chatId), String.valueOf(13), JUMPHelper.getFullId(memberId)},
                    "date DESC ");
            while (cursor.moveToNext()) {
                messList.add(new YYMessage(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messList;
    }

    /**
     * 按关键字查询消息，按会话分组并统计每个会话的命中数
     */
    static List<YYMessage> queryMessageBykey(String key, int limit) {
        // Groups the matching messages by chat so each chat appears once, and stores the number of
        // hits in that chat on the message under the extend key count. Columns that are not
        // aggregated come from one row of each group as SQLite picks it, and only the listed
        // columns are read.
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        String[] projection = {"UUID", "_id", "pid", "self_id", "opposite_id", "group_chat_id", "direction", "message",
                "status", "res_status", "specific_status", "type", "chat_type", "res_local", "res_thumb_local", "date",
                "res", "res_original_local", "ISAT", "COMMON_VERSION", "BIG_GROUP_VERSION", "KEYINFO",
                " count(*) count"};
        List<YYMessage> messList = new ArrayList<YYMessage>();
        try {
            // With limit above 0 the first limit chats by date are kept, otherwise all chats are
            // returned.
            cursor = limit > 0 ? YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, projection,
                    "self_id = ? and type != ? and KEYINFO like ? ) group by ( group_chat_id",
                    new String[]{id, String.valueOf(13), "%" + key + "%"},
                    "date DESC limit " + String.valueOf(0) + " , " + String.valueOf(limit))
                    : YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, projection,
                    "self_id = ? and type != ? and KEYINFO like ? ) group by ( group_chat_id",
                    new String[]{id, String.valueOf(13), "%" + key + "%"}, "date DESC ");
            while (cursor.moveToNext()) {
                YYMessage message = new YYMessage(cursor);
                message.setExtendValue("count", YMDbUtil.getInt(cursor, "count"));
                messList.add(message);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messList;
    }

    /**
     * 按关键字查询所有消息
     */
    static List<YYMessage> queryMessageBykey(String key) {
        // Searches KEYINFO across all chats of the account, newest first; revoked messages are not
        // excluded here.
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String id = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            id = "anonymousUserId/ANONYMOUS";
        }
        List<YYMessage> messList = new ArrayList<YYMessage>();
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
                    "self_id = ? and KEYINFO like ?", new String[]{id, "%" + key + "%"}, "date DESC");
            while (cursor.moveToNext()) {
                messList.add(new YYMessage(cursor, true));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messList;
    }

    // FileMessage
    static List<YYFile> queryFileByType(int type) {
        // The argument is compared with the direction column. Both values are spliced into the
        // selection text, with jid in single quotes, and results are newest first.
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            jid = "anonymousUserId/ANONYMOUS";
        }
        String selection = "direction=" + type
                + " and jid='" + jid + "'";
        List<YYFile> fileList = new ArrayList<YYFile>();
        try {
            cursor = YYIMDBHandler.getInstance().query(FileDBTable.CONTENT_URI,
                    FileDBTable.ALL_COLUMNS, selection, null,
                    "date desc");
            while (cursor.moveToNext()) {
                fileList.add(new YYFile(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileList;
    }

    /**
     * File observers are notified whether or not the insert returned a uri.
     */
    public static Uri insertFile(YYFile file) {
        Uri uri = YYIMDBHandler.getInstance().insert(
                FileDBTable.CONTENT_URI, file.toContentValues());
        YYIMDBNotifier.getInstance().notifyFile();
        return uri;
    }

    /**
     * Deletes by row _id regardless of owner and notifies even when nothing was removed.
     */
    static int deleteFileById(int id) {
        int result = YYIMDBHandler.getInstance().delete(
                FileDBTable.CONTENT_URI, "_id=" + id, null);
        YYIMDBNotifier.getInstance().notifyFile();
        return result;
    }

    /**
     * Notifying shortcut.
     */
    public static void insertOrUpdateChatExtra(YYChatExtra chatExtra) {
        insertOrUpdateChatExtra(chatExtra, true);
    }

    /**
     * Upserts the chat settings row, deciding between update and insert by a prior read. It then
     * mirrors top and mute into the recent row, which list ordering and unread totals read.
     */
    public static void insertOrUpdateChatExtra(YYChatExtra chatExtra, boolean notity) {
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatExtraDBTable.CONTENT_URI, ChatExtraDBTable.ALL_COLUMNS,
                    "user_id =? and chat_id =? ",
                    new String[]{
                            jid, JUMPHelper.getFullId(chatExtra.getChatId())
                    }, null);
            if (cursor.moveToNext()) {
                YYIMDBHandler.getInstance().update(ChatExtraDBTable.CONTENT_URI, chatExtra.toContentValues(),
                        "user_id =? and chat_id =? ",
                        new String[]{
                                jid, JUMPHelper.getFullId(chatExtra.getChatId())
                        });
                if (notity) {
                    YYIMDBNotifier.getInstance().notifyChatExtra();
                }
            } else {
                YYIMDBHandler.getInstance().insert(ChatExtraDBTable.CONTENT_URI, chatExtra.toContentValues());
                if (notity) {
                    YYIMDBNotifier.getInstance().notifyChatExtra();
                }
            }

            // When the chat has no recent row, this update matches nothing and no row is created.
            ContentValues valuesNew = new ContentValues();
            valuesNew.put("is_top", chatExtra.getChatTop());
            valuesNew.put("is_nodistub", chatExtra.getChatDisturb());
            updateRecentChat(chatExtra.getChatId(), valuesNew, notity);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Applies one top and mute setting to every chat of the account at once: all chat-extra rows,
     * then all group-extra rows (which also leave the group assistant), then all recent rows.
     */
    public static void bulkUpdateChatExtra(YYChatExtra chatExtra, boolean notity) {
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        ContentValues valuesNew = new ContentValues();
        valuesNew.put("chat_disturb", chatExtra.getChatDisturb());
        valuesNew.put("chat_top", chatExtra.getChatTop());
        YYIMDBHandler.getInstance().update(ChatExtraDBTable.CONTENT_URI, valuesNew,
                "user_id =?",
                new String[]{
                        jid
                });
        if (notity) {
            YYIMDBNotifier.getInstance().notifyChatExtra();
        }

        // The same values object is reused, so the group-extra update writes chat_disturb and
        // chat_top plus collect_to_assistant off.
        valuesNew.put("collect_to_assistant", YYChatExtra.SETTING_OFF);
        YYIMDBHandler.getInstance().update(ChatGroupExtraDBTable.CONTENT_URI, valuesNew,
                "user_id =?",
                new String[]{
                        jid
                });
        if (notity) {
            YYIMDBNotifier.getInstance().notifyChatGroupExtra();
        }

        //更新最近会话表
        valuesNew.clear();
        // The recent table uses different column names, hence the clear just above. The assistant
        // flag there is cleared only when mute is off, while the group-extra rows always have it
        // cleared.
        valuesNew.put("is_nodistub", chatExtra.getChatDisturb());
        valuesNew.put("is_top", chatExtra.getChatTop());
        if (chatExtra.getChatDisturb() == YYChatExtra.SETTING_OFF) {
            valuesNew.put("is_collect_to_assistant", YYChatExtra.SETTING_OFF);
        }
        YYIMDBHandler.getInstance().update(RecentMessageDBTable.CONTENT_URI, valuesNew,
                "self_id =?",
                new String[]{
                        jid
                });
        if (notity) {
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
    }

    /**
     * Reads the settings row for one chat, or null when none is stored; insertOrUpdateRecentChat
     * treats null as every flag off.
     */
    public static YYChatExtra queryChatExtra(String chatId) {
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        Cursor cursor = null;
        YYChatExtra chatExtra = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatExtraDBTable.CONTENT_URI, ChatExtraDBTable.ALL_COLUMNS,
                    "user_id =? and chat_id =? ",
                    new String[]{
                            jid, JUMPHelper.getFullId(chatId)
                    }, null);
            if (cursor.moveToNext()) {
                chatExtra = new YYChatExtra(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatExtra;
    }

    public static void insertOrUpdateChatGroupExtra(YYChatGroupExtra chatGroupExtra) {
        insertOrUpdateChatGroupExtra(chatGroupExtra, true);
    }

    /**
     * Group counterpart of insertOrUpdateChatExtra, which also mirrors the assistant flag into the
     * recent row.
     */
    public static void insertOrUpdateChatGroupExtra(YYChatGroupExtra chatGroupExtra, boolean notify) {
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupExtraDBTable.CONTENT_URI, ChatGroupExtraDBTable.ALL_COLUMNS,
                    "user_id =? and chat_id =? ",
                    new String[]{
                            jid, JUMPHelper.getFullId(chatGroupExtra.getChatId())
                    }, null);
            if (cursor.moveToNext()) {
                YYIMDBHandler.getInstance().update(ChatGroupExtraDBTable.CONTENT_URI, chatGroupExtra.toContentValues(),
                        "user_id =? and chat_id =? ",
                        new String[]{
                                jid, JUMPHelper.getFullId(chatGroupExtra.getChatId())
                        });
                if (notify) {
                    YYIMDBNotifier.getInstance().notifyChatGroupExtra();
                }
            } else {
                YYIMDBHandler.getInstance().insert(ChatGroupExtraDBTable.CONTENT_URI, chatGroupExtra.toContentValues());
                if (notify) {
                    YYIMDBNotifier.getInstance().notifyChatGroupExtra();
                }
            }
            //更新最近表
            ContentValues valuesNew = new ContentValues();
            valuesNew.put("is_top", chatGroupExtra.getChatTop());
            valuesNew.put("is_nodistub", chatGroupExtra.getChatDisturb());
            valuesNew.put("is_collect_to_assistant", chatGroupExtra.getCollectToAssistant());
            updateRecentChat(chatGroupExtra.getChatId(), valuesNew, notify);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null when the group has no settings row.
     */
    public static YYChatGroupExtra queryChatGroupExtra(String chatId) {
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        Cursor cursor = null;
        YYChatGroupExtra chatGroupExtra = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupExtraDBTable.CONTENT_URI, ChatGroupExtraDBTable.ALL_COLUMNS,
                    "user_id =? and chat_id =? ",
                    new String[]{
                            jid, JUMPHelper.getFullId(chatId)
                    }, null);
            if (cursor.moveToNext()) {
                chatGroupExtra = new YYChatGroupExtra(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroupExtra;
    }

    /**
     * Upserts each account inside one transaction: update by owner and account id, insert when
     * nothing matched, then replace its tags. An error on one account is logged and the loop moves
     * on to the next.
     */
    public static void bulkUpdatePubAccounts(final List<YYPubAccount> accountList, final long ts) {
        YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
            @Override
            public void run() {
                String userId = YYIMSessionManager.getInstance().getUserId();
                String jid = JUMPHelper.getFullId(userId);
                for (YYPubAccount account : accountList) {
                    try {
                        if (YYIMDBHandler.getInstance().update(PubAccountDBTable.CONTENT_URI, account.toContentValues(),
                                "user_id =? and account_id =? ",
                                new String[]{
                                        jid, JUMPHelper.getFullId(account.getAccountId())
                                }) == 0) {
                            // The insert runs only when the update changed zero rows, so each
                            // account ends up with one row per owner.
                            YYIMDBHandler.getInstance().insert(PubAccountDBTable.CONTENT_URI, account.toContentValues());
                        }

                        //更新与之相关的标签
                        YYIMChatDBUtil.delPubAccountTag(account.getAccountId());
                        // Tags are replaced: all old ones are deleted first, then each current tag
                        // is inserted.
                        for (String tag : account.getTags()) {
                            YYIMChatDBUtil.addPubAccountTag(account.getAccountId(), tag);
                        }

                        // If the manager is no longer initialized, the whole runnable returns, so
                        // neither the timestamp nor the event below is written.
                        if (!JUMPManager.isInited()) {
                            return;
                        }
                    } catch (Exception e) {
                        YYIMLogger.d(TAG, e);
                    }
                }

                // The sync timestamp is saved only if the session still belongs to the account
                // captured at the start of the run.
                if (JUMPManager.isInited() && jid.equals(JUMPHelper.getFullId(YYIMSessionManager.getInstance()
                        .getUserId()))) {
                    YYIMSettings.getInstance().setLoadPubaccountTs(ts);
                }
                YYIMDBNotifier.getInstance().notifyPubAccounts();
            }
        });
    }

    /**
     * Removes all tags of the account for the signed-in owner.
     */
    public static void delPubAccountTag(String accountId) {
        YYIMDBHandler.getInstance().delete(PubAccountTagDBTable.CONTENT_URI, "account_id =? and user_id =?",
                new String[]{
                        JUMPHelper.getFullId(accountId), JUMPHelper.getFullId(
                        YYIMSessionManager.getInstance().getUserId())
                });
    }

    public static void addPubAccountTag(String accountId, String tag) {
        YYIMDBHandler.getInstance().insert(PubAccountTagDBTable.CONTENT_URI, buildPubAccountTagValue(accountId, tag));
    }

    /**
     * Replaces the account's tag list with the stored tags, in whatever order the query returns
     * them.
     */
    static void addPubAccountTag(YYPubAccount account) {
        Cursor cursor = null;
        try {
            List<String> tags = new ArrayList<String>();
            cursor = YYIMDBHandler.getInstance().query(PubAccountTagDBTable.CONTENT_URI, PubAccountTagDBTable.REQUIRED_COLUMNS,
                    "user_id =? and account_id =?",
                    new String[]{
                            JUMPHelper.getFullId(YYIMSessionManager.getInstance()
                                    .getUserId()), JUMPHelper.getFullId(account.getAccountId())
                    }, null);
            while (cursor.moveToNext()) {
                tags.add(YMDbUtil.getString(cursor, "pubaccount_tag"));
            }
            account.setTags(tags);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static ContentValues buildPubAccountTagValue(String accountId, String tag) {
        ContentValues values = new ContentValues();
        values.put("account_id", JUMPHelper.getFullId(accountId));
        values.put("user_id", JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()));
        values.put("pubaccount_tag", tag);
        return values;
    }

    /**
     * An empty id returns null before any query runs; a found account comes back with its tags
     * loaded.
     */
    public static YYPubAccount queryPubAccount(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        Cursor cursor = null;
        YYPubAccount account = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        try {
            cursor = YYIMDBHandler.getInstance().query(PubAccountDBTable.CONTENT_URI, PubAccountDBTable.ALL_COLUMNS,
                    "user_id =? and account_id =? ",
                    new String[]{
                            jid, JUMPHelper.getFullId(accountId)
                    }, null);
            if (cursor.moveToNext()) {
                account = new YYPubAccount(cursor);
                addPubAccountTag(account);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return account;
    }

    /**
     * An empty key returns null rather than an empty list. Otherwise the key is matched against
     * name or pinyin, results are sorted by name, and only the first limit are kept when limit is
     * above 0.
     */
    public static List<YYPubAccount> queryPubAccountByKey(String key, int limit) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Cursor cursor = null;
        List<YYPubAccount> accounts = new ArrayList<YYPubAccount>();
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        String like = "%" + key + "%";
        try {
            cursor = limit > 0 ? YYIMDBHandler.getInstance().query(PubAccountDBTable.CONTENT_URI,
                    PubAccountDBTable.ALL_COLUMNS, "user_id =? and (PUBACCOUNT_NAME_PINYIN like ? or name like ? )",
                    new String[]{
                            jid, like, like
                    }, "name limit " + String.valueOf(0) + " , " + String.valueOf(limit))
                    : YYIMDBHandler.getInstance().query(PubAccountDBTable.CONTENT_URI, PubAccountDBTable.ALL_COLUMNS,
                    "user_id =? and (PUBACCOUNT_NAME_PINYIN like ? or name like ? )",
                    new String[]{ jid, like, like }, "name");
            while (cursor.moveToNext()) {
                YYPubAccount account = new YYPubAccount(cursor);
                addPubAccountTag(account);
                accounts.add(account);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accounts;
    }

    /**
     * Returns all public accounts of the owner, each with its tags, in no set order.
     */
    public static List<YYPubAccount> queryPubAccounts() {
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        List<YYPubAccount> accounts = new ArrayList<YYPubAccount>();
        try {
            cursor = YYIMDBHandler.getInstance().query(PubAccountDBTable.CONTENT_URI, PubAccountDBTable.ALL_COLUMNS,
                    "user_id =? ", new String[]{ jid }, null);
            while (cursor.moveToNext()) {
                YYPubAccount account = new YYPubAccount(cursor);
                addPubAccountTag(account);
                accounts.add(account);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accounts;
    }

    /**
     * The cache entry is cleared and the tags removed even when no account row existed; observers
     * hear of it only when a row was deleted.
     */
    public static int deletePubAccount(String accountId) {
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        int result = YYIMDBHandler.getInstance().delete(PubAccountDBTable.CONTENT_URI, "user_id =? and account_id =?",
                new String[]{
                        jid, JUMPHelper.getFullId(accountId)
                });
        // The cache is keyed by the account id as passed, not the full-id form used in the delete.
        YYIMEntityCacheManager.getInstance().clear(YYIMEntityCacheManager.CacheType.pubaccount, accountId);
        delPubAccountTag(accountId);
        if (result > 0) {
            YYIMDBNotifier.getInstance().notifyPubAccounts();
        }
        return result;
    }

    /**
     * Lists one-to-one recent rows newest first; with a key, only rows whose joined user fn
     * contains it. A limit above 0 caps the count. Returns an empty list when no user is signed
     * in.
     */
    static List<YYRecentChat> queryRecentUser(String key, int limit) {
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<YYRecentChat>();
        }
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        String selection = RecentMessageDBTable.tableColumn("self_id") + " =? and "
                + RecentMessageDBTable.tableColumn("chat_type") + " =?";
        String[] selectionArgs = new String[]{jid, "chat"};
        // The argument array is rebuilt with the pattern appended, so it stays aligned with the
        // extra placeholder.
        if (!TextUtils.isEmpty(key)) {
            selection += " and " + UserDBTable.tableColumn("fn") + " like ?";
            selectionArgs = new String[]{jid, "chat", "%" + key + "%"};
        }
        String orderBy = RecentMessageDBTable.tableColumn("date") + " DESC";
        if (limit > 0) {
            orderBy += " limit " + String.valueOf(0) + " , " + String.valueOf(limit);
        }

        List<YYRecentChat> recents = new ArrayList<YYRecentChat>();
        try {
            cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_JOIN_ALL_URI, RecentMessageDBTable.RECENT_CHAT_JOIN_All_COLUMNS,
                    selection,
                    selectionArgs, orderBy);
            while (cursor.moveToNext()) {
                YYRecentChat chat = new YYRecentChat(cursor);
                recents.add(chat);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recents;
    }

    /**
     * 插入或者更新群聊
     */
    public static void insertorUpdateChatGroup(YYChatGroup chatGroup, boolean notity) {
        // Groups without an id are ignored.
        if (chatGroup.getChatGroupId() == null || StringUtils.isEmpty(chatGroup.getChatGroupId())) {
            return;
        }
        ContentValues values = chatGroup.toContentValue();

        // The row is matched by group id and the group's own user id, and inserted only when the
        // update changed nothing.
        if (YYIMDBHandler.getInstance().update(ChatGroupDBTable.CONTENT_URI, values,
                "chat_group_id=? and jid=?",
                new String[]{
                        JUMPHelper.getFullId(chatGroup.getChatGroupId()),
                        JUMPHelper.getFullId(chatGroup.getUserId())
                }) == 0) {
            // ACTIVE_TS is set only on insert, to the local clock shifted by the stored server
            // offset, so an existing group keeps its stored stamp.
            values.put("ACTIVE_TS", System.currentTimeMillis() + YYIMSettings.getInstance()
                    .getServerDiffLoacalTime());
            YYIMDBHandler.getInstance().insert(ChatGroupDBTable.CONTENT_URI, values);
        }

        // 处理群聊标签
        delChatGroupTag(chatGroup.getChatGroupId());
        // Tags are replaced: the old ones are dropped just above, then each current tag is added.
        for (String tag : chatGroup.getTags()) {
            addChatGroupTag(chatGroup.getChatGroupId(), tag);
        }

        if (notity) {
            YYIMDBNotifier.getInstance().notifyChatGroup(chatGroup);
        }
    }

    /**
     * 更新或插入群成员
     */
    public static void insertOrUpdateMember(YYChatGroupMember chatGroupMember, boolean notity) {
        // Update by group, member and owner. When nothing matched, the row is inserted and a
        // member-insert event is sent regardless of notity; an update notifies only when notity is
        // set.
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        ContentValues values = chatGroupMember.toContentValues();
        String chatGroupId = JUMPHelper.getFullId(chatGroupMember.getChatGroupId());
        String id = JUMPHelper.getFullId(chatGroupMember.getMemberId());
        if (YYIMDBHandler.getInstance().update(ChatGroupMemberDBTable.CONTENT_URI, values,
                "chat_group_id=? and id=? and user_id=?",
                new String[]{chatGroupId, id, jid}) == 0) {
            // The same values are used for insert, so the member row must carry its group, member
            // and owner columns itself.
            YYIMDBHandler.getInstance().insert(ChatGroupMemberDBTable.CONTENT_URI, values);
            YYIMDBNotifier.getInstance().notifyMemberInsert(chatGroupMember.getChatGroupId());
        } else {
            if (notity) {
                YYIMDBNotifier.getInstance().notifyMember(chatGroupMember.getChatGroupId());
            }
        }
    }

    /**
     * 更新或插入群成员，不发通知
     */
    public static void insertOrUpdateMemberNotNotify(YYChatGroupMember chatGroupMember) {
        // Same upsert as insertOrUpdateMember, with no events at all.
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        ContentValues values = chatGroupMember.toContentValues();
        String chatGroupId = JUMPHelper.getFullId(chatGroupMember.getChatGroupId());
        String id = JUMPHelper.getFullId(chatGroupMember.getMemberId());
        if (YYIMDBHandler.getInstance().update(ChatGroupMemberDBTable.CONTENT_URI, values,
                "chat_group_id=? and id=? and user_id=?",
                new String[]{chatGroupId, id, jid}) == 0) {
            YYIMDBHandler.getInstance().insert(ChatGroupMemberDBTable.CONTENT_URI, values);
        }
    }

    /**
     * Upserts each protocol member item inside one synchronous transaction. Update events are
     * suppressed, but inserts still announce themselves through insertOrUpdateMember.
     */
    public static void batchInsertOrUpdateMember(final List<MucMemberItem> memberList, final String chatGroupId) {
        YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
            @Override
            public void run() {
                for (MucMemberItem member : memberList) {
                    // Each item is converted with the group id supplied by the caller.
                    YYChatGroupMember chatGroupMember = new YYChatGroupMember(member, chatGroupId);
                    YYIMChatDBUtil.insertOrUpdateMember(chatGroupMember, false);
                }
            }
        });
    }

    /**
     * Refreshes one group's member list from a server list: upsert every member, then delete local
     * members the list no longer contains.
     */
    public static void batchInsertOrUpdateMembers(final List<YYChatGroupList.RoomItemsBean.MembersBean> memberList,
            final String chatGroupId) {
        YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
            @Override
            public void run() {
                for (YYChatGroupList.RoomItemsBean.MembersBean member : memberList) {
                    YYChatGroupMember chatGroupMember = new YYChatGroupMember(member, chatGroupId);
                    YYIMChatDBUtil.insertOrUpdateMember(chatGroupMember, false);

                }
                //删除本地多出的成员
                {
                    // Local ids come back as bare ids, so each server jid is reduced to its bare
                    // id before removal, and what remains are members missing from the server
                    // list. Local [a, b, c] with server [a, c] leaves [b] to delete.
                    List<String> groupMemberIds = queryGroupMemberIds(chatGroupId);
                    for (YYChatGroupList.RoomItemsBean.MembersBean member : memberList) {
                        groupMemberIds.remove(JUMPHelper.getBareId(member.getJid()));
                    }
                    // The deletions are quiet, so no member-deletion event is raised from this
                    // path.
                    batchDeleteMember(groupMemberIds, chatGroupId);
                }
            }
        });
    }

    /*
     * 返回本地群id
     */
    private static List<String> queryChatGroupIds() {
        // Returns the bare ids of every group stored for the account, ordered by _id.
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        List<String> localIds = new ArrayList<String>();
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable.ALL_COLUMS, "jid=?", new String[]{jid}, "_id");

            while (cursor.moveToNext()) {
                localIds.add(JUMPHelper.getBareId(YMDbUtil.getString(cursor, "chat_group_id")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return localIds;
    }

    /**
     * Returns the bare member ids of one group for the account, ordered by _id. The list is
     * mutable, so callers remove matched ids from it.
     */
    private static List<String> queryGroupMemberIds(String chatGroupId) {
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        List<String> localIds = new ArrayList<String>();
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupMemberDBTable.CONTENT_URI, ChatGroupMemberDBTable.ALL_COLUMNS, "chat_group_id=? and user_id=?", new String[]{JUMPHelper.getFullId(chatGroupId), jid}, "_id");

            while (cursor.moveToNext()) {
                localIds.add(JUMPHelper.getBareId(YMDbUtil.getString(cursor, "id")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return localIds;
    }

    /**
     * Reconciles the local group list with a server snapshot in one synchronous transaction. Each
     * listed room is upserted with its ban lists and its members are reconciled, and then groups
     * the account no longer belongs to are deleted. A JUMPManager shutdown returns at once and
     * leaves the rest undone.
     */
    public static void batchInsertOrUpdateChatGroup(final YYChatGroupList chatGroups) {
        YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
            @Override
            public void run() {
                String userId = YYIMSessionManager.getInstance().getUserId();

                //去除服务器不存在的群聊
                List<String> localIds = queryChatGroupIds();
                // err becomes true if any group or member write fails, and then the group sync
                // timestamp is not saved at the end.
                boolean err = false;

                if (chatGroups.getRoomItems() != null) {
                    for (YYChatGroupList.RoomItemsBean roomItems : chatGroups.getRoomItems()) {

                        // Each room is converted to a group entity whose column values drive both
                        // the update and the insert.
                        YYChatGroup chatGroup = new YYChatGroup(roomItems);
                        ContentValues values = chatGroup.toContentValue();

                        //黑白名单
                        if (roomItems.getBlackList() != null) {
                            //清空原来的黑名单
                            YYIMDBHandler.getInstance().delete(BannedBlackListDBTable.CONTENT_URI, "chat_group_id=? and user_id=?",
                                    new String[]{
                                            JUMPHelper.getFullId(chatGroup.getChatGroupId()), JUMPHelper.getFullId(chatGroup.getUserId())
                                    });

                            // A null black list leaves the stored list untouched; a present list,
                            // even an empty one, replaces it after the delete above.
                            for (String memberId : roomItems.getBlackList()) {
                                BannedListEntity entity = new BannedListEntity();
                                entity.setMemberId(memberId);
                                entity.setChatGroupId(JUMPHelper.getFullId(chatGroup.getChatGroupId()));
                                ContentValues mValues = entity.toContentValues();
                                YYIMDBHandler.getInstance().insert(BannedBlackListDBTable.CONTENT_URI, mValues);
                            }
                        }

                        if (roomItems.getWhiteList() != null) {
                            //清空原来的白名单
                            YYIMDBHandler.getInstance().delete(BannedWhiteListDBTable.CONTENT_URI, "chat_group_id=? and user_id=?",
                                    new String[]{
                                            JUMPHelper.getFullId(chatGroup.getChatGroupId()), JUMPHelper.getFullId(chatGroup.getUserId())
                                    });

                            // The white list follows the same replace-when-present rule.
                            for (String memberId : roomItems.getWhiteList()) {
                                BannedListEntity entity = new BannedListEntity();
                                entity.setMemberId(memberId);
                                entity.setChatGroupId(JUMPHelper.getFullId(chatGroup.getChatGroupId()));
                                ContentValues mValues = entity.toContentValues();
                                YYIMDBHandler.getInstance().insert(BannedWhiteListDBTable.CONTENT_URI, mValues);
                            }
                        }

                        //本地已存在则更新，否则插入
                        boolean isUpdateSuccess = localIds.remove(chatGroup.getId()) ? YYIMDBHandler.getInstance().update(ChatGroupDBTable.CONTENT_URI, values,
                                "chat_group_id=? and jid=?",
                                new String[]{
                                        JUMPHelper.getFullId(chatGroup.getChatGroupId()),
                                        JUMPHelper.getFullId(chatGroup.getUserId())
                                }) > 0 : YYIMDBHandler.getInstance().insert(ChatGroupDBTable.CONTENT_URI, values) != null;
                        // localIds.remove doubles as the existence test: a group found locally is
                        // updated and taken out of localIds, so whatever localIds still holds
                        // after this loop exists only locally. Success means at least one row
                        // updated or a non-null insert uri.
                        err = err || !isUpdateSuccess;

                        if (!JUMPManager.isInited()) {
                            return;
                        }

                    }

                    //插入成员
                    for (YYChatGroupList.RoomItemsBean roomItems : chatGroups.getRoomItems()) {
                        // Second pass, after every group row exists: the members of each room are
                        // reconciled against the ids stored locally.
                        List<YYChatGroupList.RoomItemsBean.MembersBean> members = roomItems.getMembers();
                        String groupId = JUMPHelper.getBareId(roomItems.getJid());

                        // Read before any member write, so this list reflects the state before
                        // this sync.
                        List<String> localMemberIds = queryGroupMemberIds(groupId);
                        if (members != null && members.size() > 0) {
                            for (YYChatGroupList.RoomItemsBean.MembersBean mem : members) {
                                YYChatGroupMember chatGroupMember = new YYChatGroupMember(mem, groupId);
                                ContentValues values = chatGroupMember.toContentValues();
                                String id = JUMPHelper.getFullId(chatGroupMember.getMemberId());
                                // As with groups, removing from localMemberIds both chooses update
                                // over insert and marks the member as still present; leftovers are
                                // deleted below.
                                boolean isUpdateSuccess = localMemberIds.remove(chatGroupMember.getMemberId()) ? YYIMDBHandler.getInstance().update(ChatGroupMemberDBTable.CONTENT_URI, values,
                                        "chat_group_id=? and id=? and user_id=?",
                                        new String[]{JUMPHelper.getFullId(groupId), id, JUMPHelper.getFullId(userId)
                                        }) > 0 : YYIMDBHandler.getInstance().insert(ChatGroupMemberDBTable.CONTENT_URI, values) != null;
                                err = err || !isUpdateSuccess;

                                if (!JUMPManager.isInited()) {
                                    return;
                                }
                            }
                            // One member event is sent per room that has members, not one per
                            // member.
                            YYIMDBNotifier.getInstance().notifyMember(groupId);
                        }

                        // Members stored locally but absent from the server list are deleted
                        // quietly and followed by one deletion event. A room with a null or empty
                        // member list therefore has all its local members deleted.
                        if (localMemberIds != null && localMemberIds.size() > 0) {
                            {
                                for (String delId : localMemberIds) {
                                    // The deletion uses the bare id from the local list, which
                                    // deleteMember turns into the full-id form.
                                    YYIMChatDBUtil.deleteMember(delId, groupId, false);
                                    if (!JUMPManager.isInited()) {
                                        return;
                                    }
                                }
                                YYIMDBNotifier.getInstance().notifyMemberDel(groupId);
                            }
                        }

                        // Checked again before the group's member list is marked as not fully
                        // loaded.
                        if (!JUMPManager.isInited()) {
                            return;
                        }
                        //群聊没有拉回来筛选，拉回来即认为是群聊没有所有群成员
                        YYIMSettings.getInstance().setChatGroupAlreadyLoadAllMembers(groupId, false);
                    }
                }


                // Room names list every group the account still belongs to. Ids left after
                // removing them, and the rooms handled above, are deleted locally with their
                // messages, group row, tags and members. When room names are absent, nothing is
                // deleted.
                if (chatGroups.getRoomNames() != null) {
                    //自己不属于哪个群
                    for (String chatGroup : chatGroups.getRoomNames()) {
                        // Reduced to bare ids so they compare with the bare ids from
                        // queryChatGroupIds.
                        String id = JUMPHelper.getBareId(chatGroup);
                        localIds.remove(id);
                    }

                    for (String id : localIds) {
                        // Checked before each removal so a shutdown stops between groups.
                        if (!JUMPManager.isInited()) {
                            return;
                        }
                        //删除该群聊
                        YYIMChatDBUtil.deleteChat(id, false);

                        //删除本地群聊信息
                        YYIMChatDBUtil.deleteChatGroup(id, false);

                        //删除本地成员
                        YYIMChatDBUtil.deleteMembersById(id, true);
                    }

                }
                // On top of the account check, the timestamp advances only when no write failed in
                // this run.
                if (JUMPManager.isInited() && userId.equals(YYIMSessionManager.getInstance().getUserId()) && !err) {//异步调用之后，仍然是当前账户
                    YYIMChatManager.getInstance().getYmSettings().setGroupMaxTs(chatGroups.getTs(), YYIMSessionManager
                            .getInstance().getUserId());
                }
            }
        });

    }

    /**
     * 根据群id，群成员id查询群成员是否存在本地数据库
     */
    public static boolean isMemberExist(String memberId, String groupId) {
        // True when any row matches group, member and owner; one row is enough.
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        Cursor cursor = null;
        boolean isExist = false;
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupMemberDBTable.CONTENT_URI, ChatGroupMemberDBTable.ALL_COLUMNS,
                    "chat_group_id=? and id=? and user_id=?", new String[]{
                            JUMPHelper.getFullId(groupId),
                            JUMPHelper.getFullId(memberId), jid
                    }, "_id");

            while (cursor.moveToNext()) {
                isExist = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isExist;
    }

    /**
     * Existence is checked for the struct id under the session user, while the update matches the
     * struct's own user id; when nothing is found the struct is inserted.
     */
    static void insertOrUpdateStruct(YYOrgStruct struct) {
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(OrgStructDBTable.CONTENT_URI,
                    YYOrgStruct.REQUIRED_COLUMNS, "id=? and user_id=?", new String[]{
                            struct.getId(), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())
                    }, "id");

            // The null check guards against a missing cursor before getCount is called.
            if (cursor != null && cursor.getCount() > 0) {
                YYIMDBHandler.getInstance().update(OrgStructDBTable.CONTENT_URI, struct.toContentValues(),
                        "id=? and user_id=?",
                        new String[]{
                                struct.getId(), JUMPHelper.getFullId(struct.getUserId())
                        });
            } else {
                YYIMDBHandler.getInstance().insert(OrgStructDBTable.CONTENT_URI, struct.toContentValues());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Lists the children of parentId: entries whose is_user is the text "false" come first, then
     * those with "true", each group sorted by name.
     */
    static List<YYOrgStruct> queryStruct(String parentId) {
        Cursor cursor = null;
        Cursor cursor1 = null;
        List<YYOrgStruct> structList = new ArrayList<YYOrgStruct>();

        try {
            cursor = YYIMDBHandler.getInstance().query(OrgStructDBTable.CONTENT_URI, YYOrgStruct.ALL_COLUMNS,
                    "user_id=? and pid=? and is_user=?", new String[]{
                            JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()),
                            parentId, String.valueOf(false)
                    }, "name");
            while (cursor.moveToNext()) {
                YYOrgStruct struct = new YYOrgStruct(cursor);
                // An entry whose id is "1" is left out of the first group.
                if (!struct.getId().equals("1"))
                    structList.add(struct);
            }
            cursor1 = YYIMDBHandler.getInstance().query(OrgStructDBTable.CONTENT_URI, YYOrgStruct.ALL_COLUMNS,
                    "user_id=? and pid=? and is_user=?", new String[]{
                            JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()),
                            parentId, String.valueOf(true)
                    }, "name");
            while (cursor1.moveToNext()) {
                structList.add(new YYOrgStruct(cursor1));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor1 != null) {
                cursor1.close();
            }
        }

        return structList;
    }

    /**
     * Key search over name and id: matching non-user entries first, then users, each sorted by
     * name. Unlike queryStruct, no id is excluded.
     */
    static List<YYOrgStruct> queryStructByKey(String key) {
        String selection = "user_id=? and (name like ? or id like ?) and is_user=?";
        String like = "%" + key + "%";
        Cursor cursor = null;
        Cursor cursor1 = null;
        List<YYOrgStruct> structList = new ArrayList<YYOrgStruct>();
        try {
            cursor = YYIMDBHandler.getInstance().query(OrgStructDBTable.CONTENT_URI, YYOrgStruct.ALL_COLUMNS, selection, new String[]{
                    JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()),
                    like, like, String.valueOf(false)
            }, "name");

            while (cursor.moveToNext()) {
                structList.add(new YYOrgStruct(cursor));
            }

            cursor1 = YYIMDBHandler.getInstance().query(OrgStructDBTable.CONTENT_URI, YYOrgStruct.ALL_COLUMNS, selection, new String[]{
                    JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()),
                    like, like, String.valueOf(true)
            }, "name");

            while (cursor1.moveToNext()) {
                structList.add(new YYOrgStruct(cursor1));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (cursor1 != null) {
                cursor1.close();
            }
        }

        return structList;
    }


    // 云盘


    static void insertOrUpdateCloudFile(YYCloudFile cloudDirFile) {
        // A cloud entry is identified by id, parent directory and parent owner together, so the
        // same file id under two parents is stored as two rows.
        Cursor cursor = null;
        String selection = YYCloudFile.ID + "=? and " + YYCloudFile.PARENTDIRID + "=? and " + YYCloudFile
                .PARENT_OWNER + "=?";
        try {
            cursor = YYIMDBHandler.getInstance().query(CloudFileDBTable.CONTENT_URI, CloudFileDBTable.ALL_COLUMNS,
                    selection, new String[]{
                            cloudDirFile.getId(), cloudDirFile.getParentDirId(), cloudDirFile.getParentOwner()
                    }, "id");

            // The cursor is null-checked before getCount, and any row means the entry already
            // exists.
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues contentValues = cloudDirFile.toContentValue();
                contentValues.remove(YYCloudFile.LOCAL_PATH); //不能更新本地地址
                // UUID is also kept from the stored row on update; both LOCAL_PATH and UUID are
                // written only when the entry is inserted.
                contentValues.remove(YYCloudFile.UUID);
                YYIMDBHandler.getInstance().update(CloudFileDBTable.CONTENT_URI, contentValues, selection,
                        new String[]{
                                cloudDirFile.getId(), cloudDirFile.getParentDirId(), cloudDirFile.getParentOwner()
                        });
            } else {
                YYIMDBHandler.getInstance().insert(CloudFileDBTable.CONTENT_URI, cloudDirFile.toContentValue());
            }

            // Observers are notified on both paths.
            YYIMDBNotifier.getInstance().notifyCloudFile();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Returns the children of one directory for one owner, ordered by ISDIR and then by name.
     */
    static List<YYCloudFile> queryCloudFiles(String parentDirId, String parentOwner) {
        String selection = YYCloudFile.PARENTDIRID + "=? and " + YYCloudFile.PARENT_OWNER + "=?";
        String orderBy = CloudFileDBTable.tableColumn(YYCloudFile.ISDIR) + "," + CloudFileDBTable
                .tableColumn(YYCloudFile.NAME);

        List<YYCloudFile> cloudDirFiles = new ArrayList<YYCloudFile>();
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(CloudFileDBTable.CONTENT_URI, CloudFileDBTable.ALL_COLUMNS,
                    selection, new String[]{ parentDirId, parentOwner }, orderBy);
            while (cursor.moveToNext()) {
                YYCloudFile cloudFile = new YYCloudFile(cursor);
                cloudDirFiles.add(cloudFile);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return cloudDirFiles;
    }

    /**
     * Returns only children whose ISDIR column equals 0, ordered by name.
     */
    static List<YYCloudFile> queryCloudDirFiles(String parentDirId, String parentOwner) {
        String selection = YYCloudFile.PARENTDIRID + "=?" + " and " + YYCloudFile.ISDIR + " =?" + " and "
                + YYCloudFile.PARENT_OWNER + " =?";
        String orderBy = CloudFileDBTable.tableColumn(YYCloudFile.NAME);

        List<YYCloudFile> cloudDirFiles = new ArrayList<YYCloudFile>();
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(CloudFileDBTable.CONTENT_URI, CloudFileDBTable.ALL_COLUMNS,
                    selection, new String[]{ parentDirId, String.valueOf(0), parentOwner }, orderBy);
            while (cursor.moveToNext()) {
                YYCloudFile cloudFile = new YYCloudFile(cursor);
                cloudDirFiles.add(cloudFile);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cloudDirFiles;
    }

    /**
     * Returns the first entry with this id under the owner, in any parent, or null when absent.
     */
    static YYCloudFile queryCloudFile(String fileId, String parentOwner) {
        String selection = YYCloudFile.ID + "=?" + " and " + YYCloudFile.PARENT_OWNER + " =?";

        YYCloudFile cloudFile = null;
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(CloudFileDBTable.CONTENT_URI, CloudFileDBTable.ALL_COLUMNS,
                    selection, new String[]{ fileId, parentOwner }, null);
            if (cursor.moveToNext()) {
                cloudFile = new YYCloudFile(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cloudFile;
    }

    /**
     * Notifies only when a row was removed.
     */
    static void deleteCloudFile(String fileId, String parentDirId, String parentOwner) {
        String selection = YYCloudFile.PARENT_OWNER + " =?" + " and " + YYCloudFile.PARENTDIRID + " =?" + " and "
                + YYCloudFile.ID + "=? ";
        int result = YYIMDBHandler.getInstance().delete(CloudFileDBTable.CONTENT_URI, selection, new String[]{
                parentOwner, parentDirId, fileId
        });

        if (result != 0) {
            YYIMDBNotifier.getInstance().notifyCloudFile();
        }

    }

    /**
     * Updates every row with this id under the owner, whatever its parent; no event is sent.
     */
    static int updateCloudDirFile(String fileId, String parentOwner, ContentValues values) {
        String selection = YYCloudFile.ID + "=?" + " and " + YYCloudFile.PARENT_OWNER + " =?";
        return YYIMDBHandler.getInstance().update(CloudFileDBTable.CONTENT_URI, values, selection, new String[]{
                fileId, parentOwner
        });
    }


    /**
     * Updates exactly one entry under one parent; no event is sent.
     */
    static int updateCloudFile(String fileId, String parentDirId, String parentOwner, ContentValues values) {
        String selection = YYCloudFile.ID + "=?" + " and " + YYCloudFile.PARENT_OWNER + " =?" + " and " + YYCloudFile
                .PARENTDIRID + " =?";
        return YYIMDBHandler.getInstance().update(CloudFileDBTable.CONTENT_URI, values, selection, new String[]{
                fileId, parentOwner, parentDirId
        });
    }

    /**
     * Moves the entry by rewriting its parent. The where clause takes the old parent from the
     * object, and the object itself is not changed.
     */
    static int updateCloudFile(YYCloudFile cloudDirFile, String newPrentDirId) {
        String selection = YYCloudFile.ID + "=?" + " and " + YYCloudFile.PARENT_OWNER + " =?" + " and " + YYCloudFile
                .PARENTDIRID + " =?";
        ContentValues values = new ContentValues();
        values.put(YYCloudFile.PARENTDIRID, newPrentDirId);
        return YYIMDBHandler.getInstance().update(CloudFileDBTable.CONTENT_URI, values, selection, new String[]{
                cloudDirFile.getId(), cloudDirFile.getParentOwner(), cloudDirFile.getParentDirId()
        });
    }


    /**
     * Records a local path for one entry and notifies only when a row changed.
     */
    static int updateCloudFile(String fileId, String parentDirId, String parentOwner, String localPath) {
        String selection = YYCloudFile.ID + "=?" + " and " + YYCloudFile.PARENT_OWNER + " =?" + " and " + YYCloudFile
                .PARENTDIRID + " =?";
        ContentValues values = new ContentValues();
        values.put(YYCloudFile.LOCAL_PATH, localPath);
        int result = YYIMDBHandler.getInstance().update(CloudFileDBTable.CONTENT_URI, values, selection, new String[]{
                fileId, parentOwner, parentDirId
        });

        if (result > 0) {
            YYIMDBNotifier.getInstance().notifyCloudFile();
        }
        return result;
    }

    /**
     * Deletes the entry under every parent for the owner and always notifies.
     */
    static void deleteBelongToCloudDirFile(String fileId, String parentOwner) {
        String selection = YYCloudFile.ID + " =?" + " and " + YYCloudFile.PARENT_OWNER + " =?";
        YYIMDBHandler.getInstance().delete(CloudFileDBTable.CONTENT_URI, selection, new String[]{
                fileId, parentOwner
        });
        YYIMDBNotifier.getInstance().notifyCloudFile();
    }


    /**
     * Returns the first row for the uuid, or null.
     */
    public static YYFileHttpEntity queryFileHttp(String uuid) {
        Cursor cursor = null;
        YYFileHttpEntity eFileHttpEntity = null;

        try {
            cursor = YYIMDBHandler.getInstance().query(FileHttpDBTable.CONTENT_URI, FileHttpDBTable.ALL_COLUMNS,
                    "ID=?", new String[]{
                            uuid
                    }, null);

            // The loop breaks after the first row, so at most one entity is built.
            while (cursor.moveToNext()) {

                eFileHttpEntity = new YYFileHttpEntity(cursor);
                break;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return eFileHttpEntity;
    }

    /**
     * The id is read from values itself and must be a String there, or the cast fails. The
     * trailing tab in the selection is just whitespace to SQL.
     */
    public static int updateFileHttp(ContentValues values) {
        return YYIMDBHandler.getInstance().update(FileHttpDBTable.CONTENT_URI, values, "ID=?\t", new String[]{
                (String) values.get("ID")
        });
    }

    /**
     * Upsert decided by a prior read rather than by the update count.
     */
    public static void insertOrUpdateFileHttp(YYFileHttpEntity eFileHttpEntity) {
        YYFileHttpEntity fileHttpEntity = queryFileHttp(eFileHttpEntity.getUuid());
        if (fileHttpEntity != null) {
            // The uuid from the entity is both the match key and part of the written values.
            YYIMDBHandler.getInstance().update(FileHttpDBTable.CONTENT_URI, eFileHttpEntity.toContentValues(), "ID=?\t", new String[]{
                    eFileHttpEntity.getUuid()
            });
        } else {
            YYIMDBHandler.getInstance().insert(FileHttpDBTable.CONTENT_URI, eFileHttpEntity.toContentValues());
        }
    }

    /**
     * 获取收藏的群聊
     */
    static YYChatGroup queryCollectChatgroup(String groupId) {
        // Returns the group only when its chat_group_type is 1, with tags loaded; otherwise null.
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        YYChatGroup chatGroup = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable.ALL_COLUMS,
                    "chat_group_id=? and jid=? and chat_group_type =?",
                    new String[]{ JUMPHelper.getFullId(groupId), jid, String.valueOf(1) },
                    "_id");
            while (cursor.moveToNext()) {
                chatGroup = new YYChatGroup(cursor);
                addChatGroupTag(chatGroup);
                break;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroup;
    }

    /**
     * 获取所有收藏的群聊
     */
    static List<YYChatGroup> queryCollectChatGroups() {
        // Returns every group of the account with chat_group_type 1, sorted by name, each with its
        // tags.
        Cursor cursor = null;
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        List<YYChatGroup> chatGroups = new ArrayList<YYChatGroup>();
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable.ALL_COLUMS,
                    "jid=? and chat_group_type =?",
                    new String[]{jid, String.valueOf(1)},
                    "chat_group_name");
            while (cursor.moveToNext()) {
                YYChatGroup chatGroup = new YYChatGroup(cursor);
                addChatGroupTag(chatGroup);
                chatGroups.add(chatGroup);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroups;
    }

    /**
     * Returns the number of rows changed; no event is sent.
     */
    public static int updateChatGroup(String groupId, ContentValues valuesNew) {
        String userId = YYIMSessionManager.getInstance().getUserId();
        String jid = JUMPHelper.getFullId(userId);
        return YYIMDBHandler.getInstance().update(ChatGroupDBTable.CONTENT_URI, valuesNew,
                "chat_group_id =? and jid =?",
                new String[]{ JUMPHelper.getFullId(groupId), jid });
    }

    /**
     * 更新实时会议记录
     */
    private static void insertOrUpdateRealNetMeeting(YYVoipPubAccountContent content, boolean updateReservation) {
        Cursor cursor = null;
        Cursor cursor1 = null;
        try {
            // A channel already recorded with a create, invite or end row counts as a follow-up:
            // those rows are updated and the group's unread count drops by one. Otherwise a new
            // record is inserted.
            cursor = YYIMDBHandler.getInstance().query(NetMeetingRecordDBTable.CONTENT_URI,
                    NetMeetingRecordDBTable.QUERY_NET_MEETING_RECORD_PROJECTION,
                    "channel_id =? and (type =? or type =? or type =?)", new String[]{
                            content.getContent().getChannelId(),
                            "create", "invite", "end"
                    }, null);
            // getCount is used rather than moveToFirst because only the presence of such rows
            // matters.
            if (cursor.getCount() > 0) { //目前只有create、invite、end这三种type需要更新
                // updateNetMeetingRecrd touches only rows that are not newer than this content, so
                // a late message does not overwrite a newer state.
                YYIMChatDBUtil.updateNetMeetingRecrd(content.getContent().getChannelId(), content.getContent()
                        .toContenValues());
                cursor1 = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI,
                        RecentMessageDBTable.ALL_COLUMNS, "self_id =? and group_chat_id =?",
                        new String[]{
                                JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()),
                                JUMPHelper.getFullId(content.getContent().getChatGroupId())
                        }, null);
                // The decrement applies only when the group has a recent row.
                if (cursor1.moveToFirst()) {
                    // There is no floor at zero here; insertOrUpdateRecentChat reads a negative
                    // count as zero when it next updates the row.
                    int newMsgCount = YMDbUtil.getInt(cursor1, "newmsg_count");
                    ContentValues values = new ContentValues();
                    values.put("newmsg_count", newMsgCount - 1); //未读数减1
                    YYIMChatDBUtil.updateRecentChat(content.getContent().getChatGroupId(), values);
                }
                YYIMDBNotifier.getInstance().notifyMetMeetingRecordUpdate();
            } else {
                YYIMDBHandler.getInstance().insert(NetMeetingRecordDBTable.CONTENT_URI, content.getContent().toContenValues());
                // On insert, a reservation whose state was just advanced raises an update event,
                // and anything else raises an insert event carrying the content.
                if (updateReservation) {
                    YYIMDBNotifier.getInstance().notifyMetMeetingRecordUpdate();
                } else {
                    YYIMDBNotifier.getInstance().notifyMetMeetingRecordInsert(content);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor1 != null) {
                cursor1.close();
            }
        }
    }

    /**
     * 更新预约会议记录
     */
    private static void insertOrUpdateResvationNetMeeting(YYVoipPubAccountContent content) {
        // Settles the reservation state first, then stores the record.
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(NetMeetingRecordDBTable.CONTENT_URI,
                    NetMeetingRecordDBTable.QUERY_NET_MEETING_RECORD_PROJECTION,
                    "channel_id =? and message_date >?",
                    new String[]{
                            content.getContent().getChannelId(), String.valueOf(content.getContent().getMessageDate())
                    }, "message_date DESC");
            boolean updateReservation = false;
            // The state starts out as the one built from this message's type.
            YYVoipPubAccountContent.State state = content.getContent().buildState(content.getContent().getType());
            content.getContent().setReservationState(state);

            // A record for the channel with a later message_date means this message arrived late,
            // so the stored state of the newest such record is adopted instead.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int reservationState = YMDbUtil.getInt(cursor, "reservation_state");
                // The stored integer is turned back into a State through getState.
                state = YYVoipPubAccountContent.State.getState(reservationState);
                content.getContent().setReservationState(state);
            } else {
                // Otherwise the channel's stored state is advanced, and a positive row count marks
                // the following store as a state update for event purposes.
                int result = updateResvationState(content.getContent().getChannelId(), content.getContent().getType());
                if (result > 0) {
                    updateReservation = true;
                }
            }

            // create, invite and end go through the real-meeting path, which can update existing
            // rows; every other type is inserted as a new record.
            if (content.getContent().getType().equals("create") || content
                    .getContent().getType().equals("invite") || content
                    .getContent().getType().equals("end")) {
                // updateReservation is passed on so the real-meeting path picks the same kind of
                // event.
                insertOrUpdateRealNetMeeting(content, updateReservation);
            } else {
                YYIMDBHandler.getInstance().insert(NetMeetingRecordDBTable.CONTENT_URI,
                        content.getContent().toContenValues());
                if (updateReservation) {
                    YYIMDBNotifier.getInstance().notifyMetMeetingRecordUpdate();
                } else {
                    YYIMDBNotifier.getInstance().notifyMetMeetingRecordInsert(content);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 更新网络会议，此处包括了预约会议、实时会议
     */
    public static void insertOrUpdateNetMeetingRecord(YYVoipPubAccountContent content) {
        // Reservation content goes through the state logic first; real meetings go straight to the
        // insert-or-update path with insert events.
        if (content.getContent().isReservation()) {
            insertOrUpdateResvationNetMeeting(content);
        } else {
            insertOrUpdateRealNetMeeting(content, false);
        }
    }

    /**
     * 更新网络会议记录
     */
    public static int updateNetMeetingRecrd(String channelId, ContentValues values) {
        // Changes only the create, invite and end rows of the channel for the current account
        // whose message_date is at most the incoming one. A stored row at 1000 is left alone by
        // values dated 900 and updated by values dated 1200. The bound is read from the values'
        // own message_date.
        return YYIMDBHandler.getInstance().update(NetMeetingRecordDBTable.CONTENT_URI, values,
                "channel_id=? and message_date <=? and userId =? and (type =? or type =? or type =?)", new String[]{
                        channelId, String.valueOf(values.get("message_date")),
                        JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()),
                        "create",
                        "invite",
                        "end"
                });
    }

    /**
     * Maps a meeting message type to a reservation state and applies it. An unknown or null type
     * changes nothing and returns -1.
     */
    public static int updateResvationState(String chanelId, String type) {
        if ("reservation".equals(type)) {
            return YYIMChatDBUtil.updateResvationState(chanelId, YYVoipPubAccountContent.State.RESERVATION_INIT);
        } else if ("reservationInvite".equals(type)) {
            return YYIMChatDBUtil.updateResvationState(chanelId, YYVoipPubAccountContent.State.RESERVATION_INIT_INVITE);
        } else if ("reservationReady".equals(type)) {
            return YYIMChatDBUtil.updateResvationState(chanelId, YYVoipPubAccountContent.State.RESERVATION_READY);
        } else if ("cancelReservation".equals(type)) {
            return YYIMChatDBUtil.updateResvationState(chanelId, YYVoipPubAccountContent.State.RESERVATION_CANCEL);
        } else if ("reservationKick".equals(type)) {
            return YYIMChatDBUtil.updateResvationState(chanelId, YYVoipPubAccountContent.State.RESERVATION_KICK);
        } else if ("create".equals(type)) {
            return YYIMChatDBUtil.updateResvationState(chanelId, YYVoipPubAccountContent.State.RESERVATION_START);
        } else if ("invite".equals(type)) {
            return YYIMChatDBUtil.updateResvationState(chanelId, YYVoipPubAccountContent.State
                    .RESERVATION_START_INVITE);
        } else if ("end".equals(type)) {
            return YYIMChatDBUtil.updateResvationState(chanelId, YYVoipPubAccountContent.State
                    .RESERVATION_START_END);
        }
        return -1;
    }

    /**
     * Stores the state's ordinal, and only on rows whose stored ordinal is lower, so the state can
     * only move forward in enum order. A stored ordinal of 3 stays when ordinal 2 arrives and
     * becomes 5 when ordinal 5 arrives.
     */
    public static int updateResvationState(String chanelId, YYVoipPubAccountContent.State state) {
        ContentValues values = new ContentValues();
        values.put("reservation_state", state.ordinal());
        return YYIMDBHandler.getInstance().update(NetMeetingRecordDBTable.CONTENT_URI, values,
                "channel_id =? and userId =? and reservation_state <?",
                new String[]{
                        chanelId, JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()),
                        String.valueOf(state.ordinal())
                });
    }


    /**
     * 更新MUC消息状态
     */
    public static void updateOrInsertMucState(YYMucMessageReadState state) {
        // Upsert keyed by packet id, user and group, using the update count to choose insert.
        if (YYIMDBHandler.getInstance().update(MucMessageReadStateDBTable.CONTENT_URI, state.toContentValue(),
                "packetId =? and userid =? and chatGroupId =?",
                new String[]{
                        state.getPacketId(), JUMPHelper.getFullId(state.getUserid()),
                        JUMPHelper.getFullId(state.getChatGroupId())
                }) <= 0) {
            // The change event below fires on both paths.
            YYIMDBHandler.getInstance().insert(MucMessageReadStateDBTable.CONTENT_URI, state.toContentValue());
        }

        YYIMDBNotifier.getInstance().notifyMucMessageStateChange();
    }

    /**
     * Stores each part of a combined message under the parent pid in one synchronous transaction,
     * with a single event at the end. Nothing happens when the content carries no parts.
     */
    public static void insertCombineMessages(final YYMessageContent message, final String pid) {
        if (message.getMessages() != null) {
            YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
                @Override
                public void run() {
                    for (YYCombineMessage msg : message.getMessages()) {
                        // Each part object is changed in place to carry the parent pid before it
                        // is stored.
                        msg.setPid(pid);
                        YYIMDBHandler.getInstance().insert(CombineMessageDBTable.CONTENT_URI, msg.toContentValue());
                    }
                    YYIMDBNotifier.getInstance().notifyCombineMessage();
                }
            });
        }
    }

    /**
     * Returns the parts of the combined message with this pid for the current user, ordered by
     * dateline. A read error returns whatever parts were read before it.
     */
    public static List<YYCombineMessage> queryCombineMessages(String pid) {
        List<YYCombineMessage> messages = new ArrayList<YYCombineMessage>();
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(CombineMessageDBTable.CONTENT_URI,
                    CombineMessageDBTable.ALL_COLUMNS,
                    "pid=? and user_id =?", new String[]{
                            pid, YYIMSessionManager.getInstance().getFullUserId()
                    }, "dateline");
            while (cursor.moveToNext()) {
                messages.add(new YYCombineMessage(cursor));
            }
        } catch (Exception e) {
            // 出错时返回已读到的消息
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }


    /**
     * The loop keeps the last matching row in dateline order, so with duplicate ids the latest one
     * wins. Returns null when none matches or on error.
     */
    public static YYCombineMessage queryCombineMessage(String pid, String id) {
        YYCombineMessage message = null;
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(CombineMessageDBTable.CONTENT_URI,
                    CombineMessageDBTable.ALL_COLUMNS,
                    "pid=? and user_id =? and id =?", new String[]{
                            pid, YYIMSessionManager.getInstance().getFullUserId(), id
                    }, "dateline");
            while (cursor.moveToNext()) {
                message = new YYCombineMessage(cursor);
            }
        } catch (Exception e) {
            // 出错时返回已读到的消息
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * 批量更新或插入待办数据(webSocket)
     */
    public static void batchUpdateOrInsertTodoData(final YYToDoList list) {
        // Runs in a transaction. It upserts each item and tracks the newest by createTime, then,
        // if the session is unchanged, publishes that item with the server's counts and saves the
        // incremental timestamp.
        YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
            @Override
            public void run() {
                // An empty payload still marks the first load as done before returning.
                if (list == null || list.getResult() == null) {
                    if (!YYIMSettings.getInstance().getEvenInitLastTodo()) { // 表示没有初始化完
                        YYIMSettings.getInstance().setEvenInitLastTodo(true);
                    }
                    return;
                }
                // Stops before any write if the manager is not initialized.
                if (!JUMPManager.isInited()) {
                    return;
                }

                YYTodoItem last = null;
                String current = YYIMSessionManager.getInstance().getUserId();
                if (list.getResult().getItems() != null) {
                    for (YYToDoList.ResultBean.ItemsBean bean : list.getResult().getItems()) {
                        try {
                            // Each item is built with the list's latest read ts and its own read
                            // ts.
                            YYTodoItem todoItem = new YYTodoItem(bean, list.getResult().getLatestReadTs(), bean
                                    .getReadTs());
                            // The insert runs only when the update changed no row, keeping one row
                            // per user and to-do id.
                            if (YYIMDBHandler.getInstance().update(TodoCenterDBTable.CONTENT_URI,
                                    todoItem.toContentValue(),
                                    "userId =? and todo_id =?",
                                    new String[]{
                                            YYIMSessionManager.getInstance().getFullUserId(),
                                            String.valueOf(todoItem.getId())
                                    }) <= 0) {
                                YYIMDBHandler.getInstance().insert(TodoCenterDBTable.CONTENT_URI,
                                        todoItem.toContentValue());
                            }

                            // The newest item wins only by strictly greater createTime, so among
                            // equal times the first one seen stays.
                            if (last == null || last.getCreateTime() < todoItem.getCreateTime()) {
                                last = todoItem;
                            }

                            if (!JUMPManager.isInited()) {
                                return;
                            }

                        } catch (Exception e) {
                            // A failing item is logged and skipped; the other items are still
                            // stored.
                            YYIMLogger.d(JUMPHelper.getExceptionMsg(e, ""));
                        }
                    }
                }

                // Counts and the incremental timestamp are written only when the account captured
                // at the start is still signed in.
                if (JUMPManager.isInited() && current.equals(YYIMSessionManager.getInstance().getUserId())) {
                    JUMPHelper.updateLastTodoItem(last, list.getResult().getTodoCount(), list.getResult()
                            .getUnReadCount());

                    // The first-load flag is set here too, after the last item has been published.
                    if (!YYIMSettings.getInstance().getEvenInitLastTodo()) { // 表示没有初始化完
                        YYIMSettings.getInstance().setEvenInitLastTodo(true);
                    }

                    // 更新成功时间
                    YYIMSettings.getInstance().setTodoIncrementalTs(list.getResult()
                            .getTs());
                }

                // The change event is sent only when at least one item was processed.
                if (last != null) {
                    YYIMDBNotifier.getInstance().notifyTodoCenterChange();
                }
            }
        });
    }

    /**
     * Upserts one item, then republishes the last to-do with its unread count lowered by one and
     * notifies. Any exception is logged and the event is skipped.
     */
    public static void UpdateOrInsertTodoItem(final YYTodoItem todoItem) {
        YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
            @Override
            public void run() {
                try {
                    if (YYIMDBHandler.getInstance().update(TodoCenterDBTable.CONTENT_URI, todoItem.toContentValue(),
                            "userId =? and todo_id =?",
                            new String[]{
                                    YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(todoItem.getId())
                            }) <= 0) {
                        YYIMDBHandler.getInstance().insert(TodoCenterDBTable.CONTENT_URI, todoItem.toContentValue());
                    }

                    YYTodoItem last = ToDoCenterHandler.getInstance().getLastTodoItem();

                    JUMPHelper.updateLastTodoItem(last, last.getTodoCount(), last.getNewMessageCount() - 1);
                    YYIMDBNotifier.getInstance().notifyTodoCenterChange();
                } catch (Exception e) {
                    YYIMLogger.d(JUMPHelper.getExceptionMsg(e, ""));
                }
            }
        });
    }

    /**
     * Sets only readStatus for the item, to the text "1"; no row is inserted when none matches,
     * and no event is sent.
     */
    public static void UpdateOrInsertTodoItemDB(final int todoid) {
        YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();
                    values.put("readStatus", String.valueOf(1));
                    YYIMDBHandler.getInstance().update(TodoCenterDBTable.CONTENT_URI,
                            values, "userId =? and todo_id =?",
                            new String[]{
                                    YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(todoid)
                            });
                } catch (Exception e) {
                    YYIMLogger.d(JUMPHelper.getExceptionMsg(e, ""));
                }
            }
        });
    }

    /**
     * 批量更新已读状态：将指定时间之前的待办标记为已读
     */
    public static void batchUpdateTodoReadStates(long latestReadTs, boolean notify) {
        // Does nothing when the manager is not initialized.
        if (!JUMPManager.isInited()) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("readStatus", 1);
        // Rows with a null readStatus count as unread. With latestReadTs 500, an unread item
        // created at 500 becomes read and one created at 501 stays unread.
        int updated = YYIMDBHandler.getInstance().update(TodoCenterDBTable.CONTENT_URI, values,
                "userId =? and createTime <=? and (readStatus <? or readStatus is NULL)", new String[]{
                        JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), String.valueOf(latestReadTs),
                        String.valueOf(1)
                });

        // The event fires only when something changed and notify is set.
        if (updated > 0 && notify) {
            YYIMDBNotifier.getInstance().notifyTodoCenterStateChange();
        }
    }

    /**
     * 更新或者更新入库--webRest
     */
    public static void batchUpdateOrInsertTodoData(final YYTodoHistory list) {
        // Upserts each history item and publishes the newest with -1 for both counts. The change
        // event is sent once the list is non-null, even if every item failed; there is no
        // initialization or account check.
        YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
            @Override
            public void run() {
                if (list == null || list.getResult() == null) {
                    return;
                }
                YYTodoItem last = null;
                for (YYTodoHistory.ResultBean todo : list.getResult()) {
                    try {
                        YYTodoItem todoItem = new YYTodoItem(todo);
                        // Same update-then-insert rule as the websocket batch.
                        if (YYIMDBHandler.getInstance().update(TodoCenterDBTable.CONTENT_URI, todoItem.toContentValue(),
                                "userId =? and todo_id =?",
                                new String[]{
                                        YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(todoItem.getId())
                                }) <= 0) {
                            YYIMDBHandler.getInstance().insert(TodoCenterDBTable.CONTENT_URI, todoItem.toContentValue());
                        }

                        // Newest by strictly greater createTime, as in the websocket batch.
                        if (last == null || last.getCreateTime() < todoItem.getCreateTime()) {
                            last = todoItem;
                        }

                    } catch (Exception e) {
                        YYIMLogger.d(JUMPHelper.getExceptionMsg(e, ""));
                    }
                }

                JUMPHelper.updateLastTodoItem(last, -1, -1);
                YYIMDBNotifier.getInstance().notifyTodoCenterChange();
            }
        });
    }

    /**
     * 查询最近的待办事项
     */
    public static YYTodoItem getLastTodoItems() {
        // Returns the newest item by createTime for the current user; errors return null.
        YYTodoItem item = null;
        Cursor cursor = null;
        try {
            String selection = "userId =?";
            String[] selectionArgs = new String[]{
                    YYIMSessionManager.getInstance().getFullUserId()
            };
            String order = "createTime DESC";
            // The limit is appended to the order text, and "limit 0,1" keeps at most one row.
            String limit = " limit " + String.valueOf(0) + "," + String.valueOf(1);
            cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS,
                    selection, selectionArgs, order + limit);
            while (cursor.moveToNext()) {
                item = new YYTodoItem(cursor);
            }
        } catch (Exception e) {
            // 出错时返回已读到的待办
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * 根据待办类型和完成状态分页查询
     */
    public static List<YYTodoItem> getTodoItems(String typeName, int doneStatus, int from, int size) {
        // Pages to-dos by done status, newest first, optionally filtered by type name. The limit
        // applies when from is above 0 or a page size is given; otherwise every match is returned.
        Cursor cursor = null;
        List<YYTodoItem> items = new ArrayList<YYTodoItem>();
        try {
            // A null or empty typeName skips the type filter.
            if (TextUtils.isEmpty(typeName)) {
                // from and size become "limit from,size", an offset and a count. from 20 with size
                // 10 returns the 21st to 30th items newest first. With both at 0 every match is
                // returned.
                if (from > 0 || size > 0) {
                    cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable
                                    .ALL_COLUMNS,
                            "userId =? and doneStatus =?",
                            new String[]{
                                    YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(doneStatus)
                            },
                            "createTime DESC limit " + String.valueOf(from) + "," + String
                                    .valueOf(size));
                } else {
                    cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable
                                    .ALL_COLUMNS,
                            "userId =? and doneStatus =?",
                            new String[]{
                                    YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(doneStatus)
                            },
                            "createTime DESC ");
                }

            } else {
                if (from > 0 || size > 0) {
                    cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable
                                    .ALL_COLUMNS,
                            "userId =? and typeName =? and doneStatus =?",
                            new String[]{
                                    YYIMSessionManager.getInstance().getFullUserId(), typeName, String.valueOf
                                    (doneStatus)
                            },
                            "createTime DESC limit " + String.valueOf(from) + "," + String
                                    .valueOf(size));
                } else {
                    cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable
                                    .ALL_COLUMNS,
                            "userId =? and typeName =? and doneStatus =?",
                            new String[]{
                                    YYIMSessionManager.getInstance().getFullUserId(), typeName, String.valueOf
                                    (doneStatus)
                            },
                            "createTime DESC ");
                }
            }

            while (cursor.moveToNext()) {
                YYTodoItem item = new YYTodoItem(cursor);
                items.add(item);
            }
        } catch (Exception e) {
            // 出错时返回已读到的待办
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * 查询时间最大的待办
     */
    public static YYTodoItem getTodoOfMaxTs() {
        // Same selection as getLastTodoItems; the first row is returned directly and the finally
        // still closes the cursor.
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS,
                    "userId =?",
                    new String[]{
                            YYIMSessionManager.getInstance().getFullUserId()
                    },
                    "createTime DESC limit 1");

            while (cursor.moveToNext()) {
                return new YYTodoItem(cursor);
            }
        } catch (Exception e) {
            // 出错时返回null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Searches to-do content, newest first, keeping the first limit items when limit is above 0.
     * Errors are logged and the items read so far are returned.
     */
    public static List<YYTodoItem> getTodoItems(String key, int limit) {
        List<YYTodoItem> items = new ArrayList<YYTodoItem>();
        Cursor cursor = null;
        try {
            // A percent sign or underscore in key acts as a LIKE wildcard.
            cursor = limit > 0 ? YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI,
                    TodoCenterDBTable.ALL_COLUMNS,
                    "userId =? and content like ?",
                    new String[]{
                            YYIMSessionManager.getInstance().getFullUserId(), "%" + key + "%"
                    },
                    "createTime DESC limit " + String.valueOf(0) + "," + String.valueOf(limit))
                    : YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable
                            .ALL_COLUMNS,
                    "userId =? and content like ?",
                    new String[]{
                            YYIMSessionManager.getInstance().getFullUserId(), "%" + key + "%"
                    },
                    "createTime DESC");

            while (cursor.moveToNext()) {
                YYTodoItem line = new YYTodoItem(cursor);
                items.add(line);
            }
        } catch (Exception e) {
            YYIMLogger.d(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }


    /**
     * Returns the per-user app extra for the key, or null when absent or on error.
     */
    public static YYMessageAppExtra queryApp(String appKey) {
        Cursor cursor = null;
        YYMessageAppExtra eAppExtra = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageAppExtraDBTable.CONTENT_URI,
                    MessageAppExtraDBTable.ALL_COLUMNS, "appKey =? and userId =?",
                    new String[]{
                            appKey,
                            YYIMSessionManager.getInstance().getFullUserId()
                    }, null);
            if (cursor.moveToNext()) {
                eAppExtra = new YYMessageAppExtra(cursor);
            }
        } catch (Exception e) {
            // 出错时返回null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eAppExtra;
    }

    /**
     * Upsert by app key and user; the app event fires whether it updated or inserted.
     */
    public static void insertOrUpdateApp(YYMessageAppExtra eAppExtra) {
        if (YYIMDBHandler.getInstance().update(MessageAppExtraDBTable.CONTENT_URI, eAppExtra.toContentValue(),
                "appKey =? and userId =? ", new String[]{
                        eAppExtra.getAppkey(), YYIMSessionManager.getInstance().getFullUserId()
                }) <= 0) {
            YYIMDBHandler.getInstance().insert(MessageAppExtraDBTable.CONTENT_URI,
                    eAppExtra.toContentValue());
        }

        YYIMDBNotifier.getInstance().notifyImApp();
    }

}
