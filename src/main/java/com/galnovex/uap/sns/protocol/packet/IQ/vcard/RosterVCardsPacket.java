/*
 * Answers a VCardPacket of type roster with one VCardEntity per contact; the list is null until
 * set.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.vcard;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

import java.util.List;

/**
 * The cards of all contacts (opcode VCARD_ROSTERS).
 */
public class RosterVCardsPacket extends BasicJumpPacket {
    private List<VCardEntity> vcards;

    public List<VCardEntity> getVcards() {
        return vcards;
    }

    public void setVcards(List<VCardEntity> vcards) {
        this.vcards = vcards;
    }
}
