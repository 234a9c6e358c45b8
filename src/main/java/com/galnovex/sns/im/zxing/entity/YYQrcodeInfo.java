/*
 * Plain holder: name has a getter and a setter, while isJoined can only be set here and stays
 * false until it is.
 */
package com.galnovex.sns.im.zxing.entity;

/**
 * What a QR code stands for (REST): name is the group's id; isJoined is set from the local groups.
 */
public class YYQrcodeInfo {

    private String name;
    private boolean isJoined;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsJoined(boolean isJoined) {
        this.isJoined = isJoined;
    }
}
