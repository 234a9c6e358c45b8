/*
 * Presence packet for online state and roster requests, told apart by type.
 */
package com.galnovex.uap.sns.protocol.packet.presence;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

import java.util.Map;

/**
 * Presence (opcode PRESENCE): online state when type is available or unavailable (status holds a
 * {@link Show} name, ts the time), otherwise a roster request (subscribe, subscribed,
 * unsubscribed, collect). attributes carries extras such as rosterRemark.
 */
public class PresencePacket extends BasicJumpPacket {
    public enum Type {
        available, unavailable, subscribe, subscribed, unsubscribed, collect
    }

    public enum Show {
        chat, away, dnd
    }

    /**
     * Defaults to available, so a packet built without a type, or read from a body without one,
     * counts as online.
     */
    private Type type = Type.available;
    /**
     * A Show name as text; nothing converts it or checks it against the enum.
     */
    private String status;
    /**
     * 0 until set.
     */
    private long ts;
    private Map<String, Object> attributes;

    public PresencePacket() {
    }

    /**
     * Passes null as the superclass's first argument and to as the second; a null type here makes
     * available() false.
     */
    public PresencePacket(String to, Type type) {
        super(null, to);
        this.type = type;
    }

    /**
     * True only for available; unavailable, every roster type and a null type all give false.
     */
    public boolean available() {
        return type == Type.available;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
