/*
 * Group creation request carrying the people to invite and the group's display name, both only
 * stored.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

import java.util.List;

/**
 * Creates a group (opcode MUC_CREATE_REQUEST); answered by a MUCDetailInfoResultPacket from the new group.
 */
public class MUCCreatePacket extends BasicJumpPacket {
    /**
     * Stored as the caller's list, not a copy, so later changes to that list show in the packet.
     */
    private List<String> invitees;
    private String naturalLanguageName;

    public List<String> getInvitees() {
        return invitees;
    }

    public void setInvitees(List<String> invitees) {
        this.invitees = invitees;
    }

    public String getNaturalLanguageName() {
        return naturalLanguageName;
    }

    public void setNaturalLanguageName(String naturalLanguageName) {
        this.naturalLanguageName = naturalLanguageName;
    }
}
