/*
 * Stand-in for Fabric's certificate pinning configuration: where the trusted root certificates
 * come from and the public key pins a server chain must match. Used by
 * AppUtils.createSslSocketFactory with SystemKeyStore and PinningTrustManager.
 */
package io.fabric.sdk.android.services.network;

import java.io.InputStream;

public interface PinningInfoProvider {
    /** The key store contents (KeyStore.getDefaultType() format); read once and closed. */
    InputStream getKeyStoreStream();

    /** The key store password. */
    String getKeyStorePassword();

    /** Pins: lowercase hex SHA-256 of a certificate's SubjectPublicKeyInfo. */
    String[] getPins();
}
