/*
 * Stand-in for the OneSignal push notification SDK's entry point (no push service here).
 * startInit(context) gives the start builder, init() on it starts the SDK; the user's subscription
 * choice is kept in SharedPreferences, getPermissionSubscriptionState() reports the subscription
 * state, setSubscription(boolean) changes it and Log(level, message, throwable) writes the SDK's
 * log to Logcat.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

public final class OneSignal {
    static final String TAG = "Push";
    static final String PREFS_NAME = "push_state";

    /** The application context once the SDK is started, else null (read by the other push stand-ins). */
    public static Context appContext;
    static Builder settings;

    private OneSignal() {
    }

    /** Log levels of the SDK's own log. */
    public enum LOG_LEVEL {
        NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
    }

    /** How a notification received while the app is in front is shown. */
    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    /** Start settings; init() starts the SDK with them. */
    public static final class Builder {
        final Context context;
        boolean unsubscribeWhenNotificationsAreDisabled;
        OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** How notifications show while the app is in front. */
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        /** Unsubscribe while the system has the app's notifications disabled. */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            this.unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public void init() {
            appContext = context;
            settings = this;
            Log(LOG_LEVEL.INFO, "Push initialized, in-focus display " + displayOption, null);
        }
    }

    /** The user's subscription state as getPermissionSubscriptionState() reports it. */
    public static final class OSPermissionSubscriptionState {
        private final OSSubscriptionState subscriptionStatus;

        OSPermissionSubscriptionState(OSSubscriptionState subscriptionStatus) {
            this.subscriptionStatus = subscriptionStatus;
        }

        public OSSubscriptionState getSubscriptionStatus() {
            return subscriptionStatus;
        }
    }

    public static final class OSSubscriptionState {
        private final boolean userSubscriptionSetting;
        private final boolean notificationsEnabled;
        private final boolean unsubscribeWhenDisabled;

        OSSubscriptionState(boolean userSubscriptionSetting, boolean notificationsEnabled, boolean unsubscribeWhenDisabled) {
            this.userSubscriptionSetting = userSubscriptionSetting;
            this.notificationsEnabled = notificationsEnabled;
            this.unsubscribeWhenDisabled = unsubscribeWhenDisabled;
        }

        /**
         * Subscribed: the user has not opted out and, when unsubscribing while notifications are
         * disabled was asked for, notifications are enabled.
         */
        public boolean getSubscribed() {
            // Unlike OneSignal, this stub needs no registered user id or push token to count a
            // user as subscribed.
            return userSubscriptionSetting && (notificationsEnabled || !unsubscribeWhenDisabled);
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Throws IllegalStateException before the SDK is started. */
    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        // Before init this stub throws, whereas OneSignal logs an error and returns null.
        if (appContext == null) {
            throw new IllegalStateException("Push is not initialized");
        }
        boolean notificationsEnabled = NotificationManagerCompat.from(appContext).areNotificationsEnabled();
        return new OSPermissionSubscriptionState(new OSSubscriptionState(prefs().getBoolean("user_subscription", true), notificationsEnabled, settings.unsubscribeWhenNotificationsAreDisabled));
    }

    /** Stores the user's subscription choice; ignored (and logged) before the SDK is started. */
    public static void setSubscription(boolean subscribed) {
        if (appContext == null) {
            Log(LOG_LEVEL.ERROR, "setSubscription called before push was initialized", null);
            return;
        }
        prefs().edit().putBoolean("user_subscription", subscribed).apply();
        Log(LOG_LEVEL.DEBUG, "Subscription set to " + subscribed, null);
    }

    public static void Log(LOG_LEVEL level, String message, Throwable throwable) {
        // Every level except NONE reaches Logcat here, whereas OneSignal writes only messages at
        // least as severe as the Logcat level set with setLogLevel.
        if (level == LOG_LEVEL.NONE) {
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

    /** The SDK's preferences; only once the SDK is started (read by the other push stand-ins). */
    public static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
