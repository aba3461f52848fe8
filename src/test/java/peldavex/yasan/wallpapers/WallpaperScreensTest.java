/*
 * Robolectric tests that drive the main screen's wallpaper and favourites grids and the wallpaper
 * detail screen, then check what the screens leave behind: adapter counts, the intents they start,
 * SharedPreferences values and the bitmaps the shadow WallpaperManager received. Each test builds
 * its activities with the base class's open helper. It lets asynchronous work finish with waitFor
 * or by idling the main looper before asserting. Images and catalog data come from the IMAGES
 * loopback address, so the loads and the expected counts depend on what is served there, such as
 * CatalogServer at its default port.
 */
package peldavex.yasan.wallpapers;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import app.dialog.GoProDialog;
import app.event.AppState;
import app.fragment.WallpapersFragment;
import peldavex.yasan.wallpapers.activity.MainActivity;
import peldavex.yasan.wallpapers.activity.ProActivity;
import peldavex.yasan.wallpapers.activity.detail.WallpaperActivity;
import peldavex.yasan.wallpapers.activity.detail.WallpaperWithCollectionActivity;
import peldavex.yasan.wallpapers.tvwalls.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The wallpaper and favourite grids and the wallpaper detail screen. */
public class WallpaperScreensTest extends AppTestBase {
    /**
     * Uses the same loopback port 18080 that CatalogServer listens on by default, and the expected
     * url_main and url values below are built from it.
     */
    private static final String IMAGES = "http://127.0.0.1:18080/images/";

    @Before
    public void resetState() {
        // AppState.isLoading is static, so it survives from one test to the next in the same JVM;
        // resetting it gives every test the same starting value.
        AppState.isLoading = false;
    }

    /**
     * Returns the bitmap the shadow WallpaperManager recorded for FLAG_SYSTEM or FLAG_LOCK. Null
     * means nothing was set for that screen, and the tests use that both to wait for a set and to
     * check that a screen was left alone.
     */
    private Bitmap wallpaper(int which) {
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(which);
    }

    /**
     * Opens the detail screen with the extras it reads. The liked key checked below,
     * wallpaper_liked_7, carries this id 7. The collection extra fills the collection label, and
     * the value "Pro" in the last test brings in the pro checks.
     */
    private WallpaperActivity detail(String name, String collection) {
        Intent intent = new Intent(app, WallpaperActivity.class).putExtra("name", name).putExtra("id", "7")
                .putExtra("url_main", IMAGES + "city_bridge.png").putExtra("collection", collection);
        return open(WallpaperActivity.class, intent).get();
    }

    @Test
    public void wallpaperGridOpensDetailAndLikedOnesShowInFavoritesOnResume() throws Exception {
        ActivityController<MainActivity> c = open(MainActivity.class, null);
        MainActivity main = c.get();
        main.bottomNavigation.setSelectedItemId(R.id.nav_wallpapers);
        // Runs the work posted to the main looper, such as fragment transactions, so both
        // containers hold their fragments before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WallpapersFragment all = (WallpapersFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_2);
        WallpapersFragment favorites = (WallpapersFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_4);
        // Both grids load asynchronously, and two completed syncs are taken as both being filled.
        // The counts 13 and 1 then depend on the served catalog.
        waitFor(() -> main.syncCompleteCount == 2);
        assertEquals(13, all.wallpapersAdapter.getItemCount());
        assertEquals(1, favorites.wallpapersAdapter.getItemCount());

        all.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("Aurora", opened.getStringExtra("name"));
        assertEquals(IMAGES + "pro_aurora.png", opened.getStringExtra("url_main"));
        // getNextStartedActivity only records the intent, so it is replayed here to build a real
        // detail activity from the same extras.
        ActivityController<WallpaperActivity> d = open(WallpaperActivity.class, opened);
        d.get().heartView.performClick();
        d.pause().stop().destroy();

        // Pausing and resuming the main screen is what refreshes the favourites grid, which goes
        // from 1 to 2 items with the new favourite at index 0.
        c.pause().resume();
        assertEquals(2, favorites.wallpapersAdapter.getItemCount());
        assertEquals("Aurora", favorites.wallpapers.get(0).imageUrl);
    }

