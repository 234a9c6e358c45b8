package com.galnovex.sns.im.core.manager.message.sender.media;

import com.galnovex.sns.im.core.manager.message.sender.MediaMessageSender;

/**
 * Sends an image message (type 8): the file is copied, stored, uploaded, and the message sent with
 * the attachment id.
 */
public class ImageMessageSender extends MediaMessageSender {
}
