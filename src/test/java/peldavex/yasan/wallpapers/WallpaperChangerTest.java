/*
 * Tests the wallpaper changer screen and the three workers against the catalog served by
 * AppTestBase. Screen tests click switches and buttons, then read the count text and snackbars and
 * ask WorkManager for the unique works wallpaper_changer and database_updater. Worker tests build
 * each worker with TestListenableWorkerBuilder and call startWork with chosen input Data. They
 * then wait on the shadow WallpaperManager bitmaps, notification id 1 and preferences, because
 * setting the wallpaper and notifying may finish after the result is returned.
 */
package peldavex.yasan.wallpapers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.R.id;

import org.json.JSONArray;
import org.junit.Test;

import java.time.Duration;
import java.util.List;

import peldavex.yasan.wallpapers.activity.WallpaperChangerActivity;
import peldavex.yasan.wallpapers.tvwalls.R;
import peldavex.yasan.wallpapers.work.DatabaseUpdaterWorker;
import peldavex.yasan.wallpapers.work.MyWorker;
import peldavex.yasan.wallpapers.work.WallpaperChangerWorker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The wallpaper changer screen, WallpaperChangerWorker, DatabaseUpdaterWorker and MyWorker. */
public class WallpaperChangerTest extends AppTestBase {
    private static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    private static String text(WallpaperChangerActivity a, int viewId) {
        return text(a.getWindow().getDecorView(), viewId);
    }

    /**
     * Blocks on the future for the unique work's infos; an empty list means nothing was enqueued
     * under that name.
     */
    private static List<WorkInfo> works(String name) throws Exception {
        return WorkManager.getInstance().getWorkInfosForUniqueWork(name).get();
    }

    /**
     * which is WallpaperManager.FLAG_SYSTEM or FLAG_LOCK; null means that screen never got a
     * bitmap.
     */
    private Bitmap wallpaper(int which) {
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(which);
    }

    /**
     * Returns the notification posted with id 1, or null while none is posted, which is why the
     * waits poll it.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static String extra(Notification n, String key) {
        return n.extras.getCharSequence(key).toString();
    }

    /**
     * Runs the worker once outside the scheduler and blocks for its Result, so no constraints or
     * delays apply.
     */
    private <W extends ListenableWorker> ListenableWorker.Result run(Class<W> worker, Data data) throws Exception {
        return TestListenableWorkerBuilder.from(app, worker).setInputData(data).build().startWork().get();
    }

    @Test
    public void startSchedulesTheWorksAndStopCancelsThem() throws Exception {
        // Pro is needed to start; liking wallpaper 5 leaves exactly one wallpaper for the
        // only-favourites mode, so the count drops from 12 to 1.
        prefs().edit().putBoolean("is_pro_user", true).putBoolean("wallpaper_liked_5", true).apply();
        WallpaperChangerActivity a = open(WallpaperChangerActivity.class);
        assertEquals("12 wallpapers selected", text(a, R.id.tv_count));
        a.onlyFavsSwitch.performClick();
        assertEquals("1 wallpaper selected", text(a, R.id.tv_count));
        a.findViewById(R.id.bt_start).performClick();
        // Start enqueues both unique works.
        assertEquals(WorkInfo.State.ENQUEUED, works("database_updater").get(0).getState());
        WorkInfo changer = works("wallpaper_changer").get(0);
        assertEquals(WorkInfo.State.ENQUEUED, changer.getState());

        // The scheduled worker runs with the screen's choices: only favourites, notified
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(changer.getId());
        waitFor(() -> wallpaper(WallpaperManager.FLAG_SYSTEM) != null && wallpaper(WallpaperManager.FLAG_LOCK) != null
                && prefs().getInt("set_count", 0) == 1 && notification() != null);
        // Skyline is wallpaper 5, the single favourite, which belongs to City.
        assertEquals("Wallpaper changed to Skyline", extra(notification(), Notification.EXTRA_TITLE));
        assertEquals("City collection", extra(notification(), Notification.EXTRA_TEXT));

        ((ViewGroup) a.findViewById(R.id.bt_start).getParent()).getChildAt(1).performClick(); // Stop
        assertEquals(WorkInfo.State.CANCELLED, works("wallpaper_changer").get(0).getState());
        assertEquals(WorkInfo.State.CANCELLED, works("database_updater").get(0).getState());
    }

