/*
 * Keeps the local database in step with group-chat events and exposes group operations to the app.
 * monitor() registers one listener object per packet kind on the connection. Incoming group
 * detail, removal, owner-change and face-to-face packets flow from those listeners into process*
 * methods. The process* methods upsert group and member rows, rewrite the banned white and black
 * list tables, and store system messages built from a content object of kind 1001. Most public
 * operations pass straight through to the REST helper, while the face-to-face calls exchange
 * packets over the connection. The query methods read the local tables to answer activity and mute
 * questions for the signed-in user. cancelMonitor() undoes the registrations and drops the custom
 * face-to-face listeners.
 */
package com.galnovex.sns.im.core.manager.muc;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.util.message.MessageResUploadTask.MediaType;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.db.BannedBlackListDBTable;
import com.galnovex.sns.im.db.BannedWhiteListDBTable;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.entity.BannedListEntity;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupList;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.entity.chatgroup.YYFaceToFaceChatGroup;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.muc.AbstactMUCFacePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceOperatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCOperateResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionResultPacket;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.sollazo.JUMPConnection;
import org.sollazo.JUMPException;
import org.sollazo.PacketListener;
import org.sollazo.filter.JumpReplyFilter;

/**
 * Process-wide singleton. The listener fields are created once with the instance, so the same
 * objects can be removed from the connection later. The custom face-to-face listener list is the
 * only mutable collection it owns.
 */
public class ChatGroupHandler extends PacketHandler {

    public static final String TAG = ChatGroupHandler.class.getSimpleName();
    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance() always
     * returns this one object.
     */
    private static ChatGroupHandler instance = new ChatGroupHandler();
    /**
     * Each listener field is final and built here, so it is non-null by the time the add*Listener
     * helpers check it. Their remove-then-add step therefore always runs against this same
     * instance.
     */
    private final ChatGroupMemberListener chatGroupMemberListener = new ChatGroupMemberListener();
    private final ChatGroupRemoveListener chatGroupRemoveListener = new ChatGroupRemoveListener();
    private final ChatGroupOwnerChangeListener chatGroupOwnerChangeListener = new ChatGroupOwnerChangeListener();
    private final FaceToFaceGroupListener faceToFaceGroupListener = new FaceToFaceGroupListener();
    /**
     * Plain ArrayList with no duplicate check. A listener registered twice is called twice per
     * event. Listeners are notified in registration order, and cancelMonitor() empties the list.
     */
    private final List<FaceToFaceCustomListener> faceCustomListeners = new ArrayList<FaceToFaceCustomListener>();

    /**
     * Target of most public request methods below. Only loadChatGroupMembers, getChatGroupListByTs
     * and loadActiveChatGroups also write what it returns into the local database.
     */
    private ChatGroupRestHandler restHandler = new ChatGroupRestHandler();

    private ChatGroupHandler() {

    }

    public static ChatGroupHandler getInstance() {
        return instance;
    }

    /**
     * Each of the three group helpers removes its listener before adding it again, so repeated
     * calls replace the earlier registration. The face-to-face listener is added directly without
     * that removal step. cancelMonitor() removes all four.
     */
    @Override
    public void monitor() {
        // 在线监听群消息并存储
        addChatGroupMemberListener(getConnect());
        // 在线群删除监听
        addChatGroupRemoveListener(getConnect());
        // 群主变更监听
        addChatGroupChangeOwner(getConnect());

        // 监听面对面群的通知
        JumpReplyFilter faceToFaceFilter = new JumpReplyFilter(MUCFaceNotifyPacket.class);
        getConnect().addPacketListener(faceToFaceGroupListener, faceToFaceFilter);
    }

    /**
     * Registered listeners receive participation and exit notices from FaceToFaceGroupListener.
     * They stay registered only until cancelMonitor() clears the list, so register again after a
     * cancel.
     */
    public void registerCustomFaceToFaceListener(FaceToFaceCustomListener listener) {
        faceCustomListeners.add(listener);
    }

    public void unRegisterCustomFaceToFaceListener(FaceToFaceCustomListener listener) {
        faceCustomListeners.remove(listener);
    }

    /**
     * 获取群组所有成员
     *
     * @param chatGroupId
     */
    public void getChatGroupMembersByTs(String chatGroupId, long ts, YYIMCallBack<YYChatGroupMembers> back) {
        // Pure pass-through. Unlike loadChatGroupMembers, nothing returned here is written to the
        // database or announced through the notifier.
        restHandler.getChatGroupMembersByTs(chatGroupId, ts, back);
    }

    /**
     * 获取群组所有成员并保存
     *
     * @param chatGroupId
     * @param ts
     * @param yyimCallBack
     */
    public void loadChatGroupMembers(final String chatGroupId, final long ts, final YYIMCallBack<YYChatGroupMembers> yyimCallBack) {
        // Same REST call as getChatGroupMembersByTs, but a non-empty result is persisted inside
        // one database transaction before the caller's callback fires.
        restHandler.getChatGroupMembersByTs(chatGroupId, ts, new YYIMCallBack<YYChatGroupMembers>() {
            @Override
            public void onSuccess(final YYChatGroupMembers yyChatGroupMembers) {
                // An empty or null result is passed to yyimCallBack without touching the
                // database.
                if (yyChatGroupMembers != null && yyChatGroupMembers.getList() != null && yyChatGroupMembers.getList().size() > 0) {
                    // The member inserts, the loaded-all flag and the notification all run inside
                    // one transaction runnable. The caller's onSuccess is invoked from inside it,
                    // after the rows are written.
                    YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
                        @Override
                        public void run() {
                            for (YYChatGroupMembers.Member member : yyChatGroupMembers.getList()) {
                                // Each member row is tied to the requested chatGroupId rather than
                                // to any id inside the response. A single notifyMember follows the
                                // loop instead of one notification per insert.
                                YYIMChatDBUtil.insertOrUpdateMember(new YYChatGroupMember(member, chatGroupId), false);
                            }
                            // The flag is true only for a full load. For example, ts = 0 stores
                            // true, while an incremental load with ts = 5 stores false and so
                            // clears any earlier full-load mark for this group.
                            YYIMSettings.getInstance().setChatGroupAlreadyLoadAllMembers(chatGroupId, ts == 0);
                            YYIMDBNotifier.getInstance().notifyMember(chatGroupId);
                            if (yyimCallBack != null) {
                                yyimCallBack.onSuccess(yyChatGroupMembers);
                            }
                        }
                    });
                } else if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(yyChatGroupMembers);
                }
            }

