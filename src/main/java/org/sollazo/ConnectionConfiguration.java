/*
 * Holds the settings a connection is opened with; host, port, serviceName and proxy are fixed at
 * construction, and only sendPresence can change later.
 */
package org.sollazo;

import org.sollazo.proxy.ProxyInfo;

/**
 * Where a connection goes (host, port, the server's domain) and how: straight or through the
 * given proxy, and whether an available presence is sent after log-in.
 */
public class ConnectionConfiguration {

    private final String host;
    private final int port;
    private final String serviceName;
    private final ProxyInfo proxy;
    /**
     * Defaults to true, so the available presence is sent unless setSendPresence(false) is called.
     */
    private boolean sendPresence = true;

    public ConnectionConfiguration(String host, int port, String serviceName) {
        // The three-argument form means a direct connection: it passes a ProxyInfo of type NONE
        // rather than null.
        this(host, port, serviceName, new ProxyInfo(ProxyInfo.ProxyType.NONE));
    }

    public ConnectionConfiguration(String host, int port, String serviceName, ProxyInfo proxy) {
        this.host = host;
        this.port = port;
        this.serviceName = serviceName;
        // Values are stored unchecked, so a null proxy or an out-of-range port is kept as given.
        this.proxy = proxy;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public ProxyInfo getProxyInfo() {
        return proxy;
    }

    public boolean isSendPresence() {
        return sendPresence;
    }

    public void setSendPresence(boolean sendPresence) {
        this.sendPresence = sendPresence;
    }
}
