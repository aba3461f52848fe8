/*
 * Stand-in for the crash reporting SDK's pinning key store: loads the trusted root certificates
 * from a stream (KeyStore.getDefaultType() format) for the pinning trust manager e_2.
 */
package g.a.a.a.p.e;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public class f_2 {
    public final KeyStore a;

    /** A null stream gives an empty key store, which trusts no chain. */
    public f_2(InputStream keyStoreStream, String password) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(keyStoreStream, password == null ? null : password.toCharArray());
            this.a = keyStore;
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
