/*
 * Builds the pair OkHttp needs for a custom TLS setup: a socket factory and the X509TrustManager
 * it was created with, returned together in SSLParams. Each call creates a new SSLContext.
 */
package com.welvavio.wsalliance.rxhttp;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * SSL setup for the OkHttp client. No certificate is pinned: the trust manager accepts every
 * server certificate.
 */
public class HttpsUtils {

    /**
     * Both fields are filled together or the method throws, so a returned SSLParams never has
     * either field null.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory() {
        SSLParams sslParams = new SSLParams();
        try {
            X509TrustManager trustManager = new TrustAllManager();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; the SecureRandom seeds the
            // TLS session.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // Both checked exceptions arise only if the TLS algorithm is missing or the context
            // cannot be initialised. They are rethrown unchecked so callers need no try block.
            throw new AssertionError(e);
        }
    }

    /**
     * Trusts every client and server certificate chain.
     */
    private static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
