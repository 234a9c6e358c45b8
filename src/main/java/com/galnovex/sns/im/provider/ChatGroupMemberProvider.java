/*
 * Handles chat-group members for the signed-in user: it fetches the member list from the server
 * and syncs it into the local member table, sends invite and kick-out packets, and reads members,
 * banned black and white lists, the banned flag and the member cap from local tables. In
 * getGroupMembers the server reply is written member by member. Local rows missing from the reply
 * are then deleted, and observers are notified last. Every local query filters on the current
 * user's full id alongside the group, and each closes its cursor in a finally block.
 */
package com.galnovex.sns.im.provider;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.BannedBlackListDBTable;
import com.galnovex.sns.im.db.BannedWhiteListDBTable;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCMemberItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCMemberItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCInviterPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCKickOutMemberPacket;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupMemberProvider extends IChatGroupMemberProvider {
    private static final String TAG = "ChatGroupMemberProvider";

    public ChatGroupMemberProvider() {
        super();
    }

    @Override
    public List<YYChatGroupMember> getGroupMembers(String chatGroupId) {
        // Callers get null both here and on any failure in the catch below, so null does not tell
        // an empty id apart from a network or database error.
        if (TextUtils.isEmpty(chatGroupId)) {
            return null;
        }
        // The normalized id is used for the request packet, for each member entity and for the
        // stale-row cleanup, so all three refer to the same group key.
        chatGroupId = JUMPHelper.processChatGroupId(chatGroupId);
        MUCMemberItemsRequestPacket packetMember = new MUCMemberItemsRequestPacket(chatGroupId);
        List<MucMemberItem> members = null;
        try {
            // This blocks until the reply arrives. Any exception from sending, waiting or the cast
            // to the result packet type ends in the catch, which returns null and writes nothing.
            members = (((MUCMemberItemsResultPacket) JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(packetMember).nextResultOrThrow())).getItems();
            List<YYChatGroupMember> chatGroupMembers = new ArrayList<>();
            YYChatGroupMember chatGroupMember = null;
            for (MucMemberItem member : members) {
                chatGroupMember = new YYChatGroupMember(member, chatGroupId);
                chatGroupMembers.add(chatGroupMember);
                // Each member is persisted as soon as it is built, so an exception partway through
                // leaves the earlier members already written.
                YYIMChatDBUtil.insertOrUpdateMember(chatGroupMember, false);
            }

            //以最新的成员信息为主，删除本地剩余的
            List<String> localMemberIds = queryGroupMemberIds(chatGroupId);
            // Local ids come back in bare form, so removing each server member's bare id leaves
            // only stale rows. For example, local {a,b,c} and server {a,c} leave {b}, which is
            // deleted. A database exception from queryGroupMemberIds is caught by the surrounding
            // try.
            if(localMemberIds != null){
                for(MucMemberItem chatGroupMembers2 : members){
                    // List.remove(Object) drops only the first matching entry, so an id stored
                    // twice locally would keep one copy and be deleted.
                    localMemberIds.remove(JUMPHelper.getBareId(chatGroupMembers2.getJid()));
                }
                for(String memberId: localMemberIds){
                    YYIMChatDBUtil.deleteMember(memberId, chatGroupId, false);
                }
            }

            // Notification comes after both the inserts and the deletions, so observers read the
            // final synced state.
            YYIMDBNotifier.getInstance().notifyMember(chatGroupId);
            return chatGroupMembers;
        } catch (Exception e) {
            YYIMLogger.d(TAG, "load GroupMembers faild!" + chatGroupId + " pid:" + packetMember.getId(), e);
            return null;
        }

    }

    @Override
    public void addGroupMember(List<String> meIds, String chatGroupId, YYIMCallBack callBack) {
        chatGroupId = JUMPHelper.processChatGroupId(chatGroupId);
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        MUCInviterPacket packet = new MUCInviterPacket();
        packet.setTo(JUMPHelper.processChatGroupId(chatGroupId));
        List<String> invitees = new ArrayList<String>();
        // The loop runs outside the try, so a null meIds throws to the caller instead of reaching
        // the callback.
        for (String id : meIds) {
            invitees.add(JUMPHelper.getFullId(id));
        }
        packet.setInvitees(invitees);
        packet.setFrom(userId);

        try {
            // Success is reported only after the server reply arrives; an error reply or timeout
            // goes to the catch.
            JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(packet).nextResultOrThrow();
            if (callBack != null) {
                callBack.onSuccess(null);
            }
        } catch (Exception e) {
            YYIMLogger.d(e);
            if (callBack != null) {
                String errorMsg = e.getMessage();
                // A message mentioning the limit yields code 5005 with the text after the last
                // space as the cap. For example, "... limit 200" gives "200". With no space,
                // lastIndexOf returns -1 and the whole message is used.
                if (!TextUtils.isEmpty(errorMsg) && (errorMsg.contains("limit") || errorMsg.contains("最大人数"))) {
                    callBack.onError(5005, String.format("普通群人数上限%s人", errorMsg.substring(errorMsg.lastIndexOf(" ") + 1, errorMsg.length())));
                } else if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("40009")) {
                    callBack.onError(5005, "成员已存在群组中");
                } else {
                    // Every other case, including a null or empty message, is reported as code
                    // 5006.
                    callBack.onError(5006, "邀请失败");
                }
            }
        }
    }

    @Override
    public boolean deleteGroupMember(String groupId, String userId) {
        // The packet is sent without a collector, so true only means the connection accepted the
        // packet for sending, not that the server carried out the kick.
        MUCKickOutMemberPacket packet = new MUCKickOutMemberPacket(JUMPHelper.processChatGroupId(groupId), JUMPHelper.getFullId(userId));
        try {
            JUMPManager.getInstance().getConnection().sendPacket(packet);
            return true;
        } catch (Exception e) {
            YYIMLogger.d(e);
            return false;
        }
    }

    @Override
    public List<YYChatGroupMember> queryGroupMembers(String chatGroupId) {
        // Stays null if the query throws, because the list is created only after the cursor is
        // obtained. No matching rows give an empty list instead.
        List<YYChatGroupMember> members = null;
        Cursor cursor = null;
        try {
            String originalJid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());// 用户的originalJid
            String[] projection = ChatGroupMemberDBTable.ALL_JOIN_COLUMNS;
            String selection = ChatGroupMemberDBTable.tableColumn("chat_group_id") + "=? and " + ChatGroupMemberDBTable.tableColumn("user_id") + "=?";
            // Rows are limited to this group and to the signed-in user, so members stored for
            // other accounts on the device are excluded.
            String[] selectionArgs = {JUMPHelper.getFullId(chatGroupId), originalJid};
            // Members come back ordered by affiliation first, then by join date within the same
            // affiliation.
            String sortOrder =
                    ChatGroupMemberDBTable.tableColumn("affiliation") + "," +
                            ChatGroupMemberDBTable.tableColumn("JOIN_DATE");
            cursor = YYIMDBHandler.getInstance().query(ChatGroupMemberDBTable.CONTENT_JOIN_URI, projection, selection, selectionArgs, sortOrder);
            members = new ArrayList<YYChatGroupMember>();
            while (cursor.moveToNext()) {
                members.add(new YYChatGroupMember(cursor));
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return members;
    }

    /**
     * Returns the bare ids of the stored members of a group for the current user, ordered by _id.
     * It has no catch, so database errors reach the caller; getGroupMembers handles them.
     */
    private List<String> queryGroupMemberIds(String chatGroupId) {
        String originalJid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());// 用户的originalJid
        List<String> members = null;
        Cursor cursor = null;
        try {
            String[] projection = ChatGroupMemberDBTable.ALL_COLUMNS;
            String selection = "chat_group_id=? and user_id=?";
            String[] selectionArgs = {JUMPHelper.getFullId(chatGroupId), originalJid};
            String sortOrder = "_id";
            cursor = YYIMDBHandler.getInstance().query(ChatGroupMemberDBTable.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            members = new ArrayList<String>();
            while (cursor.moveToNext()) {
                // Stored ids are reduced to bare form so they compare equal to the server jids
                // that getGroupMembers reduces with getBareId.
                members.add(JUMPHelper.getBareId(YMDbUtil.getString(cursor, "id")));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return members;
    }

    @Override
    public List<YYChatGroupMember> queryGroupMemberByMemberId(String groupId, List<String> memIdList) {
        List<YYChatGroupMember> groupInviteList = new ArrayList<YYChatGroupMember>();
        // A null list throws here. An empty list returns at once without a query, which also keeps
        // the IN clause from being empty.
        if (memIdList.isEmpty()) {
            return groupInviteList;
        }
        StringBuilder sb = new StringBuilder();
        List<String> memberJids = new ArrayList<String>();
        int size = memIdList.size();
        // 每个成员对应一个占位符
        for (int i = 0; i < size; i++) {
            memberJids.add(JUMPHelper.getFullId(memIdList.get(i)));
            sb.append("?");
            sb.append(",");
        }
        // 删除最后一个","
        sb.deleteCharAt(sb.length() - 1);
        Cursor cursor = null;
        String originalJid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());// 用户的originalJid
        try {
            String[] projection = ChatGroupMemberDBTable.ALL_JOIN_COLUMNS;
            String selection = ChatGroupMemberDBTable.tableColumn("chat_group_id") + "=? and " + ChatGroupMemberDBTable.tableColumn("user_id") + "=? and " + ChatGroupMemberDBTable.tableColumn("id") + " in (" + sb.toString() + ")";
            List<String> args = new ArrayList<String>();
            args.add(JUMPHelper.getFullId(groupId));
            args.add(originalJid);
            // The argument order must match the selection: the group first, then the current user,
            // then one value per IN placeholder.
            args.addAll(memberJids);
            String[] selectionArgs = args.toArray(new String[args.size()]);
            String sortOrder = ChatGroupMemberDBTable.tableColumn("_id");
            cursor = YYIMDBHandler.getInstance().query(ChatGroupMemberDBTable.CONTENT_JOIN_URI, projection, selection, selectionArgs, sortOrder);
            while (cursor.moveToNext()) {
                YYChatGroupMember inviteEntity = new YYChatGroupMember(cursor);
                groupInviteList.add(inviteEntity);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return groupInviteList;
    }

    @Override
    public List<YYChatGroupMember> queryBannedBlackListByGroupId(String groupId) {
        List<YYChatGroupMember> bannedBlackList = new ArrayList<YYChatGroupMember>();
        String originalJid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        final String sortOrder = BannedBlackListDBTable.tableColumn("_id");
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(BannedBlackListDBTable.CONTENT_JOIN_URI,
                    BannedBlackListDBTable.ALL_JOIN_COLUMNS,
                    BannedBlackListDBTable.tableColumn("user_id") + " = ? and " +
                            BannedBlackListDBTable.tableColumn("chat_group_id") + " = ?",
                    new String[]{originalJid, groupId}, sortOrder);
            while (cursor.moveToNext()) {
                // Rows are read with the two-argument constructor, the same one the whitelist
                // query uses.
                YYChatGroupMember chatGroupMember = new YYChatGroupMember(cursor,0);
                bannedBlackList.add(chatGroupMember);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return bannedBlackList;
    }

    @Override
    public List<YYChatGroupMember> queryBannedWhiteListByGroupId(String groupId) {
        List<YYChatGroupMember> bannedWhiteList = new ArrayList<YYChatGroupMember>();
        String originalJid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        final String sortOrder = BannedWhiteListDBTable.tableColumn("_id");
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(BannedWhiteListDBTable.CONTENT_JOIN_URI,
                    BannedWhiteListDBTable.ALL_JOIN_COLUMNS,
                    BannedWhiteListDBTable.tableColumn("user_id") + " = ? and " +
                            BannedWhiteListDBTable.tableColumn("chat_group_id") + " = ?",
                    new String[]{originalJid, groupId}, sortOrder);
            while (cursor.moveToNext()) {
                YYChatGroupMember chatGroupMember = new YYChatGroupMember(cursor,0);
                bannedWhiteList.add(chatGroupMember);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return bannedWhiteList;
    }

    @Override
    public boolean querySwBannedByGroupId(String groupId) {
        boolean isBanned = false;
        String originalJid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        // With ascending order the smallest BANNED value is read first. If several rows match and
        // any holds 0, the result is false.
        final String sortOrder = ChatGroupDBTable.tableColumn("BANNED");
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI,
                    new String[] {ChatGroupDBTable.tableColumn("BANNED")},
                    ChatGroupDBTable.tableColumn("jid") + " = ? and " +
                            ChatGroupDBTable.tableColumn("chat_group_id") + " = ?",
                    new String[]{originalJid, groupId}, sortOrder);
            if (cursor.moveToNext()) {
                int banned = YMDbUtil.getInt(cursor, "BANNED");
                isBanned = banned == 0 ? false : true;
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return isBanned;
    }

    @Override
    public int queryChatTeamMaxCount(String groupId) {
        int maxcount = 0;
        String originalJid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        // With ascending order the smallest cap is the one read when several rows match.
        final String sortOrder = ChatGroupDBTable.tableColumn("max_member_count");
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI,
                    new String[] {ChatGroupDBTable.tableColumn("max_member_count")},
                    ChatGroupDBTable.tableColumn("jid") + " = ? and " +
                            ChatGroupDBTable.tableColumn("chat_group_id") + " = ?",
                    new String[]{originalJid, groupId}, sortOrder);
            if (cursor.moveToNext()) {
                maxcount = YMDbUtil.getInt(cursor, "max_member_count");
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return maxcount;
    }

}
