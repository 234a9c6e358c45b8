package com.galnovex.sns.im.core.manager.message.sender.common;

import com.galnovex.sns.im.core.manager.message.sender.CommMessageSender;

/**
 * Sends a VoIP card message (type 2048): its content is stored and sent
 * as it is, with nothing to upload.
 */
public class VoipMessageSender extends CommMessageSender {
}
