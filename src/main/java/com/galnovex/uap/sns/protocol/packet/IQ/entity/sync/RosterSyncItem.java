/*
 * Holds only the jid and name of a contact to add, queued through
 * RosterIncrementalSyncPacket.addItem; unlike RosterItem it has no subscription, ask, recv or
 * groups.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity.sync;

/**
 * A contact added by a roster sync.
 */
public class RosterSyncItem {
    private String jid;
    private String name;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
