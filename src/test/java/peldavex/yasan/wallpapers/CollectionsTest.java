/*
 * Covers the collections tab inside MainActivity and the collection screen,
 * WallpaperWithCollectionActivity, against the served catalog. The tab's list is read only after
 * MainActivity's syncCompleteCount reaches 2. names() maps each entry to its website field, and
 * null marks rows that hold no collection, at the list's start and end. The screen is opened
 * straight from intents carrying the name, desc, url and year extras the tab would send.
 */
package peldavex.yasan.wallpapers;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fragment.CollectionsFragment;
import app.model.Artist;
import peldavex.yasan.wallpapers.activity.MainActivity;
import peldavex.yasan.wallpapers.activity.detail.WallpaperWithCollectionActivity;
import peldavex.yasan.wallpapers.tvwalls.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The collections tab and the collection screen. */
public class CollectionsTest extends AppTestBase {
    /**
     * Base address of the images in the served catalog.
     */
    private static final String IMAGES = "http://127.0.0.1:18080/images/";

    private static List<String> names(CollectionsFragment f) {
        List<String> names = new ArrayList<>();
        for (Artist a : f.collections) names.add(a.website);
        return names;
    }

    @Test
    public void collectionsTabListsSortedCollectionsAndFeaturedAndOpensThem() throws Exception {
        MainActivity main = open(MainActivity.class);
        main.bottomNavigation.setSelectedItemId(R.id.nav_collections);
        waitFor(() -> main.syncCompleteCount == 2);
        CollectionsFragment f = (CollectionsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_3);
        // The collections come sorted, Featured follows them, and null rows bracket the list.
        assertEquals(Arrays.asList(null, "Abstract", "City", "Nature", "Pro", "Featured", null), names(f));

        // The request button in row 0 starts a chooser, whose wrapped intent is an ACTION_SEND
        // email to the app's address.
        f.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_request).performClick();
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{main.getString(R.string.link_email)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Row 1 is the first sorted collection, Abstract, and opening it passes its extras on.
        f.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperWithCollectionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Abstract", open.getStringExtra("name"));
        assertEquals(IMAGES + "abstract.png", open.getStringExtra("url"));
        assertEquals("2020", open.getStringExtra("year"));
    }

    @Test
    public void storedCollectionsAreReadOnResumeUntilABrokenEntryAndFeaturedCanBeHidden() throws Exception {
        ActivityController<MainActivity> c = open(MainActivity.class, null);
        waitFor(() -> c.get().syncCompleteCount == 2);
        CollectionsFragment f = (CollectionsFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container_3);
        // "Broken" lacks the other fields, "sea" is lowercase, and the featured row is turned off.
        // sync_collections asks for the stored list to be read again.
        prefs().edit().putString("json_collections", "[{\"name\":\"sea\",\"tag\":\"sea\",\"desc\":\"\",\"year\":\"\"},"
                + "{\"name\":\"Moon\",\"tag\":\"moon\",\"desc\":\"\",\"year\":\"\"},{\"name\":\"Broken\"},"
                + "{\"name\":\"Air\",\"tag\":\"air\",\"desc\":\"\",\"year\":\"\"}]")
                .putBoolean("show_featured", false).putBoolean("sync_collections", true).commit();
        // A pause and resume makes the fragment reread the stored list. Reading stops at Broken,
        // so Air is dropped, and Moon sorts before sea.
        c.pause().resume();
        assertEquals(Arrays.asList(null, "Moon", "sea", null), names(f));
        // The flag is cleared after the reread, so later resumes skip it.
        assertFalse(prefs().getBoolean("sync_collections", true));
    }

    @Test
    public void collectionScreenShowsHeaderAndItsWallpapersAndBackScrollsToTopFirst() {
        Intent intent = new Intent(app, WallpaperWithCollectionActivity.class).putExtra("name", "Nature")
                .putExtra("desc", "Lakes").putExtra("url", IMAGES + "nature.png").putExtra("year", "2019");
        WallpaperWithCollectionActivity a = open(WallpaperWithCollectionActivity.class, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the header, and the wallpapers list starts at index 1, as the next checks show.
        assertEquals(5, a.adapter.getItemCount());
        View header = a.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Nature", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2019", ((TextView) header.findViewById(R.id.tv_year)).getText().toString());
        assertEquals("Snow Peak", a.wallpapers.get(1).imageUrl);

        // Scrolling to the last row clears isAtTop.
        a.recyclerView.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isAtTop);
        a.onBackPressed();
        // The first back press scrolls to the top and does not finish. The 3 seconds of idling let
        // that scroll complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(a.isFinishing());
        assertTrue(a.isAtTop);
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // started with no extras, the screen closes instead of crashing
        assertTrue(open(WallpaperWithCollectionActivity.class, null).get().isFinishing());
    }

    @Test
    public void featuredGathersEveryCollectionAndEmptyHeaderRowsHide() {
        // The name "FEATURED" makes the screen gather wallpapers from every collection.
        Intent intent = new Intent(app, WallpaperWithCollectionActivity.class).putExtra("name", "FEATURED");
        WallpaperWithCollectionActivity a = open(WallpaperWithCollectionActivity.class, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, a.adapter.getItemCount());
        assertEquals("Golden Hour", a.wallpapers.get(1).imageUrl);
        View header = a.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // With no year or desc extras, those header rows are hidden.
        assertEquals(View.GONE, header.findViewById(R.id.tv_year).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.tv_desc).getVisibility());
    }
}
