package com.syneren.parkingfee.http.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * TLS that trusts the app's own certificates (assets/cer/szrtc.cer or one delivered by the
 * server, see CerfilesAssist) instead of the system's authorities.
 */
public class HttpsUtils {

    /**
     * The socket factory and the trust manager it checks servers with.
     */
    public static class SSLParams {
        public final SSLSocketFactory sSLSocketFactory;
        public final X509TrustManager trustManager;

        SSLParams(SSLSocketFactory sSLSocketFactory, X509TrustManager trustManager) {
            this.sSLSocketFactory = sSLSocketFactory;
            this.trustManager = trustManager;
        }
    }

    /**
     * Makes the client trust only the certificate in the stream (the stream is closed). Without a
     * usable certificate (null) the client keeps the platform's trust.
     */
    public static void setSSLSocketFactory(OkHttpClient.Builder builder, InputStream certificate) {
        if (certificate == null) {
            return;
        }
        SSLParams params = getSslSocketFactory(certificate);
        if (params != null) {
            builder.sslSocketFactory(params.sSLSocketFactory, params.trustManager);
        }
    }

    /**
     * An SSL socket factory (for OkHttp or HttpsURLConnection) that trusts exactly the X.509
     * certificates in the streams; the streams are closed. Null when none can be read.
     */
    public static SSLParams getSslSocketFactory(InputStream... certificates) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            int index = 0;
            for (InputStream in : certificates) {
                try {
                    for (Certificate certificate : factory.generateCertificates(in)) {
                        keyStore.setCertificateEntry("cer" + index++, certificate);
                    }
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // closing only
                    }
                }
            }
            if (index == 0) {
                return null;
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            X509TrustManager trustManager = null;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                }
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            return new SSLParams(context.getSocketFactory(), trustManager);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