    @Test
    public void startIsRefusedWithoutProOrWithNothingToPick() throws Exception {
        WallpaperChangerActivity a = open(WallpaperChangerActivity.class);
        a.findViewById(R.id.bt_start).performClick();
        // Without pro, start shows a dialog under fragment_edit_name and enqueues nothing; pending
        // transactions are run so the tag lookup can find it.
        a.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("fragment_edit_name"));
        assertTrue(works("wallpaper_changer").isEmpty());
        close();

        prefs().edit().putBoolean("is_pro_user", true).apply();
        WallpaperChangerActivity pro = open(WallpaperChangerActivity.class);
        pro.onlyFavsSwitch.performClick();
        pro.findViewById(R.id.bt_start).performClick();
        // The snackbar appears through the main looper, so half a second of it runs before its
        // text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("You have no favorites, add favorites or disable set only favorites option first", text(pro, id.snackbar_text));
        assertTrue(works("wallpaper_changer").isEmpty());
    }

    @Test
    public void collectionCheckBoxesUpdateTheCountAndTheStart() throws Exception {
        prefs().edit().putBoolean("is_pro_user", true).apply();
        WallpaperChangerActivity a = open(WallpaperChangerActivity.class);
        // Turning the collection filter on shows the collection list and hides the only-favourites
        // row, so the two modes are not offered together.
        a.filterCollectionsSwitch.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_filter_collections_rv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_only_favs).getVisibility());
        RecyclerView list = a.findViewById(R.id.rv_collections);
        // Measuring and laying out by hand creates the rows so findViewByPosition returns them;
        // 2000x1000 leaves room for all four.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 1000);
        String[] names = {"Abstract", "City", "Nature", "Pro"};
        for (int i = 0; i < names.length; i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals(names[i], text(row, R.id.tv_name));
            ((CheckBox) row.findViewById(R.id.checkBox)).performClick();
            // Clicking Abstract unchecks it and takes 12 down to 8, so Abstract holds 4
            // wallpapers; with all four unchecked nothing is selected and a warning icon appears.
            if (i == 0) assertEquals("8 wallpapers selected", text(a, R.id.tv_count));
        }
        assertEquals("No wallpapers selected", text(a, R.id.tv_count));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_selected_warning).getVisibility());
        a.findViewById(R.id.bt_start).performClick();
        assertTrue(works("wallpaper_changer").isEmpty());

        // a filter with every collection selected starts as no filter
        for (int i = 0; i < names.length; i++) {
            ((CheckBox) list.getLayoutManager().findViewByPosition(i).findViewById(R.id.checkBox)).performClick();
        }
        // Checking all four again restores 12; start then turns the switch and its preference off
        // and enqueues one changer work.
        assertEquals("12 wallpapers selected", text(a, R.id.tv_count));
        a.findViewById(R.id.bt_start).performClick();
        assertFalse(a.filterCollectionsSwitch.isChecked());
        assertFalse(prefs().getBoolean("wallpaper_changer_filter_collections", true));
        assertEquals(1, works("wallpaper_changer").size());
    }

    @Test
    public void switchesPersist() {
        WallpaperChangerActivity a = open(WallpaperChangerActivity.class);
        a.batteryNotLowSwitch.performClick();
        a.networkUnmeteredSwitch.performClick();
        a.notificationSwitch.performClick();
        // Progress 0 is the shortest interval, about one hour.
        a.scheduleSeekBar.setProgress(0);
        assertEquals("Change the wallpaper every ~1 hour", text(a, R.id.tv_chosen_time));
        // Turning home off keeps lock on; turning lock off as well switches home back on.
        a.homescreenSwitch.performClick();
        assertTrue(a.lockscreenSwitch.isChecked());
        a.lockscreenSwitch.performClick();
        assertTrue(a.homescreenSwitch.isChecked());
        close();

        a = open(WallpaperChangerActivity.class);
        assertFalse(a.batteryNotLowSwitch.isChecked());
        assertTrue(a.networkUnmeteredSwitch.isChecked());
        assertFalse(a.notificationSwitch.isChecked());
        assertEquals(0, a.scheduleSeekBar.getProgress());
        assertTrue(a.homescreenSwitch.isChecked());
        assertFalse(a.lockscreenSwitch.isChecked());
    }

    @Test
    public void changerWorkerPicksByModeAndSetsTheChosenScreens() throws Exception {
        // With Nature, City and Abstract deselected, only Pro is left for the filter; lock-screen
        // setting is off, so only FLAG_SYSTEM gets a bitmap.
        prefs().edit().putBoolean("wallpaper_changer_collection_selected_nature", false)
                .putBoolean("wallpaper_changer_collection_selected_city", false)
                .putBoolean("wallpaper_changer_collection_selected_abstract", false)
                .putBoolean("wallpaper_changer_set_on_lockscreen", false).apply();
        // The mode comes from input Data, while the selected collections and screens come from
        // preferences.
        Data filter = new Data.Builder().putBoolean("wallpaper_changer_filter_collections", true).build();
        assertEquals(ListenableWorker.Result.success(), run(WallpaperChangerWorker.class, filter));
        waitFor(() -> wallpaper(WallpaperManager.FLAG_SYSTEM) != null && notification() != null);
        assertEquals("Pro collection", extra(notification(), Notification.EXTRA_TEXT));
        assertNull(wallpaper(WallpaperManager.FLAG_LOCK));

        // favourites win over the collection filter, and with none the worker fails
        Data both = new Data.Builder().putBoolean("wallpaper_changer_filter_collections", true)
                .putBoolean("wallpaper_changer_only_favs", true).build();
        assertEquals(ListenableWorker.Result.failure(), run(WallpaperChangerWorker.class, both));
    }

    @Test
    public void databaseUpdaterStoresTheFetchedWallpapers() throws Exception {
        // The updater needs no input Data; index 11 of the stored array, its twelfth entry, is
        // named Aurora.
        assertEquals(ListenableWorker.Result.success(), run(DatabaseUpdaterWorker.class, Data.EMPTY));
        waitFor(() -> prefs().contains("json_wallpapers"));
        assertEquals("Aurora", new JSONArray(prefs().getString("json_wallpapers", "")).getJSONObject(11).getString("name"));
    }

    @Test
    public void myWorkerSetsARandomWallpaperWithItsEra() throws Exception {
        // The stored list holds one entry, so the random pick must be id 5; the title reads GAGA
        // plus the id, and the text joins era and collection with " - ".
        prefs().edit().putString("json_wallpapers", "[{\"id\": \"5\", \"url\": \"city_skyline\", \"collection\": \"City\", \"era\": \"2020\"}]").apply();
        assertEquals(ListenableWorker.Result.success(), run(MyWorker.class, Data.EMPTY));
        waitFor(() -> wallpaper(WallpaperManager.FLAG_SYSTEM) != null && notification() != null);
        assertEquals("Wallpaper changed to GAGA 5", extra(notification(), Notification.EXTRA_TITLE));
        assertEquals("2020 - City", extra(notification(), Notification.EXTRA_TEXT));
    }

    @Test
    public void myWorkerWithoutAnEraShowsTheCollectionOnly() throws Exception {
        // An empty era drops the era and its separator, leaving only the collection.
        prefs().edit().putString("json_wallpapers", "[{\"id\": \"4\", \"url\": \"city_street\", \"collection\": \"City\", \"era\": \"\"}]").apply();
        run(MyWorker.class, Data.EMPTY);
        waitFor(() -> notification() != null);
        assertEquals("City", extra(notification(), Notification.EXTRA_TEXT));
    }
}
