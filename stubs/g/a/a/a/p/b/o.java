/*
 * Stand-in for the crash reporting SDK's executor shutdown task (run by the shutdown hook that
 * AppUtils.registerShutdownHook registers): shuts the service down and waits up to the timeout.
 */
package g.a.a.a.p.b;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class o implements Runnable {
    private final String name;
    private final ExecutorService service;
    private final long timeout;
    private final TimeUnit unit;

    public o(String name, ExecutorService service, long timeout, TimeUnit unit) {
        this.name = name;
        this.service = service;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public void run() {
        try {
            Log.d("Fabric", "Executing shutdown hook for " + name);
            service.shutdown();
            // Tasks still running after the timeout are interrupted.
            if (!service.awaitTermination(timeout, unit)) {
                Log.d("Fabric", name + " did not shut down in the allocated time. Requesting immediate shutdown.");
                service.shutdownNow();
            }
        } catch (InterruptedException e) {
            Log.d("Fabric", "Interrupted while waiting for " + name + " to shut down. Requesting immediate shutdown.");
            service.shutdownNow();
        }
    }
}
