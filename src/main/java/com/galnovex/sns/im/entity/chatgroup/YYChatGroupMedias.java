package com.galnovex.sns.im.entity.chatgroup;

/**
 * A page of a group's shared files and pictures (REST), handed to the caller as parsed. No member
 * of it is read here.
 */
public class YYChatGroupMedias {
}
