/*
 * Wraps a list of PubaccountItem beans; one class serves both the reply and the change push, so a
 * receiver cannot tell them apart by class alone.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.items.result;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;

import java.util.List;

/**
 * Public accounts (opcode ITEMS_PUBACCOUNT_RESULT), pushed when they change.
 */
public class PubaccountItemsResultPacket extends BasicJumpPacket {
    private List<PubaccountItem> items;

    public List<PubaccountItem> getItems() {
        return items;
    }

    public void setItems(List<PubaccountItem> items) {
        this.items = items;
    }
}
