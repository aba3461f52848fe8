/*
 * Stand-in for Fabric's pinning trust manager: a server chain is trusted only when it validates
 * against the roots in the SystemKeyStore and one of its certificates carries a public key pinned
 * by the PinningInfoProvider.
 */
package io.fabric.sdk.android.services.network;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PinningTrustManager implements X509TrustManager {
    private final X509TrustManager chainTrust;
    private final Set<String> pins = new HashSet<>();

    public PinningTrustManager(SystemKeyStore keyStore, PinningInfoProvider pinningInfo) {
        X509TrustManager found = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore.trustRoots);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unable to build the chain trust manager", e);
        }
        if (found == null) {
            throw new IllegalStateException("No X509TrustManager for the pinning key store");
        }
        chainTrust = found;
        for (String pin : pinningInfo.getPins()) {
            pins.add(pin.toLowerCase(Locale.US));
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Client certificates are not supported");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chainTrust.getAcceptedIssuers().length == 0) {
            throw new CertificateException("The pinning key store holds no trusted root");
        }
        chainTrust.checkServerTrusted(chain, authType);
        for (X509Certificate certificate : chain) {
            if (pins.contains(pinOf(certificate))) {
                return;
            }
        }
        throw new CertificateException("No pinned public key found in the server chain");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return chainTrust.getAcceptedIssuers();
    }

    /** Lowercase hex SHA-256 of the certificate's SubjectPublicKeyInfo. */
    private static String pinOf(X509Certificate certificate) throws CertificateException {
        try {
            // Pins are SHA-256 hashes here, while Fabric's pinning trust manager hashes the public
            // key with SHA-1, so pins made for it will not match.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded());
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
    }
}
