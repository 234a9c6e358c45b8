/*
 * Returns the bound full JID, for example u1.k1.e1@domain/android-v2.8 for the login described on
 * AuthPacket; it is null until set.
 */
package com.galnovex.uap.sns.protocol.packet.auth;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Successful answer to an {@link AuthPacket} (opcode IQ_RESULT), with the request's id: jid is the
 * full JID the session is bound to.
 */
public class AuthResultPacket extends BasicJumpPacket {
    private String jid;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }
}
