/*
 * Builds the home screen: four horizontal wallpaper rows (latest, random, featured, and the
 * last-set collection), a news banner fetched over the network, a version label that counts taps,
 * and dismissible feedback and Discord prompts. Wallpaper data comes from the "json_wallpapers"
 * preference when it is set, otherwise from the bundled Wallpapers.json asset, and is parsed into
 * four lists that share the same Wallpaper objects. Shared preferences hold pro status, dismissal
 * flags and a pending-sync flag that onResume checks. Event bus handlers, active between onStart
 * and onStop, trigger scrolling, animations, a news refresh or a wallpaper resync.
 */
package app.fragment;

import android.animation.LayoutTransition;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.crashlytics.android.Crashlytics;
import com.android.volley.toolbox.Volley;

import app.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.FirebasePerformance;

import f.a.a.e_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.adapter.WallpaperAdapter;
import app.event.CustomTabsLauncher;
import app.event.HomeReselectedEvent;
import app.event.HomeSelectedEvent;
import app.event.SyncStartedEvent;
import app.event.WallpapersSyncedEvent;
import app.model.ImageRequest;
import app.model.Wallpaper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import peldavex.yasan.wallpapers.activity.AboutActivity;
import peldavex.yasan.wallpapers.activity.FeedbackActivity;
import peldavex.yasan.wallpapers.tvwalls.R;

public class HomeFragment extends Fragment {
    /**
     * syncWallpapers clears and refills these same list objects in place before notifying the
     * adapters built over them in onCreateView.
     */
    public ArrayList<Wallpaper> latestWallpapers, randomWallpapers, featuredWallpapers, collectionWallpapers;
    public RecyclerView latestRecycler, randomRecycler, featuredRecycler, collectionRecycler;
    public WallpaperAdapter latestAdapter, randomAdapter, featuredAdapter, collectionAdapter;
    public SharedPreferences prefs;
    /**
     * Created in onCreateView; syncNews adds its request here, so it can only run after the view
     * has been created.
     */
    public RequestQueue queue;
    public FirebaseAnalytics firebaseAnalytics;
    public TextView countText, versionText, newsText, aiTitle;
    public RelativeLayout newsLayout;
    public Button discordButton;
    public ImageView devImage;
    public LinearLayout contentLayout, latestLayout, aiLayout, feedbackLayout;
    public ScrollView scrollView;
    public int clickCount = 0; // Count the number of times versionText is clicked
    public boolean PRO_USER; // Check if the user is PRO or not

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to the started state, so the @Subscribe handlers below only receive
        // events posted between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Measures view creation only; it is stopped just before the root view is returned.
        Trace trace = FirebasePerformance.startTrace("HomeFragment_onCreateView");
        View RootView = inflater.inflate(R.layout.fragment_home,
                container,
                false);

        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        // One preferences file, named after the package, is read and written by every handler in
        // this fragment.
        final SharedPreferences pref = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
        prefs = pref;
        // Read once here; onResume() reads it again and compares, so a change to pro while the fragment
        // is alive triggers a news refresh.
        PRO_USER = pref.getBoolean("is_pro_user", false);

        contentLayout = RootView.findViewById(R.id.ll_content);
        versionText = RootView.findViewById(R.id.tv_version);
        discordButton = RootView.findViewById(R.id.bt_discord);
        countText = RootView.findViewById(R.id.tv_count);
        latestLayout = RootView.findViewById(R.id.ll_latest);
        aiLayout = RootView.findViewById(R.id.ll_ai);
        newsLayout = RootView.findViewById(R.id.rl_news);
        newsText = RootView.findViewById(R.id.tv_news);
        scrollView = RootView.findViewById(R.id.scrollView);
        Button mFeedbackButton = RootView.findViewById(R.id.bt_feedback);
        Button dismissButton = RootView.findViewById(R.id.bt_dismiss);
        feedbackLayout = RootView.findViewById(R.id.ll_feedback);

        devImage = RootView.findViewById(R.id.iv_dev); // Dev image

        aiTitle = RootView.findViewById(R.id.tv_ai);

