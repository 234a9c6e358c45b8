/*
 * Keeps the local group tables in step with the server and wraps the group requests of the chat
 * protocol. getChatGroups picks one of two sync paths by a setting. Each path sends a request on
 * the shared connection, writes each returned group and its members through YYIMChatDBUtil,
 * deletes local members and groups the reply no longer names, then calls notifyChatGroup. The
 * other remote operations each build one packet, send it with createPacketCollectorAndSend and
 * block on nextResultOrThrow, reporting through a return value or a YYIMCallBack. Local reads use
 * YYIMDBHandler cursors filtered by the current session user, and every cursor is closed in a
 * finally block.
 */
package com.galnovex.sns.im.provider;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.MUCSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.MUCSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCCreatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDismissPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCInfoModifyPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCMemberExitPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionPacket;
import com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresenceMUCPacket;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.sollazo.JUMPException;

public class ChatGroupProvider extends IChatGroupProvider {
    /**
     * Log tag passed to YYIMLogger.d by the sync, search, join, owner-change and info methods.
     */
    private static final String TAG = ChatGroupProvider.class.getSimpleName();
    public ChatGroupProvider() {
    }

    @Override
    public List<YYChatGroup> getChatGroups() {
        // A true isLoadChatGroupByVersion selects the incremental sync keyed by a stored
        // timestamp; otherwise the full list is fetched. Both return null when the request itself
        // fails, so callers must handle null as well as an empty list.
        if(YYIMChatManager.getInstance().getYmSettings().isLoadChatGroupByVersion()){
            return getChatGroupByVersion();
        }
       return getChatGroupTotally();
    }
    /**
     * Incremental sync: sends the stored timestamp, so the returned list holds only the groups
     * carried in roomItems, not every group the user is in.
     */
    private List<YYChatGroup> getChatGroupByVersion() {
        List<YYChatGroup> newChatRooms = new ArrayList<YYChatGroup>();
        MUCVersionItemsRequestPacket requestPacket  = new MUCVersionItemsRequestPacket();
        // The timestamp is read per session user id, so each account keeps its own.
        requestPacket.setTs(YYIMChatManager.getInstance().getYmSettings().getGroupMaxTs( YYIMSessionManager.getInstance().getUserId()));
        try {
            // Waits up to 600000 ms (ten minutes) for the reply, unlike the other requests here,
            // which call nextResultOrThrow with no argument.
            MUCVersionItemsResultPacket resultPacket = (MUCVersionItemsResultPacket) JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(requestPacket).nextResultOrThrow(600000L);
            if(resultPacket.getRoomItems()!=null&&resultPacket.getRoomItems().size()>0){
                for(MUCItem item : resultPacket.getRoomItems()){
                    // Each group has its own try, so a failure on one group is logged and the loop
                    // goes on with the next. A group joins the returned list only after
                    // insertorUpdateChatGroup returns.
                    try{
                        YYChatGroup chatRoom = new YYChatGroup(item);
                        YYIMChatDBUtil.insertorUpdateChatGroup(chatRoom, false);
                        newChatRooms.add(chatRoom);
                        List<MucMemberItem> memberItems = item.getMembers();
                        String chatGroupId = chatRoom.getChatGroupId();
                        //批量插入
                        YYIMChatDBUtil.batchInsertOrUpdateMember(memberItems,chatGroupId);
                        // Local member ids come back bare, like getBareId of the reply jids, so
                        // each member the reply still lists is struck out. Example: local {u1, u2,
                        // u3}, reply {u1, u3} leaves {u2}, which batchDeleteMember removes.
                        List<String> oldMembers = queryGroupMemberIds(chatGroupId);
                        for (MucMemberItem member : memberItems) {
                            oldMembers.remove(JUMPHelper.getBareId(member.getJid()));
                        }
                        YYIMChatDBUtil.batchDeleteMember(oldMembers,chatGroupId);
                        // Fires once per group handled, with an empty argument.
                        YYIMDBNotifier.getInstance().notifyMember("");
                    } catch (Exception e) {
                        YYIMLogger.d(TAG, "update chatroom faild! chatGroupId = " + item.getJid(), e);
                    }
                }
            }
            // Reads every local group id for this user, then drops the ones the reply still names.
            List<String> ids = queryChatGroupIds();
            // roomNames lists every group the user is still in (as in the REST sync of
            // YYIMChatDBUtil); only local groups named neither there nor in roomItems are deleted.
            if(resultPacket.getRoomNames()!=null){
                for (String roomName : resultPacket.getRoomNames()) {
                    ids.remove(JUMPHelper.getBareId(roomName));
                }
                // Groups carried in roomItems are kept as well. Example: local ids {a, b, c},
                // roomNames {b}, roomItems {a} leaves {c}, so c's chat, group row and members are
                // deleted.
                for (YYChatGroup chatRoom : newChatRooms) {
                    ids.remove(chatRoom.getChatGroupId());
                }
                // The three batch deletes share one id list. When roomNames is null, none of them
                // runs and no local group is removed.
                YYIMChatDBUtil.batchDeleteChat(ids, false);
                YYIMChatDBUtil.batchDeleteChatGroup(ids);
                YYIMChatDBUtil.batchDeleteMemberById(ids);
            }
            // 仅在JUMP已初始化时保存群组版本时间戳
            if (JUMPManager.isInited()) {
                // Saved only after all the writes above. If anything before throws, the old
                // timestamp stays, and the next sync asks for the same changes again.
                YYIMChatManager.getInstance().getYmSettings().setGroupMaxTs(resultPacket.getTs(),YYIMSessionManager.getInstance().getUserId());
            }
            // Raised even when the reply held no groups.
            YYIMDBNotifier.getInstance().notifyChatGroup();
            return newChatRooms;

        } catch (Exception e) {
            YYIMLogger.d(TAG, "load chatroom faild!", e);
            // Null, not an empty list, marks a failed sync. Rows already written before the
            // failure are not rolled back.
            return null;
        }
    }
    /**
     * Full sync: the reply lists every group of the user, so any local group missing from it is
     * deleted.
     */
    private List<YYChatGroup> getChatGroupTotally() {
        try {
            MUCItemsRequestPacket requestPacket = new MUCItemsRequestPacket();
            MUCItemsResultPacket resultPacket = (MUCItemsResultPacket) JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(requestPacket).nextResultOrThrow();
            List<MUCItem> items = resultPacket.getItems();
            List<YYChatGroup> newChatRooms = new ArrayList<YYChatGroup>();

            // Update new RoomListItems
            if (items != null && items.size() > 0) {
                for (MUCItem item : items) {
                    try {
                        YYChatGroup chatRoom = new YYChatGroup(item);
                        // Here the group joins the returned list before the database write, so it
                        // is returned even if that write fails.
                        newChatRooms.add(chatRoom);
                        YYIMChatDBUtil.insertorUpdateChatGroup(chatRoom, false);
                        // 更新群成员列表
                        List<MucMemberItem> memberItems = item.getMembers();
                        String chatGroupId = chatRoom.getChatGroupId();
                        // Members are written one at a time here, not in one batch call as on the
                        // incremental path. A null member list throws, and the per-group catch
                        // logs it.
                        for (MucMemberItem member : memberItems) {
                            YYIMChatDBUtil.insertOrUpdateMember(new YYChatGroupMember(member, chatGroupId), false);
                        }
                        // 删除废弃成员
                        List<String> oldMembers = queryGroupMemberIds(chatGroupId);
                        for (MucMemberItem member : memberItems) {
                            oldMembers.remove(JUMPHelper.getBareId(member.getJid()));
                        }
                        // Each local member the reply no longer lists is deleted one call at a
                        // time.
                        for (String oldMember : oldMembers) {
                            YYIMChatDBUtil.deleteMember(oldMember,chatGroupId,false);
                        }
                        YYIMDBNotifier.getInstance().notifyMember("");
                    } catch (Exception e) {
                        YYIMLogger.d(TAG, "update chatroom faild! chatGroupId = " + item.getJid(), e);
                    }
                }
            }
            // Remove the room from database that is out of date
            List<String> oldRooms = queryChatGroupIds();
           // A null item list skips deletion, but an empty non-null list removes every local group
           // of the user. Example: local {a, b}, items {a} deletes group b, its members and its
           // chat.
           if(items!=null){
               for (MUCItem item : items) {
                   oldRooms.remove(JUMPHelper.getBareId(item.getJid()));
               }
               for (String oldRoom : oldRooms) {
                   YYIMChatDBUtil.deleteChatGroup(oldRoom, false);
                   YYIMChatDBUtil.deleteMembersById(oldRoom, false);
                   YYIMChatDBUtil.deleteChat(oldRoom);
               }
           }
            YYIMDBNotifier.getInstance().notifyChatGroup();
            return newChatRooms;

        } catch (Exception e) {
            YYIMLogger.d(TAG, "load chatroom faild!", e);
            return null;
        }
    }

