/*
 * Lets a location message skip the media upload when it has no local file, and otherwise use the
 * normal media send path.
 */
package com.galnovex.sns.im.core.manager.message.sender.media;

import android.text.TextUtils;

import com.galnovex.sns.im.core.manager.message.sender.MediaMessageSender;

/**
 * Sends a location message (type 128). A map snapshot, when the content has one, is uploaded
 * first like any media file; a location without one is sent at once.
 */
public class LocationMessageSender extends MediaMessageSender {

    @Override
    protected void uploadAndSendMessage() {
        // A null or empty res_local means there is nothing to upload, so the message is sent
        // directly.
        if (TextUtils.isEmpty(getMessage().getRes_local())) {
            sendMessage();
        } else {
            super.uploadAndSendMessage();
        }
    }
}
