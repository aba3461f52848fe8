/*
 * Shows a vertical grid of wallpapers from the same source as the home screen, the
 * "json_wallpapers" preference or the bundled Wallpapers.json asset, narrowed by a filter from the
 * fragment arguments. Filter 5 keeps wallpapers whose "wallpaper_liked_<id>" preference is true,
 * filter 1 keeps the collection named by the "name" argument, and any other value keeps all of
 * them. syncWallpapers rebuilds the one list in place, reverses it and appends a blank Wallpaper.
 * Bus events received between onStart and onStop scroll, animate or resync, most of them only for
 * the filter they concern.
 */
package app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.FirebasePerformance;
import com.crashlytics.android.Crashlytics;

import app.util.AppUtils;

import com.google.firebase.perf.metrics.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import app.adapter.WallpaperGridAdapter;
import app.event.AppState;
import app.event.FavoritesReselectedEvent;
import app.event.FavoritesSelectedEvent;
import app.event.WallpapersReselectedEvent;
import app.event.WallpapersSyncedEvent;
import app.event.WallpapersSelectedEvent;
import app.model.Wallpaper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import peldavex.yasan.wallpapers.helper.VarColumnGridLayoutManager;
import peldavex.yasan.wallpapers.tvwalls.R;

public class WallpapersFragment extends Fragment {

