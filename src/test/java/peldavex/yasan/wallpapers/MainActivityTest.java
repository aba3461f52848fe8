/*
 * Drives MainActivity under Robolectric through its public fields and views, with AppTestBase
 * supplying app, prefs, open/close, serve and waitFor. Each test acts on buttons, menu items or
 * intents, then checks titles, container visibility, stored preferences, toasts, started intents
 * and dynamic shortcuts. Sync tests wait until syncCompleteCount reads 2, once for the start sync
 * and again after each button click, with wallpapers.json and collections.json as the two served
 * files. restartProcess runs app.onCreate again, which the start test shows applying night mode,
 * initializing the image loader and publishing four shortcuts.
 */
package peldavex.yasan.wallpapers;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.event.AppState;
import app.event.CustomTabsLauncher;
import app.fragment.CollectionsFragment;
import app.fragment.HomeFragment;
import app.fragment.WallpapersFragment;
import app.lifecycle.RalnoliaHook;
import app.model.Wallpaper;
import catalog.CatalogServer;
import peldavex.yasan.wallpapers.activity.AboutActivity;
import peldavex.yasan.wallpapers.activity.FeedbackActivity;
import peldavex.yasan.wallpapers.activity.MainActivity;
import peldavex.yasan.wallpapers.activity.ProActivity;
import peldavex.yasan.wallpapers.activity.SettingsActivity;
import peldavex.yasan.wallpapers.activity.WallpaperChangerActivity;
import peldavex.yasan.wallpapers.tvwalls.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, tabs, sync, the more menu, app shortcuts and custom tabs. */
public class MainActivityTest extends AppTestBase {
    /** A process start as Android makes it: the hook's flags are fresh, then the application is created. */
    private void restartProcess() {
        // Both flags are static, so they outlive earlier tests; clearing them makes this onCreate
        // behave like the first one of a process.
        RalnoliaHook.enabled = false;
        RalnoliaHook.hooked = false;
        app.onCreate();
    }

    /**
     * Reads the shortcuts the application published; the start test expects four, and the shortcut
     * test expects exactly home_sc, wallpapers_sc, collections_sc and favorites_sc.
     */
    private List<ShortcutInfo> shortcuts() {
        return app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
    }

    /**
     * shown is 1-based, so shown 4 expects containers 0 to 2 INVISIBLE and container 3 VISIBLE.
     * The hidden ones must be INVISIBLE, not GONE, or the check fails.
     */
    private static void assertTab(MainActivity a, String title, int shown) {
        assertEquals(title, a.titleText.getText().toString());
        View[] containers = {a.fragmentContainer1, a.fragmentContainer2, a.fragmentContainer3, a.fragmentContainer4};
        for (int i = 0; i < 4; i++) {
            assertEquals(i + 1 == shown ? View.VISIBLE : View.INVISIBLE, containers[i].getVisibility());
        }
    }

    @Test
    public void startAppliesSettingsAndOpensHomeWithCopyrightNoticeOnFirstLaunch() {
        // commit writes synchronously, so night_mode is stored before onCreate reads it.
        prefs().edit().putInt("night_mode", AppCompatDelegate.MODE_NIGHT_YES).commit();
        // Destroying the loader first means the isInited check below can only pass if onCreate
        // initializes it again.
        ImageLoader.getInstance().destroy();
        restartProcess();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(4, shortcuts().size());

        MainActivity a = open(MainActivity.class);
        assertTab(a, "Walls", 1);
        FragmentManager fm = a.getSupportFragmentManager();
        // The first launch shows a notice dialog under the tag fragment_edit_name; clicking bt_ok
        // and idling the looper lets the dismissal transaction run.
        DialogFragment notice = (DialogFragment) fm.findFragmentByTag("fragment_edit_name");
        notice.getDialog().findViewById(R.id.bt_ok).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("fragment_edit_name"));
        close();

