/*
 * Stand-in for Fabric, the kit host of the crash reporting SDK (no reporting service here).
 * a(context, kits...) starts the kits once per process and logs which ones run.
 */
package g.a.a.a;

import android.content.Context;
import android.util.Log;

public class f_2 {
    private static volatile f_2 instance;

    public final Context context;
    public final Object[] kits;

    private f_2(Context context, Object[] kits) {
        this.context = context;
        this.kits = kits;
    }

    /** Starts Fabric with the given kits; later calls return the running instance. */
    public static synchronized f_2 a(Context context, Object... kits) {
        if (instance == null) {
            instance = new f_2(context.getApplicationContext(), kits);
            for (Object kit : kits) {
                Log.d("Fabric", "Initializing " + kit.getClass().getName());
            }
        }
        return instance;
    }
}
