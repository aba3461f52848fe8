/*
 * Hosts the app's four top-level screens in stacked frame layouts and switches between them by
 * visibility from a bottom navigation bar, so each fragment is added once and stays alive.
 * onCreate records the open count and a piracy flag in shared preferences and analytics, sets up
 * banner and interstitial ads for non-pro users, adds the fragments on a fresh start and begins a
 * content sync. syncContent sends two Volley requests whose callbacks share errorType, syncFailed
 * and syncCompleteCount. reportSyncError waits until both requests have answered, then stops the
 * sync animation and reports any failure. Tab changes and sync results reach the fragments as
 * EventBus events.
 */
package peldavex.yasan.wallpapers.activity;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.CopyrightDialog;
import app.event.AppState;
import app.event.CollectionsReselectedEvent;
import app.event.CollectionsSelectedEvent;
import app.event.CollectionsSyncedEvent;
import app.event.FavoritesReselectedEvent;
import app.event.FavoritesSelectedEvent;
import app.event.HomeReselectedEvent;
import app.event.HomeSelectedEvent;
import app.event.SyncStartedEvent;
import app.event.WallpapersReselectedEvent;
import app.event.WallpapersSelectedEvent;
import app.event.WallpapersSyncedEvent;
import app.fragment.CollectionsFragment;
import app.fragment.HomeFragment;
import app.fragment.WallpapersFragment;
import app.util.AppUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import f.a.a.e_2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import peldavex.yasan.wallpapers.tvwalls.R;

public class MainActivity extends AppCompatActivity {

    /**
     * Containers 1 to 4 hold Home, Wallpapers, Collections and Favorites, and showFragment selects
     * one by that number.
     */
    public FrameLayout fragmentContainer1;
    public FrameLayout fragmentContainer2;
    public FrameLayout fragmentContainer3;
    public FrameLayout fragmentContainer4;
    public BottomNavigationView bottomNavigation;

    public SharedPreferences prefs;
    private final String TAG = "MainActivity";
    /**
     * While false, onCreate selects AppState.navHomeId in the bottom bar once the fragments are
     * added.
     */
    public boolean hasRestored = false;
    /**
     * Refreshed in onResume, which compares it with the previous value to detect an upgrade to
     * pro.
     */
    public boolean isPro;

    public AdView adView;
    public TextView titleText;
    public ImageView menuButton;
    public ImageView syncButton;
    /**
     * Kept so the second back press can cancel the hint before leaving.
     */
    public Toast exitToast;
    public Animation rotateAnimation;
    /**
     * Created in onCreate and stopped in onDestroy; both sync requests go through it.
     */
    public RequestQueue requestQueue;

