/*
 * Group presence packet holding a type string and an optional QR code id.
 */
package com.galnovex.uap.sns.protocol.packet.presence;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Presence in a group (opcode PRESENCE_MUC): TYPE_AVAILABLE joins the group, qrId names the QR code
 * the join came from. The server answers with the same id.
 */
public class PresenceMUCPacket extends BasicJumpPacket {
    /**
     * The only value the class names; type is a free string, so other values pass unchecked.
     */
    public static final String TYPE_AVAILABLE = "available";

    private String type;
    private String qrId;

    public PresenceMUCPacket() {
    }

    /**
     * Mind the order: the parameters are to, from, type, but super receives from first, then to.
     */
    public PresenceMUCPacket(String to, String from, String type) {
        super(from, to);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQrId() {
        return qrId;
    }

    public void setQrId(String qrId) {
        this.qrId = qrId;
    }
}