        // Must come after the Discord, feedback and latest views are looked up above, because it
        // sets their visibility directly.
        updateSectionsVisibility();

        latestWallpapers = new ArrayList<>();
        randomWallpapers = new ArrayList<>();
        featuredWallpapers = new ArrayList<>();
        collectionWallpapers = new ArrayList<>();

        collectionRecycler = RootView.findViewById(R.id.recyclerView6);
        latestRecycler = RootView.findViewById(R.id.recyclerView);
        randomRecycler = RootView.findViewById(R.id.recyclerView2);
        featuredRecycler = RootView.findViewById(R.id.recyclerView3);

        // Each RecyclerView needs its own LayoutManager instance, since a manager cannot be
        // attached to two recyclers.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getActivity());
        layoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager layoutManager4 = new LinearLayoutManager(getActivity());
        layoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager layoutManager5 = new LinearLayoutManager(getActivity());
        layoutManager5.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager layoutManager6 = new LinearLayoutManager(getActivity());
        layoutManager6.setOrientation(LinearLayoutManager.HORIZONTAL);

        RequestQueue newQueue = Volley.newRequestQueue(requireContext());
        queue = newQueue;

        // Dark mode is read once here and passed to all four adapters, so it is fixed for the life
        // of this view.
        boolean darkMode = AppUtils.isDarkMode(requireContext());
        latestAdapter = new WallpaperAdapter(getActivity(), latestWallpapers, darkMode);
        randomAdapter = new WallpaperAdapter(getActivity(), randomWallpapers, darkMode);
        featuredAdapter = new WallpaperAdapter(getActivity(), featuredWallpapers, darkMode);
        collectionAdapter = new WallpaperAdapter(getActivity(), collectionWallpapers, darkMode);
        latestRecycler.setLayoutManager(layoutManager);
        latestRecycler.setAdapter(latestAdapter);
        randomRecycler.setLayoutManager(layoutManager2);
        randomRecycler.setAdapter(randomAdapter);
        featuredRecycler.setLayoutManager(layoutManager3);
        featuredRecycler.setAdapter(featuredAdapter);
        collectionRecycler.setLayoutManager(layoutManager6);
        collectionRecycler.setAdapter(collectionAdapter);

        // Set wallpapers to Array List and RecyclerView
        syncWallpapers();

        String appName = getString(R.string.app_name);
        versionText.setText(String.format(
                "%s v%s.%s %s",
                appName,
                "1.3.0",
                260,
                getString(R.string.release_type)));
        // Show News
        syncNews();

        versionText.setOnClickListener(v -> {
            // clickCount is not reset in onCreateView, so taps add up across view recreations of
            // the same fragment instance.
            clickCount++;

            // Only the fifth tap stores the "cool" flag and logs the analytics event; tap six and
            // later take the else branch, so both happen once per count run.
            if (clickCount == 5) {
                // Show the Easter egg message
                e_2.c(requireContext(), "Now you have the potential to become cool!", Toast.LENGTH_LONG, true).show();

                // Activate the powerful "Refrigerator Mode"
                prefs.edit().putBoolean("cool", true).apply();

                // Track the Easter egg activation
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
                // The event carries the name of the activated mode so it can be told apart from
                // other easter_egg_activated events.
                Bundle bundle = new Bundle();
                bundle.putString("easter_egg_name", "refrigerator_mode");
                mFirebaseAnalytics.logEvent("easter_egg_activated", bundle);
            } else if (clickCount > 5) {
                // User has already discovered the secret, so show a message
                e_2.b(requireContext(), "(⁄ ⁄•⁄ω⁄•⁄ ⁄)", Toast.LENGTH_LONG, true).show();
            }
        });

        // Tapping the developer image opens AboutActivity.
        devImage.setOnClickListener(view -> startActivity(new Intent(requireContext(), AboutActivity.class)));

