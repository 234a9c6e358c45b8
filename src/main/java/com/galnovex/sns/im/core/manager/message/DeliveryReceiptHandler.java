/*
 * Listens on the connection for message receipt packets and, when a receipt reports the read
 * state, marks the stored messages of that conversation as read up to the receipted message's
 * date. monitor registers this handler with a reply filter for MessageReceiptsPacket, and
 * cancelMonitor removes it again. processPacket looks the message up by packet id, skips it when
 * it already has status 4, and otherwise calls updateMessageState. That method updates the message
 * table and, for received messages, also resets the recent-chat row's unread and @ counters and
 * notifies listeners.
 */
package com.galnovex.sns.im.core.manager.message;

import android.content.ContentValues;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;

import org.sollazo.JUMPException;
import org.sollazo.PacketListener;
import org.sollazo.filter.JumpReplyFilter;

/**
 * 云通信消息回执
 */
public class DeliveryReceiptHandler extends PacketHandler implements
        PacketListener {

    private static String TAG = DeliveryReceiptHandler.class.getSimpleName();

    public DeliveryReceiptHandler() {
        super();
    }

    /**
     * Does nothing when the pid has no local message. Both branches run the same message-table
     * update: every message with the same group_chat_id and self_id, dated at or before the
     * receipted one, whose status is not above the new status and is not 1, gets the new status. A
     * receipt for one message therefore also covers the older ones.
     */
    private void updateMessageState(String pid, long sessionVersion, Integer status) {
        ContentValues values = new ContentValues();
        YYMessage msg = YYIMChatDBUtil.getMessageId(pid);
        if (msg == null) return;
        String chatGroupId = msg.getChatGroupId();
        if (msg.getDirection() == 1){
            values.put("status", status);
            String userId = YYIMSessionManager.getInstance().getUserId();
            YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values,
                    "status<=? and status !=1 and date<=? and group_chat_id =? and self_id =?",
                    new String[] { String.valueOf(status) ,String.valueOf(msg.getDate()), JUMPHelper.getFullId(chatGroupId),JUMPHelper.getFullId(userId) }, true);
        }else{
            ContentValues statusValues = new ContentValues();
            statusValues.put("status", status);
            String userId = YYIMSessionManager.getInstance().getUserId();
            YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, statusValues,
                    "status<=? and status !=1 and date<=? and group_chat_id =? and self_id =?",
                    new String[] { String.valueOf(status) ,String.valueOf(msg.getDate()), JUMPHelper.getFullId(chatGroupId),JUMPHelper.getFullId(userId) }, true);
            // For a received message, the recent-chat row is reset only if its stored
            // last_readed_session_version is below the incoming one, so a late or repeated receipt
            // changes nothing. For example, a stored 7 with a receipt carrying 5 updates no row
            // and sends no notification.
            values.put("newmsg_count", 0);
            values.put("ISAT", 0);
            values.put("last_readed_session_version", sessionVersion);
            int updateNum = YYIMDBHandler.getInstance().update(
                    RecentMessageDBTable.CONTENT_URI,
                    values,
                    "group_chat_id =? and last_readed_session_version <?",
                    new String[] { JUMPHelper.getFullId(chatGroupId), String.valueOf(sessionVersion) });
            // Listeners are notified only when at least one row actually changed.
            if (updateNum > 0) {
                YYIMDBNotifier.getInstance().notifyRecentChatChange();
            }
        }
    }

    @Override
    public void processPacket(final JumpPacket packet)
            throws JUMPException.NotConnectedException {
        // 收到已读回执时更新本地消息状态
        if (packet instanceof MessageReceiptsPacket) {
            MessageReceiptsPacket imStatusPacket = (MessageReceiptsPacket) packet;
            String state = imStatusPacket.getState();
            if(MessageReceiptsPacket.STATE_READED.equals(state)) {
                YYMessage msg = YYIMChatDBUtil.queryMessageByPid(imStatusPacket.getId(), false);
                // Skips the database work when the local copy already has status 4, the value the
                // builder uses for read messages.
                if(msg != null && msg.getStatus() == 4){
                    return;
                }
                updateMessageState(imStatusPacket.getId(), imStatusPacket.getSessionVersion(), 4);
            }
        }
    }

    @Override
    public void monitor() {
        // 监听云通信消息处理
        getConnect().addPacketListener(this, new JumpReplyFilter(
                new MessageReceiptsPacket()));
    }

    @Override
    public void cancelMonitor() {
        // Unregisters through the connection held by JUMPManager; this is the counterpart of the
        // registration in monitor.
        JUMPManager.getInstance().getConnection().removePacketListener(this);
    }

}
