/*
 * Holds the token and its expiration exactly as parsed; expiration stays a string and is never
 * checked or converted here.
 */
package com.galnovex.sns.im.entity;

/**
 * The IM token and its expiration, as the token service returns them.
 */
public class YYToken {

    private String token;
    private String expiration;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }
}
