/*
 * Runs an about screen that shows the app version, the developer's info and news, and counts of
 * all, favourite and featured wallpapers. Its buttons lead to store links, social pages, email,
 * sharing, donations and open-source licenses. onCreate binds the view fields and hides the row
 * for the app that is running. It then sends a Volley GET whose reply is cached in
 * SharedPreferences under "liveInfo_" keys and shown through showLiveInfo; openSocial and
 * sendEmail later read those keys and fall back to string resources. The counts are built from the
 * "json_wallpapers" preference, or from the bundled Wallpapers.json asset when that key is absent.
 */
package peldavex.yasan.wallpapers.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentManager;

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
import app.util.AppUtils;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import app.dialog.CopyrightDialog;
import app.event.CustomTabsLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import f.a.a.e_2;

import peldavex.yasan.wallpapers.tvwalls.R;

public class AboutActivity extends AppCompatActivity {

    /**
     * Package-named preferences file: it holds the cached "liveInfo_" values, liked flags, open
     * count and pro flag, and FeedbackActivity reads the same file.
     */
    public SharedPreferences prefs;
    public TextView devInfoText, allCountText, favoritesCountText, featuredCountText, devNewsText;
    public ProgressBar progressBar;
    public LinearLayout artwallsLayout, gagawallsLayout, tvwallsLayout;
    public FirebaseAnalytics analytics;
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    public RequestQueue requestQueue;
    /**
     * Counts version taps for showBuildNumber; as an instance field it starts from zero again
     * whenever the activity is recreated.
     */
    public int buildTapCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        analytics = FirebaseAnalytics.getInstance(this);

        analytics.logEvent("about_opened", null);

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        TextView appVersion = findViewById(R.id.tv_v);
        devInfoText = findViewById(R.id.tv_dev_info);
        progressBar = findViewById(R.id.progressBar);

        artwallsLayout = findViewById(R.id.ll_artwalls);
        gagawallsLayout = findViewById(R.id.ll_gagawalls);
        tvwallsLayout = findViewById(R.id.ll_tvwalls);
        allCountText = findViewById(R.id.tv_all_count);
        favoritesCountText = findViewById(R.id.tv_count_favorites);
        featuredCountText = findViewById(R.id.tv_count_featured);
        devNewsText = findViewById(R.id.tv_dev_news);

        appVersion.setText(String.format("v%s.%s %s", "1.3.0", 260, getString(R.string.release_type)));

        // The app that is currently running does not advertise itself
        switch (getString(R.string.app_name)) {
            case "TVwalls":

                tvwallsLayout.setVisibility(View.GONE);
                break;
            case "Gagawalls":

                gagawallsLayout.setVisibility(View.GONE);
                break;
            default:

                artwallsLayout.setVisibility(View.GONE);
                break;
        }

        // Passing false fills the developer text from the cache, or from about_3, before the
        // network reply arrives, and leaves the news view alone; the spinner then stays visible
        // until the reply or an error hides it.
        showLiveInfo(false, "", "");
        setProgressVisible(true);

        String jsonUrl = getString(R.string.url_about);

