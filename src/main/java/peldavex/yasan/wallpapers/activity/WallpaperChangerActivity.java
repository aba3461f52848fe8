/*
 * Drives a settings screen that schedules a repeating wallpaper change through WorkManager and,
 * optionally, a background database update. Switches and the interval seek bar are loaded from,
 * and written back to, the SharedPreferences file named after the package. That file may also hold
 * JSON strings that replace the bundled collections and wallpapers assets. onCreate builds the
 * collection grid, sets the initial visibility of each section before most listeners are attached,
 * and wires the start button. The start button checks that the chosen filters leave something to
 * pick, cancels all existing work and enqueues new periodic requests. updateSelectionCount
 * recomputes how many wallpapers the current filter covers, and switch changes and a
 * CollectionsChangedEvent call it again.
 */
package peldavex.yasan.wallpapers.activity;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.adapter.WallpaperChangerAdapter;
import app.dialog.GoProDialog;
import app.event.CollectionsChangedEvent;
import app.logging.Logger;
import app.model.Artist;
import app.util.AppUtils;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import peldavex.yasan.wallpapers.tvwalls.R;
import peldavex.yasan.wallpapers.work.DatabaseUpdaterWorker;
import peldavex.yasan.wallpapers.work.WallpaperChangerWorker;

public class WallpaperChangerActivity extends AppCompatActivity {

