/*
 * Builds the four launcher shortcuts published at startup and maps a launched shortcut back to a
 * bottom-navigation tab. ApplicationClass finds both static methods by reflection and calls
 * createShortcuts from Application.onCreate. Each shortcut opens MainActivity with a
 * "ralnolia_method" extra naming a section. callMethodShortcut reads that extra from an activity's
 * intent, selects the matching tab and records the choice in AppState.navHomeId.
 */
package ralnolia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.event.AppState;

import peldavex.yasan.wallpapers.activity.MainActivity;
import peldavex.yasan.wallpapers.tvwalls.R;

/**
 * NewApi is suppressed because ShortcutInfo needs API 25; ApplicationClass only reaches this class
 * behind its N_MR1 check.
 */
@SuppressLint({"NewApi", "ResourceType"})
public final class RalnoliaGenerated {
    // Returns a fixed-size two-element list: index 0 holds the shortcuts to publish and index 1
    // the shortcuts to disable, which is always empty here.
    public static List<List<ShortcutInfo>> createShortcuts(Context context) {
        List<ShortcutInfo> dynamicShortcuts = new ArrayList<ShortcutInfo>();
        List<ShortcutInfo> disabledShortcuts = new ArrayList<ShortcutInfo>();

        // ShortcutManager rejects shortcut intents that have no action, hence ACTION_VIEW; the
        // last intent from the task stack is the one launched, and ranks 1 to 4 order the
        // shortcuts home, wallpapers, collections, favorites.
        ShortcutInfo homeItem = new ShortcutInfo.Builder(context, "home_sc")
                .setShortLabel("Home")
                .setIcon(Icon.createWithResource(context, R.drawable.ic_round_home_24px))
                .setIntents(TaskStackBuilder.create(context)
                        .addParentStack(MainActivity.class)
                        .addNextIntent(new Intent(context, MainActivity.class)
                                .setAction(Intent.ACTION_VIEW)
                                .putExtra("ralnolia_method", "showHome"))
                        .getIntents())
                .setRank(1)
                .build();

        dynamicShortcuts.add(homeItem);

        // Built the same way as the home item; the "showWallpapers" extra must match the string
        // tested in callMethodShortcut, or the tab will not switch.
        ShortcutInfo wallpapersItem = new ShortcutInfo.Builder(context, "wallpapers_sc")
                .setShortLabel("Wallpapers")
                .setIcon(Icon.createWithResource(context, R.drawable.ic_round_image_24px))
                .setIntents(TaskStackBuilder.create(context)
                        .addParentStack(MainActivity.class)
                        .addNextIntent(new Intent(context, MainActivity.class)
                                .setAction(Intent.ACTION_VIEW)
                                .putExtra("ralnolia_method", "showWallpapers"))
                        .getIntents())
                .setRank(2)
                .build();

        dynamicShortcuts.add(wallpapersItem);

        // The "collections_sc" ID must stay unique among these four, since a repeated ID would
        // replace the earlier entry.
        ShortcutInfo collectionsItem = new ShortcutInfo.Builder(context, "collections_sc")
                .setShortLabel("Collections")
                .setIcon(Icon.createWithResource(context, R.drawable.ic_round_category_24px))
                .setIntents(TaskStackBuilder.create(context)
                        .addParentStack(MainActivity.class)
                        .addNextIntent(new Intent(context, MainActivity.class)
                                .setAction(Intent.ACTION_VIEW)
                                .putExtra("ralnolia_method", "showCollections"))
                        .getIntents())
                .setRank(3)
                .build();

        dynamicShortcuts.add(collectionsItem);

        // Last and lowest-ranked shortcut, mapped to the favorites tab.
        ShortcutInfo favoritesItem = new ShortcutInfo.Builder(context, "favorites_sc")
                .setShortLabel("Favorites")
                .setIcon(Icon.createWithResource(context, R.drawable.ic_heart_full))
                .setIntents(TaskStackBuilder.create(context)
                        .addParentStack(MainActivity.class)
                        .addNextIntent(new Intent(context, MainActivity.class)
                                .setAction(Intent.ACTION_VIEW)
                                .putExtra("ralnolia_method", "showFavorites"))
                        .getIntents())
                .setRank(4)
                .build();

        dynamicShortcuts.add(favoritesItem);

        // Arrays.asList gives a list that cannot grow, so callers can only read its two entries.
        return Arrays.asList(dynamicShortcuts, disabledShortcuts);
    }

    // Activities other than MainActivity are ignored, and an intent with no "ralnolia_method"
    // extra matches no branch because equals on null returns false.
    public static void callMethodShortcut(Activity ralnoliaActivity) {
        if (ralnoliaActivity instanceof MainActivity) {
            // The extra holds a single string, so at most one branch runs; for example,
            // "showCollections" skips the first two checks, then sets navHomeId to
            // R.id.nav_collections and selects that tab.
            if ("showHome".equals(ralnoliaActivity.getIntent().getStringExtra("ralnolia_method"))) {
                ((MainActivity) ralnoliaActivity).hasRestored = true;
                // hasRestored and navHomeId are set before the tab is selected, so any listener
                // reacting to the selection sees the new values.
                AppState.navHomeId = R.id.nav_home;
                ((MainActivity) ralnoliaActivity).bottomNavigation.setSelectedItemId(R.id.nav_home);
            }
            if ("showWallpapers".equals(ralnoliaActivity.getIntent().getStringExtra("ralnolia_method"))) {
                ((MainActivity) ralnoliaActivity).hasRestored = true;
                AppState.navHomeId = R.id.nav_wallpapers;
                ((MainActivity) ralnoliaActivity).bottomNavigation.setSelectedItemId(R.id.nav_wallpapers);
            }
            if ("showCollections".equals(ralnoliaActivity.getIntent().getStringExtra("ralnolia_method"))) {
                ((MainActivity) ralnoliaActivity).hasRestored = true;
                AppState.navHomeId = R.id.nav_collections;
                ((MainActivity) ralnoliaActivity).bottomNavigation.setSelectedItemId(R.id.nav_collections);
            }
            if ("showFavorites".equals(ralnoliaActivity.getIntent().getStringExtra("ralnolia_method"))) {
                ((MainActivity) ralnoliaActivity).hasRestored = true;
                AppState.navHomeId = R.id.nav_favorites;
                ((MainActivity) ralnoliaActivity).bottomNavigation.setSelectedItemId(R.id.nav_favorites);
            }
        }
    }
}
