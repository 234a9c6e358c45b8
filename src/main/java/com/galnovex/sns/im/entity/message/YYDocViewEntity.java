package com.galnovex.sns.im.entity.message;

/**
 * The document preview reply, handed to the caller as parsed. No member of it is read here.
 */
public class YYDocViewEntity {
}
