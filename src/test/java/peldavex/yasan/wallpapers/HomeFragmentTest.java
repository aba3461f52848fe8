/*
 * Checks HomeFragment, found in MainActivity's first fragment container: the rows built from the
 * served catalog, the news banner with its click and long press, and buttons whose state persists.
 * Tests wait for the catalog to be saved in preferences and for the news request to answer before
 * reading the fragment's fields. The last test reopens MainActivity to show that dismissals
 * survive in preferences.
 */
package peldavex.yasan.wallpapers;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.fragment.HomeFragment;
import app.model.Wallpaper;
import peldavex.yasan.wallpapers.activity.AboutActivity;
import peldavex.yasan.wallpapers.activity.FeedbackActivity;
import peldavex.yasan.wallpapers.activity.MainActivity;
import peldavex.yasan.wallpapers.tvwalls.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: catalog rows, news, buttons. */
public class HomeFragmentTest extends AppTestBase {
    private static HomeFragment home(MainActivity a) {
        return (HomeFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container_1);
    }

    /**
     * Explicit intents give their class name and implicit ones their data URI, so one helper
     * checks both kinds of target.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void homeShowsCatalogRowsAndNewsWithLinkAndCopy() throws Exception {
        // last_set_collection chooses which collection fills collectionWallpapers and the aiTitle
        // row.
        prefs().edit().putString("last_set_collection", "City").commit();
        HomeFragment h = home(open(MainActivity.class));
        waitFor(() -> prefs().contains("json_wallpapers") && h.newsLayout.getVisibility() == View.VISIBLE);

        assertEquals("12 wallpapers", h.countText.getText().toString());
        // The newest wallpaper comes first; its title field is "12".
        assertEquals("12", h.latestWallpapers.get(0).title);
        assertEquals(12, h.randomWallpapers.size());
        assertEquals(5, h.featuredWallpapers.size());
        // Every featured entry has its favorite field set.
        for (Wallpaper w : h.featuredWallpapers) assertTrue(w.favorite);
        assertEquals(3, h.collectionWallpapers.size());
        // The collection row holds only entries whose fileName field is City.
        for (Wallpaper w : h.collectionWallpapers) assertEquals("City", w.fileName);
        assertEquals("City Wallpapers", h.aiTitle.getText().toString());
        assertEquals(View.VISIBLE, h.aiLayout.getVisibility());

        assertTrue(h.newsText.getText().toString().startsWith("New wallpapers arrive"));
        h.newsLayout.performClick();
        assertEquals("http://127.0.0.1:18080/news.html", nextStarted());
        // the long press is consumed, so releasing it does not also open the link
        assertTrue(h.newsLayout.performLongClick());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:18080/news.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("The news's link copied to the clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newsFollowsTheFreeAndProFlagsAndIsFetchedAgainOnUpgrade() throws Exception {
        // Only free users see this news item. With an empty url, no click listener is attached to
        // the banner.
        serve("news.json",
                "[{\"news\":\"Free only\",\"url\":\"\",\"show_for_free\":\"1\",\"show_for_pros\":\"0\"}]");
        ActivityController<MainActivity> c = open(MainActivity.class, null);
        HomeFragment h = home(c.get());
        waitFor(() -> h.newsLayout.getVisibility() == View.VISIBLE);
        assertEquals("Free only", h.newsText.getText().toString());
        assertFalse(h.newsLayout.hasOnClickListeners());

        prefs().edit().putBoolean("is_pro_user", true).commit();
        // Setting the pro flag and then pausing and resuming changes the title and fetches the
        // news again, so the free-only item is hidden.
        c.pause().resume();
        assertEquals("Walls Pro", c.get().titleText.getText().toString());
        waitFor(() -> h.newsLayout.getVisibility() == View.GONE);
    }

    @Test
    public void homeButtonsOpenTheirScreensAndRememberTheirState() {
        HomeFragment h = home(open(MainActivity.class));
        View root = h.getView();

        h.discordButton.performClick();
        // The Discord button hides itself after opening its link.
        assertEquals(View.GONE, h.discordButton.getVisibility());
        assertEquals("https://example.com/discord", nextStarted());

        assertEquals(View.VISIBLE, h.feedbackLayout.getVisibility());
        root.findViewById(R.id.bt_dismiss).performClick();
        assertEquals(View.GONE, h.feedbackLayout.getVisibility());
        // Dismissing the feedback card is stored, which the reopened screen at the end relies on.
        assertTrue(prefs().getBoolean("feedback_dismissed", false));
        root.findViewById(R.id.bt_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted());

        h.devImage.performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted());

        // Four taps are not enough; the fifth sets the cool flag.
        for (int i = 0; i < 4; i++) h.versionText.performClick();
        assertFalse(prefs().getBoolean("cool", false));
        h.versionText.performClick();
        assertTrue(prefs().getBoolean("cool", false));

        // Closing and reopening proves both hidden states come from preferences, not from the old
        // fragment.
        close();
        HomeFragment again = home(open(MainActivity.class));
        assertEquals(View.GONE, again.discordButton.getVisibility());
        assertEquals(View.GONE, again.feedbackLayout.getVisibility());
    }
}
