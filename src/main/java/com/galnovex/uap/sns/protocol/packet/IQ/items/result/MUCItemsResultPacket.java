/*
 * Holds the user's groups as one MUCItem list, the same item type MUCSearchResultPacket uses; the
 * list is null until set and returned by reference.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.items.result;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;

import java.util.List;

/**
 * The groups of the user (opcode ITEMS_MUC_RESULT).
 */
public class MUCItemsResultPacket extends BasicJumpPacket {
    private List<MUCItem> items;

    public List<MUCItem> getItems() {
        return items;
    }

    public void setItems(List<MUCItem> items) {
        this.items = items;
    }
}
