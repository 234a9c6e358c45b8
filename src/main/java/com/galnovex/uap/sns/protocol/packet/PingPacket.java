package com.galnovex.uap.sns.protocol.packet;

/**
 * Keep-alive request (opcode PING). The other side answers with a PingPacket that carries
 * the same id.
 */
public class PingPacket extends BasicJumpPacket {

}
