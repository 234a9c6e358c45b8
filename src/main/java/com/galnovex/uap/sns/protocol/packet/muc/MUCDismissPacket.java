package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Dismisses the group it is sent to (opcode MUC_DISMISS_REQUEST).
 */
public class MUCDismissPacket extends BasicJumpPacket {

}