    public FirebaseAnalytics analytics;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace spans all of onCreate and is stopped on its last line.
        Trace onCreateTrace = FirebasePerformance.startTrace("MainActivity_onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Log main activity opened
        Crashlytics.log(getString(R.string.app_name) + " Opened");

        //Initialize variables
        prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        isPro = AppUtils.isProUser(getApplicationContext());
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        adView = (AdView) findViewById(R.id.adView);
        titleText = (TextView) findViewById(R.id.tv_title);
        menuButton = (ImageView) findViewById(R.id.bt_menu);
        syncButton = (ImageView) findViewById(R.id.bt_sync);
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        //Check if Lucky Patcher installed, and potentially pirated
        boolean luckyPatcherInstalled = false;
        // A package on this list that the PackageManager resolves sets the flag. getPackageInfo
        // throws NameNotFoundException for a package that is not installed, and the inner catch
        // swallows it so the loop moves on.
        try {
            Context context = getApplicationContext();
            String[] piracyPackages = new String[] {
                    "com.chelpus.lackypatch",
                    "com.dimonvideo.luckypatcher",
                    "com.forpda.lp",
                    "com.android.vending.billing.InAppBillingService.LUCK",
                    "com.android.vending.billing.InAppBillingService.LOCK",
                    "cc.madkite.freedom",
                    "com.android.vending.billing.InAppBillingService.LACK",
                    "com.android.vending.billing.InAppBillingService.CLON",
                    "com.android.vending.billing.InAppBillingService.CRAC",
                    "com.android.vending.billing.InAppBillingService.COIN"
            };
            for (String piracyPackage : piracyPackages) {
                try {
                    if (context.getPackageManager().getPackageInfo(piracyPackage, PackageManager.GET_ACTIVITIES) != null) {
                        luckyPatcherInstalled = true;
                        break;
                    }
                } catch (Exception e) {
                    //Package is not installed
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // The installed flag is rewritten on every launch, while potentially_lucky_patched is
        // sticky: once it is set together with pro, it stays true even after the package is
        // removed.
        prefs.edit().putBoolean("lucky_patcher", luckyPatcherInstalled).apply();
        boolean luckyPatched = prefs.getBoolean("potentially_lucky_patched", false);
        if (luckyPatcherInstalled && isPro) {
            luckyPatched = true;
            prefs.edit().putBoolean("potentially_lucky_patched", true).apply();
        }
        Crashlytics.log(3, TAG, "Piracy checker: piracy app installed = " + luckyPatcherInstalled);
        Crashlytics.log(3, TAG, "Piracy checker: potentially pirated = " + luckyPatched);

        //Initialize firebase analytics and log opened event;
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // Number of earlier launches: 0 on the very first one, which also triggers the dialog
        // further down.
        int openCount = prefs.getInt("app_open_count", 0);
        bundle.putBoolean("is_pro_user", isPro);
        bundle.putBoolean("lucky_patcher", luckyPatcherInstalled);
        bundle.putBoolean("potentially_lucky_patched", luckyPatched);
        bundle.putInt("app_open_count", openCount);
        analytics.logEvent("app_opened", bundle);

        //Add app_open_count to crashlytics
        Crashlytics.setInt("app_open_count", openCount);

        //Increase app open count for next app open
        prefs.edit().putInt("app_open_count", openCount + 1).apply();

        //Initialize interstitial ad
        interstitialAd = new InterstitialAd(this);
        // The interstitial object is created for every user because onResume and the listener
        // below use it; only non-pro users load an ad here.
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        if (!isPro) {
            //Start loading interstitial ad in the background
            interstitialAd.loadAd(new AdRequest.Builder().build());
            Crashlytics.log("Ads start loading in the background");

            //Show ads
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            // Pro users get no banner, and GONE also frees its layout space.
            adView.setVisibility(View.GONE);
        }
        //Load new interstitial asynchronously when current interstitial is closed
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // After each dismissal a fresh ad is requested, so onResume has one ready next
                // time.
                Crashlytics.log("interstitial ad closed: Loading the next interstitial");
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        //Add all fragments
        fragmentContainer1 = (FrameLayout) findViewById(R.id.fragment_container_1);
        fragmentContainer2 = (FrameLayout) findViewById(R.id.fragment_container_2);
        fragmentContainer3 = (FrameLayout) findViewById(R.id.fragment_container_3);
        fragmentContainer4 = (FrameLayout) findViewById(R.id.fragment_container_4);
        Trace t = FirebasePerformance.startTrace("MainActivity_openAllFragments");
        // Fragments are added only on a fresh start. After recreation the FragmentManager restores
        // them into their containers, and adding them again would stack duplicates.
        if (savedInstanceState == null)
        {
            //Home fragment
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container_1, new HomeFragment());
            ft.commit();
        }
        if (savedInstanceState == null)
        {
            //Wallpaper fragment
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container_2, new WallpapersFragment());
            ft.commit();
        }
        if (savedInstanceState == null)
        {
            //Collections fragment
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container_3, new CollectionsFragment());
            ft.commit();
        }
        if (savedInstanceState == null)
        {
            //Favorites fragment
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Favorites reuses WallpapersFragment, with filter 5 and an empty name in its
            // arguments.
            Fragment fragment = new WallpapersFragment();
            Bundle args = new Bundle();
            args.putInt("filter", 5);
            args.putString("name", "");
            fragment.setArguments(args);
            ft.add(R.id.fragment_container_4, fragment);
            ft.commit();
        }
        t.stop();

        // Selecting an item runs navigationListener, which sets the title, stores the id and shows
        // the matching container. AppState.navHomeId is static, so the last tab survives
        // recreation within the same process.
        if (!hasRestored) bottomNavigation.setSelectedItemId(AppState.navHomeId);

        //Open more menu
        menuButton.setOnClickListener(view -> {
            Context context = MainActivity.this;

            //Create pop up menu
            PopupMenu popup = new PopupMenu(context, menuButton);

            //Inflate the menu from xml
            popup.getMenuInflater().inflate(R.menu.more_menu, popup.getMenu());

            //Setup on item click listener
            popup.setOnMenuItemClickListener(item -> {

                Intent intent;

                // Each known item opens its activity. An unknown id logs an analytics error event
                // and returns early without starting anything.
                switch (item.getItemId()) {
                    case R.id.menu_auto:
                        intent = new Intent(getApplicationContext(), WallpaperChangerActivity.class);
                        break;
                    case R.id.menu_settings:
                        intent = new Intent(getApplicationContext(), SettingsActivity.class);
                        break;
                    case R.id.menu_feedback:
                        intent = new Intent(getApplicationContext(), FeedbackActivity.class);
                        break;
                    case R.id.menu_about:
                        intent = new Intent(getApplicationContext(), AboutActivity.class);
                        break;
                    case R.id.menu_pro:
                        intent = new Intent(getApplicationContext(), ProActivity.class);
                        break;
                    default:
                        try {
                            Context appContext = getApplicationContext();
                            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(appContext);

                            //Log Error
                            Bundle errorBundle = new Bundle();
                            errorBundle.putString("error_message", "Invalid menu item selected");
                            analytics.logEvent("Custom_Error_Occurred", errorBundle);

                            //Notify user
                            e_2.a(appContext, "Invalid menu item selected", Toast.LENGTH_SHORT, true).show();
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                        // Returning true marks the click as handled even though nothing was
                        // opened.
                        return true;
                }
                startActivity(intent);
                return true;
            });
            popup.show();
        });

        //Sync data once user clicks sync button
        syncButton.setOnClickListener(view -> {
            syncContent();
        });

        ((ViewGroup) findViewById(R.id.rl_title)).getLayoutTransition()
                .enableTransitionType(LayoutTransition.CHANGING);

        // The queue must exist before syncContent runs below.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        //Show Dialog
        if (!getString(R.string.artwalls_name).equals(getString(R.string.app_name))     //If the app is not artwalls
                && openCount == 0) {                                                    //And the app is being opened for the first time
            // Shown only on the first launch (openCount 0), and only when app_name differs from
            // artwalls_name.
            CopyrightDialog dialog = new CopyrightDialog();
            Bundle dialogArgs = new Bundle();
            dialogArgs.putString("title", "Some Title");
            dialog.setArguments(dialogArgs);
            dialog.show(getSupportFragmentManager(), "fragment_edit_name");
        }

        //Sync content if not restoring
        if (savedInstanceState == null ||
                savedInstanceState.getBoolean("sync_on_create_key", true)) {
            // onSaveInstanceState stores false under sync_on_create_key, so a recreated activity
            // skips this sync. A fresh start (null bundle), or a bundle without the key, defaults
            // to syncing.
            syncContent();
        }

        //Get release type
        String release_type = getString(R.string.release_type);

        //If release type is not a valid type, display it as a message
        if (!release_type.equalsIgnoreCase("Stable") &&
                !release_type.equalsIgnoreCase("Beta") &&
                !release_type.equalsIgnoreCase("Alpha")) {
            // Any release_type other than Stable, Beta or Alpha, compared case-insensitively, is
            // shown as a message; for example "rc" shows "Release type == rc".
            e_2.b(getApplicationContext(), "Release type == " + release_type, Toast.LENGTH_SHORT, true).show();
        }

        //Check if dark theme and if so handle status bar and navigation bar
        boolean isDarkTheme = AppUtils.isDarkMode(MainActivity.this);

        //Get window
        Window window = getWindow();

        // The status bar colour is set for both themes. Only the light theme needs dark icons: the
        // navigation bar icon flag from API 26 (O), and the status bar flag from API 23 (M).
        window.setStatusBarColor(getResources().getColor(R.color.layer_foreground));
        if (isDarkTheme) {
                window.setNavigationBarColor(getResources().getColor(R.color.layer_foreground));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setNavigationBarColor(getResources().getColor(R.color.layer_foreground));
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        //Stop onCreate trace
        onCreateTrace.stop();
    }

    /**
     * Marks the sync as started, resets the shared counters and queues two independent GET
     * requests, one for wallpapers and one for collections. Volley delivers callbacks on the main
     * thread, so the counters are never touched concurrently.
     */
    public final void syncContent() {
        EventBus.getDefault().post(new SyncStartedEvent());
        setSyncAnimating(true);

        //Reset sync error variables
        errorType = 0;
        // Reset before queueing: a count left at 2 from the last sync would reach 3 on this sync's
        // first reply and report too early.
        syncCompleteCount = 0;
        syncFailed = false;

        //Get URL, Build request, and add to request queue
        String url_wallpapers = getString(R.string.url_wallpapers);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url_wallpapers,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Counted before the try, so a reply that fails while being saved still counts
                // toward the two.
                syncCompleteCount++;
                try {

                    Log.d("MainActivity", "syncWallpapers: success");

                    //Save json data
                    prefs.edit().putString("json_wallpapers", response.toString()).apply();

                    //If all network requests have finished, stop animating and report errors
                    reportSyncError();

                    // Posted after the JSON is saved under json_wallpapers, so subscribers can
                    // read the fresh data.
                    EventBus.getDefault().post(new WallpapersSyncedEvent());

                } catch (Error | Exception e) {
                    syncFailed = true;
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                syncCompleteCount++;

                Crashlytics.logException(error);

                // Only the last failure's type survives; if both requests fail, the second
                // callback's errorType is the one reported.
                syncFailed = true;

                // Volley error classes map to codes 1 to 6, which reportSyncError reads. Any other
                // error keeps 0, which maps to "Sync failed".
                if (error instanceof NetworkError) {
                    errorType = 1;
                } else if (error instanceof ServerError) {
                    errorType = 2;
                } else if (error instanceof AuthFailureError) {
                    errorType = 3;
                } else if (error instanceof ParseError) {
                    errorType = 4;
                } else if (error instanceof NoConnectionError) {
                    errorType = 5;
                } else if (error instanceof TimeoutError) {
                    errorType = 6;
                }

                reportSyncError();
            }
        });

        // Add the request to the RequestQueue.
        requestQueue.add(request);

        //Get URL, Build request, and add to request queue
        String url_collections = getString(R.string.url_collections);
        // The collections request mirrors the wallpapers one, but saves under json_collections and
        // posts CollectionsSyncedEvent.
        request = new JsonArrayRequest(Request.Method.GET, url_collections,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                syncCompleteCount++;
                try {

                    Log.d("MainActivity", "syncCollections: success");

                    //Save json data
                    prefs.edit().putString("json_collections", response.toString()).apply();

                    //If all network requests have finished, stop animating and report errors
                    reportSyncError();

                    EventBus.getDefault().post(new CollectionsSyncedEvent());

                } catch (Error | Exception e) {
                    syncFailed = true;
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                syncCompleteCount++;

                Crashlytics.logException(error);

                syncFailed = true;

                if (error instanceof NetworkError) {
                    errorType = 1;
                } else if (error instanceof ServerError) {
                    errorType = 2;
                } else if (error instanceof AuthFailureError) {
                    errorType = 3;
                } else if (error instanceof ParseError) {
                    errorType = 4;
                } else if (error instanceof NoConnectionError) {
                    errorType = 5;
                } else if (error instanceof TimeoutError) {
                    errorType = 6;
                }

                reportSyncError();
            }
        });

