/*
 * Collects static helpers for a wallpaper app: it reports errors to Firebase Analytics and
 * Crashlytics and shows them to the user, plays RecyclerView layout animations when a preference
 * allows, checks pro status and night mode, downscales bitmaps to the display, reads and deletes
 * SQLite outcome rows, builds JSON update bodies, maps Kotlin classes to boxed Java classes,
 * classifies HTTP status codes and builds a pinned TLS socket factory. State is shared through the
 * lazily created manager and helper fields and through app-private SharedPreferences named after
 * the package. scaleBitmapForActivity stores the display size there, and scaleBitmapForContext
 * reads it back. Both outcome-table methods are static synchronized, so they hold the same class
 * lock.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.crashlytics.android.Crashlytics;
import io.fabric.sdk.android.services.network.PinningInfoProvider;
import app.util.a2;
import app.util.f1;
import app.util.k3;
import app.util.m3;
import com.onesignal.OneSignal;
import app.util.n3;
import app.util.p2;
import g.a.a.a.p.b.o;
import io.fabric.sdk.android.services.network.PinningTrustManager;
import io.fabric.sdk.android.services.network.SystemKeyStore;

import peldavex.yasan.wallpapers.tvwalls.R;

public class AppUtils {

    /**
     * Created on the first getManager() call and reused afterwards; being public, it can also be
     * replaced or cleared directly, and a null value is filled again on the next getManager()
     * call.
     */
    public static m3 manager;
    /**
     * Same lazy pattern as manager, filled by getHelper().
     */
    public static k3 helper;

    /**
     * Returns t unchanged so it can wrap an expression inline; a null t throws
     * NullPointerException carrying errorMessage instead of failing later.
     */
    public static <T> T requireNonNull(T t, String errorMessage) {
        if(t == null) {
            throw new NullPointerException(errorMessage);
        }
        return t;
    }

    /**
     * Each call adds a separate JVM shutdown hook, so registering the same name twice adds two
     * threads; the name only labels the thread and is passed to o together with the service and a
     * 2-second timeout.
     */
    public static final void registerShutdownHook(String name, ExecutorService service) {
        Runtime runtime = Runtime.getRuntime();
        runtime.addShutdownHook(new Thread(new o(name, service, 2, TimeUnit.SECONDS), "Crashlytics Shutdown Hook for " + name));
    }

    public static m3 getManager() {
        if (manager == null) {
            manager = new m3();
        }
        return manager;
    }

    public static k3 getHelper() {
        if (helper == null) {
            helper = new k3();
        }
        return helper;
    }

    /**
     * Passing 0 as flags means no extra match filtering; the result is true when at least one
     * receiver resolves the intent, and false for a null or empty result.
     */
    public static boolean isReceiverAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryBroadcastReceivers(intent, 0);
        return activities != null && activities.size() > 0;
    }

    /**
     * Resolves ERROR_ID to a fixed message, logs it as an "Error_Occurred" analytics event with
     * the id and message, then displays the same text as a short toast. For example, 3
     * (PERMISSION_ERROR) gives "Permission denied: Cannot save wallpaper", while an unlisted id
     * such as 7 keeps "Unknown error occurred". The catch also takes Error, so a failure in
     * analytics or the toast is only printed and sent to Crashlytics, never thrown to the caller.
     */
    public static void showErrorMessage(Context context, int ERROR_ID) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            String ERROR_MESSAGE = "Unknown error occurred";
            switch (ERROR_ID) {
                case NULL_FRAGMENT_ERROR:
                    ERROR_MESSAGE = "Null fragment selected";
                    break;
                case WALLPAPER_ERROR:
                    ERROR_MESSAGE = "Invalid wallpaper opened";
                    break;
                case ARTIST_ERROR:
                    ERROR_MESSAGE = "Invalid artist opened";
                    break;
                case PERMISSION_ERROR:
                    ERROR_MESSAGE = "Permission denied: Cannot save wallpaper";
                    break;
                case DISABLE_ERROR:
                    ERROR_MESSAGE = "Cannot disable default method. Enable other methods to disable it.";
                    break;
                case GENERAL_ERROR:
                    ERROR_MESSAGE = "Something went wrong. Please try again.";
                    break;
            }

            Bundle crash = new Bundle();
            crash.putInt("error_id", ERROR_ID);
            crash.putString("error_message", ERROR_MESSAGE);
            firebaseAnalytics.logEvent("Error_Occurred", crash);

            f.a.a.e_2.a(context, ERROR_MESSAGE, Toast.LENGTH_SHORT, true).show();
        } catch (Exception | Error e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Codes understood by showErrorMessage; only 0, 3 and 5 are public, and any other int falls
     * back to the default message.
     */
    private static final int NULL_FRAGMENT_ERROR = 1;
    private static final int WALLPAPER_ERROR = 2;
    private static final int ARTIST_ERROR = 4;
    public static final int PERMISSION_ERROR = 3;
    public static final int DISABLE_ERROR = 5;
    public static final int GENERAL_ERROR = 0;

    /**
     * Logs the message and its place as a "Silent_Error_Occurred" event without showing anything;
     * failures are swallowed the same way as in showErrorMessage.
     */
    public static void logSilentError(Context context, String ERROR_MESSAGE, String place) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle crash = new Bundle();
            crash.putString("error_message", ERROR_MESSAGE);
            crash.putString("place", place);
            firebaseAnalytics.logEvent("Silent_Error_Occurred", crash);
        } catch (Exception | Error e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * A null prefs object or a false "setting_animations" value skips the animation entirely; the
     * preference defaults to true when it is unset.
     */
    public static void runLayoutAnimationFromBottom(final RecyclerView recyclerView, SharedPreferences prefs) {
        if (prefs != null && prefs.getBoolean("setting_animations", true)) {
            Context context = recyclerView.getContext();

            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);

            // notifyDataSetChanged rebinds the children before scheduleLayoutAnimation, so the
            // animation plays over freshly laid-out items. Without an adapter, the controller is
            // attached but not started until a later layout.
            recyclerView.setLayoutAnimation(controller);
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            }
        }
    }

    /**
     * The "Internal" check ignores case. Otherwise the result comes from "is_pro_user" in the
     * package-named preferences, which is false when unset.
     */
    public static boolean isProUser(Context context) {
        if (context.getString(R.string.release_type).equalsIgnoreCase("Internal")) {
            return true;
        } else {
            return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("is_pro_user", false);
        }
    }

    /**
     * Only the night bits of uiMode are compared; UI_MODE_NIGHT_UNDEFINED or any other value falls
     * through to false.
     */
    public static boolean isDarkMode(Context context) {
        switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                return false;
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
        }
        return false;
    }

    /**
     * Same gating and order as runLayoutAnimationFromBottom, using the from-left animation
     * resource.
     */
    public static void runLayoutAnimationFromLeft(final RecyclerView recyclerView, SharedPreferences prefs) {
        if (prefs != null && prefs.getBoolean("setting_animations", true)) {
            Context context = recyclerView.getContext();

            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_left);

            recyclerView.setLayoutAnimation(controller);
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            }
        }
    }

    /**
     * Looks for a collection whose "name" equals "pro", ignoring case. The list comes from the
     * "json_collections" preference if it is set, otherwise from the bundled Collections.json
     * asset. The asset is read first in both cases, so a missing asset, bad JSON or an entry
     * without "name" throws. The exception is sent to Crashlytics, and the method returns whatever
     * was found before it (false if no match yet).
     */
    public static boolean hasProCollection(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean found_pro = false;
        try {
            InputStream is = context.getAssets().open("Collections.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);

            JSONArray colls = new JSONArray(prefs.getString("json_collections", json));

            for (int k = 0; k < colls.length(); k++){
                if("pro".equalsIgnoreCase(colls.getJSONObject(k).getString("name"))) {
                    found_pro = true;
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return found_pro;
    }

    /**
     * Reads the real display size and stores it as "device_res_w"/"device_res_h", which
     * scaleBitmapForContext later uses. Only bitmaps taller than the display are changed.
     */
    public static Bitmap scaleBitmapForActivity(Activity activity, Bitmap wallpaperBitmap) {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;
        prefs.edit().putInt("device_res_w", displayWidth).apply();
        prefs.edit().putInt("device_res_h", displayHeight).apply();

        int bitmapWidth = wallpaperBitmap.getWidth();
        int bitmapHeight = wallpaperBitmap.getHeight();
        Crashlytics.log(Log.DEBUG, "BitmapHelper", "BitmapHelper: Bitmap size width = " + bitmapWidth + " height = " + bitmapHeight);
        Crashlytics.log(Log.DEBUG, "BitmapHelper", "BitmapHelper: Display size width = " + displayWidth + " height = " + displayHeight);

        // Example with a 1080x1920 display: a 2160x3840 bitmap is wider and taller, so it becomes
        // 1920*2160/3840 = 1080 wide by 1920 high, keeping its aspect ratio. A 3000x1000 bitmap is
        // wider but not taller, so it is returned unchanged.
        boolean fitsWidth = false;
        if (bitmapWidth > displayWidth) {
            int scaledWidth = (displayHeight * bitmapWidth) / bitmapHeight;
            int scaledHeight = displayHeight;
            if (bitmapHeight > displayHeight) {
                Crashlytics.log(Log.DEBUG, "BitmapHelper", "BitmapHelper: Final bitmap size width = " + scaledWidth + " height = " + scaledHeight);
                return Bitmap.createScaledBitmap(wallpaperBitmap, scaledWidth, scaledHeight, true);
            }
        } else {
            fitsWidth = true;
        }

        // The bitmap is no wider than the display but taller, for example 1000x3000. Then
        // scaledWidth = 1920*1000/3000 = 640 < 1080, so it is resized to exactly 1080x1920 and
        // stretched rather than keeping its aspect ratio.
        if (fitsWidth && bitmapHeight > displayHeight) {
            int scaledWidth = (displayHeight * bitmapWidth) / bitmapHeight;
            if (scaledWidth < displayWidth) {
                Crashlytics.log(Log.DEBUG, "BitmapHelper", "BitmapHelper: Final bitmap size width = " + displayWidth + " height = " + displayHeight);
                return Bitmap.createScaledBitmap(wallpaperBitmap, displayWidth, displayHeight, true);
            }
        }

        Crashlytics.log(Log.DEBUG, "BitmapHelper", "BitmapHelper: Final bitmap size does not need to be changed");

        return wallpaperBitmap;
    }

    /**
     * Uses the same rules as scaleBitmapForActivity, but takes the display size from preferences.
     * Until scaleBitmapForActivity has run once, it assumes 1080x1920.
     */
    public static Bitmap scaleBitmapForContext(Context activity, Bitmap wallpaperBitmap) {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        int displayWidth = prefs.getInt("device_res_w", 1080);
        int displayHeight = prefs.getInt("device_res_h", 1920);

        int bitmapWidth = wallpaperBitmap.getWidth();
        int bitmapHeight = wallpaperBitmap.getHeight();
        Crashlytics.log(Log.DEBUG, "BitmapHelper", "BitmapHelper: Bitmap size width = " + bitmapWidth + " height = " + bitmapHeight);
        Crashlytics.log(Log.DEBUG, "BitmapHelper", "BitmapHelper: Display size width = " + displayWidth + " height = " + displayHeight);

        boolean fitsWidth = false;
        if (bitmapWidth > displayWidth) {
            int scaledWidth = (displayHeight * bitmapWidth) / bitmapHeight;
            int scaledHeight = displayHeight;
            if (bitmapHeight > displayHeight) {
                Crashlytics.log(Log.DEBUG, "BitmapHelper", "BitmapHelper: Final bitmap size width = " + scaledWidth + " height = " + scaledHeight);
                return Bitmap.createScaledBitmap(wallpaperBitmap, scaledWidth, scaledHeight, true);
            }
        } else {
            fitsWidth = true;
        }

        if (fitsWidth && bitmapHeight > displayHeight) {
            int scaledWidth = (displayHeight * bitmapWidth) / bitmapHeight;
            if (scaledWidth < displayWidth) {
                Crashlytics.log(Log.DEBUG, "BitmapHelper", "BitmapHelper: Final bitmap size width = " + displayWidth + " height = " + displayHeight);
                return Bitmap.createScaledBitmap(wallpaperBitmap, displayWidth, displayHeight, true);
            }
        }

        Crashlytics.log(Log.DEBUG, "BitmapHelper", "BitmapHelper: Final bitmap size does not need to be changed");

        return wallpaperBitmap;
    }

    /**
     * Goes through getManager(), so it creates the manager on first use before calling d().
     */
    @NonNull
    public static String getPlayerId() {
        return getManager().d();
    }

    /**
     * Reads every row of the "outcome" table and builds one p2 per row from its session,
     * notification_ids, name, timestamp and weight columns. An empty table gives an empty list. A
     * row whose notification_ids text is not a valid JSON array is logged and skipped, and the
     * remaining rows are still returned. The cursor is closed in finally even if a query or column
     * read throws.
     */
    public static synchronized List<p2> getOutcomeEvents(@NonNull a2 databaseOutcome) {
        Cursor cursor = null;
        List<p2> events = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = databaseOutcome.a();

            cursor = readableDatabase.query("outcome", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    f1.a_2 sessionType = f1.a_2.a(cursor.getString(cursor.getColumnIndex("session")));
                    String notificationIds = cursor.getString(cursor.getColumnIndex("notification_ids"));
                    String notificationInfluenceId = cursor.getString(cursor.getColumnIndex("name"));
                    long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    float weight = cursor.getFloat(cursor.getColumnIndex("weight"));
                    try {
                        p2 event = new p2(sessionType, new JSONArray(notificationIds), notificationInfluenceId, timestamp, weight);
                        events.add(event);
                    } catch (JSONException e) {
                        OneSignal.Log(OneSignal.LOG_LEVEL.ERROR, "Generating JSONArray from notifications ids outcome:JSON Failed.", e);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return events;
    }

    /**
     * Deletes every "outcome" row whose timestamp equals event.d, so rows sharing that timestamp
     * are removed together. setTransactionSuccessful is called only after the delete succeeds. If
     * the delete throws, endTransaction rolls the change back and the error is logged, not
     * rethrown.
     */
    public static synchronized void deleteOutcomeEvent(@NonNull p2 event, @NonNull a2 databaseOutcome) {
        SQLiteDatabase writableDatabase = databaseOutcome.b();
        try {
            writableDatabase.beginTransaction();
            writableDatabase.delete("outcome", "timestamp = ?", new String[] {
                    String.valueOf(event.d),
            });
            writableDatabase.setTransactionSuccessful();
        } catch (Throwable t) {
            OneSignal.Log(OneSignal.LOG_LEVEL.ERROR, "Error deleting old outcome event records! ", t);
        } finally {
            if (writableDatabase != null) {
                try {
                    writableDatabase.endTransaction();
                } catch (Throwable t2) {
                    OneSignal.Log(OneSignal.LOG_LEVEL.ERROR, "Error closing transaction! ", t2);
                }
            }
        }
    }

    /**
     * Returns the boxed class for a primitive KClass, e.g. int.class becomes Integer.class and
     * void becomes Void.class; non-primitive classes come back as they are. The cast throws
     * ClassCastException if kClass is not a ClassBasedDeclarationContainer.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static final <T> Class<T> javaObjectType(@NonNull kotlin.reflect.KClass<T> kClass) {
        Class<T> jClass = (Class<T>) ((kotlin.jvm.internal.ClassBasedDeclarationContainer) kClass).getJClass();
        if (!jClass.isPrimitive()) {
            return jClass;
        }
        String name = jClass.getName();
        switch (name) {
            case "boolean":
                return (Class<T>) Boolean.class;
            case "byte":
                return (Class<T>) Byte.class;
            case "char":
                return (Class<T>) Character.class;
            case "double":
                return (Class<T>) Double.class;
            case "float":
                return (Class<T>) Float.class;
            case "int":
                return (Class<T>) Integer.class;
            case "long":
                return (Class<T>) Long.class;
            case "short":
                return (Class<T>) Short.class;
            case "void":
                return (Class<T>) Void.class;
        }
        return jClass;
    }

    // 0 for 2xx and 4xx codes, 1 for 3xx and anything else
    public static int classifyHttpStatus(int status) {
        // The bounds are inclusive: 200 and 299 give 0, 300 and 399 give 1, 400 and 499 give 0,
        // and 100, 500 or negative values give 1.
        if (status < 200 || status > 299) {
            return ((status < 300 || status > 399) ? ((status < 400 || status > 499) ? 1 : 0) : 1);
        }

        return 0;
    }

    /**
     * Builds two independent JSON bodies from jsonObject and passes each to manager.a. Each has
     * its own try, so a JSONException in the first still lets the second run.
     */
    public static void sendPlayerUpdate(@NonNull JSONObject jsonObject) {
        n3 manager = AppUtils.getManager();
        try {
            JSONObject jsonBody = new JSONObject();
            // optString with a null fallback plus putOpt leaves "identifier" out of the body when
            // it is absent, instead of writing a null or empty value; "parent_player_id" below
            // works the same way.
            jsonBody.putOpt("identifier", jsonObject.optString("identifier", null));
            if (jsonObject.has("device_type")) {
                // Copied only when present; optInt turns a non-numeric value into 0.
                jsonBody.put("device_type", jsonObject.optInt("device_type"));
            }
            jsonBody.putOpt("parent_player_id", jsonObject.optString("parent_player_id", null));
            // The same c_4 object is passed as both the first and third argument, with the built
            // body between them.
            JSONObject pushStatus = manager.f().c_4;
            manager.a(pushStatus, jsonBody, pushStatus, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonBody = new JSONObject();
            // Each key is copied only if present, so an input with neither key sends an empty
            // body.
            if (jsonObject.has("subscribableStatus")) {
                jsonBody.put("subscribableStatus", jsonObject.optInt("subscribableStatus"));
            }
            if (jsonObject.has("androidPermission")) {
                jsonBody.put("androidPermission", jsonObject.optBoolean("androidPermission"));
            }

            // The second body goes through the b field of manager.f(), in the same argument
            // pattern as above.
            JSONObject emailStatus = manager.f().b;
            manager.a(emailStatus, jsonBody, emailStatus, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a TLS context whose only trust manager is a PinningTrustManager built from the
     * keystore stream and password supplied by config. Server certificates are therefore checked
     * by that manager alone. Null key managers and a null SecureRandom make the context use its
     * defaults for both.
     */
    @NonNull
    public static SSLSocketFactory createSslSocketFactory(@NonNull PinningInfoProvider config) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        SystemKeyStore keyStore = new SystemKeyStore(config.getKeyStoreStream(), config.getKeyStorePassword());
        PinningTrustManager managerForPins = new PinningTrustManager(keyStore, config);
        sslContext.init(null, new TrustManager[] {
                managerForPins,
        }, null);
        return sslContext.getSocketFactory();
    }
}
