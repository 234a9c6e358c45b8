/*
 * Result of an ownership transfer, holding member entries and a session version.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;

import java.util.List;

/**
 * The old and the new owner after a group changed hands (opcode MUC_ROLE_CONVERSION_RESULT).
 */
public class MUCRoleConversionResultPacket extends BasicJumpPacket {
    /**
     * A list rather than two fields, so old and new owner come as entries in it; this class fixes
     * no order for them.
     */
    private List<MucMemberItem> memberItems;
    /**
     * 0 until set.
     */
    private long sessionVersion;

    public List<MucMemberItem> getMemberItems() {
        return memberItems;
    }

    public void setMemberItems(List<MucMemberItem> memberItems) {
        this.memberItems = memberItems;
    }

    public long getSessionVersion() {
        return sessionVersion;
    }

    public void setSessionVersion(long sessionVersion) {
        this.sessionVersion = sessionVersion;
    }
}
