/*
 * Plain holder of a contact's jid, name and subscription state, each null until set.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity;

/**
 * A contact in the one-way (favorited) roster.
 */
public class FavoritedRosterItem {
    /**
     * The constants are lower case and Enum.valueOf(String) matches names exactly, so "favorite"
     * parses but "FAVORITE" throws IllegalArgumentException.
     */
    public enum Subscription {
        favorite, none, remove
    }

    private String jid;
    private String name;
    private Subscription subscription;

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

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }
}