    public ArrayList<Wallpaper> wallpapers;
    public WallpaperGridAdapter wallpapersAdapter;
    public RecyclerView recyclerView;
    public VarColumnGridLayoutManager layoutManager;
    public SharedPreferences prefs;
    /**
     * 0 lists every wallpaper and is the value the wallpapers-tab handlers react to, 1 keeps one
     * collection, 5 keeps liked wallpapers; any other value behaves like 0 in syncWallpapers.
     */
    public int filter = 0;
    /**
     * Only used when filter is 1, where it is compared with each entry's collection field.
     */
    public String collection = "";

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Trace trace = FirebasePerformance.startTrace("WallpapersFragment_onCreateView");
        View RootView = inflater.inflate(R.layout.fragment_wallpapers, container, false);
        prefs = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);

        // Without arguments the defaults, filter 0 and an empty collection, apply and every
        // wallpaper is shown.
        Bundle arguments = getArguments();
        if (arguments != null) {
            filter = arguments.getInt("filter");
            collection = arguments.getString("name");
        }

        wallpapers = new ArrayList<>();
        // The adapter is built over this list object; syncWallpapers clears and refills it in
        // place.
        wallpapersAdapter = new WallpaperGridAdapter(getActivity(), wallpapers, AppUtils.isDarkMode(requireContext()));

        recyclerView = RootView.findViewById(R.id.recyclerView);

        layoutManager = new VarColumnGridLayoutManager(getActivity(), 512);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(wallpapersAdapter);

        layoutManager.setSpanSizeLookup(

                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Items of view type 1 take one column; any other type spans
                        // getSpanCount() columns, which is a full row.
                        return wallpapersAdapter.getItemViewType(position) == 1 ?
                                1 : layoutManager.getSpanCount();
                    }
                });

        // First fill, on the main thread during view creation.
        syncWallpapers();

        trace.stop();
        return RootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(3, "WallpapersFragment",
                "WallpapersFragment: onResume");
        final boolean added = isAdded();
        // AppState.isLoading is used as a one-shot flag here: only the favorites instance (filter
        // 5) reloads, and it resets the flag so later resumes do not reload until the flag is set
        // again.
        if (added && filter == 5 && AppState.isLoading) {
            AppState.isLoading = false;
            Crashlytics.log(3, "WallpapersFragment",
                    "WallpapersFragment: onResume: Updating favorite wallpapers");
            syncWallpapers();
        }
    }

    /**
     * run() is called directly on the Runnable, so all the work happens at once on the caller's
     * thread; getString and requireActivity need the fragment to be attached.
     */
    public final void syncWallpapers() {
        Log.d("WallpapersFragment",
                "syncWallpapers: started");
        new Runnable() {
            @Override
            public void run() {
                // Cleared in place so the adapter keeps working on the same list.
                wallpapers.clear();

                String URL_PREFIX_WALLPAPERS = getString(R.string.url_prefix_wallpapers);
                String WALLPAPER_FORMAT_SUFFIX = getString(R.string.url_format_suffix);
                String URL_THUMBNAIL_SUFFIX = getString(R.string.url_thumbnail_suffix);
                try {
                    InputStream is = requireActivity().getAssets().open("Wallpapers.json");

                    int size = is.available();

                    byte[] buffer = new byte[size];

                    is.read(buffer);

                    is.close();

                    String json = new String(buffer, StandardCharsets.UTF_8);

                    // A stored "json_wallpapers" string takes precedence over the asset read
                    // above.
                    JSONArray jsonRootArray = new JSONArray(prefs.getString("json_wallpapers", json));

                    // getting data from root
                    int rootArrayLength = jsonRootArray.length();

                    for (int i = 0; i < rootArrayLength; i++) {

                        JSONObject jsonObject = jsonRootArray.getJSONObject(i);

                        Wallpaper wallpaper = new Wallpaper();

                        String id =
                                jsonObject.getString("id");

                        wallpaper.imageUrl =
                                jsonObject.getString("name");
                        String url =
                                URL_PREFIX_WALLPAPERS
                                        + jsonObject.getString("url");
                        wallpaper.sourceUrl =
                                url;
                        wallpaper.thumbnailUrl =
                                url + WALLPAPER_FORMAT_SUFFIX;
                        wallpaper.description =
                                url + URL_THUMBNAIL_SUFFIX + WALLPAPER_FORMAT_SUFFIX;
                        wallpaper.fileName =
                                jsonObject.getString("collection");
                        wallpaper.title =
                                id;
                        String featured = jsonObject.getString("featured");
                        if (featured.equals("1")) {
                            wallpaper.favorite = true;
                        } else {
                            wallpaper.favorite = false;
                        }

                        // Case order in a switch does not affect matching: 5 and 1 are matched by
                        // value and everything else falls to default.
                        switch (filter) {
                            case 5:
                                // For id "42" the liked flag is "wallpaper_liked_42"; a missing
                                // key counts as not liked.
                                String favId = "wallpaper_liked_" + id;
                                if (prefs.getBoolean(favId, false)) {
                                    wallpapers.add(wallpaper);
                                }
                                break;
                            default:
                                wallpapers.add(wallpaper);
                                break;
                            case 1:
                                if (!wallpaper.fileName.equals(collection)) {
                                    // continue skips to the next entry without adding this one.
                                    continue;
                                }
                                wallpapers.add(wallpaper);
                                break;
                        }
                    }
                } catch (JSONException | IOException e) {
                    // On failure the list keeps whatever was parsed so far, and the reverse, the
                    // blank item and the notify below still run.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                // Reversing puts the last JSON entry first; the blank item is added after the
                // reverse so it always stays at the end.
                Collections.reverse(wallpapers);
                // An empty item at the end of the list
                wallpapers.add(new Wallpaper());
                wallpapersAdapter.notifyDataSetChanged(); // Then notify the adapter so it changes its state
                recyclerView.setVisibility(View.VISIBLE);

                if (prefs.getBoolean("animate_on_refresh", false)) {
                    AppUtils.runLayoutAnimationFromBottom(recyclerView, prefs);
                }
                Log.d("WallpapersFragment",
                        "syncWallpapers: finshed");
            }

        }.run();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoritesClickedAgain(FavoritesReselectedEvent event) {
        // Only the favorites instance scrolls back to the top when the favorites tab is
        // reselected.
        if (filter == 5) {
            recyclerView.smoothScrollToPosition(0);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoritesTabOpened(FavoritesSelectedEvent event) {
        // Only the favorites instance replays its animation when the favorites tab is opened.
        if (filter == 5) AppUtils.runLayoutAnimationFromBottom(recyclerView, prefs);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWallpapersClickedAgain(WallpapersReselectedEvent event) {
        // Only the unfiltered instance scrolls to the top when the wallpapers tab is reselected.
        if (filter == 0)
            recyclerView.smoothScrollToPosition(0);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWallpapersSynced(WallpapersSyncedEvent event) {
        Log.d("WallpapersFragment",
                "onWallpapersSynced: ");
        // Every registered instance resyncs, whatever its filter, so each list reflects the new
        // data.
        syncWallpapers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWallpapersTabOpened(WallpapersSelectedEvent event) {
        // Only the unfiltered instance animates when the wallpapers tab is opened.
        if (filter == 0)
            AppUtils.runLayoutAnimationFromBottom(recyclerView, prefs);
    }

}
