/*
 * An immutable holder for a timestamp, an upgrade flag and a version string, all set once in the
 * constructor and carried as a Serializable payload.
 */
package com.galnovex.sns.im.entity.multilogin;

import java.io.Serializable;

/**
 * A version notice from another of the user's clients, put into the JUMP_CHECK_VERSION broadcast.
 */
public class YYVersionEntity implements Serializable {

    private final long ts;
    private final boolean upgrade;
    private final String version;

    public YYVersionEntity(long ts, boolean upgrade, String version) {
        this.ts = ts;
        this.upgrade = upgrade;
        this.version = version;
    }
}
