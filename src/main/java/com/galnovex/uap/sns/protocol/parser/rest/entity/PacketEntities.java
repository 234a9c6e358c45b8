/*
 * Bean for a REST packet list holding a version string, count, size, start offset and the packet
 * entries, only stored and returned.
 */
package com.galnovex.uap.sns.protocol.parser.rest.entity;

import java.util.List;

/**
 * A packet list as a REST call returns it.
 */
public class PacketEntities {
    private String version;
    /**
     * count and size are separate ints with no link enforced here; both are 0 until set.
     */
    private int count;
    private int size;
    /**
     * A long, 0 until set.
     */
    private long start;
    /**
     * Null until set, as distinct from an empty list.
     */
    private List<PacketEntity> packets;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public List<PacketEntity> getPackets() {
        return packets;
    }

    public void setPackets(List<PacketEntity> packets) {
        this.packets = packets;
    }
}
