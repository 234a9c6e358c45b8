/*
 * Wraps one RosterItem, so each packet changes a single two-way contact; FavoritedRosterPacket
 * plays the same role for one-way contacts.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.roster;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;

/**
 * Change of one contact of the two-way roster (opcode ROSTER_MODIFY), sent or pushed.
 */
public class RosterPacket extends BasicJumpPacket {
    private RosterItem item;

    public RosterItem getItem() {
        return item;
    }

    public void setItem(RosterItem item) {
        this.item = item;
    }
}
