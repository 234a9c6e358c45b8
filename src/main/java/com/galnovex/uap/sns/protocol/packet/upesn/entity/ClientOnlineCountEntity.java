/*
 * One count of online clients, a single int that is 0 until set.
 */
package com.galnovex.uap.sns.protocol.packet.upesn.entity;

/**
 * How many clients of one kind are online.
 */
public class ClientOnlineCountEntity {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
