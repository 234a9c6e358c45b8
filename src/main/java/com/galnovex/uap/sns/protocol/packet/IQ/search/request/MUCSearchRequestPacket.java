/*
 * Carries one search key and nothing else; MUCSearchResultPacket carries the groups found.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.search.request;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Searches groups by key (opcode SEARCH_MUC).
 */
public class MUCSearchRequestPacket extends BasicJumpPacket {
    private String key;

    public MUCSearchRequestPacket() {
    }

    /**
     * The key is stored as given, with no trimming or empty check.
     */
    public MUCSearchRequestPacket(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
