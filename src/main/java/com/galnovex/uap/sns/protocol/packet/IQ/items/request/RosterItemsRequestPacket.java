package com.galnovex.uap.sns.protocol.packet.IQ.items.request;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Asks for the roster (opcode ITEMS_ROSTER); answered by a RosterItemsResultPacket.
 */
public class RosterItemsRequestPacket extends BasicJumpPacket {

}
