package com.galnovex.uap.sns.protocol.packet.support;

/**
 * A change of the user's settings (opcode USER_PROFILE_ONLINE_DELIVER).
 */
public class UserProfileOnlineDeliverPacket extends CustomOnlineDeliverPacket {

}
