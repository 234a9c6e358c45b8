/*
 * Turns an incoming protocol message packet into a YYMessage in three steps. build first fills the
 * shared fields, then picks a per-kind builder that sets chat_type, fromId, oppoId and direction,
 * then chooses the status, and last sets the app key. The isSyncMessage and isReaded flags can be
 * set by the caller before build. Several builders also set isSyncMessage themselves when the
 * packet turns out to be the user's own, and that flag then drives the final status. Each instance
 * wraps the single YYMessage created with it.
 */
package com.galnovex.sns.im.core.manager.message;

import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYMUCMessagePacket;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageCarbonPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.PubAccountMessagePacket;

import org.sollazo.util.StringUtils;

/**
 * 消息构造
 */
public class MessageBuild {

    private YYMessage message = new YYMessage();

    /**
     * Set by the caller or by the carbon, public-account and group builders for own messages; it
     * is read when the status is chosen.
     */
    private boolean isSyncMessage = false;
    private boolean isReaded = false; // 是否为已读

    public boolean isSyncMessage() {
        return isSyncMessage;
    }

    public MessageBuild setSyncMessage(boolean syncMessage) {
        isSyncMessage = syncMessage;
        return this;
    }

    public boolean isReaded() {
        return isReaded;
    }

    /**
     * When true, @ detection is skipped and a synced message gets status 4 instead of 2.
     */
    public MessageBuild setReaded(boolean readed) {
        isReaded = readed;
        return this;
    }

    public YYMessage getMessage() {
        return message;
    }

    public void setMessage(YYMessage message) {
        this.message = message;
    }

    /**
     * The order matters. The per-kind builders overwrite the oppoId, toId and direction set by
     * buildCommonMessage, and the status they end with depends on isSyncMessage, which those
     * builders may flip.
     */
    public MessageBuild build(AbstractMessagePacket p) {
        buildCommonMessage(p);
        strategyBuildMessage(p);
        JUMPHelper.setMessageAppKey(message);
        return this;
    }

    private void buildCommonMessage(AbstractMessagePacket p) {
        String content = p.getContent();
        YYMessageContent yyMessageContent = YYMessageContent.parseMessage(content, p.getContentType());
        message.setPid(p.getId());
        message.setMessage(content);
        message.setType(yyMessageContent.getType());
        message.setRes(StringUtils.parseResource(p.getFrom())); // 发送端
        message.setDate(p.getDateline());
        message.setToId(YYIMSessionManager.getInstance().getUserId()); // 上层应用userId
        message.setDirection(0); // 默认类型收，如果是我自己的则在方法内修改
        message.setOppoId(JUMPHelper.getBareId(p.getFrom())); // 对端id,后续按消息类型构造时可能会替换这个值
        message.setSessionVersion(p.getSessionVersion());
        // An @ entry counts if it contains the user id as a substring or contains im_atall. The
        // first match sets at to 1 and stops the loop.
        if (yyMessageContent.getAtUser() != null && !isReaded) {
            for (String userJid: yyMessageContent.getAtUser()) {
                if(userJid.contains(YYIMSessionManager.getInstance().getUserId()) || userJid.contains("im_atall")) { // 如果@里面有自己
                    message.setAt(1);
                    break;
                }
            }
        }
        switch (yyMessageContent.getType()) { // 特殊处理状态
            case 4:
                // 文件
                message.setRes_status(0);
                break;
            // Falls through into case 8, so a type 64 message ends with specific_status 0 and
            // res_status 3.
            case 64:
                // 语音 specificStatus
                message.setSpecific_status(0);
                // 继续设置 res_status
            case 8:
                // 图片
                message.setRes_status(3);
                break;
            case 512:
                // 自定义
                message.setCusContentType(yyMessageContent.getCustomType());
                break;
            // specific_status is 300 only when the VoIP notify content is present and its inner
            // type equals end; otherwise it is 0.
            case 2048:
                //音视频
                if(yyMessageContent.getYyVoipNotifyContent() != null
                        &&yyMessageContent.getYyVoipNotifyContent().getContent().getType().equals("end")){
                    message.setSpecific_status(300);//通话结束
                }else{
                    message.setSpecific_status(0);
                }
                break;
        }
    }

