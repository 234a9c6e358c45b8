package com.galnovex.sns.im.entity.voip;

/**
 * A page of the user's conference records (REST), handed to the caller as parsed. No member of it
 * is read here.
 */
public class YYVoipRecoreds {
}
