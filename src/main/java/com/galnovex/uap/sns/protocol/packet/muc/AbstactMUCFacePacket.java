/*
 * Shared base of the face-to-face group request and notice, holding the cipher that picks the
 * group and the operation the packet is about.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * A face-to-face group, found by a cipher shared by the people standing together.
 */
public abstract class AbstactMUCFacePacket extends BasicJumpPacket {
    public enum OperationType {
        participation, join, exit
    }

    private String cipher;
    /**
     * No default, so null until set; a packet read without one names no operation.
     */
    private OperationType operationType;

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }
}
