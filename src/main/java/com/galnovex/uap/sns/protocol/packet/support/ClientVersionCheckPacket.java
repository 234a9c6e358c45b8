/*
 * Version check request holding an app type code and a version string.
 */
package com.galnovex.uap.sns.protocol.packet.support;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Reports the app's type and version so the server can tell about updates (opcode USER_CLIENT_VERSION_CHECK).
 */
public class ClientVersionCheckPacket extends BasicJumpPacket {
    /**
     * An int code whose values this class does not define; 0 until set.
     */
    private int appType;
    /**
     * Free text; no format is checked here.
     */
    private String version;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
