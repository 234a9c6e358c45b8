package org.sollazo.proxy;

import java.io.IOException;

/**
 * <p/>
 * <pre>
 * <p/>
 * ProxyException
 * 异常定义 。
 * <p/>
 * </pre>
 */
public class ProxyException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new proxy exception.
     *
     * @param type    the type
     * @param message the message
     * @param e       the e
     */
    public ProxyException(ProxyInfo.ProxyType type, String message, Throwable e) {
        // The cause is appended only as text, e.g. "Proxy Exception HTTP : timeout,
        // java.net.SocketTimeoutException", and getCause() stays null. A null type throws
        // NullPointerException.
        super("Proxy Exception " + type.toString() + " : " + message + ", " + e);
    }

    /**
     * Instantiates a new proxy exception.
     *
     * @param type    the type
     * @param message the message
     */

    public ProxyException(ProxyInfo.ProxyType type, String message) {
        super("Proxy Exception " + type.toString() + " : " + message);
    }

    /**
     * Instantiates a new proxy exception.
     *
     * @param type the type
     */
    public ProxyException(ProxyInfo.ProxyType type) {
        // Used when no detail message is known.
        super("Proxy Exception " + type.toString() + " : Unknown Error");
    }

}
