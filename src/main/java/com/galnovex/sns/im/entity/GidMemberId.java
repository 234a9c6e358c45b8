/*
 * Holds a group id and a member id as a pair; both start null and are set through the setters.
 */
package com.galnovex.sns.im.entity;

/**
 * A member of a group, the key under which a group-apply pending state is looked up.
 */
public class GidMemberId {

    private String gid;
    private String memberId;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
