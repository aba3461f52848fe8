/*
 * Lists wallpaper collections in a vertical RecyclerView, built from a JSON array stored in shared
 * preferences or, failing that, from the bundled Collections.json asset. onCreateView wires the
 * preferences, list and adapter and runs syncCollections once. Later rebuilds come from onResume
 * when the sync_collections flag is set, or from a CollectionsSyncedEvent. syncCollections edits
 * the list object given to RequestCollectionAdapter in place and then calls notifyDataSetChanged.
 * Events arrive only between onStart and onStop, and the tab events scroll to the top or replay
 * the layout animation.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.perf.FirebasePerformance;

import com.google.firebase.perf.metrics.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import app.adapter.RequestCollectionAdapter;
import app.model.Artist;
import app.event.CollectionsSyncedEvent;
import app.event.CollectionsSelectedEvent;
import app.event.CollectionsReselectedEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import peldavex.yasan.wallpapers.tvwalls.R;

public class CollectionsFragment extends Fragment {

    /**
     * Set in onCreateView; onResume and syncCollections both read it, so they depend on the view
     * having been created.
     */
    public SharedPreferences sharedPreferences;

    public ArrayList<Artist> collections;
    public RequestCollectionAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public void onStart() {
        super.onStart();
        // register for events
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregister from events
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag defaults to false, and syncCollections clears it first, so one set flag causes
        // one rebuild. The sync in onCreateView therefore already clears it before the first
        // onResume.
        if (sharedPreferences.getBoolean("sync_collections", false)) {
            syncCollections();
        }
    }

    public final void syncCollections() {
        sharedPreferences.edit().putBoolean("sync_collections", false).apply();

        Log.d("CollectionsFragment", "syncCollections: ");
        // Clearing first stops repeated syncs from duplicating entries.
        collections.clear();

        String urlPrefix = getString(R.string.url_prefix_collections);
        String urlSuffix = getString(R.string.url_format_suffix);

        try {
            InputStream is = requireActivity().getAssets().open("Collections.json");
            int size = is.available();          // get size of file/InputStream

            byte[] buffer = new byte[size];     // Read the entire assets into a local byte buffer.
            is.read(buffer);
            is.close();

            String json = new String(buffer, StandardCharsets.UTF_8);

            // A JSON string saved under json_collections replaces the asset content. The asset is
            // still read on every sync to serve as the default.
            JSONArray collectionsJsonArray = new JSONArray(sharedPreferences.getString("json_collections", json));

            for (int i = 0; i < collectionsJsonArray.length(); i++) {
                JSONObject collectionsJsonObject = collectionsJsonArray.getJSONObject(i);

                Artist artist = new Artist();

                String website = collectionsJsonObject.getString("name");
                String source = collectionsJsonObject.getString("tag");

                artist.website = website;
                artist.source = source;
                artist.biography = collectionsJsonObject.getString("desc");
                artist.attribution = collectionsJsonObject.getString("year");
                // For example, a tag of nature gives url_prefix_collections, then nature, then
                // url_format_suffix as the image address.
                artist.license = urlPrefix + source + urlSuffix;

                collections.add(artist);
            }
        } catch (JSONException | IOException e) {
            // A read or parse error ends the loop, but entries added before it remain and the rest
            // of the method still runs.
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        // Sort the collection list alphabetically
        Collections.sort(collections, (c1, c2) -> c1.website.compareToIgnoreCase(c2.website));

        if (sharedPreferences.getBoolean("show_featured", true)) {
            Context context = requireContext();
            String featuredPrefix = context.getString(R.string.url_prefix_collections);
            String featuredSuffix = context.getString(R.string.url_format_suffix);

            Artist featured = new Artist();
            featured.website = "Featured";
            featured.source = "featured";
            featured.biography = "All the featured wallpapers.";
            featured.license = featuredPrefix + "featured" + featuredSuffix;

            collections.add(featured);
        }

        // The blank Artist entries at index 0 and at the end give the list first and last rows
        // with no collection data.
        collections.add(0, new Artist());
        collections.add(new Artist());

        // A full refresh is used because the list was cleared, refilled and reordered.
        adapter.notifyDataSetChanged();

        recyclerView.setVisibility(View.VISIBLE);

        // The refresh animation stays off unless animate_on_refresh is true.
        if (sharedPreferences.getBoolean("animate_on_refresh", false)) {
            AppUtils.runLayoutAnimationFromBottom(recyclerView, sharedPreferences);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The trace spans inflation, adapter setup and the first sync.
        final Trace trace = FirebasePerformance.startTrace("CollectionsFragment_onCreateView");

        View rootView = inflater.inflate(R.layout.fragment_collections, container, false);

        sharedPreferences = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);

        collections = new ArrayList<>();
        adapter = new RequestCollectionAdapter(getActivity(), collections, requireActivity(), AppUtils.isDarkMode(requireContext()), sharedPreferences);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // This runs after the adapter is attached, so notifyDataSetChanged reaches a RecyclerView
        // that is already wired.
        syncCollections();

        trace.stop();

        return rootView;
    }

    /**
     * MAIN thread mode keeps list and view changes on the UI thread, whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectionsSynced(CollectionsSyncedEvent collectionsSyncedEvent) {
        syncCollections();
    }

    /**
     * EventBus routes events by parameter type, so the two onTabOpened overloads handle different
     * events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabOpened(CollectionsReselectedEvent scrollToTopEvent) {
        recyclerView.smoothScrollToPosition(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabOpened(CollectionsSelectedEvent layoutAnimationEvent) {
        AppUtils.runLayoutAnimationFromBottom(recyclerView, sharedPreferences);
    }
}
