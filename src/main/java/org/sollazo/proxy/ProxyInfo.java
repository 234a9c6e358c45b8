/*
 * Holds a proxy type and turns it into the socket factory that the connection uses to open its one
 * socket.
 */
package org.sollazo.proxy;

import javax.net.SocketFactory;

/**
 * How the connection reaches the server: straight (plain TCP) or through TLS whose keys come from
 * the app's assets ({@link SSLProxySocketFactory}).
 */
public class ProxyInfo {

    public enum ProxyType {
        NONE, SSL
    }

    private final ProxyType proxyType;

    public ProxyInfo(ProxyType proxyType) {
        this.proxyType = proxyType;
    }

    public static ProxyInfo forSSLProxy() {
        return new ProxyInfo(ProxyType.SSL);
    }

    public SocketFactory getSocketFactory() {
        // Any type other than SSL gets a DirectSocketFactory, and that includes NONE and a null
        // type; the SSL factory is given this ProxyInfo.
        if (proxyType != ProxyType.SSL) {
            return new DirectSocketFactory();
        }
        return new SSLProxySocketFactory(this);
    }
}
