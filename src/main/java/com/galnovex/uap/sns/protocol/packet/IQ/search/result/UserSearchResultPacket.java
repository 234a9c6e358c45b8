/*
 * Lists found users as UserItem beans, each holding only a jid; the list is null until set, and
 * getItems hands back the stored reference.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.search.result;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;

import java.util.List;

/**
 * Users found by a search (opcode SEARCH_USER_RESULT).
 */
public class UserSearchResultPacket extends BasicJumpPacket {
    private List<UserItem> items;

    public List<UserItem> getItems() {
        return items;
    }

    public void setItems(List<UserItem> items) {
        this.items = items;
    }
}
