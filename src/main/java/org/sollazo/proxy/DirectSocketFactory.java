/*
 * Socket factory for direct connections. The overloads without a local address create an
 * unconnected socket with Proxy.NO_PROXY and connect it. The overloads that take a local address
 * use the plain Socket constructors, which connect immediately.
 */
package org.sollazo.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

class DirectSocketFactory extends SocketFactory {

    public DirectSocketFactory() {}

    @Override
    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        // Proxy.NO_PROXY requests a direct connection. Connecting without a timeout argument
        // blocks until the connection succeeds or fails.
        Socket s = new Socket(Proxy.NO_PROXY);
        // An unresolvable host name leaves the address unresolved, and connect then throws
        // UnknownHostException.
        s.connect(new InetSocketAddress(host, port));
        return s;
    }

    @Override
    public Socket createSocket(String host, int port, final InetAddress localHost,
                               final int localPort) throws IOException, UnknownHostException {
        // The socket binds to the given local address and port before connecting; a local port of
        // zero lets the system choose a free one.
        return new Socket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port)
            throws IOException {
        Socket s = new Socket(Proxy.NO_PROXY);
        s.connect(new InetSocketAddress(host, port));
        return s;
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port,
                               final InetAddress localAddress, final int localPort) throws IOException {
        return new Socket(address, port, localAddress, localPort);
    }

}
