/*
 * Invitation request for a group, holding only the list of invitees.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

import java.util.List;

/**
 * Invites members into the group it is sent to (opcode MUC_INVITE_REQUEST).
 */
public class MUCInviterPacket extends BasicJumpPacket {
    /**
     * The caller's list, stored without a copy; null until set.
     */
    private List<String> invitees;

    public List<String> getInvitees() {
        return invitees;
    }

    public void setInvitees(List<String> invitees) {
        this.invitees = invitees;
    }
}
