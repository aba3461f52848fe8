/*
 * Stand-in for the push notification SDK's entry point (OneSignal-like; no push service here).
 * e(context) gives the start builder, a() on it starts the SDK; the user's subscription choice is
 * kept in SharedPreferences, h() reports the subscription state, a(boolean) changes it and
 * a(level, message, throwable) writes the SDK's log to Logcat.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

public final class n1 {
    static final String TAG = "Push";
    static final String PREFS_NAME = "push_state";

    static Context appContext;
    static g_2 settings;

    private n1() {
    }

    /** Log levels of the SDK's own log. */
    public enum p {
        NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
    }

    /** How a notification received while the app is in front is shown. */
    public enum s {
        None, InAppAlert, Notification
    }

    /** Start settings; a() starts the SDK with them. */
    public static final class g_2 {
        final Context context;
        /** Unsubscribe while the system has the app's notifications disabled. */
        public boolean g;
        /** Ask for the location to be shared (no location here: kept as set). */
        public boolean i;
        /** How notifications show while the app is in front. */
        public s j = s.InAppAlert;

        g_2(Context context) {
            this.context = context.getApplicationContext();
        }

        public void a() {
            appContext = context;
            settings = this;
            n1.a(p.INFO, "Push initialized, in-focus display " + j, null);
        }
    }

    /** The user's subscription state as h() reports it. */
    public static final class SubscriptionState {
        public final SubscriptionStatus a;

        SubscriptionState(SubscriptionStatus a) {
            this.a = a;
        }
    }

    public static final class SubscriptionStatus {
        private final boolean userSubscriptionSetting;
        private final boolean notificationsEnabled;
        private final boolean unsubscribeWhenDisabled;

        SubscriptionStatus(boolean userSubscriptionSetting, boolean notificationsEnabled, boolean unsubscribeWhenDisabled) {
            this.userSubscriptionSetting = userSubscriptionSetting;
            this.notificationsEnabled = notificationsEnabled;
            this.unsubscribeWhenDisabled = unsubscribeWhenDisabled;
        }

        /** Subscribed: the user has not opted out and, when g is set, notifications are enabled. */
        public boolean b() {
            return userSubscriptionSetting && (notificationsEnabled || !unsubscribeWhenDisabled);
        }
    }

    public static g_2 e(Context context) {
        return new g_2(context);
    }

    /** Throws IllegalStateException before the SDK is started. */
    public static SubscriptionState h() {
        if (appContext == null) {
            throw new IllegalStateException("Push is not initialized");
        }
        boolean notificationsEnabled = NotificationManagerCompat.from(appContext).areNotificationsEnabled();
        return new SubscriptionState(new SubscriptionStatus(prefs().getBoolean("user_subscription", true), notificationsEnabled, settings.g));
    }

    /** Stores the user's subscription choice; ignored (and logged) before the SDK is started. */
    public static void a(boolean subscribed) {
        if (appContext == null) {
            a(p.ERROR, "setSubscription called before push was initialized", null);
            return;
        }
        prefs().edit().putBoolean("user_subscription", subscribed).apply();
        a(p.DEBUG, "Subscription set to " + subscribed, null);
    }

    public static void a(p level, String message, Throwable throwable) {
        if (level == p.NONE) {
            return;
        }
        int priority;
        switch (level) {
            case FATAL:
                priority = Log.ASSERT;
                break;
            case ERROR:
                priority = Log.ERROR;
                break;
            case WARN:
                priority = Log.WARN;
                break;
            case INFO:
                priority = Log.INFO;
                break;
            case DEBUG:
                priority = Log.DEBUG;
                break;
            default:
                priority = Log.VERBOSE;
                break;
        }
        Log.println(priority, TAG, throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
    }

    static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
