package com.galnovex.sns.im.core.manager.message.sender.common;

import com.galnovex.sns.im.core.manager.message.sender.CommMessageSender;

/**
 * Sends a text message (type 2): its content is stored and sent
 * as it is, with nothing to upload.
 */
public class TextMessageSender extends CommMessageSender {
}