        // Set the OnCLickListener to dismiss the notice
        discordButton.setOnClickListener(discordView -> {
            e_2.b(requireContext(),
                    "Opening Nimbus Discord server",
                    Toast.LENGTH_SHORT,
                    false).show();
            // The button is hidden right away and the flag below keeps updateSectionsVisibility
            // hiding it on later resumes and views.
            discordButton.setVisibility(View.GONE);

            // Remember that the button was clicked
            prefs.edit().putBoolean("discord_button_clicked", true).apply();

            // Open the Discord link
            String discordLink = prefs.getString("liveInfo_discord", getString(R.string.link_discord));
            // The link is the "liveInfo_discord" preference when present, falling back to the
            // bundled string resource.
            CustomTabsLauncher.openUrl(requireContext(), discordLink);
        });

        // Feedback Button
        mFeedbackButton.setOnClickListener(feedbackView -> {
            // The event records the "set_count" and "app_open_count" preferences (0 when missing)
            // and the pro status at the moment of the click.
            Bundle bundle = new Bundle();
            bundle.putInt("set_count", prefs.getInt("set_count", 0));
            bundle.putInt("open_count", prefs.getInt("app_open_count", 0));
            bundle.putBoolean("is_pro", PRO_USER);
            firebaseAnalytics.logEvent("ask_for_feedback_button_clicked", bundle);
            startActivity(new Intent(getContext(), FeedbackActivity.class));
            // Setting the same flag as the dismiss button means updateSectionsVisibility keeps the
            // prompt hidden on later views.
            prefs.edit().putBoolean("feedback_dismissed", true).apply();
            feedbackLayout.setVisibility(View.GONE); // Dismiss the message while we are at it
        });

        // Dismiss Button
        dismissButton.setOnClickListener(butt -> {
            prefs.edit().putBoolean("feedback_dismissed", true).apply();
            feedbackLayout.setVisibility(View.GONE); // Dismiss the message while we are at it
        });

