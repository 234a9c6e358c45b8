/*
 * Builds ids from random UUIDs.
 */
package com.galnovex.uap.sns.protocol.util;

import java.util.UUID;

/**
 * Makes the ids of packets and messages.
 */
public class IDMaker {

    private IDMaker() {
    }

    /**
     * A new random id, 32 hexadecimal digits.
     */
    public static String makeId() {
        // Dropping the four hyphens from the 36-character UUID text leaves 32 characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
