/*
 * Face-to-face group notice that adds who acted and the member list to the cipher and operation
 * from its base class.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;

import java.util.List;

/**
 * Members of a face-to-face group after someone took part or left (opcode FACEMUC_NOTIFY).
 */
public class MUCFaceNotifyPacket extends AbstactMUCFacePacket {
    private String operator;
    /**
     * Kept by reference; null until set, which differs from an empty member list.
     */
    private List<MucMemberItem> members;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public List<MucMemberItem> getMembers() {
        return members;
    }

    public void setMembers(List<MucMemberItem> members) {
        this.members = members;
    }
}
