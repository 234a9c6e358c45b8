/*
 * Carries only the jid of one user, listed in the items of UserSearchResultPacket.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity;

/**
 * A user found by a search.
 */
public class UserItem {
    private String jid;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }
}
