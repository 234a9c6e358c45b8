/*
 * Carries a single FavoritedRosterItem; it is the one-way counterpart of RosterPacket, and the
 * same item type fills the favoritedItems of RosterItemsResultPacket.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.favoritedroster;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;

/**
 * Change of one contact of the one-way roster (opcode FAVORITEDROSTER_MODIFY), sent or pushed.
 */
public class FavoritedRosterPacket extends BasicJumpPacket {
    /**
     * Null until set; one packet changes exactly one contact.
     */
    private FavoritedRosterItem favoritedRosterItem;

    public FavoritedRosterItem getFavoritedRosterItem() {
        return favoritedRosterItem;
    }

    public void setFavoritedRosterItem(FavoritedRosterItem favoritedRosterItem) {
        this.favoritedRosterItem = favoritedRosterItem;
    }
}