        // A second launch finds no notice, so the dismissal is remembered across launches and not
        // only within one activity.
        assertNull(open(MainActivity.class).getSupportFragmentManager().findFragmentByTag("fragment_edit_name"));
    }

    @Test
    public void bottomNavigationSwitchesTabsAndTellsTheFragments() {
        // The controller is kept so the same screen can be recreated at the end.
        ActivityController<MainActivity> c = open(MainActivity.class, null);
        MainActivity a = c.get();
        FragmentManager fm = a.getSupportFragmentManager();
        WallpapersFragment all = (WallpapersFragment) fm.findFragmentById(R.id.fragment_container_2);
        WallpapersFragment liked = (WallpapersFragment) fm.findFragmentById(R.id.fragment_container_4);
        // No tab has been chosen yet, so this list has no layout animation; switching to its tab
        // sets one, which is how the test sees that a fragment was told.
        assertNull(all.recyclerView.getLayoutAnimation());

        a.findViewById(R.id.nav_wallpapers).performClick();
        assertTab(a, "Wallpapers", 2);
        assertNotNull(all.recyclerView.getLayoutAnimation());
        // Only the fragment of the chosen tab gets the animation; favourites stays without one
        // until its own tab is picked.
        assertNull(liked.recyclerView.getLayoutAnimation());

        a.findViewById(R.id.nav_collections).performClick();
        assertTab(a, "Collections", 3);
        a.findViewById(R.id.nav_favorites).performClick();
        assertTab(a, "Favorites", 4);
        assertNotNull(liked.recyclerView.getLayoutAnimation());

        a.findViewById(R.id.nav_home).performClick();
        assertTab(a, "Walls", 1);
        HomeFragment home = (HomeFragment) fm.findFragmentById(R.id.fragment_container_1);
        // The first click only switches back to home; a second click while home is shown starts a
        // smooth scroll of latestRecycler.
        assertFalse(home.latestRecycler.getLayoutManager().isSmoothScrolling());
        a.findViewById(R.id.nav_home).performClick();
        assertTrue(home.latestRecycler.getLayoutManager().isSmoothScrolling());
        // AppState.navHomeId holds the id of the last chosen tab, the same field the shortcut test
        // checks.
        assertEquals(R.id.nav_home, AppState.navHomeId);

        // a recreated screen (rotation) keeps the restored fragments and adds none
        c.recreate();
        List<Integer> containers = new ArrayList<>();
        // Fragments with id 0 sit in no container and are skipped; each container appearing once,
        // in order, shows recreation added no duplicates.
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) if (f.getId() != 0) containers.add(f.getId());
        assertEquals(Arrays.asList(R.id.fragment_container_1, R.id.fragment_container_2, R.id.fragment_container_3, R.id.fragment_container_4), containers);
    }

    @Test
    public void syncButtonStoresTheCatalogAndRefreshesTheLists() throws Exception {
        MainActivity a = open(MainActivity.class);
        // The start sync must finish first so its completions are not mistaken for those of the
        // button's sync.
        waitFor(() -> a.syncCompleteCount == 2);
        serve("wallpapers.json",
                "[{\"id\":\"1\",\"name\":\"Dune\",\"url\":\"dune\",\"collection\":\"Desert\",\"featured\":\"1\"},"
                        + "{\"id\":\"2\",\"name\":\"Oasis\",\"url\":\"oasis\",\"collection\":\"\",\"featured\":\"\"}]",
                "collections.json", "[{\"name\":\"Desert\",\"tag\":\"desert\",\"desc\":\"Sand.\",\"year\":\"2022\"}]");

        a.syncButton.performClick();
        // Clickability is off while the sync runs and is back on once the count reads 2 again.
        assertFalse(a.syncButton.isClickable());
        waitFor(() -> a.syncCompleteCount == 2);
        assertTrue(a.syncButton.isClickable());
        // Two wallpapers and one collection were served, so the stored arrays have lengths 2 and
        // 1.
        assertEquals(2, new JSONArray(prefs().getString("json_wallpapers", "")).length());
        assertEquals(1, new JSONArray(prefs().getString("json_collections", "")).length());
        FragmentManager fm = a.getSupportFragmentManager();
        assertEquals("2 wallpapers", ((HomeFragment) fm.findFragmentById(R.id.fragment_container_1)).countText.getText().toString());
        // newest first, then the empty end item; an entry with no collection shows once
        List<Wallpaper> all = ((WallpapersFragment) fm.findFragmentById(R.id.fragment_container_2)).wallpapers;
        // Two served wallpapers plus the end item make 3; title holds the id, so "2" first means
        // the higher id comes first.
        assertEquals(3, all.size());
        assertEquals("2", all.get(0).title);
        // blank, Desert, Featured, blank
        assertEquals("Desert", ((CollectionsFragment) fm.findFragmentById(R.id.fragment_container_3)).collections.get(1).website);
        // website carries the collection name in these entries, so index 1 reads Desert.
        assertEquals(4, ((CollectionsFragment) fm.findFragmentById(R.id.fragment_container_3)).collections.size());
    }

    @Test
    public void syncFailureShowsTheMessageForItsErrorType() throws Exception {
        MainActivity a = open(MainActivity.class);
        waitFor(() -> a.syncCompleteCount == 2);

        // With the server stopped, the request cannot connect and the toast names a connection
        // error; the button becomes clickable again after the failure.
        CatalogServer.stop();
        a.syncButton.performClick();
        waitFor(() -> a.syncCompleteCount == 2);
        assertEquals("Can't connect to Internet", ShadowToast.getTextOfLatestToast());
        assertTrue(a.syncButton.isClickable());

        // serve with no files keeps the server up but without the catalog, which gives the
        // not-found message instead.
        serve();
        a.syncButton.performClick();
        waitFor(() -> a.syncCompleteCount == 2);
        assertEquals("The server could not be found", ShadowToast.getTextOfLatestToast());

        serve("wallpapers.json", "not json", "collections.json", "not json");
        a.syncButton.performClick();
        waitFor(() -> a.syncCompleteCount == 2);
        assertEquals("Parsing error", ShadowToast.getTextOfLatestToast());
        // A parse failure leaves the array stored by the start sync in place, so json_wallpapers
        // still begins with [.
        assertTrue(prefs().getString("json_wallpapers", "").startsWith("["));
    }

    @Test
    public void moreMenuOpensEachScreen() {
        MainActivity a = open(MainActivity.class);
        a.menuButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        int[] items = {R.id.menu_auto, R.id.menu_settings, R.id.menu_feedback, R.id.menu_about, R.id.menu_pro};
        Class<?>[] screens = {WallpaperChangerActivity.class, SettingsActivity.class, FeedbackActivity.class,
                AboutActivity.class, ProActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The listener is called directly with each item, so one popup serves all five; item i
            // must start the screen at index i of screens.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void shortcutIntentOpensItsTab() {
        // The process is restarted so onCreate publishes the shortcuts read below; favorites_sc's
        // intent is kept to launch the activity as the launcher would.
        restartProcess();
        Set<String> ids = new HashSet<>();
        Intent favorites = null;
        for (ShortcutInfo s : shortcuts()) {
            ids.add(s.getId());
            if (s.getId().equals("favorites_sc")) favorites = s.getIntent();
        }
        assertEquals(Set.of("home_sc", "wallpapers_sc", "collections_sc", "favorites_sc"), ids);

        MainActivity a = open(MainActivity.class, favorites).get();
        assertTab(a, "Favorites", 4);
        // A start from the favourites shortcut leaves hasRestored true and navHomeId set to the
        // favourites tab.
        assertTrue(a.hasRestored);
        assertEquals(R.id.nav_favorites, AppState.navHomeId);
    }

    @Test
    public void customTabOpensTheLinkInAppColours() {
        // openUrl gets the application context, so the intent must carry FLAG_ACTIVITY_NEW_TASK;
        // the equality check allows that flag and no other.
        CustomTabsLauncher.openUrl(app, "http://127.0.0.1:18080/news.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:18080/news.html", intent.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        assertEquals(app.getColor(R.color.colorPrimary), intent.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
        // The session extra is what marks the intent as a custom tab, even though no session was
        // bound here.
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }
}
