package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Leaves the group it is sent to (opcode MUC_EXIT_REQUEST).
 */
public class MUCMemberExitPacket extends BasicJumpPacket {

}
