/*
 * A plain bean whose only field is the channelId that the server returns.
 */
package com.galnovex.sns.im.entity.voip;

/**
 * The reply to creating or inviting to a conference reservation (REST).
 */
public class YYVoipResult {

    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
