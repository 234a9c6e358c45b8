/*
 * Carries one search key and nothing else; UserSearchResultPacket carries the users found.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.search.request;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Searches users by key (opcode SEARCH_USER).
 */
public class UserSearchRequestPacket extends BasicJumpPacket {
    private String key;

    public UserSearchRequestPacket() {
    }

    /**
     * The key is kept as passed; null or empty values are not rejected.
     */
    public UserSearchRequestPacket(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