    @Test
    public void detailShowsWallpaperTogglesFavoriteAndSetsItScaled() throws Exception {
        WallpaperActivity a = detail("Bridge Lights", "City");
        assertEquals("Bridge Lights", a.nameView.getText().toString());
        assertEquals("City", a.collectionView.getText().toString());
        a.heartView.performClick();
        assertTrue(prefs().getBoolean("wallpaper_liked_7", false));
        a.heartView.performClick();
        // The default of true makes this pass only when the key is stored as false, not when it is
        // merely absent.
        assertFalse(prefs().getBoolean("wallpaper_liked_7", true));

        a.applyButton.performClick();
        // The apply button turning enabled again, together with both bitmaps, is taken as the end
        // of the set.
        waitFor(() -> wallpaper(WallpaperManager.FLAG_SYSTEM) != null && wallpaper(WallpaperManager.FLAG_LOCK) != null && a.applyButton.isEnabled());
        assertEquals(64, wallpaper(WallpaperManager.FLAG_SYSTEM).getWidth());
        // the scaled method measures the screen
        assertTrue(prefs().contains("device_res_w"));
        assertEquals("City", prefs().getString("last_set_collection", ""));
        assertEquals(1, prefs().getInt("set_count", 0));
    }

    @Test
    public void setAsIsHonoursTheScreenSwitches() throws Exception {
        // commit() writes at once, so the activity created next already sees setMethod 2 with the
        // lock screen switched off.
        prefs().edit().putInt("setMethod", 2).putBoolean("set_on_lock_screen", false).commit();
        WallpaperActivity a = detail("Bridge Lights", "City");
        a.applyButton.performClick();
        waitFor(() -> wallpaper(WallpaperManager.FLAG_SYSTEM) != null && a.applyButton.isEnabled());
        assertNull(wallpaper(WallpaperManager.FLAG_LOCK));
        // With the scaled method the screen is measured and device_res_w is stored; its absence
        // shows that this path never measured the screen.
        assertFalse(prefs().contains("device_res_w"));
    }

    @Test
    public void systemAppGetsTheFileProviderUriElseTheWallpaperIsSetDirectly() throws Exception {
        prefs().edit().putInt("setMethod", 1).commit();
        WallpaperActivity a = detail("Bridge Lights", "City");
        a.applyButton.performClick();
        waitFor(() -> wallpaper(WallpaperManager.FLAG_SYSTEM) != null && a.applyButton.isEnabled());
        // With no activity able to crop, setMethod falls back to 0 and the compatibility flag is
        // stored as false.
        assertEquals(0, prefs().getInt("setMethod", -1));
        assertFalse(prefs().getBoolean("compatible_with_system_wallpaper_set", true));
        close();

        // Registers an activity that answers ACTION_CROP_AND_SET_WALLPAPER for content URIs, so
        // the second detail screen finds a handler for the crop intent.
        ComponentName cropper = new ComponentName("com.android.wallpapercropper", "Crop");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cropper);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER);
        filter.addDataScheme("content");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropper, filter);
        WallpaperActivity b = detail("Bridge Lights", "City");
        b.applyButton.performLongClick();
        waitFor(() -> prefs().getBoolean("compatible_with_system_wallpaper_set", false) && b.applyButton.isEnabled());
        Intent crop = shadowOf(b).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER, crop.getAction());
        // The image is shared through the FileProvider authority as the temp.jpeg file, not as a
        // file path.
        assertEquals("content://" + b.getString(R.string.file_provider_authority) + "/files/temp.jpeg", crop.getData().toString());
    }

    @Test
    public void proCollectionSaveAndOpenCollectionNeedPro() {
        WallpaperActivity a = detail("Aurora", "Pro");
        a.applyButton.performClick();
        // Calls the save handler directly, with no view, in the same way a button click would.
        a.saveWall(null);
        a.collectionView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int dialogs = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof GoProDialog) dialogs++;
        // Three GoProDialog fragments are expected, one for each of the three gated actions above,
        // and set_count staying 0 shows that no wallpaper was set.
        assertEquals(3, dialogs);
        assertEquals(0, prefs().getInt("set_count", 0));
        // The dialog tagged fragment_edit_name holds the go-pro button, which starts ProActivity.
        a.getSupportFragmentManager().findFragmentByTag("fragment_edit_name").getView().findViewById(R.id.bt_go_pro).performClick();
        assertEquals(ProActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        close();

        // With is_pro_user true, tapping the collection opens the collection screen instead of a
        // dialog.
        prefs().edit().putBoolean("is_pro_user", true).commit();
        WallpaperActivity pro = detail("Aurora", "Pro");
        pro.collectionView.performClick();
        Intent open = shadowOf(pro).getNextStartedActivity();
        assertEquals(WallpaperWithCollectionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Pro", open.getStringExtra("name"));
        assertEquals(IMAGES + "pro.png", open.getStringExtra("url"));
    }
}
