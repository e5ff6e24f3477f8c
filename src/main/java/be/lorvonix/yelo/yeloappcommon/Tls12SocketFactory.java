/*
 * Makes OkHttp connections on Android before Lollipop use TLSv1.2 by wrapping a platform
 * SSLSocketFactory. enableTls12OnPreLollipop builds a TLSv1.2 SSLContext with the default trust
 * manager and installs a wrapper around its factory. Every createSocket overload then delegates to
 * that factory and passes the result through patch, which limits the socket's enabled protocols.
 * Cipher suite queries go straight to the delegate.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Wraps an SSLSocketFactory and enables TLSv1.2 on every socket it creates. Android before
 * Lollipop supports TLSv1.2 but does not enable it by default.
 */
public class Tls12SocketFactory extends SSLSocketFactory {
    /**
     * The only protocol each created SSLSocket keeps. setEnabledProtocols replaces the socket's
     * whole list, so older TLS versions are turned off as well.
     */
    private static final String[] TLS_V12_ONLY = {"TLSv1.2"};

    private final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    /**
     * Below Lollipop, gives the builder a socket factory that enables TLSv1.2; otherwise returns the
     * builder unchanged.
     */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) throws GeneralSecurityException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default CA store.
            trustManagerFactory.init((KeyStore) null);
            // The first trust manager is also passed to OkHttp on its own below. The cast throws
            // ClassCastException if the platform's first manager is not an X509TrustManager.
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            // The wrapper and the trust manager come from the same SSLContext setup, so OkHttp
            // checks certificates with the manager that the context itself uses.
            client.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()), trustManager);
        }
        return client;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return patch(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket patch(Socket s) {
        // Only SSLSocket instances have protocols to set, and any other socket is returned
        // unchanged.
        if (s instanceof SSLSocket) {
            ((SSLSocket) s).setEnabledProtocols(TLS_V12_ONLY);
        }
        return s;
    }
}
