/*
 * Ownership transfer request for a group, holding only the new owner.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Hands the group it is sent to over to a new owner (opcode MUC_ROLE_CONVERSION).
 */
public class MUCRoleConversionPacket extends BasicJumpPacket {
    /**
     * Null until set, in which case the packet names no new owner.
     */
    private String newOwner;

    public String getNewOwner() {
        return newOwner;
    }

    public void setNewOwner(String newOwner) {
        this.newOwner = newOwner;
    }
}
