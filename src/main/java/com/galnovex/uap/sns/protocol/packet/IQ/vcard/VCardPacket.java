/*
 * Callers choose the request by what they fill: for an update, build the packet with the
 * VCardEntity constructor, then call setType(Type.set), because that constructor alone leaves type
 * null.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.vcard;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

import java.util.List;

/**
 * A user's card (opcode VCARD). Sent without a card it asks for the card of the user it is sent to;
 * with type set it updates the own card; with type roster it asks for the cards of all contacts
 * (answered by a RosterVCardsPacket). The answer carries the card and the names of the fields
 * ({@link VCardFields}) the user may see.
 */
public class VCardPacket extends BasicJumpPacket {
    public enum Type {
        roster, set
    }

    public enum VCardFields {
        email, gender, location, mobile, nickname, number, organization, photo, position, remarks, telephone, username
    }

    private VCardEntity vcard;
    /**
     * Holds field names as plain Strings; compare them with a constant through name(), for example
     * VCardFields.email.name() gives "email".
     */
    private List<String> enableFields;
    /**
     * Null for a plain fetch.
     */
    private Type type;

    public VCardPacket() {
    }

    public VCardPacket(VCardEntity vcard) {
        this.vcard = vcard;
    }

    public VCardEntity getVcard() {
        return vcard;
    }

    public void setVcard(VCardEntity vcard) {
        this.vcard = vcard;
    }

    public List<String> getEnableFields() {
        return enableFields;
    }

    public void setEnableFields(List<String> enableFields) {
        this.enableFields = enableFields;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
