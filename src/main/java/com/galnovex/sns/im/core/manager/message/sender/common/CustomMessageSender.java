package com.galnovex.sns.im.core.manager.message.sender.common;

import com.galnovex.sns.im.core.manager.message.sender.CommMessageSender;

/**
 * Sends a custom message (type 512): its content is stored and sent
 * as it is, with nothing to upload.
 */
public class CustomMessageSender extends CommMessageSender {
}
