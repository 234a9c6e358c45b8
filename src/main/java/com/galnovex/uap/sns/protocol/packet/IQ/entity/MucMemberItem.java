/*
 * Plain holder of one member: jid, name, photo, role, join date and a long assignAdminTime. The
 * role type is a nested enum that maps numeric role values.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity;

import java.util.Date;

/**
 * A member of a group.
 */
public class MucMemberItem {
    /**
     * A member's role; the lower the value, the higher the role.
     */
    public enum Affiliation {
        owner(1), admin(2), member(3);

        /**
         * The numeric code of the role, fixed per constant and unrelated to ordinal(), which
         * starts at 0.
         */
        private final int value;

        Affiliation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The role with this value; any other value, 0 for a missing one included, is a plain member.
         */
        public static Affiliation valueOf(int value) {
            // This int overload sits beside the implicit valueOf(String), which still finds roles
            // by name. Example: 2 returns admin on the second pass, while 7 matches nothing and
            // falls through.
            for (Affiliation affiliation : values()) {
                if (affiliation.value == value) {
                    return affiliation;
                }
            }
            return member;
        }
    }

    private String jid;
    private String name;
    private String photo;
    /**
     * Null until set, unlike Affiliation.valueOf, which never returns null.
     */
    private Affiliation affiliation;
    /**
     * Date is mutable and held by reference, so changing the returned object changes the member's
     * join date.
     */
    private Date joinDate;
    private long assignAdminTime;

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    public Date getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(Date joinDate) {
        this.joinDate = joinDate;
    }

    public long getAssignAdminTime() {
        return assignAdminTime;
    }

    public void setAssignAdminTime(long assignAdminTime) {
        this.assignAdminTime = assignAdminTime;
    }
}
