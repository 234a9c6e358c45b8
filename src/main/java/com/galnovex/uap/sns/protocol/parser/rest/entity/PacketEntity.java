/*
 * Holds one packet as a REST packet list carries it, with both parts kept as text; the plain
 * getters and setters store and return values unchecked, so either may be null.
 */
package com.galnovex.uap.sns.protocol.parser.rest.entity;

/**
 * One packet of a REST packet list: opcode is the Base64 of the two opcode bytes, body the JSON.
 */
public class PacketEntity {
    private String opcode;
    private String body;

    public String getOpcode() {
        return opcode;
    }

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
