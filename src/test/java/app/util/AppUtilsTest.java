/*
 * Calls AppUtils' static helpers under Robolectric: error toasts and silent analytics logs, the
 * pro flag and night mode, bitmap scaling to the measured display, receiver lookup, HTTP status
 * classes, Kotlin type mapping, outcome rows, player updates and pinned TLS socket factories.
 * freshState runs before each test and wipes the preferences and AppUtils.manager. That way no
 * test inherits a stored display size, pro flag or manager left by another.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import io.fabric.sdk.android.services.network.PinningInfoProvider;
import kotlin.jvm.internal.Reflection;
import peldavex.yasan.wallpapers.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AppUtils' public calls as the app's callers make them. */
public class AppUtilsTest extends AppTestBase {

    @Before
    public void freshState() {
        // commit() writes synchronously, so the clear is visible before the test's first read.
        prefs().edit().clear().commit();
        // Puts the static field back to null so earlier tests' state does not carry into this one.
        AppUtils.manager = null;
    }

    @Test
    public void errorsAreShownOrLoggedSilently() {
        AppUtils.showErrorMessage(app, AppUtils.PERMISSION_ERROR);
        assertEquals("Permission denied: Cannot save wallpaper", ShadowToast.getTextOfLatestToast());
        // An unknown code such as 99 falls back to the general message.
        AppUtils.showErrorMessage(app, 99);
        assertEquals("Unknown error occurred", ShadowToast.getTextOfLatestToast());

        // The count is taken first, so the check below proves the silent error added no toast.
        int toasts = ShadowToast.shownToastCount();
        AppUtils.logSilentError(app, "boom", "Here");
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The analytics event shows up as a log line under this tag, with its parameters written
        // as key=value.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("Event Silent_Error_Occurred")
                && l.msg.contains("error_message=boom") && l.msg.contains("place=Here")));
    }

    @Test
    public void proFlagAndNightModeAreRead() {
        // With the preferences cleared, the missing key reads as false.
        assertFalse(AppUtils.isProUser(app));
        prefs().edit().putBoolean("is_pro_user", true).commit();
        assertTrue(AppUtils.isProUser(app));

        assertFalse(AppUtils.isDarkMode(app));
        // Adds the night qualifier to the current configuration, which isDarkMode then reports.
        RuntimeEnvironment.setQualifiers("+night");
        assertTrue(AppUtils.isDarkMode(app));
    }

    @Test
    public void displaySizeMeasuredOnScreenIsKeptForWorkers() {
        Activity activity = open(Activity.class);
        Bitmap small = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A 10x10 bitmap already fits the screen, so the same instance comes back unscaled.
        assertSame(small, AppUtils.scaleBitmapForActivity(activity, small));
        // Scaling for an activity stores the display size under these keys, and
        // scaleBitmapForContext later reads them back without an activity.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, prefs().getInt("device_res_w", -1));
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, prefs().getInt("device_res_h", -1));
        assertSame(small, AppUtils.scaleBitmapForContext(app, small));

        // wider and taller than the screen: brought to the screen's height, ratio kept
        int w = prefs().getInt("device_res_w", -1), h = prefs().getInt("device_res_h", -1);
        // Trace: 2w by 4h has its height cut by 4 to reach h, and the width follows to 2w / 4 = w
        // / 2.
        Bitmap wide = Bitmap.createBitmap(2 * w, 4 * h, Bitmap.Config.ARGB_8888);
        for (Bitmap scaled : new Bitmap[]{AppUtils.scaleBitmapForActivity(activity, wide), AppUtils.scaleBitmapForContext(app, wide)}) {
            assertEquals(w / 2, scaled.getWidth());
            assertEquals(h, scaled.getHeight());
        }
        // narrower but taller than the screen: brought to the screen's size
        Bitmap tall = Bitmap.createBitmap(w / 2, 2 * h, Bitmap.Config.ARGB_8888);
        for (Bitmap scaled : new Bitmap[]{AppUtils.scaleBitmapForActivity(activity, tall), AppUtils.scaleBitmapForContext(app, tall)}) {
            assertEquals(w, scaled.getWidth());
            assertEquals(h, scaled.getHeight());
        }
    }

    @Test
    public void receiverCheckHttpClassesAndKotlinTypes() {
        Intent ping = new Intent("org.example.PING");
        // No receiver is registered yet, so the query finds nothing.
        assertFalse(AppUtils.isReceiverAvailable(app, ping));
        ComponentName receiver = new ComponentName(app, "org.example.PingReceiver");
        // The component must be added and given a matching filter before the package manager
        // resolves the broadcast to it.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter("org.example.PING"));
        assertTrue(AppUtils.isReceiverAvailable(app, ping));

        // Each pair is a status and its expected class. The 2xx and 4xx statuses give 0, while
        // 1xx, 3xx and 5xx give 1.
        int[][] statusToClass = {{199, 1}, {200, 0}, {204, 0}, {302, 1}, {399, 1}, {404, 0}, {499, 0}, {500, 1}};
        for (int[] c : statusToClass) assertEquals("status " + c[0], c[1], AppUtils.classifyHttpStatus(c[0]));

        // Primitive Kotlin classes map to their boxed Java types; a reference type such as String
        // maps to itself.
        assertEquals(Integer.class, AppUtils.javaObjectType(Reflection.getOrCreateKotlinClass(int.class)));
        assertEquals(Boolean.class, AppUtils.javaObjectType(Reflection.getOrCreateKotlinClass(boolean.class)));
        assertEquals(String.class, AppUtils.javaObjectType(Reflection.getOrCreateKotlinClass(String.class)));
    }

    @Test
    public void outcomeEventsAreReadSkippingBadRowsAndDeletedByTimestamp() {
        a2 outcomes = new a2(app);
        SQLiteDatabase db = outcomes.b();
        // Three rows: a valid one, one whose notification_ids is not JSON, and one sharing
        // timestamp 100 with the first.
        db.insert("outcome", null, outcome("[\"n1\"]", "clicked", "direct", 100, 1.5f));
        db.insert("outcome", null, outcome("not json", "bad", "indirect", 200, 0f));
        db.insert("outcome", null, outcome("[]", "same_time", "unattributed", 100, 0f));

        List<p2> events = AppUtils.getOutcomeEvents(outcomes);
        // The row with unparsable ids is skipped, leaving the two rows with timestamp 100.
        assertEquals(2, events.size());
        p2 first = events.get(0);
        assertEquals(f1.a_2.DIRECT, first.a);
        assertEquals("[\"n1\"]", first.b.toString());
        assertEquals("clicked", first.c);
        assertEquals(100, first.d);
        assertEquals(1.5f, first.e, 0f);

        // Deleting by the first event's timestamp 100 removes both rows stamped 100. Only the bad
        // row at 200 is left, which the read skips, so the list is empty while one row remains.
        AppUtils.deleteOutcomeEvent(first, outcomes);
        assertTrue(AppUtils.getOutcomeEvents(outcomes).isEmpty());
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(outcomes.a(), "outcome"));
    }

    /**
     * The keys must match the outcome table's columns, or insert leaves the row out.
     */
    private static ContentValues outcome(String ids, String name, String session, long timestamp, float weight) {
        ContentValues v = new ContentValues();
        v.put("notification_ids", ids);
        v.put("name", name);
        v.put("session", session);
        v.put("timestamp", timestamp);
        v.put("weight", weight);
        return v;
    }

    @Test
    public void playerUpdateSplitsPushAndEmailValuesAndKeepsThePlayerId() throws Exception {
        String id = AppUtils.getPlayerId();
        // An id exists before any update, and the last assertion shows the update leaves it
        // unchanged.
        assertFalse(id.isEmpty());
        // A single object mixes both kinds of keys. identifier and device_type are expected in one
        // object, while subscribableStatus and androidPermission go into the other.
        AppUtils.sendPlayerUpdate(new JSONObject("{\"identifier\":\"tok\",\"device_type\":1,\"subscribableStatus\":-2,\"androidPermission\":true}"));

        JSONObject push = AppUtils.getManager().f().c_4;
        assertEquals("tok", push.getString("identifier"));
        assertEquals(1, push.getInt("device_type"));
        // The split adds no parent_player_id to this object.
        assertFalse(push.has("parent_player_id"));
        assertFalse(push.has("subscribableStatus"));
        JSONObject email = AppUtils.getManager().f().b;
        assertEquals(-2, email.getInt("subscribableStatus"));
        assertTrue(email.getBoolean("androidPermission"));
        assertFalse(email.has("identifier"));
        assertEquals(id, AppUtils.getPlayerId());
    }

    @Test
    public void pinnedSocketFactoryIsBuiltFromTheConfiguredKeyStore() throws Exception {
        KeyStore roots = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) creates an empty key store. It is then stored with the same password
        // the provider returns, so the factory can reopen it.
        roots.load(null, null);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        roots.store(stored, "secret".toCharArray());
        PinningInfoProvider config = new PinningInfoProvider() {
            public InputStream getKeyStoreStream() {
                return new ByteArrayInputStream(stored.toByteArray());
            }

            public String getKeyStorePassword() {
                return "secret";
            }

            public String[] getPins() {
                return new String[] {"00"};
            }
        };

        SSLSocketFactory factory = AppUtils.createSslSocketFactory(config);
        // The factory must produce an unconnected SSLSocket, proving the key store and pins were
        // accepted.
        assertTrue(factory.createSocket() instanceof SSLSocket);
    }
}
