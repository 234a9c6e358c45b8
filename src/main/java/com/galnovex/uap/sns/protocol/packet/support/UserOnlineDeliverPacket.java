package com.galnovex.uap.sns.protocol.packet.support;

/**
 * A notice for the user (opcode USER_ONLINE_DELIVER).
 */
public class UserOnlineDeliverPacket extends CustomOnlineDeliverPacket {

}