            // Progress is not forwarded to yyimCallBack.
            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                // REST errors reach the caller unchanged, and no database change is made on this
                // path.
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errorCode, errorDesc);
                }
            }
        });
    }

    /**
     * 获取群组相关附件(图片、录音、附件等)
     *
     * @param chatGroupId
     * @param mediaType
     * @param back
     */
    public void getChatGroupMedias(String chatGroupId, MediaType mediaType, int pageCount, int pageSize, YYIMCallBack<YYChatGroupMedias> back) {
        restHandler.getChatGroupMedias(chatGroupId, mediaType, pageCount, pageSize, back);
    }

    /**
     * 搜索群组相关附件(图片、录音、附件等)
     *
     * @param chatGroupId
     * @param mediaType
     * @param keyWord
     */
    public void searchChatGroupMedia(String chatGroupId, MediaType mediaType, String keyWord, int pageCount, int pageSize, YYIMCallBack<YYChatGroupMedias> back) {
        restHandler.searchChatGroupMedia(chatGroupId, mediaType, keyWord, pageCount, pageSize, back);
    }

    /**
     * 参加面对面群
     *
     * @param cipher
     * @param longitude
     * @param latitude
     * @param back
     */
    public void participatFaceToFaceChatGroup(final String cipher, final double longitude, final double latitude, YYIMCallBack<YYFaceToFaceChatGroup> back) {
        // Participation packet carrying the cipher and both coordinates. It has no target address,
        // unlike join and exit, which address a specific group.
        MUCFaceOperatePacket operatePacket = new MUCFaceOperatePacket();
        operatePacket.setCipher(cipher);
        operatePacket.setLongitude(longitude);
        operatePacket.setLatitude(latitude);
        operatePacket.setOperationType(AbstactMUCFacePacket.OperationType.participation);
        try {
            // The reply is taken from the collector created for this packet and cast to
            // MUCFaceNotifyPacket. The catch covers any Exception, including a ClassCastException
            // if the reply is of another type.
            MUCFaceNotifyPacket resultPacket = (MUCFaceNotifyPacket) getConnect().createPacketCollectorAndSend(operatePacket).nextResultOrThrow();
            if (back != null) {
                back.onSuccess(new YYFaceToFaceChatGroup(resultPacket));
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, "participatFaceToFaceChatGroup", e);
            if (back != null) {
                // Error code 3034 carries the exception text, or the fixed fallback text when that
                // message is null or empty.
                back.onError(3034, TextUtils.isEmpty(e.getMessage()) ? "参加面对面群失败" : e.getMessage());
            }
        }
    }

    /**
     * 根据群组id进入面对面群
     *
     * @param cipher
     * @param groupId
     * @param back
     */
    public void joinFaceToFaceChatGroup(final String cipher, final String groupId, YYIMCallBack<YYFaceToFaceChatGroup> back) {
        // Join addresses the group through processChatGroupId, and the reply is expected to be a
        // full MUCDetailInfoResultPacket rather than a notify packet.
        MUCFaceOperatePacket operatePacket = new MUCFaceOperatePacket();
        operatePacket.setCipher(cipher);
        operatePacket.setTo(JUMPHelper.processChatGroupId(groupId));
        operatePacket.setOperationType(AbstactMUCFacePacket.OperationType.join);
        try {
            // Only JUMPException is caught here. A reply of another type raises
            // ClassCastException, which reaches the caller instead of the callback.
            MUCDetailInfoResultPacket resultPacket = (MUCDetailInfoResultPacket) getConnect().createPacketCollectorAndSend(operatePacket).nextResultOrThrow();
            if (back != null) {
                back.onSuccess(new YYFaceToFaceChatGroup(resultPacket));
            }
        } catch (JUMPException e) {
            YYIMLogger.d(TAG, "participatFaceToFaceChatGroup", e);
            if (back != null) {
                String errorMsg = e.getMessage();
                // A message mentioning the member limit is reduced to its last space-separated
                // word. For example, "member limit 200" gives lastIndexOf(" ") = 12 and the
                // substring "200", so the callback receives "普通群人数上限200人". With no space, the
                // index is -1 and the whole message is used.
                if (!TextUtils.isEmpty(errorMsg) && (errorMsg.contains("limit") || errorMsg.contains("最大人数"))) {
                    back.onError(3034, String.format("普通群人数上限%s人", errorMsg.substring(errorMsg.lastIndexOf(" ") + 1, errorMsg.length())));
                } else {
                    back.onError(3034, "参加面对面群失败");
                }

            }
        }
    }

    /**
     * 根据群组id退出面对面群
     *
     * @param cipher
     * @param groupId
     * @param back
     */
    public void exitFaceToFaceChatGroup(final String cipher, final String groupId, YYIMCallBack<YYFaceToFaceChatGroup> back) {
        // Exit addresses the group with produceGroupJidFromCustomer, where join uses
        // processChatGroupId. Its reply is read as a MUCFaceNotifyPacket.
        MUCFaceOperatePacket operatePacket = new MUCFaceOperatePacket();
        operatePacket.setCipher(cipher);
        operatePacket.setTo(JUMPHelper.produceGroupJidFromCustomer(groupId));
        operatePacket.setOperationType(AbstactMUCFacePacket.OperationType.exit);
        try {
            MUCFaceNotifyPacket resultPacket = (MUCFaceNotifyPacket) getConnect().createPacketCollectorAndSend(operatePacket).nextResultOrThrow();
            if (back != null) {
                back.onSuccess(new YYFaceToFaceChatGroup(resultPacket));
            }
        } catch (JUMPException e) {
            YYIMLogger.d(TAG, "participatFaceToFaceChatGroup", e);
            if (back != null) {
                // Same 3034 code and same fallback text as the participation failure path.
                back.onError(3034, TextUtils.isEmpty(e.getMessage()) ? "参加面对面群失败" : e.getMessage());
            }
        }
    }

    /**
     * 修改群公告
     *
     * @param chatGroupId
     * @param anouncement
     * @param back
     */
    public void editChatGroupAnnouncement(String chatGroupId, String anouncement, YYIMCallBack back) {
        // Pass-through. The announcement change reaches the local group row only later, when a
        // detail packet of type announcement arrives.
        restHandler.editChatGroupAnnouncement(chatGroupId, anouncement, back);
    }

    /**
     * 从服务器实时同步群成员
     *
     * @param connection
     */
    private void addChatGroupMemberListener(JUMPConnection connection) {
        if (chatGroupMemberListener != null) {
            // Removing first keeps a second monitor() call from leaving the same listener attached
            // twice under this helper.
            connection.removePacketListener(chatGroupMemberListener);
        }
        // The filter limits delivery to MUCDetailInfoResultPacket. ChatGroupMemberListener also
        // checks instanceof before casting.
        JumpReplyFilter filter = new JumpReplyFilter(MUCDetailInfoResultPacket.class);
        connection.addPacketListener(chatGroupMemberListener, filter);
    }

    /**
     * 从服务器实时监听群组的删除和退出群组
     *
     * @param connection
     */
    private void addChatGroupRemoveListener(JUMPConnection connection) {
        if (chatGroupRemoveListener != null) {
            connection.removePacketListener(chatGroupRemoveListener);
        }
        // Every MUCOperateResultPacket is treated as a group removal by ChatGroupRemoveListener.
        // No packet type or content is checked beyond the class.
        JumpReplyFilter filter = new JumpReplyFilter(MUCOperateResultPacket.class);
        connection.addPacketListener(chatGroupRemoveListener, filter);
    }


    /**
     * 监听群主变化
     *
     * @param connection
     */
    private void addChatGroupChangeOwner(JUMPConnection connection) {
        if (chatGroupOwnerChangeListener != null) {
            connection.removePacketListener(chatGroupOwnerChangeListener);
        }
        // Owner and role change packets go to processMucRoleConversionPacket through
        // ChatGroupOwnerChangeListener.
        JumpReplyFilter filter = new JumpReplyFilter(MUCRoleConversionResultPacket.class);
        connection.addPacketListener(chatGroupOwnerChangeListener, filter);
    }

    /**
     * Routes detail packets to one processor per packet type. Types without a case, and packets of
     * other classes, are ignored without any database change.
     */
    private class ChatGroupMemberListener implements PacketListener {
        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            if (packet instanceof MUCDetailInfoResultPacket) {
                MUCDetailInfoResultPacket resultPacket = (MUCDetailInfoResultPacket) packet;
                MUCDetailInfoResultPacket.Type type = resultPacket.getType();
                // switch on an enum throws NullPointerException if getType() returns null, so each
                // detail packet is expected to carry a type.
                switch (type) {
                    case create:
                        processCreateResultPacket(resultPacket);
                        break;
                    case invite:
                        processInviteResultPacket(resultPacket);
                        break;
                    case exit:
                        processExitResultPacket(resultPacket);
                        break;
                    case modify:
                        processModifyResultPacket(resultPacket);
                        break;
                    case join:
                        //joinnotify
                        processJoinResultPacket(resultPacket);
                        break;
                    case kickmember:
                        processKickMemberResultPacket(resultPacket);
                        break;
                    case announcement:
                        // 群组公告
                        processAnnouncementResultPacket(resultPacket);
                        break;
                    case addWhiteList:
                        processAddWhiteListPacket(resultPacket);
                        break;
                    case removeWhiteList:
                        processRemoveWhiteListPacket(resultPacket);
                        break;
                    case addBlackList:
                        processAddMutePacket(resultPacket);
                        break;
                    case removeBlackList:
                        processRemoveMutePacket(resultPacket);
                        break;
                    case enableMucBanned: // 开启禁言
                        processOpenMutePacket(resultPacket);
                        break;
                    case disableMucBanned: // 关闭禁言
                        processCloseMutePacket(resultPacket);
                        break;
                    case enableMemberAtAll: // 开启成员@所有人
                        processEnableMemberAtAllPacket(resultPacket);
                        break;
                    case disableMemberAtAll:  // 关闭成员@所有人
                        processDisableMemberAtAllPacket(resultPacket);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Any operate-result packet triggers a full local wipe of the sender group through
     * processChatGroupRemove.
     */
    private class ChatGroupRemoveListener implements PacketListener {

        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            if (packet instanceof MUCOperateResultPacket) {
                MUCOperateResultPacket result = (MUCOperateResultPacket) packet;
                processChatGroupRemove(result);
            }
        }
    }

    private class ChatGroupOwnerChangeListener implements PacketListener {

        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            if (packet instanceof MUCRoleConversionResultPacket) {
                MUCRoleConversionResultPacket result = (MUCRoleConversionResultPacket) packet;
                processMucRoleConversionPacket(result);
            }
        }
    }

    /**
     * Forwards face-to-face notices to the custom listeners. Operation types other than
     * participation and exit are dropped.
     */
    private class FaceToFaceGroupListener implements PacketListener {
        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            if (packet instanceof MUCFaceNotifyPacket) {
                MUCFaceNotifyPacket result = (MUCFaceNotifyPacket) packet;
                if (result.getOperationType().equals(AbstactMUCFacePacket.OperationType.participation)) {
                    // A new YYFaceToFaceChatGroup is built for every listener, so listeners do not
                    // share one instance. The list is iterated directly, so registering or
                    // unregistering from inside a callback alters the list during iteration.
                    for (FaceToFaceCustomListener listener : faceCustomListeners) {
                        listener.onUserParticipat(new YYFaceToFaceChatGroup(result));
                    }
                } else if (result.getOperationType().equals(AbstactMUCFacePacket.OperationType.exit)) {
                    for (FaceToFaceCustomListener listener : faceCustomListeners) {
                        listener.onUserExit(new YYFaceToFaceChatGroup(result));
                    }
                }
            }
        }
    }

    /**
     * Stores the new group, its member list and, for groups that are not scene groups, one system
     * message. Everything after the group upsert runs only when the packet lists at least one
     * member.
     */
    private void processCreateResultPacket(MUCDetailInfoResultPacket resultPacket) {
        YYChatGroup chatGroup = new YYChatGroup(resultPacket);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);
        // 保存群成员列表
        if (resultPacket.getMembers() != null && resultPacket.getMembers().size() > 0) {
            String inviterId = JUMPHelper.getBareId(resultPacket.getOperator());
            // Accumulates the bare ids of every member except the creator. For example, operator a
            // with members a, b and c gives "b,c".
            String operhand = "";
            for (MucMemberItem memberItem : resultPacket.getMembers()) {
                // Member rows are keyed by the bare id of the packet sender, which is the group
                // address, not by the member's own jid.
                YYIMChatDBUtil.insertOrUpdateMember(new YYChatGroupMember(memberItem, JUMPHelper.getBareId(resultPacket.getFrom())), false);
                String uid = JUMPHelper.getBareId(memberItem.getJid());
                if (!inviterId.equals(uid)) {
                    if (TextUtils.isEmpty(operhand)) {
                        operhand += uid;
                    } else operhand += "," + uid;
                }
            }
            if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
                // 保存系统消息
                YYMessage message = new YYMessage();
                YYMessageContent messageContent = new YYMessageContent("", 1001);
                messageContent.setOppId(inviterId);
                messageContent.setOperHand(operhand);
                messageContent.setCipher(resultPacket.getCipher());
                messageContent.setCreateQrcodeUserId(resultPacket.getQrCodeCreator());
                // Message kind 105 when the creator is the only member listed, 102 when other
                // members were added. The timestamp is the packet creation date.
                if (TextUtils.isEmpty(operhand)) {
                    message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), JUMPHelper.getBareId(resultPacket.getFrom()),
                            inviterId, 105, resultPacket.getCreationdate().getTime());
                } else {
                    message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), JUMPHelper.getBareId(resultPacket.getFrom()),
                            inviterId, 102, resultPacket.getCreationdate().getTime());
                }
                // The third argument is true only when the current user is the creator.
                YYIMChatDBUtil.addMessageToDB(message, true, inviterId.equals(YYIMSessionManager.getInstance().getUserId()));
            }
            YYIMDBNotifier.getInstance().notifyMember(chatGroup.getChatGroupId());
        }
    }


    /**
     * Persists the group and the invited members. The system message is gated three ways: the
     * sender id must not start with "group", the group must not be a scene group, and the invited
     * list must be non-empty.
     */
    private void processInviteResultPacket(MUCDetailInfoResultPacket resultPacket) {
        YYChatGroup chatGroup = new YYChatGroup(resultPacket);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);
        // 保存群成员列表
        if (resultPacket.getMembers() != null && resultPacket.getMembers().size() > 0) {
            YYIMChatDBUtil.batchInsertOrUpdateMember(resultPacket.getMembers(), JUMPHelper.getBareId(resultPacket.getFrom()));
            YYIMDBNotifier.getInstance().notifyMember(chatGroup.getChatGroupId());
        }
        // Ids starting with "group" never get system messages here. The same prefix is excluded
        // from the active and inactive group queries further down.
        if (!resultPacket.getFrom().startsWith("group")) {
            if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) { // 只有群才保存系统消息
                // The operhand list holds the invited ids, joined as comma-separated bare ids. For
                // example, inviting b and c stores "b,c".
                if (resultPacket.getOperhand() != null && resultPacket.getOperhand().size() > 0) {
                    String operhand = "";
                    for (String oId : resultPacket.getOperhand()) {
                        if (TextUtils.isEmpty(operhand)) {
                            operhand += JUMPHelper.getBareId(oId);
                        } else {
                            operhand += "," + JUMPHelper.getBareId(oId);
                        }

                    }
                    YYMessage message = new YYMessage();
                    YYMessageContent messageContent = new YYMessageContent("", 1001);
                    String oppId = JUMPHelper.getBareId(resultPacket.getOperator());
                    messageContent.setOppId(oppId);
                    messageContent.setOperHand(operhand);
                    messageContent.setCipher(resultPacket.getCipher());
                    messageContent.setCreateQrcodeUserId(JUMPHelper.getBareId(resultPacket.getQrCodeCreator()));
                    message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), JUMPHelper.getBareId(resultPacket.getFrom()),
                            oppId, 102, resultPacket.getCreationdate().getTime());
                    // The third argument is true when the packet has a positive session version or
                    // when the operator is the current user.
                    YYIMChatDBUtil.addMessageToDB(message, true, resultPacket.getSessionVersion() > 0 || messageContent.getOppId().equals(YYIMSessionManager.getInstance().getUserId()));

                }
            }
        }
    }

    /**
     * Updates the group row, then records kind 104 carrying the group's natural language name. No
     * member rows change here.
     */
    private void processModifyResultPacket(MUCDetailInfoResultPacket resultPacket) {
        YYIMChatDBUtil.insertorUpdateChatGroup(new YYChatGroup(resultPacket), true);
        String from = JUMPHelper.getBareId(resultPacket.getFrom());
        String operator = JUMPHelper.getBareId(resultPacket.getOperator());
        if (!resultPacket.getFrom().startsWith("group")) {
            if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) { // 只有群才保存系统消息
                YYMessage message = new YYMessage();
                YYMessageContent messageContent = new YYMessageContent("", 1001);
                messageContent.setOppId(JUMPHelper.getBareId(resultPacket.getOperator()));
                messageContent.setOppContent(resultPacket.getNaturalLanguageName());
                messageContent.setCipher(resultPacket.getCipher());
                messageContent.setCreateQrcodeUserId(JUMPHelper.getBareId(resultPacket.getQrCodeCreator()));
                message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), from,
                        operator, 104, resultPacket.getCreationdate().getTime());
                YYIMChatDBUtil.addMessageToDB(message, true, resultPacket.getSessionVersion() > 0 || messageContent.getOppId().equals(YYIMSessionManager.getInstance().getUserId()));
            }
        }
    }

    /**
     * The member list is upserted first and the leaving operator is deleted afterwards. So even if
     * the packet still lists the leaver, the row ends up removed. No system message is stored for
     * an exit.
     */
    private void processExitResultPacket(MUCDetailInfoResultPacket resultPacket) {
        YYChatGroup chatGroup = new YYChatGroup(resultPacket);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);
        // 保存用户离开信息
        if (resultPacket.getMembers() != null && resultPacket.getMembers().size() > 0) {
            YYIMChatDBUtil.batchInsertOrUpdateMember(resultPacket.getMembers(), JUMPHelper.getBareId(resultPacket.getFrom()));
            YYIMDBNotifier.getInstance().notifyMember(chatGroup.getChatGroupId());
        }
        String jid = JUMPHelper.getBareId(resultPacket.getFrom());
        String exitId = JUMPHelper.getBareId(resultPacket.getOperator());
        // The operator, the one who left, is deleted from the group given by the bare sender id.
        // The final true is passed through to deleteMember.
        YYIMChatDBUtil.deleteMember(exitId, jid, true);
    }

    /**
     * Unlike the other handlers, the whole message path sits inside the member-list check, so a
     * join packet without members stores no system message.
     */
    private void processJoinResultPacket(MUCDetailInfoResultPacket resultPacket) {
        YYChatGroup chatGroup = new YYChatGroup(resultPacket);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);
        // 保存群成员列表
        if (resultPacket.getMembers() != null && resultPacket.getMembers().size() > 0) {
            YYIMChatDBUtil.batchInsertOrUpdateMember(resultPacket.getMembers(), JUMPHelper.getBareId(resultPacket.getFrom()));
            YYIMDBNotifier.getInstance().notifyMember(chatGroup.getChatGroupId());
            if (!resultPacket.getFrom().startsWith("group")) {
                if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) { // 只有群才保存系统消息
                    YYMessage message = new YYMessage();
                    YYMessageContent messageContent = new YYMessageContent("", 1001);
                    messageContent.setOppId(JUMPHelper.getBareId(resultPacket.getOperator()));
                    messageContent.setCipher(resultPacket.getCipher());
                    messageContent.setCreateQrcodeUserId(JUMPHelper.getBareId(resultPacket.getQrCodeCreator()));
                    // Kind 100 uses the operator as both the message sender and the oppId.
                    // addMessageToDB receives true as its third argument regardless of who joined.
                    message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), JUMPHelper.getBareId(resultPacket.getFrom()),
                            JUMPHelper.getBareId(resultPacket.getOperator()), 100, resultPacket.getCreationdate().getTime());
                    YYIMChatDBUtil.addMessageToDB(message, true, true);
                }
            }
        }
    }

    /**
     * Upserts the group and any remaining members, then deletes each kicked id. The kick message
     * is stored only on the device of the member who did the kicking.
     */
    private void processKickMemberResultPacket(MUCDetailInfoResultPacket resultPacket) {
        YYChatGroup chatGroup = new YYChatGroup(resultPacket);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);
        if (resultPacket.getMembers() != null && resultPacket.getMembers().size() > 0) {
            YYIMChatDBUtil.batchInsertOrUpdateMember(resultPacket.getMembers(), JUMPHelper.getBareId(resultPacket.getFrom()));
            YYIMDBNotifier.getInstance().notifyMember(chatGroup.getChatGroupId());
        }
        // 保存系统消息
        String jid = JUMPHelper.getBareId(resultPacket.getFrom());
        if (resultPacket.getOperhand() != null && resultPacket.getOperhand().size() > 0) {
            String operhand = "";
            for (String oId : resultPacket.getOperhand()) {
                // Deletion uses the id exactly as the packet sent it, while the message text uses
                // its bare form.
                YYIMChatDBUtil.deleteMember(oId, jid, true);
                if (TextUtils.isEmpty(operhand)) {
                    operhand += JUMPHelper.getBareId(oId);
                } else operhand += "," + JUMPHelper.getBareId(oId);
            }
            if (!resultPacket.getFrom().startsWith("group")) {
                //保存系统消息
                String oppId = JUMPHelper.getBareId(resultPacket.getOperator());
                if (!TextUtils.isEmpty(operhand) && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
                    // Kind 103 is stored only when the operator is the current user. Other members
                    // still get their rows deleted, but no message.
                    if (oppId.equals(YYIMSessionManager.getInstance().getUserId())) {
                        YYMessage message = new YYMessage();
                        YYMessageContent messageContent = new YYMessageContent("", 1001);
                        messageContent.setOppId(oppId);
                        messageContent.setOperHand(operhand);
                        messageContent.setCipher(resultPacket.getCipher());
                        message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), jid,
                                oppId, 103, resultPacket.getCreationdate().getTime());
                        YYIMChatDBUtil.addMessageToDB(message, true);
                    }
                }
            }
        }
    }


    /**
     * Only the group row changes. No notifier call and no system message follow an announcement.
     */
    private void processAnnouncementResultPacket(MUCDetailInfoResultPacket resultPacket) {
        YYChatGroup chatGroup = new YYChatGroup(resultPacket);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);
    }

    /**
     * Works out which ids were newly whitelisted by comparing the packet list against the stored
     * list. It writes the new list, then records kind 506 naming only the new ids.
     */
    private void processAddWhiteListPacket(MUCDetailInfoResultPacket resultPacket) {
        String groupId = JUMPHelper.getBareId(resultPacket.getFrom());
        List<String> whiteList = resultPacket.getWhiteList();
        if (whiteList != null) {
            // The old whitelist must be read before updateBannedWhiteList rewrites the table.
            // Otherwise the comparison below would see the new list and no additions.
            List<YYChatGroupMember> list = YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryBannedWhiteListByGroupId(JUMPHelper.getFullId(groupId));
            // The table receives the packet's full list before any pruning, so the removals below
            // affect only the message text.
            updateBannedWhiteList(resultPacket, groupId);
            if (list != null) {
                for (YYChatGroupMember yyChatGroupMember : list) {
                    if (yyChatGroupMember == null) {
                        continue;
                    }
                    for (String memberId : whiteList) {
                        // Stored ids are widened with getFullId before comparing, so the packet is
                        // expected to send full ids. At most one matching entry is removed per
                        // stored member, and the inner loop stops right after the removal.
                        if (memberId == null || !TextUtils.equals(JUMPHelper.getFullId(yyChatGroupMember.getMemberId()), memberId)) {
                            continue;
                        }
                        whiteList.remove(memberId);
                        break;
                    }
                }
            }

            // What remains are ids absent from the old list. For example, old {a, b} and packet
            // {a, b, c} leave "c". If nothing is new, memberIds stays empty and no message is
            // stored.
            String memberIds = "";
            for (String whiteId : whiteList) {
                if (TextUtils.isEmpty(memberIds)) {
                    memberIds += JUMPHelper.getBareId(whiteId);
                } else memberIds += "," + JUMPHelper.getBareId(whiteId);
            }
            if (!TextUtils.isEmpty(memberIds) && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
                //保存系统消息
                String oppId = JUMPHelper.getBareId(resultPacket.getOperator());
                YYMessage message = new YYMessage();
                YYMessageContent messageContent = new YYMessageContent("", 1001);
                messageContent.setOppId(oppId);
                messageContent.setOperHand(memberIds);
                message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), groupId,
                        oppId, 506, resultPacket.getCreationdate().getTime());
                YYIMChatDBUtil.addMessageToDB(message, true);
            }
        }
    }

    /**
     * Removes one blacklist row scoped to this group, the current user and the given member. All
     * three ids are widened with getFullId to match the stored form.
     */
    private void deleteFromBlackList(String groupId, String memberId) {
        YYIMDBHandler.getInstance().delete(BannedBlackListDBTable.CONTENT_URI, "chat_group_id=? and user_id=? and member_id=?",
                new String[]{JUMPHelper.getFullId(groupId), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), JUMPHelper.getFullId(memberId)});
    }

    /**
     * Replaces rather than merges. Every whitelist row for this group and user is deleted, then
     * one row per packet id is inserted, so an empty packet list clears the whitelist. Callers
     * check getWhiteList() for null first, because the loop reads it directly.
     */
    private void updateBannedWhiteList(MUCDetailInfoResultPacket resultPacket, String groupId) {
        YYIMDBHandler.getInstance().delete(BannedWhiteListDBTable.CONTENT_URI, "chat_group_id=? and user_id=?",
                new String[]{JUMPHelper.getFullId(groupId), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())});
        for (String memberId : resultPacket.getWhiteList()) {
            BannedListEntity entity = new BannedListEntity();
            entity.setMemberId(memberId);
            entity.setChatGroupId(JUMPHelper.getFullId(groupId));
            ContentValues values = entity.toContentValues();
            YYIMDBHandler.getInstance().insert(BannedWhiteListDBTable.CONTENT_URI, values);
        }
        // The "banned_white" broadcast tells the app context the whitelist table changed. It is
        // sent even when no rows were inserted.
        Intent intent = new Intent("banned_white");
        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
    }

    /**
     * The reverse of the add case. Stored entries still present in the packet are dropped from the
     * old list, and what remains are the ids taken off the whitelist, reported as kind 507.
     */
    private void processRemoveWhiteListPacket(MUCDetailInfoResultPacket resultPacket) {
        String groupId = JUMPHelper.getBareId(resultPacket.getFrom());
        if (resultPacket.getWhiteList() != null) {
            List<YYChatGroupMember> list = YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryBannedWhiteListByGroupId(JUMPHelper.getFullId(groupId));
            updateBannedWhiteList(resultPacket, groupId);
            if (list != null) {
                // For example, old {a, b, c} and packet {a} leave b and c in list, so the message
                // names "b,c".
                for (String memberId : resultPacket.getWhiteList()) {
                    if (memberId == null) {
                        continue;
                    }
                    for (YYChatGroupMember yyChatGroupMember : list) {
                        if (yyChatGroupMember == null || !TextUtils.equals(JUMPHelper.getFullId(yyChatGroupMember.getMemberId()), memberId)) {
                            continue;
                        }
                        list.remove(yyChatGroupMember);
                        break;
                    }
                }
            }

            String memberIds = "";
            // A null list is treated as empty here.
            for (YYChatGroupMember member : list != null ? list : new ArrayList<YYChatGroupMember>()) {
                if (member == null) {
                    continue;
                }
                if (TextUtils.isEmpty(memberIds)) {
                    memberIds += JUMPHelper.getBareId(member.getMemberId());
                } else memberIds += "," + JUMPHelper.getBareId(member.getMemberId());
            }
            if (!TextUtils.isEmpty(memberIds) && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
                //保存系统消息
                String oppId = JUMPHelper.getBareId(resultPacket.getOperator());
                YYMessage message = new YYMessage();
                YYMessageContent messageContent = new YYMessageContent("", 1001);
                messageContent.setOppId(oppId);
                messageContent.setOperHand(memberIds);
                message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), groupId,
                        oppId, 507, resultPacket.getCreationdate().getTime());
                YYIMChatDBUtil.addMessageToDB(message, true);
            }
        }
    }

    /**
     * Stores the group row, then records kind 502 with operhand set to the string form of
     * isBanned(), for example "true". This handler has no "group" prefix check.
     */
    private void processOpenMutePacket(MUCDetailInfoResultPacket resultPacket) {
        YYIMChatDBUtil.insertorUpdateChatGroup(new YYChatGroup(resultPacket), true);
        String from = JUMPHelper.getBareId(resultPacket.getFrom());
        boolean isOpen = resultPacket.isBanned();
        String oppId = JUMPHelper.getBareId(resultPacket.getOperator());
        if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) { // 只有群才保存系统消息
            YYMessage message = new YYMessage();
            YYMessageContent messageContent = new YYMessageContent("", 1001);
            messageContent.setOppId(oppId);
            messageContent.setOperHand(String.valueOf(isOpen));
            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), from,
                    oppId, 502, resultPacket.getCreationdate().getTime());
            YYIMChatDBUtil.addMessageToDB(message, true);
        }
    }

    /**
     * Same shape as the open case, but records kind 503. The flag text again comes from
     * isBanned().
     */
    private void processCloseMutePacket(MUCDetailInfoResultPacket resultPacket) {
        YYIMChatDBUtil.insertorUpdateChatGroup(new YYChatGroup(resultPacket), true);
        String from = JUMPHelper.getBareId(resultPacket.getFrom());
        boolean isOpen = resultPacket.isBanned();
        String oppId = JUMPHelper.getBareId(resultPacket.getOperator());
        if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) { // 只有群才保存系统消息
            YYMessage message = new YYMessage();
            YYMessageContent messageContent = new YYMessageContent("", 1001);
            messageContent.setOppId(oppId);
            messageContent.setOperHand(String.valueOf(isOpen));
            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), from,
                    oppId, 503, resultPacket.getCreationdate().getTime());
            YYIMChatDBUtil.addMessageToDB(message, true);
        }
    }

    /**
     * Records kind 501, with operhand set to the string form of isMemberAtAll().
     */
    private void processEnableMemberAtAllPacket(MUCDetailInfoResultPacket resultPacket) {
        YYIMChatDBUtil.insertorUpdateChatGroup(new YYChatGroup(resultPacket), true);
        String from = JUMPHelper.getBareId(resultPacket.getFrom());
        boolean isOpen = resultPacket.isMemberAtAll();
        String operator = JUMPHelper.getBareId(resultPacket.getOperator());
        if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) { // 只有群才保存系统消息
            YYMessage message = new YYMessage();
            YYMessageContent messageContent = new YYMessageContent("", 1001);
            messageContent.setOppId(operator);
            messageContent.setOperHand(String.valueOf(isOpen));
            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), from,
                    operator, 501, resultPacket.getCreationdate().getTime());
            YYIMChatDBUtil.addMessageToDB(message, true);
        }
    }

    /**
     * Records kind 500, with operhand set to the string form of isMemberAtAll().
     */
    private void processDisableMemberAtAllPacket(MUCDetailInfoResultPacket resultPacket) {
        YYIMChatDBUtil.insertorUpdateChatGroup(new YYChatGroup(resultPacket), true);
        String from = JUMPHelper.getBareId(resultPacket.getFrom());
        boolean isOpen = resultPacket.isMemberAtAll();
        String operator = JUMPHelper.getBareId(resultPacket.getOperator());
        if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) { // 只有群才保存系统消息
            YYMessage message = new YYMessage();
            YYMessageContent messageContent = new YYMessageContent("", 1001);
            messageContent.setOppId(operator);
            messageContent.setOperHand(String.valueOf(isOpen));
            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), from,
                    operator, 500, resultPacket.getCreationdate().getTime());
            YYIMChatDBUtil.addMessageToDB(message, true);
        }
    }

    /**
     * Upserts the changed member roles, then, for groups that are not scene groups and whose id
     * does not start with "group", records kind 106 naming the new owner. Nothing happens when the
     * packet has no member items.
     */
    private void processMucRoleConversionPacket(MUCRoleConversionResultPacket resultPacket) {
        List<MucMemberItem> memberItems = resultPacket.getMemberItems();
        if (memberItems != null && memberItems.size() > 0) {
            String groupId = JUMPHelper.getBareId(resultPacket.getFrom());
            YYIMChatDBUtil.batchInsertOrUpdateMember(memberItems, groupId);
            YYIMDBNotifier.getInstance().notifyMember(groupId);
            String oppId = "";
            String oppHandId = "";
            if (!resultPacket.getFrom().startsWith("group")) {
                if (!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
                    // The last owner item sets oppId, and the last non-owner item sets oppHandId.
                    // With one owner and one former owner, each ends up holding exactly that
                    // member.
                    for (MucMemberItem item : memberItems) {
                        if (item.getAffiliation().equals(MucMemberItem.Affiliation.owner)) {
                            oppId = JUMPHelper.getBareId(item.getJid());
                        } else {
                            oppHandId = JUMPHelper.getBareId(item.getJid());
                        }
                    }
                    if (!TextUtils.isEmpty(oppId)) {
                        if (oppId.equals(YYIMSessionManager.getInstance().getUserId())) {
                            // When the current user becomes owner, their own blacklist row for
                            // this group is deleted.
                            deleteFromBlackList(groupId, oppId);
                        }
                        YYMessage message = new YYMessage();
                        YYMessageContent messageContent = new YYMessageContent("", 1001);
                        messageContent.setOppId(oppId);
                        message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), JUMPHelper.getBareId(resultPacket.getFrom()),
                                oppId, 106, messageContent.getDateline());
                        // The third argument is true for a positive session version, or when the
                        // current user is either the new owner or the other listed member.
                        YYIMChatDBUtil.addMessageToDB(message, true, resultPacket.getSessionVersion() > 0 || oppId.equals(YYIMSessionManager.getInstance().getUserId()) || oppHandId.equals(YYIMSessionManager.getInstance().getUserId()));
                    }
                }
            }
        }
    }

    /**
     * Mirrors processAddWhiteListPacket for the blacklist. It reads the old list, rewrites the
     * table, keeps only the newly added ids, and records them as kind 504.
     */
    private void processAddMutePacket(MUCDetailInfoResultPacket resultPacket) {
        String groupId = JUMPHelper.getBareId(resultPacket.getFrom());
        List<String> blackList = resultPacket.getBlackList();
        if (blackList != null) {
            List<YYChatGroupMember> list = YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryBannedBlackListByGroupId(JUMPHelper.getFullId(groupId));
            // Called after the query and before pruning, so the table stores the full packet list
            // while the message names only the additions.
            updateBannedBlackList(resultPacket, groupId);
            if (list != null) {
                for (YYChatGroupMember yyChatGroupMember : list) {
                    if (yyChatGroupMember == null) {
                        continue;
                    }
                    for (String memberId : blackList) {
                        if (memberId == null || !TextUtils.equals(JUMPHelper.getFullId(yyChatGroupMember.getMemberId()), memberId)) {
                            continue;
                        }
                        blackList.remove(memberId);
                        break;
                    }
                }
            }

            String memberIds = "";
            for (String blackId : blackList) {
                if (TextUtils.isEmpty(memberIds)) {
                    memberIds += JUMPHelper.getBareId(blackId);
                } else memberIds += "," + JUMPHelper.getBareId(blackId);
            }
            if (!TextUtils.isEmpty(memberIds) && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
                //保存系统消息
                String oppId = JUMPHelper.getBareId(resultPacket.getOperator());
                YYMessage message = new YYMessage();
                YYMessageContent messageContent = new YYMessageContent("", 1001);
                messageContent.setOppId(oppId);
                messageContent.setOperHand(memberIds);
                message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), groupId,
                        oppId, 504, resultPacket.getCreationdate().getTime());
                YYIMChatDBUtil.addMessageToDB(message, true);
            }
        }
    }

    /**
     * Deletes this user's blacklist rows for the group and inserts one row per packet id, but only
     * when the list is non-null.
     */
    private void updateBannedBlackList(MUCDetailInfoResultPacket resultPacket, String groupId) {
        //更新禁言list
        if (resultPacket.getBlackList() != null) {
            YYIMDBHandler.getInstance().delete(BannedBlackListDBTable.CONTENT_URI, "chat_group_id=? and user_id=?",
                    new String[]{JUMPHelper.getFullId(groupId), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())});
            for (String memberId : resultPacket.getBlackList()) {
                BannedListEntity entity = new BannedListEntity();
                entity.setMemberId(memberId);
                entity.setChatGroupId(JUMPHelper.getFullId(groupId));
                ContentValues values = entity.toContentValues();
                YYIMDBHandler.getInstance().insert(BannedBlackListDBTable.CONTENT_URI, values);
            }
        }
        // The "banned_balck" broadcast is sent even when the list was null and no table change
        // happened.
        Intent intent = new Intent("banned_balck");
        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
    }

    /**
     * Computes old minus new for the blacklist. Stored members missing from the packet list were
     * unmuted and are reported as kind 505. Entries with an empty member id are skipped when
     * building the text.
     */
    private void processRemoveMutePacket(MUCDetailInfoResultPacket resultPacket) {
        String groupId = JUMPHelper.getBareId(resultPacket.getFrom());
        if (resultPacket.getBlackList() != null) {
            List<YYChatGroupMember> list = YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryBannedBlackListByGroupId(JUMPHelper.getFullId(groupId));
            updateBannedBlackList(resultPacket, groupId);
            if (list != null) {
                for (String memberId : resultPacket.getBlackList()) {
                    if (memberId == null) {
                        continue;
                    }
                    for (YYChatGroupMember yyChatGroupMember : list) {
                        if (yyChatGroupMember == null || !TextUtils.equals(JUMPHelper.getFullId(yyChatGroupMember.getMemberId()), memberId)) {
                            continue;
                        }
                        list.remove(yyChatGroupMember);
                        break;
                    }
                }
            }

            String memberIds = "";
            // A null list is treated as empty here.
            for (YYChatGroupMember member : list != null ? list : new ArrayList<YYChatGroupMember>()) {
                if (member == null || TextUtils.isEmpty(member.getMemberId())) {
                    continue;
                }
                if (TextUtils.isEmpty(memberIds)) {
                    memberIds += JUMPHelper.getBareId(member.getMemberId());
                } else memberIds += "," + JUMPHelper.getBareId(member.getMemberId());
            }
            if (!TextUtils.isEmpty(memberIds) && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(resultPacket.getFrom()))) {
                //保存系统消息
                String oppId = JUMPHelper.getBareId(resultPacket.getOperator());
                YYMessage message = new YYMessage();
                YYMessageContent messageContent = new YYMessageContent("", 1001);
                messageContent.setOppId(oppId);
                messageContent.setOperHand(memberIds);
                message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), groupId,
                        oppId, 505, resultPacket.getCreationdate().getTime());
                YYIMChatDBUtil.addMessageToDB(message, true);
            }
        }
    }

    /**
     * 处理服务器通知，群已经被删除或者退出，需要删除群和群成员列表。
     *
     * @param result
     */
    private void processChatGroupRemove(MUCOperateResultPacket result) {
        String groupId = JUMPHelper.getBareId(result.getFrom());
        // 清理群组
        YYIMChatDBUtil.deleteChatGroup(groupId, true);
        // 清理群成员列表
        YYIMChatDBUtil.deleteMembersById(groupId, true);
        // 清理聊天消息
        YYIMChatDBUtil.deleteChat(groupId);
    }

    /**
     * Removes the four listeners registered by monitor(). Clearing faceCustomListeners means
     * callers must register their custom listeners again after the next monitor().
     */
    @Override
    public void cancelMonitor() {
        getConnect().removePacketListener(chatGroupMemberListener);
        getConnect().removePacketListener(chatGroupRemoveListener);
        getConnect().removePacketListener(chatGroupOwnerChangeListener);
        getConnect().removePacketListener(faceToFaceGroupListener);
        faceCustomListeners.clear();
    }

    /**
     * 增量获取群组信息并保存
     */
    public void getChatGroupListByTs(final YYIMCallBack<Boolean> yyimCallBack) {
        restHandler.getChatGroupListByTs(YYIMChatManager.getInstance().getYmSettings().getGroupMaxTs(YYIMSessionManager.getInstance().getUserId()), new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String object) {
                final YYChatGroupList result = JSON.parseObject(object, YYChatGroupList.class);
                // Saving runs on the common thread pool. onSuccess(true) below is therefore called
                // without waiting for these rows or the notifyChatGroup call.
                if (result.getRoomItems() != null && result.getRoomItems().size() > 0) {
                    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            YYIMChatDBUtil.batchInsertOrUpdateChatGroup(result);
                            YYIMDBNotifier.getInstance().notifyChatGroup();
                        }
                    });
                }
                try {
                    long activeLoadTs = YYIMSettings.getInstance().getActiveLoadTs();
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(activeLoadTs);
                    int loadDay = cal.get(Calendar.DAY_OF_YEAR);
                    int loadYear = cal.get(Calendar.YEAR);
                    cal.setTimeInMillis(System.currentTimeMillis());
                    int today = cal.get(Calendar.DAY_OF_YEAR);
                    // 与上次获取不在同一天则刷新
                    if (today - loadDay > 0 || cal.get(Calendar.YEAR) > loadYear) {
                        loadActiveChatGroups();
                    }
                } catch (Exception e) {
                    // Failures in the date check are only logged. The caller still receives
                    // onSuccess(true).
                    YYIMLogger.d(TAG, "getChatGroupListByTs", e);
                }
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(true);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errorCode, errorDesc);
                }
            }
        });
    }

    /**
     * 设置安全模式
     *
     * @param chatGroupId
     * @param mode
     * @param back
     */
    public void setChatGroupSafeMode(String chatGroupId, boolean mode, YYIMCallBack back) {
        restHandler.setChatGroupSafeMode(chatGroupId, mode, back);
    }

    /**
     * 设置群成员All权限
     *
     * @param chatGroupId
     * @param atAll
     * @param back
     */
    public void setAtAll(String chatGroupId, boolean atAll, YYIMCallBack back) {
        restHandler.setAtAll(chatGroupId, atAll, back);
    }

    /**
     * 开启或关闭禁言
     *
     * @param chatGroupId
     * @param banned
     * @param back
     */
    public void setBanned(String chatGroupId, boolean banned, YYIMCallBack back) {
        restHandler.setGroupMucBanned(chatGroupId, banned, back);
    }

    /**
     * 设置禁言黑名单
     *
     * @param chatGroupId
     * @param memberIds
     * @param back
     */
    public void setBannedBlackList(String chatGroupId, List<String> memberIds, String sessionVersion, YYIMCallBack<String> back) {
        restHandler.setGroupMucBannedBlackList(chatGroupId, memberIds, sessionVersion, back);
    }

    public void setBannedWhiteList(String chatGroupId, List<String> memberIds, String sessionVersion, YYIMCallBack<String> back) {
        restHandler.setGroupMucBannedWhiteList(chatGroupId, memberIds, sessionVersion, back);
    }

    public void delChatGroupAdmin(String chatGroupId, List<String> memberIds, YYIMCallBack back) {
        restHandler.delChatGroupAdmin(chatGroupId, memberIds, back);
    }

    public void assignChatGroupAdmin(String chatGroupId, List<String> memberIds, YYIMCallBack back) {
        restHandler.assignChatGroupAdmin(chatGroupId, memberIds, back);
    }

    /**
     * 加载活跃群
     */
    public void loadActiveChatGroups() {
        // Rewrites the ACTIVE_TS column for the current user's groups from the server's "rooms"
        // map of group id to activity time. Errors are only logged, and onError is ignored.
        restHandler.loadActiveChatGroups(new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String object) {
                try {
                    // Any parse failure, or a missing "rooms" key that later fails on keySet(),
                    // lands in the catch and is only logged.
                    final Map<String, Object> datas = (Map<String, Object>) JSON.parseObject(object, Map.class).get("rooms");
                    YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
                        @Override
                        public void run() {
                            String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
                            ContentValues cv = new ContentValues();
                            // Every group of the current user is reset to 0 first, so groups
                            // missing from the response count as inactive afterwards.
                            cv.put("ACTIVE_TS", 0);
                            YYIMDBHandler.getInstance().update(ChatGroupDBTable.CONTENT_URI, cv, "jid=?",
                                    new String[]{userId});
                            for (String groupId : datas.keySet()) {
                                // String.valueOf accepts whatever numeric type the JSON parser
                                // produced before safeParseLong reads it. The same ContentValues
                                // is reused, and its ACTIVE_TS is overwritten on each pass.
                                long activeTs = JUMPHelper.safeParseLong(String.valueOf(datas.get(groupId)));
                                cv.put("ACTIVE_TS", activeTs);
                                YYIMChatDBUtil.updateChatGroup(groupId, cv);
                                // The cached entry, if present, is updated too, so readers of the
                                // cache see the new value without a reload.
                                YYChatGroup group = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(groupId);
                                if (group != null) {
                                    group.setActiveTs(activeTs);
                                }
                            }
                            // The load time is stored only when JUMPManager reports itself
                            // initialized. While it is not stored, the day check in
                            // getChatGroupListByTs keeps requesting a reload.
                            if (JUMPManager.isInited()) {
                                YYIMSettings.getInstance().setActiveLoadTs(System.currentTimeMillis());
                            }
                        }
                    });
                } catch (Exception e) {
                    YYIMLogger.d(TAG, "loadActiveChatGroups", e);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            // Errors are ignored, and the stored load time stays unchanged.
            @Override
            public void onError(int errorCode, String errorDesc) {

            }
        });
    }

    /**
     * 获取活跃群
     */
    public List<YYChatGroup> getActiveChatGroups(String keyword) {
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        String selection = "";
        String[] selectionArgs;
        if (!TextUtils.isEmpty(keyword)) {
            selection = "ACTIVE_TS >0 and jid =? and chat_group_id not like \"group%\" and chat_group_name like ?";
            // The keyword goes inside LIKE wildcards, so "%" or "_" typed by the user also act as
            // wildcards.
            selectionArgs = new String[]{userId, "%" + keyword + "%"};
        } else {
            selection = "ACTIVE_TS >0 and jid =? and chat_group_id not like \"group%\"";
            selectionArgs = new String[]{userId};
        }
        Cursor cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable.ALL_COLUMS,
                selection, selectionArgs, "ACTIVE_TS DESC,ts");
        List<YYChatGroup> result = new ArrayList<YYChatGroup>();
        while (cursor.moveToNext()) {
            result.add(new YYChatGroup(cursor));
        }
        // The cursor is closed only after a normal loop. An exception while building a YYChatGroup
        // skips this close.
        cursor.close();
        return result;
    }

    /**
     * 获取非活跃群
     */
    public List<YYChatGroup> getUnActiveChatGroups(String keyword, int pageNum, int pageSize) {
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        String selection = "";
        String[] selectionArgs;
        if (!TextUtils.isEmpty(keyword)) {
            selection = "ACTIVE_TS <=0 and jid =? and chat_group_id not like \"group%\" and chat_group_name like ?";
            selectionArgs = new String[]{userId, "%" + keyword + "%"};
        } else {
            selection = "ACTIVE_TS <=0 and jid =? and chat_group_id not like \"group%\"";
            selectionArgs = new String[]{userId};
        }
        // In SQLite "limit a,b" takes a as a row offset and b as a count. For example, pageNum =
        // 20 and pageSize = 10 return rows 21 to 30, so pageNum is used as an offset, not a page
        // index.
        Cursor cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable.ALL_COLUMS,
                selection, selectionArgs, "ACTIVE_TS DESC,ts limit " + String.valueOf(pageNum) + "," + String.valueOf(pageSize));
        List<YYChatGroup> result = new ArrayList<YYChatGroup>();
        while (cursor.moveToNext()) {
            result.add(new YYChatGroup(cursor));
        }
        cursor.close();
        return result;
    }

    /**
     * Scans the member list for a non-null entry whose id equals the current user's id and that is
     * marked owner. A null member list gives false.
     */
    public boolean isGroupOwner(String groupId) {
        List<YYChatGroupMember> members = YYIMChatManager.getInstance().getChatGroupMembers(groupId, false, -1);
        if (members == null) {
            return false;
        }
        for (YYChatGroupMember member : members) {
            if (member == null) {
                continue;
            }
            if (member.getId().equals(YYIMSessionManager.getInstance().getUserId()) && member.isOwner()) {
                return true;
            }
        }
        return false;
    }


    /**
     * True when at least one blacklist row exists for this user, member and group. All three ids
     * are widened with getFullId to match the stored form.
     */
    public boolean inBlackList(String memberId, String groupId) {
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(
                    BannedBlackListDBTable.CONTENT_URI,
                    BannedBlackListDBTable.BANNED_ALL_COLUMNS, "user_id =? and member_id =? and chat_group_id =? ",
                    new String[]{userId, JUMPHelper.getFullId(memberId), JUMPHelper.getFullId(groupId)}, null);

            if (cursor.moveToNext()) {
                return true;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Same lookup as inBlackList, run against the whitelist table.
     */
    public boolean inWhiteList(String memberId, String groupId) {
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(
                    BannedWhiteListDBTable.CONTENT_URI,
                    BannedWhiteListDBTable.BANNED_ALL_COLUMNS, "user_id =? and member_id =? and chat_group_id =? ",
                    new String[]{userId, JUMPHelper.getFullId(memberId), JUMPHelper.getFullId(groupId)}, null);

            if (cursor.moveToNext()) {
                return true;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Owners are never muted, and an unknown group gives false. With a group-wide ban, the user is
     * muted unless whitelisted. Without one, the user is muted only if blacklisted.
     */
    public boolean isBanned(String groupId) {
        boolean isOwner = isGroupOwner(groupId);
        if (isOwner) {
            return false;
        }
        // For example, a group with isBanned() false and the current user in the blacklist returns
        // true. The same group with the user not listed returns false.
        YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(groupId);
        if (chatGroup == null) {
            return false;
        }
        if (chatGroup.isBanned()) {
            boolean inWhiteList = ChatGroupHandler.getInstance().inWhiteList(YYIMSessionManager.getInstance().getUserId(), groupId);
            return !inWhiteList;
        } else {
            boolean inBlackList = ChatGroupHandler.getInstance().inBlackList(YYIMSessionManager.getInstance().getUserId(), groupId);
            if (inBlackList) {
                return true;
            }
        }
        return false;
    }
}