        // This is the thing that disappears when removed from layout
        RelativeLayout newsLayout = RootView.findViewById(R.id.rl_news);
        // getLayoutTransition returns a transition only when the layout has one, for example
        // through animateLayoutChanges in the XML; enabling CHANGING also animates the banner's
        // size changes, not just its appearing and disappearing.
        LayoutTransition layoutTransition = newsLayout.getLayoutTransition();
        // Enable change transition
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);

        // This is the Background Layout and the thing that disappears in placement
        ViewGroup backGroundLayout = RootView.findViewById(R.id.background);
        // Same as for the banner: the parent layout also animates size changes when the banner is
        // shown or hidden.
        LayoutTransition layoutTransition1 = backGroundLayout.getLayoutTransition();
        // Enable change transition
        layoutTransition1.enableTransitionType(LayoutTransition.CHANGING);

        trace.stop();
        return RootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a free-to-pro change fetches the news again, because which entries are shown
        // depends on pro status; a pro-to-free change keeps the current banner until the next
        // syncNews.
        final boolean prevSubscribedState = PRO_USER;
        PRO_USER = prefs.getBoolean("is_pro_user", false);

        if (!prevSubscribedState && PRO_USER) syncNews();

        // Run on every resume so flags changed while the fragment was paused take effect.
        updateSectionsVisibility();

        // sync_wallpapers marks a pending refresh; syncWallpapers clears it first, so each time
        // the flag is set it causes a single resync.
        if (prefs.getBoolean("sync_wallpapers", false)) {
            syncWallpapers();
        }

    }

    /**
     * Replays the entry animation on all four rows; called when the home tab is selected and, if
     * animate_on_refresh is set, after each resync.
     */
    public final void runListAnimations() {
        AppUtils.runLayoutAnimationFromLeft(latestRecycler, prefs);
        AppUtils.runLayoutAnimationFromLeft(randomRecycler, prefs);
        AppUtils.runLayoutAnimationFromLeft(featuredRecycler, prefs);
        AppUtils.runLayoutAnimationFromLeft(collectionRecycler, prefs);
    }

    /**
     * Failures are sent to Crashlytics and then dropped, so syncWallpapers goes on to refill the
     * lists either way.
     */
    public final void emptyAllArrayLists() {
        Crashlytics.log(Log.DEBUG, "HomeFragment",
                "emptyAllArrayLists: Process started");
        try {
            clearList(latestWallpapers);
            clearList(randomWallpapers);
            clearList(featuredWallpapers);
            clearList(collectionWallpapers);
            Crashlytics.log(Log.DEBUG, "HomeFragment",
                    "emptyAllArrayLists: Successful");
        } catch (Exception e) {
            Crashlytics.logException(e);
            Crashlytics.log(Log.DEBUG, "HomeFragment",
                    "emptyAllArrayLists: Exception");
        }
    }

    // Get the news from the server
    public final void syncNews() {

        // The news source
        String newsUrl = getString(R.string.url_news);

        JsonArrayRequest newsRequest = new JsonArrayRequest(
                0,
                newsUrl,
                null,
                response -> {
                    try {
                        int responseLength = response.length();
                        for (int i = 0; i < responseLength; i++) {
                            JSONObject responseObj = response.getJSONObject(i);

                            ImageRequest news = new ImageRequest();

                            // Maps the entry's text, link and audience flags; only the string "1"
                            // turns on a flag, and any other value hides the entry for that
                            // audience.
                            news.key = responseObj.getString("news");
                            news.value =
                                    responseObj.getString("url");
                            news.visible =
                                    responseObj.getString("show_for_free").equals("1");
                            news.enabled =
                                    responseObj.getString("show_for_pros").equals("1");

                            // An empty news string hides the banner whatever the flags say;
                            // otherwise the flag for the current audience decides, e.g.
                            // show_for_free "1" with show_for_pros "0" shows it to free users but
                            // not to pro users.
                            boolean showNews = !"".equals(news.key);

                            if (showNews) {
                                if (PRO_USER) showNews = news.enabled;
                                if (!PRO_USER) showNews = news.visible;
                            }

                            // Check if activity is still attached before showing the news
                            if (!isAdded()) showNews = false;

                            Log.d("HomeFragment", "syncNews: showNews = " + showNews);

                            // Check if the news should be shown
                            if (!showNews) {
                                // Hide it otherwise
                                newsLayout.setVisibility(View.GONE);
                            }

                            // otherwise
                            else {
                                // Show the news layout
                                newsLayout.setVisibility(View.VISIBLE);

                                // Set the text of the news
                                newsText.setText(news.key);

                                // If the URL is not empty, set the click listener and change the text
                                if (!"".equals(news.value)) {
                                    // A launch icon on the left marks the banner as tappable; the
                                    // padding value is in pixels.
                                    newsText.setCompoundDrawablesWithIntrinsicBounds(
                                            getResources().getDrawable(R.drawable.ic_round_launch_24px),
                                            null,
                                            null,
                                            null);
                                    newsText.setCompoundDrawablePadding(8);

                                    // The listener captures this entry's news object; a later
                                    // entry with its own URL replaces the listener.
                                    newsLayout.setOnClickListener(v -> {
                                        CustomTabsLauncher.openUrl(requireContext(), news.value);

                                        // Log the event
                                        firebaseAnalytics.logEvent(
                                                "news_link_opened",
                                                null);
                                    });

                                    newsLayout.setOnLongClickListener(v -> {
                                        // The clip label is the app name followed by "' News", and
                                        // the clip text is the news URL.
                                        ClipboardManager clipboardManager = (ClipboardManager)
                                                requireContext().getSystemService(Context.CLIPBOARD_SERVICE);

                                        String appName = getString(R.string.app_name);
                                        ClipData clipboardData =
                                                ClipData.newPlainText(appName + "' News", news.value);

                                        // getSystemService can return null; then nothing is copied
                                        // and no message is shown, but the long press is still
                                        // consumed.
                                        if (clipboardManager != null) {
                                            clipboardManager.setPrimaryClip(clipboardData);

                                            e_2.b(requireContext(),
                                                    "The news's link copied to the clipboard",
                                                    Toast.LENGTH_SHORT, false).show();

                                            // Log the event
                                            firebaseAnalytics.logEvent("news_link_copied", null);
                                        }
                                        // Returning true consumes the long press, so the click does not open the link.
                                        return true;
                                    });
                                } else {
                                    // Otherwise remove the onclicklistener/onlongclicklistener
                                    // and remove the icon if existing

                                    newsLayout.setOnClickListener(null);
                                    // Clearing both listeners stops a link from an earlier entry
                                    // or an earlier sync from staying active on a banner that now
                                    // has no URL.
                                    newsLayout.setOnLongClickListener(null);

                                    newsText.setCompoundDrawablesWithIntrinsicBounds(
                                            null,
                                            null,
                                            null,
                                            null);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A malformed entry ends the loop there; changes made by earlier entries
                        // stay on screen.
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                },
                Crashlytics::logException);

        // Volley delivers the response on the main thread, so the banner is updated there; request
        // errors are only logged to Crashlytics, leaving the banner unchanged.
        queue.add(
                newsRequest);
    }

    /**
     * Rebuilds all four lists on the caller's thread and refreshes the adapters. Clearing
     * sync_wallpapers first means onResume will not run it again until something sets the flag
     * again.
     */
    public final void syncWallpapers() {
        prefs.edit().putBoolean("sync_wallpapers", false).apply();

        // Each entry's URL is built from these three resource pieces; see the assignments below.
        String URL_PREFIX_WALLPAPERS = getString(R.string.url_prefix_wallpapers);
        String WALLPAPER_FORMAT_SUFFIX = getString(R.string.url_format_suffix);
        String URL_THUMBNAIL_SUFFIX = getString(R.string.url_thumbnail_suffix);
        try {

            InputStream is = requireActivity().getAssets().open("Wallpapers.json"); //the Wallpapers json file

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String json = new String(buffer, StandardCharsets.UTF_8);

            // A non-empty last-set collection name turns on the collection row, which is filled
            // below with the wallpapers whose collection matches that name.
            String last_set_collection = prefs.getString("last_set_collection", "");

            // Then show the AI section
            showAiSection(!"".equals(last_set_collection));

            // A stored "json_wallpapers" string takes precedence; the asset read above only serves
            // as the default.
            JSONArray response = new JSONArray(prefs.getString("json_wallpapers", json));

            int responseLength = response.length();

            // Locale.ENGLISH keeps ASCII digits on every device; the count covers every entry, not
            // only those placed in a row.
            countText.setText(String.format(Locale.ENGLISH,
                    "%d wallpapers",
                    responseLength));

            // Also save the latest count for later use
            prefs.edit().putInt("wallpapers_count", responseLength).apply();

            // Remove items from the list to make place for refresh
            emptyAllArrayLists();

            // Each Wallpaper goes into latest and random, and also into featured or collection
            // when it qualifies, so one instance can sit in up to four lists.
            for (int i = 0; i < responseLength; i++) {
                JSONObject jsonObject = response.getJSONObject(i);

                Wallpaper wallpaper = new Wallpaper();
                wallpaper.imageUrl =
                        jsonObject.getString("name");

                // Example: prefix "P/", entry url "a", format suffix ".jpg", thumbnail suffix "_t"
                // give sourceUrl "P/a", thumbnailUrl "P/a.jpg" and description "P/a_t.jpg".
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
                        jsonObject.getString("id");

                // Only the exact string "1" marks a wallpaper as featured.
                String featured = jsonObject.getString("featured");
                if (featured.equals("1")) {
                    wallpaper.favorite = true;
                } else {
                    wallpaper.favorite = false;
                }

                // Entries are added in JSON order; the latest list is reversed after the loop.
                latestWallpapers.add(wallpaper); // Set the wallpaper to Latest Arraylist
                randomWallpapers.add(wallpaper); // Set the wallpaper to Random Arraylist
                if (wallpaper.favorite) {
                    featuredWallpapers.add(wallpaper); // Set the wallpaper to Featured Arraylist
                }

                //For Your AI Wallpapers
                if (last_set_collection.equals(wallpaper.fileName)) {
                    collectionWallpapers.add(wallpaper);
                }
            }
        } catch (JSONException e) {
            // A read or parse error leaves the lists holding whatever was parsed before it, and
            // the reverse, shuffle and notify steps below still run on them.
            Crashlytics.logException(e);
            Log.d("HomeFragment",
                    "onResponse: ERROR");
            e.printStackTrace();
        } catch (IOException ioException) {
            Log.d("HomeFragment",
                    "onResponse: ERROR");
            Crashlytics.logException(ioException);
            ioException.printStackTrace();
        }
        //End try-catch

        // Reverse latestWallpapers list (Bcz we need latest Wallpaper)
        Collections.reverse(latestWallpapers);

        // Randomize the other lists
        Collections.shuffle(randomWallpapers);
        // Featured and collection are reshuffled on every sync, so those rows change order on each
        // refresh; latest is reversed above so the last JSON entry shows first.
        Collections.shuffle(featuredWallpapers);
        Collections.shuffle(collectionWallpapers);

        // Adapters are notified only after all list changes are done, so each row redraws once.
        latestAdapter.notifyDataSetChanged();
        randomAdapter.notifyDataSetChanged();
        featuredAdapter.notifyDataSetChanged();
        collectionAdapter.notifyDataSetChanged();
        // The content is made visible only once the lists have been rebuilt.
        contentLayout.setVisibility(View.VISIBLE);

        // Animating after a refresh is opt-in and defaults to off.
        if (prefs.getBoolean("animate_on_refresh", false)) {
            runListAnimations();
        }
    }

    /**
     * Uses the views found in onCreateView, so it must not run before they exist; home_list_latest
     * defaults to true, so the latest row shows unless it is turned off.
     */
    public final void updateSectionsVisibility() {
        if (prefs.getBoolean("discord_button_clicked", false))
            discordButton.setVisibility(View.GONE);
        else discordButton.setVisibility(View.VISIBLE);

        if (prefs.getBoolean("feedback_dismissed", false))
            feedbackLayout.setVisibility(View.GONE);
        else feedbackLayout.setVisibility(View.VISIBLE);

        if (prefs.getBoolean("home_list_latest", true))
            latestLayout.setVisibility(View.VISIBLE);
        else latestLayout.setVisibility(View.GONE);
    }

    /**
     * A null or already empty list is left untouched.
     */
    public final void clearList(ArrayList list) {
        if (list != null && !list.isEmpty())
            list.clear();
    }

    /**
     * The title is built from the name stored in preferences, not from the argument; for example
     * collection "Nature" gives "Nature Wallpapers".
     */
    public final void showAiSection(boolean showAiSection) {
        if (showAiSection) {
            String last_collection = prefs.getString("last_set_collection", "");
            if (last_collection.equals(""))
                aiLayout.setVisibility(View.GONE);
            aiTitle.setText(String.format("%s Wallpapers", last_collection));
            aiLayout.setVisibility(View.VISIBLE);

        } else aiLayout.setVisibility(View.GONE);
    }

    /**
     * EventBus dispatches by parameter type, so this overload handles reselection and the next
     * one, with the same name, handles SyncStartedEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeClickedAgain(HomeReselectedEvent event) {
        // Scrolls the page to the top and each row back to its first item.
        scrollView.smoothScrollTo(0, 0);

        latestRecycler.smoothScrollToPosition(0);
        randomRecycler.smoothScrollToPosition(0);
        featuredRecycler.smoothScrollToPosition(0);
        collectionRecycler.smoothScrollToPosition(0);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeClickedAgain(SyncStartedEvent event) {
        // A sync start only refreshes the news; the wallpapers are refreshed when
        // WallpapersSyncedEvent arrives.
        syncNews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabOpened(HomeSelectedEvent event) {
        // Selecting the home tab replays the row animations whether or not animate_on_refresh is
        // set.
        runListAnimations();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWallpapersSynced(WallpapersSyncedEvent event) {
        // Rebuilds the rows from the newly stored wallpaper JSON.
        syncWallpapers();
    }

}
