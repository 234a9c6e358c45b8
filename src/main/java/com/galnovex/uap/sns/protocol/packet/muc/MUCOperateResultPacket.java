package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Tells that the group it comes from was removed (opcode MUC_OPERATE_RESULT).
 */
public class MUCOperateResultPacket extends BasicJumpPacket {

}
