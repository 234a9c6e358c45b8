/*
 * Plain holder for one group's list data: identity, counts, a long ts, tags, an announcement and
 * members. It has a getter and a setter per field and performs no checks.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity;

import com.galnovex.uap.sns.protocol.packet.muc.entity.AnnouncementEntity;

import java.util.List;

/**
 * A group in a group list.
 */
public class MUCItem {
    private String jid;
    private String name;
    /**
     * Primitive fields start at 0 or false until set, so an unset collected or maxUsers reads as
     * 0.
     */
    private int collected;
    private int maxUsers;
    /**
     * Stored apart from members, so this count and the list's size need not agree. The members
     * list may also be null while the count is set.
     */
    private int numberOfMembers;
    private boolean superLarge;
    private long ts;
    /**
     * The tag array and the members list are held and returned by reference, not copied, so
     * changes made through a getter show up in the item.
     */
    private String[] tag;
    private AnnouncementEntity announcement;
    private List<MucMemberItem> members;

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

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public int getNumberOfMembers() {
        return numberOfMembers;
    }

    public void setNumberOfMembers(int numberOfMembers) {
        this.numberOfMembers = numberOfMembers;
    }

    public boolean isSuperLarge() {
        return superLarge;
    }

    public void setSuperLarge(boolean superLarge) {
        this.superLarge = superLarge;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String[] getTag() {
        return tag;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }

    public AnnouncementEntity getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(AnnouncementEntity announcement) {
        this.announcement = announcement;
    }

    public List<MucMemberItem> getMembers() {
        return members;
    }

    public void setMembers(List<MucMemberItem> members) {
        this.members = members;
    }
}
