/*
 * Base of the server's pushed notices, holding a category name and a map of data; the subclasses
 * add nothing.
 */
package com.galnovex.uap.sns.protocol.packet.support;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

import java.util.Map;

/**
 * A notice pushed by the server: category names it and attributes carries its data.
 */
public class CustomOnlineDeliverPacket extends BasicJumpPacket {
    private String category;
    /**
     * Values are plain Objects, so a reader must cast each one to the type it expects.
     */
    private Map<String, Object> attributes;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
