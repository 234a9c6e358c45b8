/*
 * Extends JumpPacket directly rather than BasicJumpPacket, so it declares its own id to echo the
 * failed request's; StreamErrorPacket reuses these fields.
 */
package com.galnovex.uap.sns.protocol.packet.error;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Error answer to a request (opcode ERROR), with the request's id; code and message say what failed.
 */
public class ErrorPacket extends JumpPacket {
    private String id;
    /**
     * Starts at 0 until set.
     */
    private int code;
    /**
     * Free text that goes with code.
     */
    private String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
