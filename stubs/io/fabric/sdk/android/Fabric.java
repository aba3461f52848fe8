/*
 * Stand-in for Fabric, the kit host of the crash reporting SDK (no reporting service here).
 * with(context, kits...) starts the kits once per process and logs which ones run.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static volatile Fabric instance;

    public final Context context;
    public final Object[] kits;

    private Fabric(Context context, Object[] kits) {
        this.context = context;
        this.kits = kits;
    }

    /** Starts Fabric with the given kits; later calls return the running instance. */
    public static synchronized Fabric with(Context context, Object... kits) {
        if (instance == null) {
            instance = new Fabric(context.getApplicationContext(), kits);
            // Kits are only named in Logcat and never started, unlike Fabric, which initializes
            // each kit it is given.
            for (Object kit : kits) {
                Log.d("Fabric", "Initializing " + kit.getClass().getName());
            }
        }
        return instance;
    }
}
