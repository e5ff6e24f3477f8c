// Stand-in for the certificate-transparency interceptor library, which the registries reached
// here don't serve: for the included hosts, a TLS connection must present a leaf certificate that
// carries embedded signed certificate timestamps; the logs' signatures are not checked.
package com.babylon.certificatetransparency;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Handshake;
import okhttp3.Interceptor;

public class CTInterceptorBuilder {

    private static final String SCT_EXTENSION_OID = "1.3.6.1.4.1.11129.2.4.2";
    private final List<String> hosts = new ArrayList<>();

    public CTInterceptorBuilder includeHost(String pattern) {
        hosts.add(pattern);
        return this;
    }

    public Interceptor build() {
        final List<String> included = new ArrayList<>(hosts);
        return chain -> {
            String host = chain.request().url().host();
            Handshake handshake = chain.connection() == null ? null : chain.connection().handshake();
            if (handshake != null && matchesAny(included, host) && !hasEmbeddedScts(handshake.peerCertificates())) {
                throw new SSLPeerUnverifiedException("Certificate transparency failed for " + host);
            }
            return chain.proceed(chain.request());
        };
    }

    private static boolean matchesAny(List<String> patterns, String host) {
        for (String pattern : patterns) {
            if (host.matches(pattern.replace(".", "\\.").replace("*", ".*"))) return true;
        }
        return false;
    }

    private static boolean hasEmbeddedScts(List<Certificate> chain) {
        return !chain.isEmpty() && chain.get(0) instanceof X509Certificate
                && ((X509Certificate) chain.get(0)).getExtensionValue(SCT_EXTENSION_OID) != null;
    }
}
