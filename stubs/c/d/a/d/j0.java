/*
 * Stand-in for the crash reporting SDK's certificate pinning configuration: where the trusted
 * root certificates come from (a) and the public key pins a server chain must match (b). Used by
 * AppUtils.createSslSocketFactory with g.a.a.a.p.e.f_2 and e_2.
 */
package c.d.a.d;

import java.io.InputStream;

public class j0 {
    /** The key store holding the trusted root certificates. */
    public final KeyStoreSource a;
    /** Pins: lowercase hex SHA-256 of a certificate's SubjectPublicKeyInfo. */
    public final String[] b;

    public j0(KeyStoreSource keyStoreSource, String... pins) {
        this.a = keyStoreSource;
        this.b = pins;
    }

    public interface KeyStoreSource {
        /** The key store password. */
        String a();

        /** The key store contents (KeyStore.getDefaultType() format); read once and closed. */
        InputStream b();
    }
}
