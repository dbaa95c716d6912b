package com.syneren.parkingfee.http.ssl;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Base64 of the stored certificate bundle and of the certificates the server delivers, and the
 * validity test of a certificate.
 */
public class SSLUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encodeToString(String s) {
        return Base64.encodeToString(s.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decodeToString(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), UTF_8);
    }

    /**
     * The decoded bytes (a DER or PEM certificate) as a stream.
     */
    public static InputStream base64ToInputStream(String base64) {
        return new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT));
    }

    /**
     * True when the stream holds an X.509 certificate that is valid now; false for null, garbage
     * or an expired or not yet valid certificate. The stream is read.
     */
    public static boolean isCertificateEnable(InputStream in) {
        if (in == null) {
            return false;
        }
        try {
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            certificate.checkValidity();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
