package com.galnovex.uap.sns.protocol.packet.IQ.items.request;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Asks for the groups of the user (opcode ITEMS_MUC); answered by a MUCItemsResultPacket.
 */
public class MUCItemsRequestPacket extends BasicJumpPacket {

}
