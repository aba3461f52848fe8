package app.lifecycle;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class RalnoliaHook {
    public static boolean enabled;
    public static boolean hooked;

    public static Class<?> hostClass;
    public static Method ralnoliaMethod;
    public static Method setupMethod;

    // Invokes the shortcut method when the activity's intent names one
    public static void launchRalnolia(Activity host) {
        // Does nothing until a method has been assigned, and only when the intent carries the
        // "ralnolia_method" extra.
        if (ralnoliaMethod != null) {
            if (host.getIntent().hasExtra("ralnolia_method")) {
                try {
                    // Reflection failures are only printed, so the lifecycle callback that called
                    // this still returns normally.
                    ralnoliaMethod.invoke(hostClass, host);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
