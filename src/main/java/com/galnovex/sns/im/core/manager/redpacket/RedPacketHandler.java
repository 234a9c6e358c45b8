/*
 * Listens on the connection for lucky-money receive packets and stores each one from a one-to-one
 * or group chat as a local chat message. monitor registers the single inner listener with a reply
 * filter for that packet class, and cancelMonitor removes the same instance. The listener builds a
 * prompt entity holding the sender, the receiver and the money id, wraps it in message content,
 * packs that into a message and writes it to the chat database.
 */
package com.galnovex.sns.im.core.manager.redpacket;

import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYRedPacketPromptEntity;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.luckymoney.LuckyMoneyReceivePacket;

import org.sollazo.JUMPException;
import org.sollazo.PacketListener;
import org.sollazo.filter.JumpReplyFilter;

public class RedPacketHandler extends PacketHandler {

	/**
	 * Held in a field so that cancelMonitor removes exactly the instance that monitor added.
	 */
	private RedPacketListener listener = new RedPacketListener();

	@Override
	public void monitor() {
		JumpReplyFilter initiativeFilter = new JumpReplyFilter(LuckyMoneyReceivePacket.class);
		this.getConnect().addPacketListener(listener, initiativeFilter);

	}

	@Override
	public void cancelMonitor() {
		this.getConnect().removePacketListener(listener);
	}

	private class RedPacketListener implements PacketListener {

		@Override
		public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
			// The filter already limits delivery to this class; the check keeps the cast from
			// failing.
			if (packet instanceof LuckyMoneyReceivePacket) {
				processLuckMoneyPacket((LuckyMoneyReceivePacket) packet);
			}
		}

		/**
		 * 处理红包领取包
		 * @param p
		 */
		private void processLuckMoneyPacket(LuckyMoneyReceivePacket p){
			String oppositeId = JUMPHelper.getBareId(p.getSender());
			// The packet type is compared as a string, so only "chat" and "groupchat" are stored;
			// any other type is dropped with nothing written.
			String type = String.valueOf(p.getType());
			if ("chat".equals(type) || "groupchat".equals(type)) { // 普通单聊与群聊
				YYMessage newMsgInfo = new YYMessage();
				// The text is left empty; the data travels in the prompt entity set below.
				YYMessageContent yymc = new YYMessageContent("", 1001);
				yymc.setDateline(p.getTs());
				YYRedPacketPromptEntity yyRedPacketPromptEntity = new YYRedPacketPromptEntity();
				yyRedPacketPromptEntity.setSender(JUMPHelper.getBareId(p.getSender()));
				yyRedPacketPromptEntity.setReceiver(JUMPHelper.getBareId(p.getReceiver()));
				yyRedPacketPromptEntity.setLuckyMoneyId(p.getLuckyMoneyId());
				yymc.setYyRedPacketPromptEntity(yyRedPacketPromptEntity);
				newMsgInfo.initChatAddedMessage(YYMessageContent.parseContent(yymc), p.getFrom(), p.getTo(), oppositeId, 400, p.getTs(), type);
				YYIMChatDBUtil.addMessageToDB(newMsgInfo);
			}
		}

	}

}
