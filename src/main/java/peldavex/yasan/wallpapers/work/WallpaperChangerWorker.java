/*
 * Changes the wallpaper to a random entry of the catalogue, optionally narrowed to selected
 * collections or to liked wallpapers. doWork turns three input flags into a mode, and
 * getAllWallpapers builds the matching list from the cached catalogue JSON or the bundled asset.
 * One random entry's thumbnail is then passed to an asynchronous image load with a listener that
 * receives this worker, the notify flag and the wallpaper. Each attempt is reported to Firebase
 * Analytics, and an empty list ends the run with Failure.
 */
package peldavex.yasan.wallpapers.work;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.model.Wallpaper;
import app.wallpaper.worker.WallpaperChangeListener;

import org.json.JSONArray;
import org.json.JSONObject;

import peldavex.yasan.wallpapers.tvwalls.R;

public class WallpaperChangerWorker extends Worker {
    public WallpaperChangerWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        boolean showNotification = getInputData().getBoolean("wallpaper_changer_worker_notify", true);
        boolean filterCollection = getInputData().getBoolean("wallpaper_changer_filter_collections", false);
        boolean onlyFavs = getInputData().getBoolean("wallpaper_changer_only_favs", false);
        // Mode 1 takes every wallpaper, 2 only selected collections, 3 only liked ones; onlyFavs
        // wins when both flags are set.
        int mode = 1;
        if (onlyFavs) {
            mode = 3;
        } else if (filterCollection) {
            mode = 2;
        }
        List<Wallpaper> allWallpapers = getAllWallpapers(mode);
        Log.d("WallpaperChangerWorker", "getAllWallpapers: size = " + allWallpapers.size());

        if (allWallpapers.size() == 0) {
            // True when nothing matched, e.g. no collection is selected
            firebaseAnalytics.logEvent("wallpaper_changer_set_wallpaper_failed", null);
            return new ListenableWorker.Result.Failure();
        }

        // The pick is uniform: with 5 entries, nextInt(5) yields an index from 0 to 4.
        Wallpaper rand_wallpaper = allWallpapers.get(new Random().nextInt(allWallpapers.size()));
        if (rand_wallpaper != null) {
            // The load runs asynchronously, and setting the wallpaper and any notification are
            // left to the listener, so Success below only means a load was started.
            ImageLoader.getInstance().loadImage(rand_wallpaper.thumbnailUrl, new WallpaperChangeListener(this, showNotification, rand_wallpaper));
            //log
            Bundle bundle = new Bundle();
            try {
                // The analytics event records the wallpaper's name and collection, which
                // getAllWallpapers stores in imageUrl and fileName.
                bundle.putString("name", rand_wallpaper.imageUrl);
                bundle.putString("collection", rand_wallpaper.fileName);
            } catch (Exception e) {
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.logException(e);
            }

            firebaseAnalytics.logEvent("wallpaper_changer_set_wallpaper", bundle);
            return new ListenableWorker.Result.Success();

        } else {
            //log
            firebaseAnalytics.logEvent("wallpaper_changer_set_wallpaper_failed", null);
            return new ListenableWorker.Result.Retry();
        }

    }

    /**
     * Builds the candidate list for the given mode and returns an empty list for an unknown mode.
     * A failure while reading or parsing is logged and the wallpapers added so far are returned,
     * so a bad entry partway through truncates the list.
     */
    private List<Wallpaper> getAllWallpapers(int mode) {
        Context context = getApplicationContext();

        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), 0);

        String url_wallpaper_catalog = context.getString(R.string.url_prefix_wallpapers);
        String url_suffix = context.getString(R.string.url_format_suffix);

        List<Wallpaper> wallpaperList = new ArrayList<>();
        try {

            //Get wallpaper json data from SharePref
            InputStream is = context.getAssets().open("Wallpapers.json");
            byte[] buffer = new byte[is.available()];
            //noinspection ResultOfMethodCallIgnored
            is.read(buffer);
            is.close();
            String dataPacket = new String(buffer, StandardCharsets.UTF_8);
            // The cached catalogue from shared preferences wins; the asset text is only the
            // default, though it is always read.
            JSONArray dataArray = new JSONArray(pref.getString("json_wallpapers", dataPacket));

            switch (mode) {
                case 1:
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject wl = dataArray.getJSONObject(j);
                        String id = wl.getString("id");
                        Wallpaper w = new Wallpaper();
                        w.imageUrl = wl.getString("name");
                        w.sourceUrl = url_wallpaper_catalog + wl.getString("url");
                        // Example: url 'a/b' yields sourceUrl prefix + 'a/b' and thumbnailUrl
                        // prefix + 'a/b' + suffix.
                        w.thumbnailUrl = w.sourceUrl + url_suffix;
                        w.fileName = wl.getString("collection");
                        // title carries the id, while imageUrl carries the display name.
                        w.title = id;
                        wallpaperList.add(w);
                    }
                    break;
                case 2:

                    //Fetch available collections, so we can filter wallpaper list of selected collections
                    List<String> collectionList = new ArrayList<>();

                    is = context.getAssets().open("Collections.json");
                    byte[] buffer1 = new byte[is.available()];
                    //noinspection ResultOfMethodCallIgnored
                    is.read(buffer1);
                    is.close();

                    String collectionPacket = new String(buffer1, StandardCharsets.UTF_8);
                    // Collections come from the cached json_collections text, or else from the
                    // bundled Collections.json.
                    JSONArray collectionArray = new JSONArray(pref.getString("json_collections", collectionPacket));

                    for (int j = 0; j < collectionArray.length(); j++) {
                        JSONObject cl = collectionArray.getJSONObject(j);
                        String c_id = cl.getString("id");
                        // Entries with an empty id are skipped, and a missing selection preference
                        // counts as selected, so a collection is excluded only once its flag is
                        // stored as false. Collections are then matched to wallpapers by name.
                        if (!"".equals(c_id) && pref.getBoolean("wallpaper_changer_collection_selected_" + c_id, true)) {
                            collectionList.add(cl.getString("name"));
                        }
                    }

                    //Filter Wallpapers
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject wl = dataArray.getJSONObject(j);
                        Wallpaper w = new Wallpaper();
                        w.imageUrl = wl.getString("name");
                        w.sourceUrl = url_wallpaper_catalog + wl.getString("url");
                        w.thumbnailUrl = w.sourceUrl + url_suffix;
                        w.fileName = wl.getString("collection");
                        w.title = wl.getString("id");
                        // A wallpaper is kept when its collection field equals one of the selected
                        // names; if none are selected, the list stays empty and doWork reports
                        // Failure.
                        if (collectionList.contains(w.fileName)) {
                            wallpaperList.add(w);
                        }
                    }

                    break;
                case 3:
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject wl = dataArray.getJSONObject(j);
                        Wallpaper w = new Wallpaper();
                        String id = w.title = wl.getString("id");
                        w.imageUrl = wl.getString("name");
                        w.sourceUrl = url_wallpaper_catalog + wl.getString("url");
                        w.thumbnailUrl = w.sourceUrl + url_suffix;
                        w.fileName = wl.getString("collection");

                        // Only ids whose like flag is stored as true are kept, e.g. id 42 needs
                        // wallpaper_liked_42 set to true.
                        if(pref.getBoolean("wallpaper_liked_" + id, false)) {
                            wallpaperList.add(w);
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }

        return wallpaperList;
    }
}
