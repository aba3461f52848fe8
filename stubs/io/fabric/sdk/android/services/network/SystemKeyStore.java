/*
 * Stand-in for Fabric's pinning key store: loads the trusted root certificates from a stream
 * (KeyStore.getDefaultType() format) for the PinningTrustManager.
 */
package io.fabric.sdk.android.services.network;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public class SystemKeyStore {
    public final KeyStore trustRoots;

    /** A null stream gives an empty key store, which trusts no chain. */
    public SystemKeyStore(InputStream keyStoreStream, String password) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(keyStoreStream, password == null ? null : password.toCharArray());
            this.trustRoots = keyStore;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Unable to load the pinning key store", e);
        } finally {
            if (keyStoreStream != null) {
                try {
                    keyStoreStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
