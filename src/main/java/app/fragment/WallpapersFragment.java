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

import c.e.d.q.a_2;

import app.util.AppUtils;

import com.google.firebase.perf.metrics.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import app.adapter.WallpaperGridAdapter;
import app.event.AppState;
import app.event.FavoritesClickedAgainEvent;
import app.event.FavoritesTabOpenedEvent;
import app.event.WallpapersClickedAgainEvent;
import app.event.WallpapersSyncedEvent;
import app.event.WallpapersTabOpenedEvent;
import app.model.Wallpaper;

import l.a.a.c_2;
import l.a.a.m_2;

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
     * 5 lists liked wallpapers and 1 lists one collection. The tab events treat 0 as the
     * all-wallpapers list.
     */
    public int filter = 0;
    public String collection = "";

    @Override
    public void A() {
        H = true;
        c_2.b().b(this);
    }

    @Override
    public void B() {
        H = true;
        c_2.b().c(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Trace trace = a_2.a("WallpapersFragment_onCreateView");
        View RootView = inflater.inflate(R.layout.fragment_wallpapers, container, false);
        prefs = C().getSharedPreferences(C().getPackageName(), Context.MODE_PRIVATE);

        Bundle arguments = i;
        // Without arguments, filter stays 0 and collection stays empty.
        if (arguments != null) {
            filter = arguments.getInt("filter");
            collection = i.getString("name");
        }

        wallpapers = new ArrayList<>();
        wallpapersAdapter = new WallpaperGridAdapter(f(), wallpapers, AppUtils.isDarkMode(D()));

        recyclerView = RootView.findViewById(R.id.recyclerView);

        layoutManager = new VarColumnGridLayoutManager(f(), 512);
        layoutManager.j(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(wallpapersAdapter);

        layoutManager.setSpanSizeLookup(

                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return wallpapersAdapter.b(position) == 1 ?
                                1 : layoutManager.I;
                    }
                });

        syncWallpapers();

        trace.stop();
        return RootView;
    }

    @Override
    public void z() {
        H = true;
        c.d.a.a_2.a(3, "WallpapersFragment",
                "WallpapersFragment: onResume");
        // Favorites reload on resume only when AppState.isLoading is set. The flag is cleared
        // before the sync, so one request causes one reload.
        final boolean added = v != null && n_3;
        if (added && filter == 5 && AppState.isLoading) {
            AppState.isLoading = false;
            c.d.a.a_2.a(3, "WallpapersFragment",
                    "WallpapersFragment: onResume: Updating favorite wallpapers");
            syncWallpapers();
        }
    }

    public final void syncWallpapers() {
        Log.d("WallpapersFragment",
                "syncWallpapers: started");
        // run() is called directly, so the body executes right away on the calling thread and no
        // thread is started.
        new Runnable() {
            @Override
            public void run() {
                // The list is cleared first; if reading fails partway, the list keeps only the
                // entries parsed before the failure.
                wallpapers.clear();

                String URL_PREFIX_WALLPAPERS = a(R.string.url_prefix_wallpapers);
                String WALLPAPER_FORMAT_SUFFIX = a(R.string.url_format_suffix);
                String URL_THUMBNAIL_SUFFIX = a(R.string.url_thumbnail_suffix);
                try {
                    InputStream is = C().getAssets().open("Wallpapers.json");

                    int size = is.available();

                    byte[] buffer = new byte[size];

                    is.read(buffer);

                    is.close();

                    String json = new String(buffer, StandardCharsets.UTF_8);

                    // Stored JSON takes precedence over the bundled asset, the same as in
                    // HomeFragment.
                    JSONArray jsonRootArray = new JSONArray(prefs.getString("json_wallpapers", json));

                    // getting data from root
                    int rootArrayLength = jsonRootArray.length();

                    for (int i = 0; i < rootArrayLength; i++) {

                        JSONObject jsonObject = jsonRootArray.getJSONObject(i);

                        Wallpaper wallpaper = new Wallpaper();

                        String id =
                                jsonObject.getString("id");

                        wallpaper.b =
                                jsonObject.getString("name");
                        String url =
                                URL_PREFIX_WALLPAPERS
                                        + jsonObject.getString("url");
                        wallpaper.d =
                                url;
                        wallpaper.c =
                                url + WALLPAPER_FORMAT_SUFFIX;
                        wallpaper.e =
                                url + URL_THUMBNAIL_SUFFIX + WALLPAPER_FORMAT_SUFFIX;
                        wallpaper.f =
                                jsonObject.getString("collection");
                        wallpaper.a =
                                id;
                        String featured = jsonObject.getString("featured");
                        if (featured.equals("1")) {
                            wallpaper.g = true;
                        } else {
                            wallpaper.g = false;
                        }

                        switch (filter) {
                            case 5:
                                // The id "42" checks the key "wallpaper_liked_42"; an id that was
                                // never liked defaults to false and is left out.
                                String favId = "wallpaper_liked_" + id;
                                if (prefs.getBoolean(favId, false)) {
                                    wallpapers.add(wallpaper);
                                }
                                break;
                            default:
                                wallpapers.add(wallpaper);
                                // falls through
                            case 1:
                                if (!wallpaper.f.equals(collection)) {
                                    continue;
                                }
                                wallpapers.add(wallpaper);
                                break;
                        }
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    c.d.a.a_2.a(e);
                }

                // Reversing comes before the empty item is added, so that item always stays last,
                // and the list has at least one element even when nothing matched.
                Collections.reverse(wallpapers);
                // An empty item at the end of the list
                wallpapers.add(new Wallpaper());
                wallpapersAdapter.a.b(); // Then notify the adapter so it changes its state
                recyclerView.setVisibility(View.VISIBLE);

                if (prefs.getBoolean("animate_on_refresh", false)) {
                    AppUtils.runLayoutAnimationFromBottom(recyclerView, prefs);
                }
                Log.d("WallpapersFragment",
                        "syncWallpapers: finshed");
            }

        }.run();
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onFavoritesClickedAgain(FavoritesClickedAgainEvent event) {
        // Several instances receive the same events, so filter decides which one reacts; only the
        // favorites list handles this event.
        if (filter == 5) {
            recyclerView.smoothScrollToPosition(0);
        }

    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onFavoritesTabOpened(FavoritesTabOpenedEvent event) {
        if (filter == 5) AppUtils.runLayoutAnimationFromBottom(recyclerView, prefs);

    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onWallpapersClickedAgain(WallpapersClickedAgainEvent event) {
        // Only the instance showing all wallpapers scrolls back to the top.
        if (filter == 0)
            recyclerView.smoothScrollToPosition(0);

    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onWallpapersSynced(WallpapersSyncedEvent event) {
        Log.d("WallpapersFragment",
                "onWallpapersSynced: ");
        syncWallpapers();
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onWallpapersTabOpened(WallpapersTabOpenedEvent event) {
        // Only the instance showing all wallpapers animates when this tab opens.
        if (filter == 0)
            AppUtils.runLayoutAnimationFromBottom(recyclerView, prefs);
    }

}
