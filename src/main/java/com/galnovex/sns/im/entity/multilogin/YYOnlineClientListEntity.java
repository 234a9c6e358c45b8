package com.galnovex.sns.im.entity.multilogin;

/**
 * The user's clients that are online (REST), handed to the caller as parsed. No member of it is
 * read here.
 */
public class YYOnlineClientListEntity {
}
