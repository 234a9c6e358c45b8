package com.galnovex.sns.im.core.manager.message.sender.media;

import com.galnovex.sns.im.core.manager.message.sender.MediaMessageSender;

/**
 * Sends a voice message (type 64): the file is copied, stored, uploaded, and the message sent with
 * the attachment id.
 */
public class AudioMessageSender extends MediaMessageSender {
}
