/*
 * Callback interface with no default methods, so every implementation must supply all six. An
 * error or stream-end packet reaches packetReceived as well as its own method, so handlers must
 * not act on it twice.
 */
package com.galnovex.uap.sns.protocol;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;
import com.galnovex.uap.sns.protocol.packet.error.StreamErrorPacket;

/**
 * Receives what a JumpReader reads: every packet with its size on the wire, the error and
 * stream-end packets once more by kind, exceptions, and the end of reading.
 */
public interface JumpEventListener {

    void packetReceived(JumpPacket packet, int size);

    void onStreamError(StreamErrorPacket packet);

    void errorPacketReceived(ErrorPacket packet);

    void streamEndPacketReveived();

    void exceptionCaught(Throwable e);

    void readerShutdown();
}
