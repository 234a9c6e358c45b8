/*
 * Collects a decoded REST packet list: its header values (version, count, size, start) beside the
 * packets decoded from it, in the order they were added.
 */
package com.galnovex.uap.sns.protocol.parser.rest.entity;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * A decoded REST packet list.
 */
public class PacketList {
    private String version;
    private int count;
    private int size;
    private long start;
    /**
     * Starts as an empty list so addPackets works at once; setPackets replaces the list object
     * itself, and getPackets returns that same list, so changes made through it show here.
     */
    private List<JumpPacket> packets = new ArrayList<JumpPacket>();

    /**
     * Appends to the end; duplicates and nulls are kept as given.
     */
    public void addPackets(JumpPacket packet) {
        packets.add(packet);
    }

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

    public List<JumpPacket> getPackets() {
        return packets;
    }

    public void setPackets(List<JumpPacket> packets) {
        this.packets = packets;
    }
}
