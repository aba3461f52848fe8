/*
 * Performs process-wide startup. It applies the app theme and the saved night mode, starts
 * Crashlytics, ads and OneSignal push, and stores a bundled font in static fields. On API 25 and
 * later it looks up ralnolia.RalnoliaGenerated by reflection and publishes the launcher shortcuts
 * that class builds. It also registers an ActivityTracker for activity lifecycle events, and
 * static flags on RalnoliaHook limit each of these steps to one run per process. Universal Image
 * Loader is configured last, still inside Application.onCreate, so it is ready before any activity
 * starts loading images.
 */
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

import androidx.appcompat.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import androidx.core.content.res.ResourcesCompat;
import com.onesignal.OneSignal;

import f.a.a.e_2;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import app.lifecycle.ActivityTracker;
import app.lifecycle.RalnoliaHook;

import peldavex.yasan.wallpapers.tvwalls.R;

public class ApplicationClass extends Application {
    @Override
    public void onCreate() {
        // The theme is set before calling the super so that it is applied early.
        setTheme(R.style.AppTheme);

        super.onCreate();

        // Crashlytics is registered with Fabric ahead of the OneSignal block, because both its
        // success and failure paths log through Crashlytics.
        Fabric.with(this, new Crashlytics());

        // Apply the saved night mode
        SharedPreferences getThemePref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // A default of -1 equals AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, so with no stored
        // "night_mode" the app follows the system setting; the value is read from the preferences
        // file named after the package.
        int defaultNightMode = getThemePref.getInt("night_mode", -1);
        AppCompatDelegate.setDefaultNightMode(defaultNightMode);

        // Ads init
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Catching Error as well as Exception stops a failing push SDK, including linkage errors,
        // from aborting the rest of onCreate; the failure is printed, sent to Crashlytics and
        // logged instead.
        try {
            OneSignal.Builder builder = OneSignal.startInit(this);

            OneSignal.OSInFocusDisplayOption notificationType = OneSignal.OSInFocusDisplayOption.Notification;
            // Notifications that arrive while the app is in the foreground are shown as system
            // notifications.
            builder.inFocusDisplaying(notificationType);
            builder.unsubscribeWhenNotificationsAreDisabled(true);
            builder.init();
            Crashlytics.log("OneSignal initialized");
            Log.d("ApplicationClass", "onCreate: OneSignal initialized");
        } catch (Error | Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.log("OneSignal initialization failed");
            Log.d("ApplicationClass", "onCreate: OneSignal initialization failed");
        }

        // Get a typeface
        Typeface typeface = ResourcesCompat.getFont(this, R.font.regular);

        // Store the typeface and a text size of 14 in the shared style config
        if (typeface != null) {
            // Reached only when the font resource resolved; on null these static fields keep
            // whatever values they already held.
            e_2.b_4 = typeface;
            e_2.c = 14;
            e_2.e = true;
        }

        // ralnolia
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // Lookup runs only while hostClass is null. If the class is missing, setupMethod stays null and
            // all dynamic shortcuts are cleared below.
            if (RalnoliaHook.hostClass == null) {
                try {
                    // If getMethod for createShortcuts throws, hostClass stays set while both
                    // method fields stay null, which sends the code below down the clear-all
                    // branch.
                    RalnoliaHook.hostClass = Class.forName("ralnolia.RalnoliaGenerated");
                    RalnoliaHook.setupMethod = RalnoliaHook.hostClass.getMethod("createShortcuts", Context.class);
                    RalnoliaHook.ralnoliaMethod = RalnoliaHook.hostClass.getMethod("callMethodShortcut", Activity.class);
                } catch (ClassNotFoundException e) {
                    Log.i(RalnoliaHook.class.getSimpleName(), "No shortcuts found");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }

            Context context = getApplicationContext();
            // The static enabled flag limits shortcut publication to one run per process; it is
            // set even when the invocation below throws, so a failure is not retried.
            if (!RalnoliaHook.enabled) {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if (RalnoliaHook.setupMethod == null) {
                    shortcutManager.removeAllDynamicShortcuts();
                } else {
                    try {
                        // createShortcuts is static, so invoke ignores its first argument; the
                        // result must hold the shortcuts to publish at index 0 and the shortcuts
                        // to disable at index 1.
                        List<List<ShortcutInfo>> shortcutsList = (List<List<ShortcutInfo>>) RalnoliaHook.setupMethod.invoke(RalnoliaHook.hostClass, context);
                        List<ShortcutInfo> dynamicShortcuts = shortcutsList.get(0);
                        List<String> disabledShortcuts = new ArrayList<String>();
                        // Only IDs are passed to disableShortcuts; RalnoliaGenerated returns an
                        // empty list at index 1, so nothing is disabled today.
                        for (ShortcutInfo shortcut :shortcutsList.get(1)) {
                            disabledShortcuts.add(shortcut.getId());
                        }
                        shortcutManager.disableShortcuts(disabledShortcuts);
                        // setDynamicShortcuts replaces every existing dynamic shortcut with this
                        // list, so shortcuts left over from an earlier install are dropped.
                        shortcutManager.setDynamicShortcuts(dynamicShortcuts);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
                RalnoliaHook.enabled = true;
            }

            // The hooked flag keeps ActivityTracker from being registered a second time, which
            // would deliver each lifecycle event twice.
            if (!RalnoliaHook.hooked) {
                ((Application) context).registerActivityLifecycleCallbacks(new ActivityTracker());
                RalnoliaHook.hooked = true;
            }

            if ((Object) this instanceof Activity) {
                RalnoliaHook.launchRalnolia((Activity) (Object) this);
            }
        }

        // Image loader configuration
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // Three loader threads run at maximum thread priority; the singleton must be initialised
        // before any ImageLoader display call.
        config.threadPoolSize(3);
        config.threadPriority(Thread.MAX_PRIORITY);
        ImageLoaderConfiguration configuration = config.build();
        ImageLoader.getInstance().init(configuration);
    }
}
