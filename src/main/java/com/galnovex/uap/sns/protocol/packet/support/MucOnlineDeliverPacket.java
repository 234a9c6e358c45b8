package com.galnovex.uap.sns.protocol.packet.support;

/**
 * A notice about a group (opcode MUC_ONLINE_DELIVER).
 */
public class MucOnlineDeliverPacket extends CustomOnlineDeliverPacket {

}
