/*
 * Receipt packet holding a message id with a state string and a sessionVersion. The four-argument
 * constructor passes true as the superclass's last argument and stores state; the no-argument one
 * leaves everything unset.
 */
package com.galnovex.uap.sns.protocol.packet.message;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Receipt of a message (opcode MESSAGE_RECEIPTS), carrying the message's id. The server answers every
 * sent message with one holding the message's sessionVersion; a receiver acknowledges a message
 * that asks for receipts with one, and state {@link #STATE_READED} reports it as read.
 */
public class MessageReceiptsPacket extends BasicJumpPacket {
    /**
     * state is a plain string, so it can hold values other than this one; the class does not
     * restrict it.
     */
    public static final String STATE_READED = "readed";

    /**
     * Primitive, so 0 on a receipt whose version was never set.
     */
    private long sessionVersion;
    private String state;

    public MessageReceiptsPacket() {
    }

    public MessageReceiptsPacket(String id, String from, String to, String state) {
        super(id, from, to, true);
        this.state = state;
    }

    public long getSessionVersion() {
        return sessionVersion;
    }

    public void setSessionVersion(long sessionVersion) {
        this.sessionVersion = sessionVersion;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