        JsonArrayRequest jsArrRequest = new JsonArrayRequest
                (Request.Method.GET, jsonUrl, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Only the first array element is used. An empty array, or any missing
                            // key, throws JSONException and lands in the catch below; keys saved
                            // before the failing one stay written.
                            JSONObject obj = response.getJSONObject(0);
                            // Each key gets its own editor and apply; openSocial, sendEmail and
                            // showLiveInfo read these values later.
                            prefs.edit().putString("liveInfo_dev_name", obj.getString("name")).apply();
                            prefs.edit().putString("liveInfo_dev_info", obj.getString("info")).apply();
                            prefs.edit().putString("liveInfo_twitter", obj.getString("twitter")).apply();
                            prefs.edit().putString("liveInfo_discord", obj.getString("discord")).apply();
                            prefs.edit().putString("liveInfo_twitch", obj.getString("twitch")).apply();
                            prefs.edit().putString("liveInfo_instagram", obj.getString("instagram")).apply();
                            prefs.edit().putString("liveInfo_email", obj.getString("email")).apply();

                            // apply updates the in-memory preferences at once, so showLiveInfo
                            // reads the new "liveInfo_dev_info" value written just above.
                            showLiveInfo(true, obj.getString("news"), obj.getString("news_url"));

                        } catch (JSONException e) {
                            com.crashlytics.android.Crashlytics.logException(e);
                            e.printStackTrace();
                            setProgressVisible(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hides the spinner on failure; the cached or default developer text set
                        // earlier stays on screen.
                        setProgressVisible(false);

                        com.crashlytics.android.Crashlytics.logException(error);
                        // Stays null when the error matches none of the checks below, for example
                        // a plain VolleyError, and null is then passed on to logSilentError.
                        String errorMessage = null;

                        // The checks run in order and the first instanceof that matches sets the
                        // message.
                        if (error instanceof NetworkError) {

                            errorMessage = "Cannot connect to Internet...Please check your connection!";

                        } else if (error instanceof ServerError) {

                            errorMessage = "The server could not be found. Please try again after some time!!";

                        } else if (error instanceof AuthFailureError) {

                            errorMessage = "Cannot connect to Internet...Please check your connection!";

                        } else if (error instanceof ParseError) {

                            errorMessage = "Parsing error! Please try again after some time!";

                        } else if (error instanceof NoConnectionError) {

                            errorMessage = "Cannot connect to Internet...Please check your connection!";

                        } else if (error instanceof TimeoutError) {

                            errorMessage = "Connection TimeOut! Please check your internet connection.";

                        }

                        AppUtils.logSilentError(AboutActivity.this, errorMessage, "AboutActivity");
                    }
                });

        // The request runs asynchronously, so the asset counting below does not wait for it.
        requestQueue.add(jsArrRequest);

        try {
            InputStream is = getAssets().open("Wallpapers.json");
            // The whole asset is read in one go, with available() taken as its size and a single
            // read filling the buffer.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String json = new String(buffer, StandardCharsets.UTF_8);

            // The asset is always read because it serves as the default argument, but a stored
            // "json_wallpapers" string takes precedence over it.
            JSONArray arr = new JSONArray(prefs.getString("json_wallpapers", json));

            int all = arr.length();
            int favCount = 0;
            int featCount = 0;

            // Set before the loop, so if a later item throws, the total stays shown while the
            // favourite and featured texts keep their layout values.
            allCountText.setText(String.valueOf(all));

            for (int i = 0; i < all; i++) {
                JSONObject obj = arr.getJSONObject(i);
                String id = obj.getString("id");


                // A wallpaper counts as a favourite when its per-id flag "wallpaper_liked_<id>" is
                // true.
                if (prefs.getBoolean("wallpaper_liked_" + id, false)) {
                    favCount++;
                }

                // Any non-empty "featured" value counts. A missing "featured" key throws
                // JSONException and stops the loop.
                if (!"".equals(obj.getString("featured"))) {
                    featCount++;
                }
            }

            // Example: 3 favourites out of 40 gives 300 / 40f = 7.5, shown as "3 (7.50%)".
            // Locale.ENGLISH keeps the decimal point a dot, and the percent sign is appended
            // outside the format so it needs no escaping.
            favoritesCountText.setText(String.format(Locale.ENGLISH, "%s (%.2f", favCount, (favCount * 100) / (float) all) + "%)");
            featuredCountText.setText(String.format(Locale.ENGLISH, "%s (%.2f", featCount, (featCount * 100) / (float) all) + "%)");

        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(e);
            Log.d("AboutActivity", "onResponse: ERROR");
            e.printStackTrace();

        } catch (IOException e) {
            Log.d("AboutActivity", "onResponse: ERROR");
            com.crashlytics.android.Crashlytics.logException(e);
            e.printStackTrace();
        }

        // The light status bar flag exists only from API 23 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further requests are processed once the activity is
        // gone.
        requestQueue.stop();
    }

    /**
     * Maps the tapped view's id to a store link and an app name for the analytics event; any id
     * other than the two listed gets the Artwalls link.
     */
    public void openArtwallsApp(View v) {
        String link;
        String app;

        switch (v.getId()) {
            case R.id.bt_tvwalls:
                link = getString(R.string.tvwalls_link);
                app = "TVwalls";
                break;
            case R.id.bt_gagawalls:
                link = getString(R.string.gagawalls_link);
                app = "Gagawalls";
                break;
            default:
                link = getString(R.string.artwalls_link);
                app = "Artwalls";
                break;
        }

        Bundle bundle = new Bundle();
        bundle.putString("app", app);
        analytics.logEvent("artwalls_app_opened", bundle);

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setInstantAppsEnabled(true)
                .build();
        // NEW_TASK is needed because launchUrl is given the application context, not an activity;
        // setFlags replaces any flags already on the intent.
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(getApplicationContext(), Uri.parse(link));
    }

    public void openSocial(View v) {
        String socialLink;
        // Keeps the default "Twitter" for the bt_twitter case and for the default case, which set
        // no name of their own.
        String socialName = "Twitter";

        switch (v.getId()) {
            case R.id.bt_twitter_app:
                e_2.b(this, "Opening Twitter.", Toast.LENGTH_SHORT, false).show();
                socialLink = getString(R.string.link_twitter_app);
                socialName = "Artwalls Twitter";
                break;
            case R.id.bt_twitter:
                e_2.b(this, "Opening Twitter.", Toast.LENGTH_SHORT, false).show();
                // Twitter, Discord and Instagram prefer the link cached from the server reply and
                // use the resource link until one has been saved.
                socialLink = prefs.getString("liveInfo_twitter", getString(R.string.link_twitter));
                break;
            case R.id.bt_discord:
                e_2.b(this, "Opening Discord server", Toast.LENGTH_SHORT, false).show();
                socialLink = prefs.getString("liveInfo_discord", getString(R.string.link_discord));
                socialName = "Discord Server";
                break;
            case R.id.bt_instagram:
                e_2.b(this, "Opening Instagram", Toast.LENGTH_SHORT, false).show();
                socialLink = prefs.getString("liveInfo_instagram", getString(R.string.link_instagram));
                socialName = "Instagram";
                break;
            case R.id.bt_website:
                e_2.b(this, "Opening lumenstudio.example.", Toast.LENGTH_SHORT, false).show();
                socialLink = getString(R.string.dev_website);
                socialName = "Website";
                break;
            case R.id.bt_other_apps:
                e_2.b(this, "Opening Lumen Studio on Google Play Store.", Toast.LENGTH_SHORT, false).show();
                socialLink = getString(R.string.dev_page_url);
                socialName = "Developer Page";
                break;
            default:
                socialLink = prefs.getString("liveInfo_twitter", getString(R.string.link_twitter));
                break;
        }

        Bundle bundle = new Bundle();
        bundle.putString("link", socialLink);
        bundle.putString("type", socialName);
        // The same four analytics fields are logged by openTrello and sendEmail under the same
        // event name.
        bundle.putInt("app_open_count", prefs.getInt("app_open_count", 0));
        bundle.putBoolean("is_pro_user", prefs.getBoolean("is_pro_user", false));
        analytics.logEvent("about_link_opened", bundle);

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(getResources().getColor(R.color.colorPrimary))
                .setInstantAppsEnabled(true)
                .build();
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(getApplicationContext(), Uri.parse(socialLink));
    }

    /**
     * Follows the same analytics-then-Custom-Tab path as openSocial, but with a fixed resource
     * link.
     */
    public void openTrello(View v) {
        String socialName = "Trello";
        String socialLink = getString(R.string.link_trello);

        Bundle bundle = new Bundle();
        bundle.putString("link", socialLink);
        bundle.putString("type", socialName);
        bundle.putInt("app_open_count", prefs.getInt("app_open_count", 0));
        bundle.putBoolean("is_pro_user", prefs.getBoolean("is_pro_user", false));
        analytics.logEvent("about_link_opened", bundle);

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(getResources().getColor(R.color.colorPrimary))
                .setInstantAppsEnabled(true)
                .build();
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(getApplicationContext(), Uri.parse(socialLink));
    }

    public void showCopyrightDialog(View v) {
        FragmentManager fm = getSupportFragmentManager();
        CopyrightDialog copyrightDialog = new CopyrightDialog();

        Bundle args = new Bundle();
        args.putString("title", "Some Title");
        copyrightDialog.setArguments(args);

        // The tag is only the key under which the fragment manager stores the dialog.
        copyrightDialog.show(fm, "fragment_edit_name");
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Always refreshes the developer text from the cache. Only when hasLiveInfo is true does it
     * hide the spinner and update the news, which is shown only if both the text and the link are
     * non-empty and hidden otherwise.
     */
    public void showLiveInfo(boolean hasLiveInfo, String devNews, String devNewsLink) {

        devInfoText.setText(prefs.getString("liveInfo_dev_info", getString(R.string.about_3)));

        if (hasLiveInfo) {
            setProgressVisible(false);

            if (!"".equals(devNews) && !"".equals(devNewsLink)) {
                devNewsText.setVisibility(View.VISIBLE);
                devNewsText.setText(devNews);
                // The click handler captures devNewsLink, so each successful reply replaces it
                // with a handler for the new link.
                devNewsText.setOnClickListener(view -> {
                    CustomTabsLauncher.openUrl(getApplicationContext(), devNewsLink);
                });
            } else {
                devNewsText.setVisibility(View.GONE);
            }
        }
    }

    public void openDonate(View view) {
        startActivity(new Intent(getApplicationContext(), DonationActivity.class));
    }

    public void openOOS(View v) {
        startActivity(new Intent(this, OssLicensesMenuActivity.class));
    }

    /**
     * Uses the cached "liveInfo_email" address when present and logs the link before building the
     * mail intent.
     */
    public void sendEmail(View v) {

        String socialLink = prefs.getString("liveInfo_email", getString(R.string.link_email));

        boolean isProUser = prefs.getBoolean("is_pro_user", false);

        Bundle bundle = new Bundle();
        bundle.putString("link", socialLink);
        bundle.putString("type", "Email");
        bundle.putInt("app_open_count", prefs.getInt("app_open_count", 0));
        bundle.putBoolean("is_pro_user", isProUser);
        analytics.logEvent("about_link_opened", bundle);

        // ACTION_SEND with type message/rfc822 limits the chooser to apps that handle mail.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{socialLink});
        String proString = "0";
        if (isProUser) {
            proString = "1";
        }
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Feedback");
        // Example for a pro user: "<app name> v1.3.0_260_1", then a blank line and "Feedback:";
        // the last digit is 0 for non-pro users.
        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " v1.3.0_260_" + proString + "\n" + "\n" + "Feedback:");
        i.setType("message/rfc822");
        startActivity(Intent.createChooser(i, "Choose an Email client:"));
    }

    public void shareApp(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("app_open_count", prefs.getInt("app_open_count", 0));
        analytics.logEvent("app_shared", bundle);

        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, String.format("%s - Wallpapers", getString(R.string.app_name)));
        // The shared text ends with play_store_prefix followed by the package name, which points
        // at this app's store page.
        i.putExtra(Intent.EXTRA_TEXT, "Get " + getString(R.string.app_name_store) + " on Google Play Store:\n\n" + getString(R.string.play_store_prefix) + getPackageName());
        startActivity(Intent.createChooser(i, String.format("Share %s", getString(R.string.app_name))));
    }

    /**
     * The action fires only on exactly the eleventh tap; later taps push the count past 11, so it
     * does not repeat within the same activity instance.
     */
    public void showBuildNumber(View v) {
        buildTapCount++;

        // Easter egg unlocked after tapping the version eleven times
        if (buildTapCount == 11) {
            e_2.c(this, "Now you have the potential to become cool!", Toast.LENGTH_LONG, false).show();
            // Persists the "cool" flag so it outlasts this screen.
            prefs.edit().putBoolean("cool", true).apply();

            // This local analytics variable shadows the field of the same name.
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("easter_egg_name", "refrigerator_mode");
            analytics.logEvent("easter_egg_activated", bundle);
        }
    }
}
