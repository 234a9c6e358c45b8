/*
 * Builds a roster delta: callers queue contacts with addItem and jids with addRemove, and each is
 * appended in call order to a list that starts empty.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.sync;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.sync.RosterSyncItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Roster changes made by the app (opcode ROSTER_INCREMENTAL_SYNC): contacts to add and jids to remove.
 */
public class RosterIncrementalSyncPacket extends BasicJumpPacket {
    /**
     * Created eagerly so addItem and addRemove work without a prior setter call.
     */
    private List<RosterSyncItem> items = new ArrayList<RosterSyncItem>();
    private List<String> removes = new ArrayList<String>();

    public void addItem(RosterSyncItem item) {
        items.add(item);
    }

    /**
     * Duplicates are kept, and nothing stops one jid from sitting in both lists.
     */
    public void addRemove(String jid) {
        removes.add(jid);
    }

    public List<RosterSyncItem> getItems() {
        return items;
    }

    /**
     * Replaces the list outright; passing null makes a later addItem throw NullPointerException.
     */
    public void setItems(List<RosterSyncItem> items) {
        this.items = items;
    }

    public List<String> getRemoves() {
        return removes;
    }

    public void setRemoves(List<String> removes) {
        this.removes = removes;
    }
}
