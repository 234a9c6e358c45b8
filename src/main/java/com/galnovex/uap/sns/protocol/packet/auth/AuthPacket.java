/*
 * Login request bean with three strings, sent as given; leaving username and token null gives the
 * anonymous form.
 */
package com.galnovex.uap.sns.protocol.packet.auth;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Login request (opcode AUTH), the first packet a client sends after the socket is open.
 * <p>
 * The login exchange: the client sends {@code {"id", "username", "token", "resource"}}, where username
 * is the account's full id ({@code user.appkey.etpkey}), token the IM token and resource the device
 * resource ({@code android-v2.8}); an anonymous login leaves username and token out. The server
 * answers with the same id, either an {@link AuthResultPacket} whose jid is the bound full JID
 * ({@code user.appkey.etpkey@domain/resource}), or an ErrorPacket whose code is 4010 and whose
 * message is "authentication error".
 */
public class AuthPacket extends BasicJumpPacket {
    /**
     * Full account id, for example u1.k1.e1 for user u1, appkey k1 and etpkey e1; it becomes the
     * part before @ in the bound JID.
     */
    private String username;
    private String token;
    /**
     * The device resource; with android-v2.8, the bound JID in the reply ends in /android-v2.8.
     */
    private String resource;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
