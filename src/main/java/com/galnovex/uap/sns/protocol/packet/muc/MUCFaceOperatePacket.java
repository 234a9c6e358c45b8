/*
 * Face-to-face group request that adds a position to the base class's cipher and operation.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

/**
 * Takes part in, joins or leaves a face-to-face group (opcode FACEMUC_OPERATE); answered by a
 * MUCFaceNotifyPacket, or a MUCDetailInfoResultPacket for join.
 */
public class MUCFaceOperatePacket extends AbstactMUCFacePacket {
    /**
     * Doubles default to 0.0, so an unset position reads as latitude 0, longitude 0 rather than as
     * missing.
     */
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
