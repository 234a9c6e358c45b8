/*
 * Plain bean for one two-way roster contact, used in the items of RosterItemsResultPacket and as
 * the single item of RosterPacket.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity;

import java.util.List;

/**
 * A contact in the two-way roster; subscription holds a {@link Subscription} name.
 */
public class RosterItem {
    public enum Subscription {
        both, remove
    }

    private String jid;
    private String name;
    /**
     * Kept as a String rather than the enum, so any text fits; write a constant as
     * Subscription.both.name(), which yields "both".
     */
    private String subscription;
    /**
     * ask and recv are plain ints that start at 0 until set.
     */
    private int ask;
    private int recv;
    /**
     * Group names, stored by reference as passed in.
     */
    private List<String> groups;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public int getAsk() {
        return ask;
    }

    public void setAsk(int ask) {
        this.ask = ask;
    }

    public int getRecv() {
        return recv;
    }

    public void setRecv(int recv) {
        this.recv = recv;
    }

    public List<String> getGroups() {
        return groups;
    }

    public void setGroups(List<String> groups) {
        this.groups = groups;
    }
}
