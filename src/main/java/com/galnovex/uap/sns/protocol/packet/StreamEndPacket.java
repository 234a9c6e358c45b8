package com.galnovex.uap.sns.protocol.packet;

/**
 * Closes the stream (opcode CLOSE): either side sends it before it shuts the connection.
 * It has no fields, so its body is the empty JSON object.
 */
public class StreamEndPacket extends JumpPacket {

}
