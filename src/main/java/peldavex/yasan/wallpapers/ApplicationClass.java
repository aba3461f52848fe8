package peldavex.yasan.wallpapers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import b.b.k.j_2;

import c.d.a.a_2;
import c.e.b.b.i.a.r42;
import c.e.b.c.x.u;
import c.f.a.c.c_2;
import c.f.a.c.d_2;
import app.util.n1;

import f.a.a.e_2;

import g.a.a.a.f_2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import app.lifecycle.b_2;

import peldavex.yasan.wallpapers.tvwalls.R;

/**
 * Process-wide startup in this order: theme, night mode, ads, OneSignal, font, app shortcuts, then
 * image loader setup.
 */
public class ApplicationClass extends Application {
    @Override
    public void onCreate() {
        // The theme is set before calling the super so that it is applied early.
        setTheme(R.style.AppTheme);

        super.onCreate();

        f_2.a(this, new a_2());

        // Apply the saved night mode
        SharedPreferences getThemePref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // -1 is passed on when nothing is saved under "night_mode".
        int defaultNightMode = getThemePref.getInt("night_mode", -1);
        j_2.c(defaultNightMode);

        // Ads init
        r42.a().a(this, "ca-app-pub-0000000000000000~0000000000", null);
        try {
            n1.g_2 builder = n1.e(this);

            n1.s notificationType = n1.s.Notification;
            builder.i = false;
            builder.j = notificationType;
            builder.g = true;
            builder.a();
            a_2.a("OneSignal initialized");
            Log.d("ApplicationClass", "onCreate: OneSignal initialized");
        } catch (Error | Exception e) {
            e.printStackTrace();
            a_2.a(e);
            a_2.a("OneSignal initialization failed");
            Log.d("ApplicationClass", "onCreate: OneSignal initialization failed");
        }

        // Get a typeface
        Typeface typeface = a.a.b.b.a_2.a(this, R.font.regular);

        // Store the typeface and a text size of 14 in the shared style config
        if (typeface != null) {
            e_2.b_4 = typeface;
            e_2.c = 14;
            e_2.e = true;
        }

        // ralnolia
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // Lookup runs only while b_2.a is null. If the class is missing, b_2.b stays null and
            // all dynamic shortcuts are cleared below.
            if (b_2.a == null) {
                try {
                    b_2.a = Class.forName("ralnolia.RalnoliaGenerated");
                    b_2.b = b_2.a.getMethod("createShortcuts", Context.class);
                    b_2.c = b_2.a.getMethod("callMethodShortcut", Activity.class);
                } catch (ClassNotFoundException e) {
                    Log.i(b_2.class.getSimpleName(), "No shortcuts found");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }

            Context context = getApplicationContext();
            if (!b_2.d) {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if (b_2.b == null) {
                    // With no generator, earlier-published dynamic shortcuts would otherwise
                    // persist.
                    shortcutManager.removeAllDynamicShortcuts();
                } else {
                    try {
                        // Depends on createShortcuts returning the dynamic list first and the
                        // disabled list second.
                        List<List<ShortcutInfo>> shortcutsList = (List<List<ShortcutInfo>>) b_2.b.invoke(b_2.a, context);
                        List<ShortcutInfo> dynamicShortcuts = shortcutsList.get(0);
                        List<String> disabledShortcuts = new ArrayList<String>();
                        // disableShortcuts takes IDs, not ShortcutInfo objects. With the shown
                        // generator this loop adds nothing.
                        for (ShortcutInfo shortcut :shortcutsList.get(1)) {
                            disabledShortcuts.add(shortcut.getId());
                        }
                        shortcutManager.disableShortcuts(disabledShortcuts);
                        // Replaces the whole dynamic set, so any shortcut missing from this list
                        // is removed.
                        shortcutManager.setDynamicShortcuts(dynamicShortcuts);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
                // Set even when the invocation threw, so publishing is not retried in this
                // process.
                b_2.d = true;
            }

            if (!b_2.e) {
                ((Application) context).registerActivityLifecycleCallbacks(new m.a_2());
                // The flag keeps the lifecycle callbacks from being registered twice.
                b_2.e = true;
            }

            if ((Object) this instanceof Activity) {
                b_2.a((Activity) (Object) this);
            }
        }

        // Image loader configuration
        c.f.a.b.e_2.b_2 config = new c.f.a.b.e_2.b_2(this);
        if (config.g != null || config.h != null) {
            c_2.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }
        config.k = 3;
        if (config.g != null || config.h != null) {
            c_2.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }
        config.l = 10;
        if (config.g == null) {
            config.g = u.a(config.k, 10, config.n);
        } else {
            config.i = true;
        }
        if (config.h == null) {
            config.h = u.a(config.k, config.l, config.n);
        } else {
            config.j = true;
        }

        // Disk cache
        if (config.s == null) {
            if (config.t == null) {
                config.t = new c.f.a.a.a.c.a_2();
            }
            Context configContext = config.a;
            c.f.a.a.a.c.a_2 fileNameGenerator = config.t;
            long maxCacheSize = config.p;
            int maxFileCount = config.q;
            File reserveCacheDir = u.a(configContext, false);
            File individualReserveDir = new File(reserveCacheDir, "uil-images");
            // If "uil-images" cannot be created, the parent directory serves as the reserve
            // directory.
            if (individualReserveDir.exists() || individualReserveDir.mkdir()) {
                reserveCacheDir = individualReserveDir;
            }
            c.f.a.a.a.a_2 diskCache = null;
            // A size or file limit selects the limited cache; it falls back to the unlimited one on failure
            if (maxCacheSize > 0L || maxFileCount > 0) {
                File cacheDir = u.a(configContext, true);
                File individualCacheDir = new File(cacheDir, "uil-images");
                // The same fallback applies to the primary directory of the limited cache.
                File limitedCacheDir = !individualCacheDir.exists() && !individualCacheDir.mkdir() ? cacheDir : individualCacheDir;
                try {
                    diskCache = new c.f.a.a.a.b.c.b_2(limitedCacheDir, reserveCacheDir, fileNameGenerator, maxCacheSize, maxFileCount);
                } catch (IOException e) {
                    c_2.a(e);
                }
            }
            // Reached when no size or file limit is set, or when the limited cache threw
            // IOException.
            if (diskCache == null) {
                File cacheDir = u.a(configContext, true);
                diskCache = new c.f.a.a.a.b.b_2(cacheDir, reserveCacheDir, fileNameGenerator);
            }
            config.s = diskCache;
        }

        // Memory cache, an eighth of the available heap by default
        if (config.r == null) {
            Context configContext = config.a;
            int memoryCacheSize = config.o;
            if (memoryCacheSize == 0) {
                ActivityManager activityManager = (ActivityManager) configContext.getSystemService(Context.ACTIVITY_SERVICE);
                int memoryClass = activityManager.getMemoryClass();
                // 0x100000 marks an app that requested a large heap
                if ((configContext.getApplicationInfo().flags & 0x100000) != 0) {
                    memoryClass = activityManager.getLargeMemoryClass();
                }
                // Example: memoryClass 256 gives 256 * 1048576 / 8 = 33554432 bytes. The product
                // is int arithmetic and stays in range only while memoryClass is below 2048.
                memoryCacheSize = memoryClass * 1048576 / 8;
            }
            config.r = new c.f.a.a.b.b.b_2(memoryCacheSize);
        }
        if (config.m) {
            config.r = new c.f.a.a.b.b.a_2(config.r, new d_2());
        }
        if (config.u == null) {
            config.u = new c.f.a.b.p.a_2(config.a);
        }
        if (config.v == null) {
            config.v = new c.f.a.b.n.a_2(config.x);
        }
        if (config.w == null) {
            c.f.a.b.c_2.b_2 optionsBuilder = new c.f.a.b.c_2.b_2();
            config.w = new c.f.a.b.c_2(optionsBuilder, null);
        }
        // Built only after the caches and other unset parts above are filled in.
        c.f.a.b.e_2 configuration = new c.f.a.b.e_2(config, null);
        c.f.a.b.d_2.a().a(configuration);
    }
}
