/*
 * Lists the wallpapers of one collection, or all featured ones, under a header built from the
 * intent extras. It parses the wallpaper list from the stored "json_wallpapers" preference, or the
 * bundled asset when that preference is absent. The matches are filtered by the "name" extra and
 * reversed. A header entry goes in front and an empty entry at the end. A span lookup makes view
 * types 0 and 2 fill a whole row. A scroll listener keeps isAtTop current so the back button can
 * scroll to the top before it closes the screen.
 */
package peldavex.yasan.wallpapers.activity.detail;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.crashlytics.android.Crashlytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import app.adapter.CollectionWallpapersAdapter;
import app.model.Artist;
import app.model.WallpaperWithArtist;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import peldavex.yasan.wallpapers.helper.VarColumnGridLayoutManager;
import peldavex.yasan.wallpapers.tvwalls.R;

/**
 * Opened by WallpaperActivity.openCollection with "name", "desc", "tag" and "url" extras.
 */
public class WallpaperWithCollectionActivity extends AppCompatActivity {

    public ArrayList<WallpaperWithArtist> wallpapers;
    public RecyclerView recyclerView;
    public CollectionWallpapersAdapter adapter;
    public VarColumnGridLayoutManager layoutManager;
    /**
     * Recomputed on every scroll from the first completely visible item.
     */
    public boolean isAtTop = true;
    public SharedPreferences prefs;
    /**
     * Starts at 0, so the first press always passes the 2000 ms test.
     */
    public long lastBackPressTime;

    @Override
    public void onBackPressed() {
        // When not at the top, a press more than 2000 ms after the last one scrolls to the top;
        // otherwise it closes. For example, a press at 10000 scrolls, then a press at 11500 closes
        // because 10000 + 2000 > 11500.
        if (!isAtTop && ((lastBackPressTime + 2000) <= System.currentTimeMillis())) {
            recyclerView.smoothScrollToPosition(0);
        } else super.onBackPressed();

        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_only_recyclerview);

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        recyclerView = findViewById(R.id.recyclerView);
        wallpapers = new ArrayList<>();

        // finish() does not return, so the second check stops the method before the extras are
        // read.
        if (getIntent().getExtras() == null) finish();
        if (getIntent().getExtras() == null) return;

        String name = getIntent().getExtras().getString("name"),
                artist = getIntent().getExtras().getString("artist");

        // An empty name finishes the screen, but setup below still runs.
        if ("".equals(name)) finish();

        adapter = new CollectionWallpapersAdapter(WallpaperWithCollectionActivity.this, wallpapers, prefs, AppUtils.isDarkMode(this));
        layoutManager = new VarColumnGridLayoutManager(getApplicationContext(), 512);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        String HOME_URL = getString(R.string.url_prefix_wallpapers),
                THUMBNAIL_SUFFIX = getString(R.string.url_thumbnail_suffix),
                JSON_PREFIX = getString(R.string.url_format_suffix);
        JSONObject jsonObject;
        JSONArray jsonArray;

        // Reads the whole bundled asset in one read; the stored "json_wallpapers" string replaces
        // it when present.
        try {
            InputStream is = getAssets().open("Wallpapers.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            jsonArray = new JSONArray(prefs.getString("json_wallpapers", json));
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                WallpaperWithArtist wallpaper = new WallpaperWithArtist();
                // Fills the model from JSON keys as written here; the adapter reads these fields.
                wallpaper.title = jsonObject.getString("id");
                wallpaper.imageUrl = jsonObject.getString("name");
                String sourceUrl = HOME_URL + jsonObject.getString("url");
                wallpaper.sourceUrl = sourceUrl;
                // thumbnailUrl is the source URL + format suffix, and description is the source
                // URL + thumbnail suffix + format suffix.
                wallpaper.thumbnailUrl = sourceUrl + JSON_PREFIX;
                wallpaper.description = sourceUrl + THUMBNAIL_SUFFIX + JSON_PREFIX;
                wallpaper.fileName = jsonObject.getString("collection");
                // favorite is true only when "featured" is exactly "1".
                if (jsonObject.getString("featured").equals("1")) wallpaper.favorite = true;
                else wallpaper.favorite = false;
                // Keeps entries whose "collection" equals the name; the name "featured" (any case)
                // keeps all favorites instead.
                if (wallpaper.fileName.equals(name) || ("featured".equalsIgnoreCase(name) && wallpaper.favorite))
                    wallpapers.add(wallpaper);
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // Reversal puts later JSON entries first.
        Collections.reverse(wallpapers);
        // Trailing empty entry, added after reversal so it stays last.
        wallpapers.add(new WallpaperWithArtist());

        Artist artistO = new Artist();
        artistO.website = name;
        if (getIntent().getExtras() == null) finish();
        artistO.license = getIntent().getExtras().getString("url");
        artistO.biography = getIntent().getExtras().getString("desc");
        artistO.attribution = getIntent().getExtras().getString("year");
        // Header entry inserted at index 0 after reversal, so it always comes first;
        // openCollection sends no "year" extra, so attribution is null from there.
        wallpapers.add(0, new WallpaperWithArtist(artistO));

        adapter.notifyDataSetChanged();
        // Items whose adapter view type is 0 or 2 span every column; the rest take one column.
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0:
                    case 2:
                        return layoutManager.getSpanCount();
                    default:
                        return 1;
                }
            }
        };
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // With no fully visible item the position is -1, the view is null, and isAtTop
                // becomes false.
                View view = layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition());
                int i = -1;
                if (view != null) i = layoutManager.getPosition(view);
                isAtTop = i == 0;
            }
        });

        // openCollection sends no "artist" extra, so this value is null when opened from there.
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("artist", artist);
        analytics.logEvent("collection_opened", bundle);
    }
}