    private void strategyBuildMessage(AbstractMessagePacket p) {
        // The system-chat check runs first, so a system sender is built as systemchat whatever the
        // packet class. A packet of none of the listed classes keeps the defaults from
        // buildCommonMessage.
        if (JUMPHelper.isSystemChat(JUMPHelper.getBareId(p.getFrom()))) {
            buildSystemMessage(p);
        } else if (p instanceof MessagePacket) {
            buildSingleMessage(p);
        } else if (p instanceof MUCMessagePacket) {
            buildMucMessage(p);
        } else if (p instanceof PubAccountMessagePacket) {
            buildPubaccountMessage(p);
        } else if (p instanceof MessageCarbonPacket) {
            buildCarbonMessage(p);
        }
        // Status priority is: synced and read gives 4, synced gives 2, the fixed bot id gives 4,
        // and anything else gives 0. Because builders set isSyncMessage, an own group message
        // becomes status 2 even without a caller flag.
        if(isSyncMessage && isReaded) {
            message.setStatus(4);//同步的已读消息
        }else if (isSyncMessage) {
            message.setStatus(2); //同步消息
        } else if (JUMPHelper.getBareId(p.getFrom()).equals("ixvatra_ai_bot_pre")) {
            message.setStatus(4);//小优AI机器人消息已读
        } else{
            message.setStatus(0);//默认未读
        }
    }

    private void buildCarbonMessage(AbstractMessagePacket p) {
        String res = StringUtils.parseResource(p.getFrom());
        message.setFromId(JUMPHelper.getBareId(p.getFrom()));// 设置新的from
        if (p.getType().equals(AbstractMessagePacket.Type.chat)) {
            message.setChat_type("chat");
        } else if (p.getType().equals(AbstractMessagePacket.Type.groupchat)) {
            message.setChat_type("groupchat");
        } else if (p.getType().equals(AbstractMessagePacket.Type.pubaccount)) {
            message.setChat_type("pubaccountchat");
        }
        message.setToId(JUMPHelper.getBareId(((MessageCarbonPacket) p).getReceiver()));
        // A carbon counts as incoming (direction 0) only when the sender resource is non-empty,
        // contains neither ios nor android, and the receiver is the own user. Anything else, for
        // example a resource containing android, is treated as the user's own sent message.
        if(!TextUtils.isEmpty(res) && (!res.contains("ios")) && (!res.contains("android")) && (JUMPHelper.isOwn(message.getToId()))){//对方的消息
            message.setDirection(0);
        }else{
            message.setDirection(1);
        }
        message.setOppoId(message.getToId());// 对端id
        // Carbons are always marked synced, so they end with status 2, or 4 when isReaded is set.
        isSyncMessage = true;
    }

    private void buildPubaccountMessage(AbstractMessagePacket p) {
        message.setFromId(JUMPHelper.getBareId(p.getFrom()));// 设置新的from
        String res = StringUtils.parseResource(p.getFrom());
        // The from resource is read as the peer id. If it equals the own user id, the message is
        // one the user sent: direction 1, fromId becomes the user, toId becomes the account, and
        // it is marked synced.
        String toId = JUMPHelper.getBareId(res);
        if (!TextUtils.isEmpty(toId)) {
            message.setOppoId(toId); // 如果有指定对端id,覆盖现在的对端id
            if(toId.equals(YYIMSessionManager.getInstance().getUserId())){
                message.setDirection(1);
                message.setFromId(toId);
                message.setToId(JUMPHelper.getBareId(p.getFrom()));
                isSyncMessage = true;
            }
        }
        message.setChat_type("pubaccountchat");
    }

    private void buildMucMessage(AbstractMessagePacket p) {
        message.setFromId(JUMPHelper.getBareId(p.getFrom()));// 设置新的from
        message.setChat_type("groupchat");
        String currentRes = StringUtils.parseResource(p.getFrom());
        // Keeps only the part before the first dot. For example, u1.web gives u1; with no dot, or
        // a dot at index 0, the resource stays unchanged.
        int index = currentRes.indexOf(".");
        //消息出现两个Resource,取前一个
        if (index > 0){
            currentRes = currentRes.substring(0, index);
        }
        // When the sender resource is the own user, the message is one the user sent: direction 1,
        // fromId and toId are swapped, and it is marked synced.
        if (YYIMSessionManager.getInstance().getUserId().equals(currentRes) || YYIMSessionManager.getInstance().getFullUserId().equals(currentRes) || YYIMSessionManager.getInstance().getUserId().equals(currentRes)){
            message.setDirection(1);
            String temp = message.getFromId();
            message.setFromId(message.getToId());
            message.setToId(temp);
            isSyncMessage = true;
        }
        // oppoId becomes the sender's resource, replacing the bare id set in buildCommonMessage.
        message.setOppoId(currentRes); // 对端id

        // Only the YYMUCMessagePacket subtype carries a revoke user id.
        if (p instanceof YYMUCMessagePacket){
            message.setRevokeUserId(((YYMUCMessagePacket) p).getRevokeUserId());
        }
    }

    private void buildSingleMessage(AbstractMessagePacket p) {
        message.setFromId(JUMPHelper.getBareId(p.getFrom()));// 设置新的from
        message.setChat_type("chat");
    }

    private void buildSystemMessage(AbstractMessagePacket p) {
        message.setFromId("IM");// 设置新的from
        message.setChat_type("systemchat");
    }

}
