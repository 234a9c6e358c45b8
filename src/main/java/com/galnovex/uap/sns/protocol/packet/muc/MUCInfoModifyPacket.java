/*
 * Rename request for a group, holding only the new name.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Renames the group it is sent to (opcode MUC_INFOMODIFY_REQUEST).
 */
public class MUCInfoModifyPacket extends BasicJumpPacket {
    private String naturalLanguageName;

    public MUCInfoModifyPacket() {
    }

    /**
     * Passes null as the superclass's first argument, the place PresenceMUCPacket gives from, and
     * to as the second.
     */
    public MUCInfoModifyPacket(String to) {
        super(null, to);
    }

    public String getNaturalLanguageName() {
        return naturalLanguageName;
    }

    public void setNaturalLanguageName(String naturalLanguageName) {
        this.naturalLanguageName = naturalLanguageName;
    }
}
