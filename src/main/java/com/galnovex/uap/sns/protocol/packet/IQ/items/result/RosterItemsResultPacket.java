/*
 * Answers a roster request with two independent lists: items holds two-way RosterItem entries and
 * favoritedItems holds one-way FavoritedRosterItem entries.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.items.result;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;

import java.util.List;

/**
 * The roster (opcode ITEMS_ROSTER_RESULT): two-way contacts and one-way (favorited) contacts.
 */
public class RosterItemsResultPacket extends BasicJumpPacket {
    private List<RosterItem> items;
    /**
     * Set separately from items, so either list can be null while the other is filled; both
     * getters return the stored lists, not copies.
     */
    private List<FavoritedRosterItem> favoritedItems;

    public List<RosterItem> getItems() {
        return items;
    }

    public void setItems(List<RosterItem> items) {
        this.items = items;
    }

    public List<FavoritedRosterItem> getFavoritedItems() {
        return favoritedItems;
    }

    public void setFavoritedItems(List<FavoritedRosterItem> favoritedItems) {
        this.favoritedItems = favoritedItems;
    }
}
