package org.sollazo.proxy;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.log.YYIMLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL socket factory whose TLS context is built from trust and key stores read from the app's
 * assets.
 */
public class SSLProxySocketFactory extends javax.net.ssl.SSLSocketFactory {

    private SSLContext sslContext;
    private ProxyInfo proxyInfo;

    /**
     * Instantiates a new SSL proxy socket factory.
     *
     * @param proxyInfo the proxy info
     */
    public SSLProxySocketFactory(ProxyInfo proxyInfo) {
        this.proxyInfo = proxyInfo;
    }

    /**
     * Builds the SSL context from the trust and key stores in the app assets.
     *
     * @throws NoSuchAlgorithmException the no such algorithm exception
     * @throws IOException              Signals that an I/O exception has occurred.
     * @throws KeyStoreException        the key store exception
     * @throws UnrecoverableKeyException the unrecoverable key exception
     * @throws KeyManagementException   the key management exception
     */
    private void init() throws NoSuchAlgorithmException, IOException, KeyStoreException, UnrecoverableKeyException, KeyManagementException {

        java.security.KeyStore key = null;
        java.security.KeyStore tkey = null;

        InputStream tis = null;
        InputStream kis = null;
        try {
            // Both streams are closed in finally whichever step fails, including the second open.
            tis = YYIMChat.getInstance().getAppContext().getAssets().open("tclient.keystore");
            kis = YYIMChat.getInstance().getAppContext().getAssets().open("kclient.keystore");

            // getKeystore logs load failures instead of throwing them, so a bad store is not
            // reported here.
            // The stores' password is the IM settings' SSL_KEY_STORE_PASSWORD.
            char[] password = YYIMSettings.getInstance().getSSLKeyStorePassword().toCharArray();
            tkey = getKeystore(tis, password);
            key = getKeystore(kis, password);

            sslContext = SSLContext.getInstance("TLS");

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(tkey);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The key store and its keys are opened with the same password.
            kmf.init(key, password);

            // A null SecureRandom lets the provider use its default source.
            sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        } finally {
            if (tis != null)
                tis.close();
            if (kis != null)
                kis.close();
        }
    }

    /* (non-Javadoc)
      * @see javax.net.ssl.SSLSocketFactory#createSocket(java.net.Socket, java.lang.String, int, boolean)
      */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Every call reloads both stores and builds a new SSLContext. Any setup failure becomes an
        // IOException that keeps only the message and drops the original cause.
        try {
            init();
        } catch (Exception ev) {
            throw new IOException(ev.getMessage());
        }
        // Layers TLS over the existing socket s. With autoClose true, closing the TLS socket also
        // closes s.
        return sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
    }

    /* (non-Javadoc)
      * @see javax.net.ssl.SSLSocketFactory#createSocket()
      */
    @Override
    public Socket createSocket() throws IOException {
        try {
            init();
        } catch (Exception ev) {
            throw new IOException(ev.getMessage());
        }
        // Returns an unconnected socket, which the caller must connect before the handshake.
        return sslContext.getSocketFactory().createSocket();
    }

    /* (non-Javadoc)
      * @see javax.net.ssl.SSLSocketFactory#createSocket(java.lang.String, int)
      */
    @Override
    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        try {
            init();
        } catch (Exception ev) {
            throw new IOException(ev.getMessage());
        }
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    /* (non-Javadoc)
      * @see javax.net.ssl.SSLSocketFactory#createSocket(java.lang.String, int, java.net.InetAddress, int)
      */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort) throws IOException, UnknownHostException {
        try {
            init();
        } catch (Exception ev) {
            throw new IOException(ev.getMessage());
        }
        return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
    }

    /* (non-Javadoc)
      * @see javax.net.ssl.SSLSocketFactory#createSocket(java.net.InetAddress, int)
      */
    @Override
    public Socket createSocket(final InetAddress host, final int port)
            throws IOException {
        try {
            init();
        } catch (Exception ev) {
            throw new IOException(ev.getMessage());
        }
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    /* (non-Javadoc)
      * @see javax.net.ssl.SSLSocketFactory#createSocket(java.net.InetAddress, int, java.net.InetAddress, int)
      */
    @Override
    public Socket createSocket(final InetAddress address, final int port,
                               final InetAddress localAddress, final int localPort) throws IOException {
        try {
            init();
        } catch (Exception ev) {
            throw new IOException(ev.getMessage());
        }
        return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
    }

    /**
     * Loads a store of the platform default type from the stream. If getInstance fails the result
     * is null. If load fails, the created but unloaded store is returned. In both cases the error
     * is only logged.
     */
    public static KeyStore getKeystore(InputStream streamKeyStore, char[] password) {
        KeyStore ks = null;
        try {
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(streamKeyStore, password);
        } catch (Exception e) {
            YYIMLogger.d(e);
        }
        return ks;
    }

    /**
     * Gets the keystore.
     *
     * @return the keystore
     */
    public static KeyStore getKeystore() {
        KeyStore ks = null;
        try {
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // A null stream gives an empty store of the default type.
            ks.load(null, null);
        } catch (Exception ev) {
            YYIMLogger.d(ev);
        }
        return ks;
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.SSLSocketFactory#getDefaultCipherSuites()
     */
    @Override
    public String[] getDefaultCipherSuites() {
        // Reports no suites here. Sockets created still use the context's own default suites.
        return new String[0];
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.SSLSocketFactory#getSupportedCipherSuites()
     */
    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }


}