        // Add the request to the RequestQueue.
        requestQueue.add(request);
    }

    //Error handling for when content fails to sync
    public int errorType = 0;
    /**
     * Set by a failure in either request, and read only once both have answered.
     */
    public boolean syncFailed;
    public int syncCompleteCount;  //Once this gets to 2, user will be notified

    public final void reportSyncError() {
        // Runs after every reply but acts only when both are in. For example, wallpapers succeed
        // (count 1, nothing happens), then collections time out (count 2, errorType 6), and the
        // user sees "Connection TimeOut".
        if (syncCompleteCount >= 2) {
            //Stop rotate animation
            setSyncAnimating(false);

            //Notify User
            if (syncFailed) {
                try {
                    Context appContext = getApplicationContext();
                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(appContext);

                    String error_message;
                    // default is grouped with case 0, so an unknown code still produces a message.
                    switch (errorType) {
                        default:
                        case 0:
                            error_message = "Sync failed";
                            break;
                        case 1:
                        case 3:
                        case 5:
                            error_message = "Can't connect to Internet";
                            break;
                        case 2:
                            error_message = "The server could not be found";
                            break;
                        case 4:
                            error_message = "Parsing error";
                            break;
                        case 6:
                            error_message = "Connection TimeOut";
                            break;
                    }

                    //Log
                    Bundle bundle = new Bundle();
                    bundle.putInt("error_type", errorType);
                    bundle.putString("error_message", error_message);
                    analytics.logEvent("sync_error", bundle);

                    //Notify user
                    e_2.a(appContext, error_message, Toast.LENGTH_SHORT, true).show();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read by onCreate on recreation to skip the automatic sync.
        outState.putBoolean("sync_on_create_key", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate so its work ends with the activity.
        requestQueue.stop();
    }

    @Override
    public void onBackPressed() {
        //If back was pressed twice within two seconds, then close app, else notify user
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {

            //Close app
            exitToast.cancel();
            // Reached only within 2000 ms of the previous press. Presses at t=10000 and t=11500
            // exit, because 10000 + 2000 > 11500; by then the earlier press has set exitToast.
            super.onBackPressed();

        } else {
            // lastBackPressTime starts at 0, so the first press always lands here.
            exitToast = Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT);
            exitToast.show();

            //Set the last back press time to the current time
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Crashlytics.log(3, TAG, "MainActivity: onResume");

        //Update isPro and check for changes
        boolean wasPro = isPro;
        // Re-read on every resume, so a purchase made in another activity takes effect here.
        isPro = AppUtils.isProUser(getApplicationContext());

        // AppState.pendingCount must reach 2 before an interstitial shows. It resets to 0 only
        // when an ad is actually shown, so an ad that has not loaded yet leaves the count pending
        // for the next resume.
        if (!isPro && AppState.pendingCount >= 2) {
            Log.d(TAG, "onResume: Should show ad");
            Crashlytics.log(3, TAG, "onResume: User is not PRO and ShowAd is true");
            if (interstitialAd.isLoaded()) {
                AppState.pendingCount = 0;
                Crashlytics.log(3, TAG, "onResume: Show interstitial ad");
                interstitialAd.show();
            } else {
                Crashlytics.log(3, TAG, "onResume: The interstitial wasn't loaded yet");
            }

        } else {
            Crashlytics.log(3, TAG, "onResume: Should not show ad");
        }

        //If upgraded to PRO
        if (isPro && !wasPro) {
            adView.setVisibility(View.GONE);

            Crashlytics.log("MainActivity: onResume: Upgraded to PRO version");
            // The title switches to the pro name only while it equals app_name, which only the
            // Home tab uses.
            String title = titleText.getText().toString();
            String app_name = getString(R.string.app_name);
            if (title.equals(app_name)) {
                titleText.setText(getString(R.string.app_name_pro));
            }
        }
    }

    /**
     * Time of the last back press that showed the exit hint, in milliseconds since the epoch; 0
     * before any press.
     */
    public long lastBackPressTime;

    /**
     * With title_text_animation on, the title is cleared and the new text is posted 1 ms later
     * through a Handler on the current thread. The title bar, whose CHANGING layout transition
     * onCreate enables, then sees two separate changes. Otherwise the text is set at once.
     */
    public final void setTitleText(String title) {
        if (prefs.getBoolean("title_text_animation", false)) {
            titleText.setText("");
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                titleText.setText(title);
            }, 1);
        } else titleText.setText(title);
    }

    /**
     * Each branch sets the title, remembers the tab in AppState.navHomeId, shows its container and
     * logs a tab_opened analytics event; an unknown id falls through to Home.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {


            String tab;

            switch (item.getItemId()) {
                case R.id.nav_wallpapers:
                    setTitleText(getString(R.string.nav_wallpapers));
                    AppState.navHomeId = R.id.nav_wallpapers;
                    showFragment(2);
                    Crashlytics.log("Bottom navigation view item selected: Switching to wallpapers");
                    tab = "Wallpapers";
                    break;
                case R.id.nav_collections:
                    setTitleText(getString(R.string.nav_collections));
                    AppState.navHomeId = R.id.nav_collections;
                    showFragment(3);
                    Crashlytics.log("Bottom navigation view item selected: Switching to collections");
                    tab = "Collections";
                    break;
                case R.id.nav_favorites:
                    setTitleText(getString(R.string.nav_favorites));
                    AppState.navHomeId = R.id.nav_favorites;
                    showFragment(4);
                    Crashlytics.log("Bottom navigation view item selected: Switching to favorites");
                    tab = "Favorites";
                    break;
                default:
                    // Home's title follows the pro state, matching the swap onResume makes after
                    // an upgrade.
                    setTitleText(getString(isPro
                            ? R.string.app_name_pro
                            : R.string.app_name));
                    AppState.navHomeId = R.id.nav_home;
                    showFragment(1);
                    Crashlytics.log("Bottom navigation view item selected: Switching to home");
                    tab = "Home";
                    break;
            }

            //Log tab open
            Bundle bundle = new Bundle();
            bundle.putString("tab", tab);
            analytics.logEvent("tab_opened", bundle);

            return true;
        }
    };

    /**
     * The button cannot be clicked while it spins, so a second sync cannot start until
     * reportSyncError stops the spin after both replies.
     */
    public final void setSyncAnimating(boolean animating) {
        //Start or stop rotate animation
        if (animating) {
            syncButton.startAnimation(rotateAnimation);
            syncButton.setClickable(false);
        } else {
            syncButton.setClickable(true);
            syncButton.clearAnimation();
        }
    }

    /**
     * Starts at 0, which matches no tab, so the first showFragment call posts a Selected event
     * rather than a Reselected one.
     */
    public int lastFragmentToggle = 0;
    /**
     * Posts a Selected event, or a Reselected one when the same number is shown twice in a row,
     * then leaves only that container visible. INVISIBLE rather than GONE keeps the hidden
     * fragments laid out. Any number other than 2, 3 or 4 shows Home.
     */
    public final void showFragment(int fragment) {
        Trace t = FirebasePerformance.startTrace("MainActivity_showFragment");
        //Selecting the already shown fragment again scrolls it to top
        boolean scrollToTop = lastFragmentToggle == fragment;
        lastFragmentToggle = fragment;

        switch (fragment) {
            default:
            case 1:
                EventBus.getDefault().post(scrollToTop
                        ? new HomeReselectedEvent()
                        : new HomeSelectedEvent());

                fragmentContainer1.setVisibility(View.VISIBLE);
                fragmentContainer2.setVisibility(View.INVISIBLE);
                fragmentContainer3.setVisibility(View.INVISIBLE);
                fragmentContainer4.setVisibility(View.INVISIBLE);
                break;
            case 2:
                EventBus.getDefault().post(scrollToTop
                        ? new WallpapersReselectedEvent()
                        : new WallpapersSelectedEvent());

                fragmentContainer1.setVisibility(View.INVISIBLE);
                fragmentContainer2.setVisibility(View.VISIBLE);
                fragmentContainer3.setVisibility(View.INVISIBLE);
                fragmentContainer4.setVisibility(View.INVISIBLE);
                break;
            case 3:
                EventBus.getDefault().post(scrollToTop
                        ? new CollectionsReselectedEvent()
                        : new CollectionsSelectedEvent());

                fragmentContainer1.setVisibility(View.INVISIBLE);
                fragmentContainer2.setVisibility(View.INVISIBLE);
                fragmentContainer3.setVisibility(View.VISIBLE);
                fragmentContainer4.setVisibility(View.INVISIBLE);
                break;
            case 4:
                EventBus.getDefault().post(scrollToTop
                        ? new FavoritesReselectedEvent()
                        : new FavoritesSelectedEvent());

                fragmentContainer1 .setVisibility(View.INVISIBLE);
                fragmentContainer2.setVisibility(View.INVISIBLE);
                fragmentContainer3.setVisibility(View.INVISIBLE);
                fragmentContainer4.setVisibility(View.VISIBLE);
                break;
        }
        t.stop();
    }
}
