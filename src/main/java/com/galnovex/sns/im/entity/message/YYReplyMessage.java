package com.galnovex.sns.im.entity.message;

import java.io.Serializable;

/**
 * The message a reply refers to (YYMessageExtend's reply_message). No member of it is read here.
 */
public class YYReplyMessage implements Serializable {
}
