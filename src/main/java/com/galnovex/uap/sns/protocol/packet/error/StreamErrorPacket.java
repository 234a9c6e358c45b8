package com.galnovex.uap.sns.protocol.packet.error;

/**
 * Error of the whole stream (opcode ERROR_STREAM): the server closes the connection after it.
 * Its code is 409 (conflict), 4010 (kicked out), 4011 (password changed) or another error.
 */
public class StreamErrorPacket extends ErrorPacket {

}