    public TextView chosenTimeText;
    public SeekBar scheduleSeekBar;
    public FirebaseAnalytics mFirebaseAnalytics;
    public Button startButton;
    /**
     * Refreshed in onCreate and onResume, and read by the start button to decide between
     * scheduling work and showing the upgrade dialog.
     */
    public boolean isProUser = false;
    /**
     * Set in onCreate when fewer than ten wallpapers are liked; the only-favorites switch shows
     * the warning row only while this is true.
     */
    public boolean showOnlyFavsWarning = false;
    /**
     * Both MIUI flags stay false on other manufacturers and become true on Xiaomi devices until
     * the matching dismissal key is stored by hideMiuiWarning.
     */
    public boolean showMiuiLockscreenWarning = false;
    public boolean showMiuiBackgroundWarning = false;
    /**
     * Package-named preferences file. Code that reopens it through the application context gets
     * this same file, so writes made through either handle are seen by the other.
     */
    public SharedPreferences prefs;
    public ScrollView scrollView;
    public RecyclerView collectionsRecyclerView;
    /**
     * Backing list handed to the adapter. It holds the sorted collections plus three blank entries
     * appended at the end.
     */
    public ArrayList<Artist> collections;
    public WallpaperChangerAdapter collectionsAdapter;
    public LinearLayout filterCollectionsLayout, filterCollectionsListLayout, onlyFavsLayout, onlyFavsWarningLayout;
    public TextView onlyFavsWarningText, onlyFavsInfoText, countText;
    public SwitchCompat batteryNotLowSwitch, backgroundUpdaterSwitch, batteryChargingSwitch, notificationSwitch, filterCollectionsSwitch, onlyFavsSwitch, lockscreenSwitch, homescreenSwitch, networkUnmeteredSwitch, deviceIdleSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_changer);

        // Must be assigned before bindSwitchToPreference runs, since the listeners it installs
        // write through this field.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        if ("xiaomi".equals(Build.MANUFACTURER.toLowerCase(Locale.US))) {
            showMiuiLockscreenWarning = !prefs.getBoolean("miui_warning_lockscreen_dismissed", false);
            showMiuiBackgroundWarning = !prefs.getBoolean("miui_warning_background_dismissed", false);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        isProUser = AppUtils.isProUser(getApplicationContext());

        collectionsRecyclerView = findViewById(R.id.rv_collections);
        startButton = findViewById(R.id.bt_start);
        scrollView = findViewById(R.id.background);

        batteryNotLowSwitch = findViewById(R.id.sc_battery_not_low);
        batteryChargingSwitch = findViewById(R.id.sc_battery_charging);
        deviceIdleSwitch = findViewById(R.id.sc_device_idle);
        notificationSwitch = findViewById(R.id.sc_notification);
        backgroundUpdaterSwitch = findViewById(R.id.sc_background_updater);
        scheduleSeekBar = findViewById(R.id.sb_schedule);
        chosenTimeText = findViewById(R.id.tv_chosen_time);
        filterCollectionsListLayout = findViewById(R.id.ll_filter_collections_rv);
        filterCollectionsSwitch = findViewById(R.id.sc_filter_collections);
        onlyFavsLayout = findViewById(R.id.ll_only_favs);
        onlyFavsSwitch = findViewById(R.id.sc_only_favs);
        filterCollectionsLayout = findViewById(R.id.ll_filter_collections);
        onlyFavsInfoText = findViewById(R.id.tv_only_favs_info);
        onlyFavsWarningText = findViewById(R.id.tv_only_favs_warning);
        onlyFavsWarningLayout = findViewById(R.id.ll_only_favs_warning);
        countText = findViewById(R.id.tv_count);
        lockscreenSwitch = findViewById(R.id.sc_set_lockscreen);
        homescreenSwitch = findViewById(R.id.sc_set_homescreen);
        networkUnmeteredSwitch = findViewById(R.id.sc_network_un_metered);

        // These listeners are attached before the setChecked calls below. A stored value that
        // differs from the layout default therefore fires the listener, which only writes the same
        // value back.
        bindSwitchToPreference(batteryNotLowSwitch, "setting_wallpaper_changer_battery_not_low");
        bindSwitchToPreference(batteryChargingSwitch, "setting_wallpaper_changer_battery_charging");
        bindSwitchToPreference(deviceIdleSwitch, "setting_wallpaper_changer_device_idle");
        bindSwitchToPreference(backgroundUpdaterSwitch, "wallpaper_changer_background_database_update");
        bindSwitchToPreference(networkUnmeteredSwitch, "wallpaper_changer_network_un_metered");

        batteryNotLowSwitch.setChecked(prefs.getBoolean("setting_wallpaper_changer_battery_not_low", true));
        batteryChargingSwitch.setChecked(prefs.getBoolean("setting_wallpaper_changer_battery_charging", false));
        deviceIdleSwitch.setChecked(prefs.getBoolean("setting_wallpaper_changer_device_idle", false));
        notificationSwitch.setChecked(prefs.getBoolean("setting_wallpaper_changer_notify", true));
        backgroundUpdaterSwitch.setChecked(prefs.getBoolean("wallpaper_changer_background_database_update", true));
        // The filter and only-favorites switches get their values before their listeners exist, so
        // the visibility logic in those listeners does not run here. The matching initial
        // visibility is set by hand further down.
        filterCollectionsSwitch.setChecked(prefs.getBoolean("wallpaper_changer_filter_collections", false));
        networkUnmeteredSwitch.setChecked(prefs.getBoolean("wallpaper_changer_network_un_metered", false));

        collections = new ArrayList<>();
        collectionsAdapter = new WallpaperChangerAdapter(WallpaperChangerActivity.this, collections, prefs);

        // Counts the collections only to size the grid. A missing asset or bad JSON leaves the
        // count at 0, which the clamp below turns into 2 rows.
        int count = 0;
        Context collectionsContext = getApplicationContext();
        SharedPreferences collectionsPrefs = collectionsContext.getSharedPreferences(collectionsContext.getPackageName(), Context.MODE_PRIVATE);
        try {
            InputStream is = collectionsContext.getAssets().open("Collections.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            // A string stored under json_collections, when present, is parsed instead of the asset
            // text. The asset is still opened and read either way, so a missing asset aborts the
            // count even if the preference exists.
            JSONArray jsonArray = new JSONArray(collectionsPrefs.getString("json_collections", json));
            int n = jsonArray.length();

            for (int i = 0; i < n; ++i) {
                ++count;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(e);
        }
        // Integer division, then a floor of 2. For example, 23 collections gives 4 rows, while 7
        // gives 1 and is raised to 2.
        count = count / 5; // rows (5 items per row)
        if (count < 2) count = 2;
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(count, StaggeredGridLayoutManager.HORIZONTAL);
        collectionsRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        collectionsRecyclerView.setAdapter(collectionsAdapter);

        // Non-pro users only get the upgrade dialog. For pro users errorCode stays 1 when
        // everything is valid, becomes 2 when the collection filter has nothing selected, and
        // becomes 3 when only favorites is on but nothing is liked.
        startButton.setOnClickListener(view -> {
            if (isProUser) {
                int errorCode = 1;
                if (filterCollectionsSwitch.isChecked()) {
                    Context context = getApplicationContext();
                    SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                    boolean foundSomeCollection = false;
                    try {
                        InputStream is = context.getAssets().open("Collections.json");
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        is.close();
                        String json = new String(buffer, StandardCharsets.UTF_8);
                        JSONArray jsonArray = new JSONArray(prefs.getString("json_collections", json));
                        int n = jsonArray.length();

                        for (int i = 0; i < n; ++i) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String id = object.getString("id");
                            // A collection with no stored key counts as selected because the
                            // default is true, and entries with an empty id are ignored. Any
                            // failure while reading leaves foundSomeCollection false and so
                            // reports error 2.
                            if (!"".equals(id) && prefs.getBoolean("wallpaper_changer_collection_selected_" + id, true)) {
                                foundSomeCollection = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logError(e);
                    }
                    if (!foundSomeCollection) errorCode = 2;
                }
                // Runs only if the collection check passed. The loop stops at the first liked
                // wallpaper, since one is enough to continue.
                if (errorCode == 1 && onlyFavsSwitch.isChecked()) {
                    Context context2 = getApplicationContext();
                    SharedPreferences prefs2 = context2.getSharedPreferences(context2.getPackageName(), Context.MODE_PRIVATE);
                    boolean foundSomeLike = false;
                    try {
                        InputStream is = context2.getAssets().open("Wallpapers.json");
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        is.close();
                        String json = new String(buffer, StandardCharsets.UTF_8);
                        JSONArray jsonArray = new JSONArray(prefs2.getString("json_wallpapers", json));
                        int n = jsonArray.length();

                        for (int i = 0; i < n; ++i) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String id = object.getString("id");
                            if (prefs2.getBoolean("wallpaper_liked_" + id, false)) {
                                foundSomeLike = true;
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.logError(e);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        Logger.logError(ex);
                    }
                    if (!foundSomeLike) errorCode = 3;
                }

                // Shows the message for the first failing check and returns before any work is
                // cancelled or scheduled.
                if (errorCode > 1) {
                    String string = "";
                    switch (errorCode) {
                        case 2:  string = "Select at least one collection or disable collections filter first"; break;
                        case 3:  string = "You have no favorites, add favorites or disable set only favorites option first"; break;
                    }
                    Snackbar.make(scrollView, string, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // a filter with every collection selected is the same as no filter
                Context context = getApplicationContext();
                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                // Starts true, so an empty collection list or a failed read is treated as every
                // collection selected and the filter gets switched off.
                boolean foundAllCollections = true;
                try {
                    InputStream is = context.getAssets().open("Collections.json");
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    String json = new String(buffer, StandardCharsets.UTF_8);
                    JSONArray jsonArray = new JSONArray(prefs.getString("json_collections", json));
                    int n = jsonArray.length();

                    for (int i = 0; i < n; ++i) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String id = object.getString("id");
                        if (!"".equals(id) && !prefs.getBoolean("wallpaper_changer_collection_selected_" + id, true)) {
                            foundAllCollections = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError(e);
                }
                if (foundAllCollections) {
                    // Turning the switch off fires its listener, which stores false, swaps the
                    // visible rows and recounts. The read of filterCollectionsSwitch below then
                    // sees false.
                    filterCollectionsSwitch.setChecked(false);
                }
                // After logging, every WorkManager job of the app is cancelled, including
                // database_updater. If the background updater switch is off, no updater remains
                // afterwards.
                mFirebaseAnalytics.logEvent("wallpaper_changer_started", null);
                // cancel all previous work
                WorkManager.getInstance().cancelAllWork();

                // schedule wallpaper changer
                boolean requireBatteryNotLow = batteryNotLowSwitch.isChecked();
                boolean requireBatteryCharging = batteryChargingSwitch.isChecked();
                boolean requireIdle = deviceIdleSwitch.isChecked();
                boolean shouldNotify = notificationSwitch.isChecked();
                boolean shouldFilterCollections = filterCollectionsSwitch.isChecked();
                boolean shouldGetOnlyFavorites = onlyFavsSwitch.isChecked();
                boolean networkUnmetered = networkUnmeteredSwitch.isChecked();

                Constraints.Builder constraintsBuilder = new Constraints.Builder();
                Bundle bundle = new Bundle();
                // Unmetered restricts runs to networks such as Wi-Fi. Otherwise any connected
                // network satisfies the constraint.
                if (networkUnmetered) {
                    constraintsBuilder.setRequiredNetworkType(NetworkType.UNMETERED);
                } else {
                    constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
                }
                bundle.putBoolean("RequireBatteryNotLow", requireBatteryNotLow);
                if (requireBatteryNotLow) {
                    constraintsBuilder.setRequiresBatteryNotLow(true);
                } else {
                    constraintsBuilder.setRequiresBatteryNotLow(false);
                }
                bundle.putBoolean("RequireBatteryCharging", requireBatteryCharging);
                if (requireBatteryCharging) {
                    constraintsBuilder.setRequiresCharging(true);
                } else {
                    constraintsBuilder.setRequiresCharging(false);
                }
                bundle.putBoolean("RequireDeviceIdle", requireIdle);
                // Constraints.Builder.setRequiresDeviceIdle needs API 23, so older devices get no
                // idle constraint. Their idle row is hidden at the end of onCreate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (requireIdle) {
                        constraintsBuilder.setRequiresDeviceIdle(true);
                    } else {
                        constraintsBuilder.setRequiresDeviceIdle(false);
                    }
                }
                bundle.putBoolean("Notify", shouldNotify);

                // Only these three values reach the worker as input data. The battery, idle and
                // network choices travel as constraints, and the bundle is sent only to analytics.
                Map<String, Object> values = new HashMap<>();
                values.put("wallpaper_changer_worker_notify", shouldNotify);
                values.put("wallpaper_changer_filter_collections", shouldFilterCollections);
                values.put("wallpaper_changer_only_favs", shouldGetOnlyFavorites);
                Data data = new Data.Builder().putAll(values).build();

                mFirebaseAnalytics.logEvent("wallpaper_changer_work_built", bundle);

                // REPLACE swaps any existing request with the same unique name. A seek bar at 0 is
                // raised to a 1-hour interval; otherwise the value is used as hours, so 12 means
                // every 12 hours.
                WorkManager.getInstance()
                        .enqueueUniquePeriodicWork("wallpaper_changer",
                                ExistingPeriodicWorkPolicy.REPLACE,
                                new PeriodicWorkRequest
                                        .Builder(WallpaperChangerWorker.class, scheduleSeekBar.getProgress() < 1 ? 1 : scheduleSeekBar.getProgress(), TimeUnit.HOURS)
                                        .setConstraints(constraintsBuilder.build())
                                        .setInputData(data)
                                        .build());
                // Reuses the battery and idle choices but always requires only a connected
                // network, whatever the unmetered switch says.
                if (backgroundUpdaterSwitch.isChecked()) {
                    boolean requireBatteryNotLow2 = batteryNotLowSwitch.isChecked();
                    boolean requireBatteryCharging2 = batteryChargingSwitch.isChecked();
                    boolean requireIdle2 = deviceIdleSwitch.isChecked();
                    Constraints.Builder constraintsBuilder2 = new Constraints.Builder();
                    Bundle databaseBundle = new Bundle();
                    constraintsBuilder2.setRequiredNetworkType(NetworkType.CONNECTED);

                    databaseBundle.putBoolean("RequireBatteryNotLow", requireBatteryNotLow2);
                    if (requireBatteryNotLow2) {
                        constraintsBuilder2.setRequiresBatteryNotLow(true);
                    } else {
                        constraintsBuilder2.setRequiresBatteryNotLow(false);
                    }
                    databaseBundle.putBoolean("RequireBatteryCharging", requireBatteryCharging2);
                    if (requireBatteryCharging2) {
                        constraintsBuilder2.setRequiresCharging(true);
                    } else {
                        constraintsBuilder2.setRequiresCharging(false);
                    }
                    databaseBundle.putBoolean("RequireDeviceIdle", requireIdle2);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (requireIdle2) {
                            constraintsBuilder2.setRequiresDeviceIdle(true);
                        } else {
                            constraintsBuilder2.setRequiresDeviceIdle(false);
                        }
                    }
                    // Runs every 48 hours with no input data, replacing any earlier request named
                    // database_updater.
                    WorkManager.getInstance()
                            .enqueueUniquePeriodicWork("database_updater",
                                    ExistingPeriodicWorkPolicy.REPLACE,
                                    new PeriodicWorkRequest
                                            .Builder(DatabaseUpdaterWorker.class, 48, TimeUnit.HOURS)
                                            // set constraints
                                            .setConstraints(constraintsBuilder2.build())
                                            .build());
                }
                Snackbar.make(scrollView, "Wallpaper changer started / updated", Snackbar.LENGTH_SHORT).show();
            } else {
                // Non-pro path: logs where the dialog came from and shows it. Nothing is cancelled
                // or scheduled.
                Logger.log("WallpaperChangerAct: showGoProDialog");
                Bundle bundle = new Bundle();
                bundle.putString("place", "WallpaperChangerAct");
                mFirebaseAnalytics.logEvent("go_pro_dialog_shown", bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                GoProDialog goProDialog = new GoProDialog();
                Bundle args = new Bundle();
                args.putString("title", "Some Title");
                goProDialog.setArguments(args);
                goProDialog.show(fragmentManager, "fragment_edit_name");
            }
        });
        // Matches the API 23 guard used when building constraints, so the idle option is not
        // offered where it would be ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findViewById(R.id.ll_device_idle).setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag exists from API 23. Calling setSystemUiVisibility replaces
            // any other visibility flags with this one.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        mFirebaseAnalytics.logEvent("wallpaper_changer_opened", null);

        // The explicit listener set next replaces this binding. Both store the same key.
        bindSwitchToPreference(notificationSwitch, "setting_wallpaper_changer_notify");

        notificationSwitch.setOnCheckedChangeListener(
                (CompoundButton button, boolean isChecked) -> prefs.edit().putBoolean("setting_wallpaper_changer_notify", isChecked).apply());

        // Defaults to 12 hours. setProgress runs before the seek bar listener is attached, so the
        // label is filled in by hand here.
        int progress = prefs.getInt("wallpaper_changer_schedule_hour", 12);
        scheduleSeekBar.setProgress(progress);

        // Clamps only the displayed value. The seek bar and the stored preference keep a 0, and
        // the start button applies the same floor.
        if (progress < 1) {
            progress = 1;
        }

        String hoursStr = (progress == 1) ? "hour" : "hours";
        chosenTimeText.setText(String.format("%s ~%d %s", "Change the wallpaper every", progress, hoursStr));

        scheduleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int progressToShow = progress;
                if (progressToShow < 1) {
                    progressToShow = 1;
                }
                String hoursStr = (progressToShow == 1) ? "hour" : "hours";
                chosenTimeText.setText(String.format("%s ~%d %s", "Change the wallpaper every", progressToShow, hoursStr));
                prefs.edit().putInt("wallpaper_changer_schedule_hour", progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Each collection gets a string built as prefix + tag + suffix.
        String prefix = getString(R.string.url_prefix_collections);
        String suffix = getString(R.string.url_format_suffix);

        try {
            InputStream is = getAssets().open("Collections.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            // Same override as above: a stored json_collections string replaces the asset text.
            json = prefs.getString("json_collections", json);
            JSONArray jsonArray = new JSONArray(json);

            int n = jsonArray.length();
            for (int i = 0; i < n; ++i) {
                JSONObject object = jsonArray.getJSONObject(i);
                // Fields are mapped by position, not by meaning. The website holds the collection
                // name, source the tag, name the id, biography the description, and license the
                // built URL.
                Artist collection = new Artist();
                String name = object.getString("name");
                String tag = object.getString("tag");
                collection.setWebsite(name);
                collection.setSource(tag);
                collection.setName(object.getString("id"));
                collection.setBiography(object.getString("desc"));
                collection.setLicense(prefix + tag + suffix);
                collections.add(collection);
            }
        } catch (JSONException | IOException e) {
            Logger.logError(e);
            e.printStackTrace();
        }

        // Case-insensitive order by the collection name held in website, so "apple" sorts before
        // "Birds".
        Collections.sort(collections, (first, second) -> first.getWebsite().compareToIgnoreCase(second.getWebsite()));

        int collectionsLen = collections.size();

        // The three blank entries are added after sorting, so they always sit at the end and never
        // reach the comparator.
        collections.add(new Artist());
        collections.add(new Artist());
        collections.add(new Artist());

        collectionsAdapter.notifyDataSetChanged();

        Context favsContext = getApplicationContext();
        SharedPreferences favsPrefs = favsContext.getSharedPreferences(favsContext.getPackageName(), Context.MODE_PRIVATE);
        // Counts liked wallpapers once to decide whether the only-favorites warning is needed. A
        // read failure leaves the count at 0, which shows the no-favorites text.
        int liked = 0;
        try {
            InputStream is = favsContext.getAssets().open("Wallpapers.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            json = favsPrefs.getString("json_wallpapers", json);
            JSONArray jsonArray = new JSONArray(json);
            int wallpapersLen = jsonArray.length();

            for (int i = 0; i < wallpapersLen; ++i) {
                JSONObject object = jsonArray.getJSONObject(i);
                String id = object.getString("id");
                if (favsPrefs.getBoolean("wallpaper_liked_" + id, false)) {
                    ++liked;
                }
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            Logger.logError(e);
        }
        // Zero, one, and two to nine likes each get their own text. Ten or more leaves
        // showOnlyFavsWarning false, so the warning row never appears.
        if (liked == 0) {
            showOnlyFavsWarning = true;
            onlyFavsWarningText.setText("You have no favorites added. First add wallpapers to your favorites.");
        } else if (liked == 1) {
            showOnlyFavsWarning = true;
            onlyFavsWarningText.setText("You have 1 favorite added. You may want to add more wallpapers to your favorites if you want to set only favorites.");
        } else if (liked < 10){
            showOnlyFavsWarning = true;
            onlyFavsWarningText.setText("You have " + liked + " favorites. You may want to add more wallpapers to your favorites if you want to set only favorites.");
        }

        // The collection filter and the only-favorites row exclude each other on screen. Showing
        // the collection list hides the only-favorites row, and hiding the list brings that row
        // back.
        filterCollectionsSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            prefs.edit().putBoolean("wallpaper_changer_filter_collections", isChecked).apply();

            if (isChecked) {
                filterCollectionsListLayout.setVisibility(View.VISIBLE);
                onlyFavsLayout.setVisibility(View.GONE);
            } else {
                filterCollectionsListLayout.setVisibility(View.GONE);
                onlyFavsLayout.setVisibility(View.VISIBLE);
            }
            updateSelectionCount();
        });
        // Applied before the listener below exists, so the visibility that listener would set is
        // repeated here by hand.
        onlyFavsSwitch.setChecked(prefs.getBoolean("wallpaper_changer_only_favs", false));
        if (onlyFavsSwitch.isChecked()) {
            filterCollectionsLayout.setVisibility(View.GONE);
            if (showOnlyFavsWarning) {
                onlyFavsWarningLayout.setVisibility(View.VISIBLE);
            }
        } else {
            onlyFavsWarningLayout.setVisibility(View.GONE);
        }
        // Turning only favorites on hides the collection filter section. Turning it off shows that
        // section again and always hides the warning.
        onlyFavsSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            prefs.edit().putBoolean("wallpaper_changer_only_favs", isChecked).apply();

            if (isChecked) {
                filterCollectionsLayout.setVisibility(View.GONE);
                if (showOnlyFavsWarning) {
                    onlyFavsWarningLayout.setVisibility(View.VISIBLE);
                }
            } else {
                filterCollectionsLayout.setVisibility(View.VISIBLE);
                onlyFavsWarningLayout.setVisibility(View.GONE);
            }
            updateSelectionCount();
        });
        LinearLayout markLatestLayoutToGone;

        // Initial state matching the filter listener: with the filter off the collection list is
        // hidden, and with it on the only-favorites row is hidden.
        if (!prefs.getBoolean("wallpaper_changer_filter_collections", false)) {
            markLatestLayoutToGone = filterCollectionsListLayout;
        } else {
            markLatestLayoutToGone = onlyFavsLayout;
        }
        markLatestLayoutToGone.setVisibility(View.GONE);
        homescreenSwitch.setChecked(prefs.getBoolean("wallpaper_changer_set_on_homescreen", true));

        // Keeps at least one target on: unchecking home screen checks lock screen. That setChecked
        // fires the lock screen listener, which stores the change.
        homescreenSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            prefs.edit().putBoolean("wallpaper_changer_set_on_homescreen", isChecked).apply();
            if (!isChecked) {
                lockscreenSwitch.setChecked(true);
            }
        });

        lockscreenSwitch.setChecked(prefs.getBoolean("wallpaper_changer_set_on_lockscreen", true));
        // Mirror of the home screen rule, so both targets cannot be switched off at once through
        // these switches.
        lockscreenSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            prefs.edit().putBoolean("wallpaper_changer_set_on_lockscreen", isChecked).apply();
            if (!isChecked) {
                homescreenSwitch.setChecked(true);
            }
        });

        // Separate home and lock screen targets are offered only from API 24. Below that the rows
        // are hidden, and so is the MIUI lock screen warning tied to them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            findViewById(R.id.ll_set_lockscreen).setVisibility(View.GONE);
            findViewById(R.id.ll_set_homescreen).setVisibility(View.GONE);
            findViewById(R.id.ll_set).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_set_lockscreen).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_set_homescreen).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_set).setVisibility(View.VISIBLE);

            if (showMiuiLockscreenWarning) {
                findViewById(R.id.ll_miui_warning_1).setVisibility(View.VISIBLE);
            }
        }

        // The background warning is shown on any API level, unlike the lock screen warning above.
        if (showMiuiBackgroundWarning) {
            findViewById(R.id.ll_miui_warning_2).setVisibility(View.VISIBLE);
        }
        // Enabling CHANGING animates a container's own size changes when children appear or
        // disappear. Each of these four views must be a ViewGroup whose layout gives it a
        // LayoutTransition, since getLayoutTransition returns null otherwise.
        View view = findViewById(R.id.background2);
        ViewGroup container = (ViewGroup) view;
        LayoutTransition transition = container.getLayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);

        view = findViewById(R.id.ll_schedule);
        container = (ViewGroup) view;
        transition = container.getLayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);

        view = findViewById(R.id.ll_filter_collections);
        container = (ViewGroup) view;
        transition = container.getLayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);

        view = findViewById(R.id.ll_selected_count);
        container = (ViewGroup) view;
        transition = container.getLayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);

        // First count, run after both switches hold their stored values, so the mode chosen inside
        // matches what is on screen.
        updateSelectionCount();
    }

    /**
     * Cancels every WorkManager job of the app, the wallpaper changer and the database updater
     * alike, and confirms with a snackbar. The View argument is not used.
     */
    public void stopWork(View view) {
        mFirebaseAnalytics.logEvent("wallpaper_changer_stopped", null);
        WorkManager.getInstance().cancelAllWork();
        Snackbar.make(scrollView, "Wallpaper changer stopped", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Mode 1 counts all wallpapers, mode 2 those in a selected collection, and mode 3 those liked.
     * The collection filter wins when both switches are on.
     */
    public final void updateSelectionCount() {
        int mode = 1;
        if (filterCollectionsSwitch.isChecked()) {
            mode = 2;
        } else if (onlyFavsSwitch.isChecked()) {
            mode = 3;
        }
        Context context = getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        int count = 0;
        try {
            InputStream is = context.getAssets().open("Wallpapers.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONArray jsonArray = new JSONArray(prefs.getString("json_wallpapers", json));
            int n = jsonArray.length();

            if (mode == 1) {
                // Counts entries that parse as JSON objects. A non-object entry throws, and the
                // count keeps the total reached before that entry.
                for (int i = 0; i < n; ++i) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ++count;
                }
            } else if (mode == 2) {
                ArrayList<String> names = new ArrayList<>();
                is = context.getAssets().open("Collections.json");
                size = is.available();
                buffer = new byte[size];
                is.read(buffer);
                is.close();

                json = new String(buffer, StandardCharsets.UTF_8);
                JSONArray collectionsArray = new JSONArray(prefs.getString("json_collections", json));
                int nCollections = collectionsArray.length();

                for (int i = 0; i < nCollections; ++i) {
                    JSONObject object = collectionsArray.getJSONObject(i);
                    String id = object.getString("id");
                    // Uses the same selection rule as the start button check: empty ids are
                    // skipped and unset keys count as selected.
                    if (!"".equals(id) && prefs.getBoolean("wallpaper_changer_collection_selected_" + id, true)) {
                        names.add(object.getString("name"));
                    }
                }

                for (int i = 0; i < n; ++i) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Wallpapers are matched on their collection field against the collection
                    // names gathered above, not against ids.
                    String s = object.getString("collection");
                    if (names.contains(s)) {
                        ++count;
                    }
                }
            } else if (mode == 3) {
                for (int i = 0; i < n; ++i) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String id = object.getString("id");
                    if (prefs.getBoolean("wallpaper_liked_" + id, false)) {
                        ++count;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(e);
        }
        // Zero and one use string resources. Any other count is formatted with Locale.ENGLISH, for
        // example "42 wallpapers selected".
        countText.setText((count == 0) ? getString(R.string.no_wallpaper_selected) :
                (count != 1) ? String.format(Locale.ENGLISH, "%d wallpapers selected", count) :
                        getString(R.string.one_wallpaper_selected));
        ImageView warningView = findViewById(R.id.iv_selected_warning);

        // An empty selection shows the warning icon and switches the count text to the warning
        // style. Any other count hides the icon and restores the normal style.
        if (count == 0) {
            warningView.setVisibility(View.VISIBLE);
            TextViewCompat.setTextAppearance(countText, R.style.warning_on);
        } else {
            warningView.setVisibility(View.GONE);
            TextViewCompat.setTextAppearance(countText, R.style.warning_off);
        }
    }

    /**
     * Writes each change of the switch straight to prefKey. It replaces any listener already on
     * the switch, and prefs must already be set.
     */
    public final void bindSwitchToPreference(SwitchCompat switchView, String prefKey) {
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.edit().putBoolean(prefKey, isChecked).apply());
    }

    /**
     * Stores the dismissal so onCreate leaves the flag false next time, and hides the warning now.
     * Any other view id does nothing.
     */
    public void hideMiuiWarning(View view) {
        switch (view.getId()) {
            case R.id.bt_miui_1:
                prefs.edit().putBoolean("miui_warning_lockscreen_dismissed", true).apply();
                findViewById(R.id.ll_miui_warning_1).setVisibility(View.GONE);
                break;
            case R.id.bt_miui_2:
                prefs.edit().putBoolean("miui_warning_background_dismissed", true).apply();
                findViewById(R.id.ll_miui_warning_2).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads pro status so a change made while the screen was paused applies to the next
        // start button click.
        isProUser = AppUtils.isProUser(getApplicationContext());
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop. Events posted while the screen is stopped are
        // missed, so the count may lag until the next switch change or event.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because updateSelectionCount updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWallpaperChangerFilterChanged(CollectionsChangedEvent event){
        Log.d("WallpaperChangerAct", "onWallpaperChangerFilterChanged: ");
        updateSelectionCount();
    }
    
}
