/*
 * Holds a red packet's greeting as parsed. Being Serializable, it can be passed with Java
 * serialization.
 */
package com.galnovex.sns.im.entity.message;

import java.io.Serializable;

/**
 * A red packet (content type 9); its message is the greeting shown with it.
 */
public class YYRedPacketEntity implements Serializable {

    /**
     * Null when the content has no message.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
