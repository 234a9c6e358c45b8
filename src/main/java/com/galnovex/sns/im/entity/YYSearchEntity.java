/*
 * Holds a search hit by bare id, plus a friend flag that the caller sets.
 */
package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;

/**
 * A user found by a search, by bare id, and whether the user is in the roster.
 */
public class YYSearchEntity {

    private String id;
    private boolean friend;

    public YYSearchEntity(UserItem item) {
        // friend stays false until setFriend is called, because the user item carries no roster
        // state.
        this.id = JUMPHelper.getBareId(item.getJid());
    }

    public String getId() {
        return id;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
}
