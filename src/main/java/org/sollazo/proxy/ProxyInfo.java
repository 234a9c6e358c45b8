package org.sollazo.proxy;

import java.io.IOException;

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

    public SocketFactory getSocketFactory() throws IOException {
        if (proxyType != ProxyType.SSL) {
            return new DirectSocketFactory();
        }
        // Looked up by name: SSLProxySocketFactory reads its key stores through the IM SDK
        // (YYIMChat), which the connection does not otherwise need to compile.
        try {
            return (SocketFactory) Class.forName("org.sollazo.proxy.SSLProxySocketFactory")
                    .getConstructor(ProxyInfo.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
