/*
 * Lists found groups as MUCItem beans, the same type that MUCItemsResultPacket uses for the user's
 * own groups; null until set and returned by reference.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.search.result;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;

import java.util.List;

/**
 * Groups found by a search (opcode SEARCH_MUC_RESULT).
 */
public class MUCSearchResultPacket extends BasicJumpPacket {
    private List<MUCItem> items;

    public List<MUCItem> getItems() {
        return items;
    }

    public void setItems(List<MUCItem> items) {
        this.items = items;
    }
}
