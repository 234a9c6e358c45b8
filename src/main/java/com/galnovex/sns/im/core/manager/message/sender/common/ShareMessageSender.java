package com.galnovex.sns.im.core.manager.message.sender.common;

import com.galnovex.sns.im.core.manager.message.sender.CommMessageSender;

/**
 * Sends a share message (type 256): its content is stored and sent
 * as it is, with nothing to upload.
 */
public class ShareMessageSender extends CommMessageSender {
}
