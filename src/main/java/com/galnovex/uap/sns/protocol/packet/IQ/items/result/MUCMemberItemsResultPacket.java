/*
 * Wraps the member list of one group as MucMemberItem entries; getItems returns the stored list
 * itself, so it is null until set and shares edits with the caller.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.items.result;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;

import java.util.List;

/**
 * The members of a group (opcode ITEMS_MUC_MEMBER_RESULT).
 */
public class MUCMemberItemsResultPacket extends BasicJumpPacket {
    private List<MucMemberItem> items;

    public List<MucMemberItem> getItems() {
        return items;
    }

    public void setItems(List<MucMemberItem> items) {
        this.items = items;
    }
}