    /**
     * Reads the member ids stored for one group under the current user, ordered by _id. The group
     * and user ids go through getFullId for the selection, and the results are returned bare so
     * that they compare equal to getBareId of the reply jids.
     */
    private List<String> queryGroupMemberIds(String chatGroupId) {
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        List<String> memberIds = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(
                    ChatGroupMemberDBTable.CONTENT_URI, ChatGroupMemberDBTable.ALL_COLUMNS,
                    "chat_group_id=? and user_id=?",
                    new String[]{JUMPHelper.getFullId(chatGroupId), userId},
                    "_id");
            while (cursor.moveToNext()) {
                memberIds.add(JUMPHelper.getBareId(YMDbUtil.getString(cursor, "id")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberIds;
    }

    @Override
    public void addChatGroup(String customGroupId, String groupName, List<String> members, YYIMCallBack callBack) {
        try {
            List<String> memberIds = new ArrayList<String>();
            for (String id : members) {
                memberIds.add(JUMPHelper.getFullId(id));
            }
            MUCCreatePacket chatRoomIQRequest = new MUCCreatePacket();
            chatRoomIQRequest.setFrom(JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()));
            chatRoomIQRequest.setInvitees(memberIds);
            chatRoomIQRequest.setNaturalLanguageName(groupName);
            //上层业务传入了自定义的群组id
            if(!TextUtils.isEmpty(customGroupId)){
                // Only a non-empty custom id sets the recipient; with none, the request leaves it
                // unset.
                chatRoomIQRequest.setTo(JUMPHelper.produceGroupJidFromCustomer(customGroupId));
            }
            MUCDetailInfoResultPacket resultPacket = (MUCDetailInfoResultPacket) JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(chatRoomIQRequest).nextResultOrThrow();
            if (callBack != null) {
                callBack.onSuccess(JUMPHelper.getBareId(resultPacket.getFrom()));
            }
        } catch (Exception e) {
            YYIMLogger.d(e);
            if (callBack != null) {
                String errMsg = e.getMessage();
                // A failure whose message mentions a member limit becomes code 5005, with the text
                // after the last space placed in the message. For example, a message ending in
                // "limit 200" gives "普通群人数上限200人"; with no space, lastIndexOf gives -1 and the
                // whole message is used. Any other failure, including one with a null message,
                // gives 5001.
                if(!TextUtils.isEmpty(errMsg)&& (errMsg.contains("limit")||errMsg.contains("最大人数"))){
                    callBack.onError(5005,String.format("普通群人数上限%s人",errMsg.substring(errMsg.lastIndexOf(" ")+1,errMsg.length())));
                }else{
                    callBack.onError(5001, "创建群失败");
                }
            }
        }
    }

    @Override
    public boolean deleteChatGroup(String chatGroupId) {
        String roomJid = JUMPHelper.processChatGroupId(chatGroupId);
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        MUCMemberExitPacket removeMemberIQRequest = new MUCMemberExitPacket();
        removeMemberIQRequest.setTo(roomJid);
        removeMemberIQRequest.setFrom(userId);
        try {
            JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(removeMemberIQRequest).nextResultOrThrow();
            YYIMChatDBUtil.deleteChatGroup(roomJid, true);
            YYIMChatDBUtil.deleteMembersById(roomJid, true);
            YYIMChatDBUtil.deleteChat(roomJid);
            return true;
        } catch (JUMPException.NotConnectedException e) {
            YYIMLogger.d(e);
            return false;
        } catch (Exception e) {
            YYIMLogger.d(e);
            return false;
        }
    }

    @Override
    public YYChatGroup queryChatGroup(String chatGroupId) {
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());

        YYChatGroup chatGroup = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(chatGroupId);
        if (chatGroup == null) {
            Cursor cursor = null;
            try {
                cursor = YYIMDBHandler.getInstance().query(
                        ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable.ALL_COLUMS,
                        "chat_group_id=? and jid=?",
                        new String[]{JUMPHelper.getFullId(chatGroupId), userId},
                        "_id");
                if (cursor.moveToNext()) {
                    chatGroup = new YYChatGroup(cursor);
                    YYIMChatDBUtil.addChatGroupTag(chatGroup);
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return chatGroup;
    }

    @Override
    public List<YYChatGroup> queryChatGroups() {
        List<YYChatGroup> chatGroups = new ArrayList<YYChatGroup>();
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(
                    ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable.ALL_COLUMS,
                    "jid=?",
                    new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())},
                    "chat_group_name");
            while (cursor.moveToNext()) {
                YYChatGroup chatGroup = new YYChatGroup(cursor);
                YYIMChatDBUtil.addChatGroupTag(chatGroup);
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
     * Returns the bare group ids of the current user, ordered by _id, so both sync paths can
     * compare them with getBareId of the reply jids.
     */
    private List<String> queryChatGroupIds() {
        List<String> chatGroups = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(
                    ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable.ALL_COLUMS,
                    "jid=?",
                    new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())},
                    "_id");
            while (cursor.moveToNext()) {
                chatGroups.add(JUMPHelper.getBareId(YMDbUtil.getString(cursor, "chat_group_id")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroups;
    }

    @Override
    public void reNameChatGroup(String chatGroupId, String newName) throws Exception {
        String roomJid = JUMPHelper.processChatGroupId(chatGroupId);
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        MUCInfoModifyPacket infoModifyPacket = new MUCInfoModifyPacket(roomJid);
        infoModifyPacket.setNaturalLanguageName(newName);
        infoModifyPacket.setFrom(userId);
        JUMPManager.getInstance().getConnection()
                .createPacketCollectorAndSend(infoModifyPacket).nextResultOrThrow();
    }

    @Override
    public List<YYChatGroup> searchChatGroupsByKey(String key) throws Exception {
        List<YYChatGroup> results = new ArrayList<YYChatGroup>();

        MUCSearchRequestPacket searchRequestPacket = new MUCSearchRequestPacket(key);
        try {
            MUCSearchResultPacket resultPacket = (MUCSearchResultPacket) JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(searchRequestPacket).nextResultOrThrow();
            if (resultPacket.getItems() != null) {
                for (MUCItem item : resultPacket.getItems()) {
                    results.add(new YYChatGroup(item));
                }
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, "searchChatGroupsByKey error", e);
            throw e;
        }
        return results;
    }

    @Override
    public void joinChatGroups(String chatGroupJid, String qrId, YYIMCallBack callBack) {
        String userId = YYIMSessionManager.getInstance().getUserId();

        PresenceMUCPacket presenceMUCPacket = new PresenceMUCPacket(
                JUMPHelper.processChatGroupId(chatGroupJid), userId,
                PresenceMUCPacket.TYPE_AVAILABLE);
        if(!TextUtils.isEmpty(qrId)){
            presenceMUCPacket.setQrId(qrId);
        }
        presenceMUCPacket.setId(IDMaker.makeId());
        try {
            JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(presenceMUCPacket).nextResultOrThrow();
            if (callBack != null) {
                callBack.onSuccess(null);
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, "joinChatGroups", e);
            if (callBack != null) {
                if (e instanceof JUMPException.NoResponseException) {
                    callBack.onError(2000, "服务器未响应");
                } else if (e instanceof JUMPException.NotConnectedException) {
                    callBack.onError(4001, "未连接");
                } else {
                    if(!TextUtils.isEmpty(e.getMessage())&&e.getMessage().contains("limit")) {
                        callBack.onError(5010, "加入群组失败，群组人数已达到上限");
                    }  else{
                        callBack.onError(0, e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void changeGroupOwner(String chatGroupId, String newOwner, YYIMCallBack callBack){
        MUCRoleConversionPacket mucRoleConversionPacket = new MUCRoleConversionPacket();
        mucRoleConversionPacket.setTo(JUMPHelper.getFullId(chatGroupId));
        mucRoleConversionPacket.setNewOwner(newOwner);
        try {
            JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(mucRoleConversionPacket).nextResultOrThrow();
            if (callBack != null) {
                callBack.onSuccess(newOwner);
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, "changeGroupOwner", e);
            if (callBack != null) {
                if (e instanceof JUMPException.NoResponseException) {
                    callBack.onError(2000, "服务器未响应");
                } else if (e instanceof JUMPException.NotConnectedException) {
                    callBack.onError(4001, "未连接");
                } else {
                    callBack.onError(0, e.getMessage());
                }
            }
        }
    }

    @Override
    public void dismissChatGroup(String chatGroupId, YYIMCallBack callBack){
        MUCDismissPacket mucDismissPacket = new MUCDismissPacket();
        mucDismissPacket.setTo(JUMPHelper.getFullId(chatGroupId));
        try {
            JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(mucDismissPacket).nextResultOrThrow();
            if (callBack != null) {
                callBack.onSuccess(null);
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(5011, TextUtils.isEmpty(e.getMessage())? "解散群失败":e.getMessage());
            }
        }
    }

    @Override
    public YYChatGroup getChatGroupInfo(String chatGroupId){
        if(TextUtils.isEmpty(chatGroupId)){
            return null;
        }
        MUCInfoRequestPacket mucInfoRequestPacket = new MUCInfoRequestPacket(JUMPHelper.processChatGroupId(chatGroupId));
        try {
            MUCInfoResultPacket resultPacket = (MUCInfoResultPacket) JUMPManager.getInstance().getConnection()
                    .createPacketCollectorAndSend(mucInfoRequestPacket).nextResultOrThrow();
            if(resultPacket!=null){
                YYChatGroup chatGroup = new YYChatGroup(chatGroupId, resultPacket.getRoomname());
                chatGroup.setTags(Arrays.asList(resultPacket.getTag()));
                return chatGroup;
            }
            return null;

        } catch (Exception e) {
            YYIMLogger.d(TAG, e.getMessage());
        }
        return null;
    }
}
