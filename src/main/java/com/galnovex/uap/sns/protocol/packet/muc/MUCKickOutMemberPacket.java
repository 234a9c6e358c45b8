/*
 * Request to remove one member from a group, naming that member.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Removes a member from the group it is sent to (opcode MUC_KICKMEMBER_REQUEST).
 */
public class MUCKickOutMemberPacket extends BasicJumpPacket {
    private String member;

    public MUCKickOutMemberPacket() {
    }

    /**
     * to names the group and member the person removed; the superclass gets null as its first
     * argument.
     */
    public MUCKickOutMemberPacket(String to, String member) {
        super(null, to);
        this.member = member;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }
}
