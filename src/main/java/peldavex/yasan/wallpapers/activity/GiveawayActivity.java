/*
 * Shows a giveaway screen built around a Twitter handle and lets the user tweet about the app or
 * open the account's profile. onCreate reads the handle from the stored link in shared
 * preferences, falling back to a string resource, and keeps it in twitterHandle, which both click
 * handlers then use. shareTwitter targets the installed Twitter app when it accepts a plain-text
 * send and otherwise opens the web tweet page. followTwitter tries the app's profile link first
 * and falls back to a web profile URL.
 */
package peldavex.yasan.wallpapers.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import f.a.a.e_2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import peldavex.yasan.wallpapers.tvwalls.R;

public class GiveawayActivity extends AppCompatActivity {

    /**
     * Overwritten in onCreate with the handle cut from the stored link; the click handlers read it
     * only after that.
     */
    public String twitterHandle = "example_handle";
    public FirebaseAnalytics analytics;
    public TextView twitterText;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giveaway);
        // Preferences file named after the package; the liveInfo_twitter key read below is stored
        // here. The stored link must be at least 20 characters long, or the substring call below
        // throws.
        prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);

        //Initialize and Log analytics event
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("giveaway_opened", null);

        //Get text view
        twitterText = (TextView) findViewById(R.id.tv_twitter);

        /*
         *   The handle follows the 20 character "https://twitter.com/" prefix
         *   of the stored twitter link
         */
        twitterHandle = prefs.getString("liveInfo_twitter", getString(R.string.link_twitter)).substring(20);

        //Set giveaway text
        String giveawayText = getString(R.string.giveaway_4_1) + twitterHandle + " " + getString(R.string.giveaway_4_2);
        // The handle sits between the two resource strings, with a space before the second part:
        // handle abc gives part1 + "abc" + " " + part2.
        twitterText.setText(giveawayText);

        //Use dark status bar icons
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status bar icons exist only from API 23 (M), hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Click handler that builds an ACTION_SEND text intent and asks the PackageManager which
     * activities accept it. The first match whose package name starts with the Twitter app's
     * package becomes the explicit target, so no chooser appears.
     */
    public void shareTwitter(View view) {
        analytics.logEvent("giveaway_button_clicked", null);
        //Set tweet text
        String tweetText = "# " + getString(R.string.app_name) + "Wallpapers @" + twitterHandle;

        //Create intent for sharing twitter
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, tweetText);
        tweetIntent.setType("text/plain");

        //Intent that will be started
        Intent shareIntent = null;

        //Check if twitter app installed
        boolean getTwitterApp = false;
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo app : activityList) {
            if (app.activityInfo.packageName.startsWith("com.twitter.android")) {
                final ActivityInfo activity = app.activityInfo;
                tweetIntent.setClassName(activity.packageName, activity.name);
                getTwitterApp = true;
                break;
            }
        }

        // shareIntent keeps the explicit app intent unless the fallback below replaces it.
        shareIntent = tweetIntent;

        //Notify user if twitter app is not installed
        if (!getTwitterApp) {
            e_2.a(this, "Twitter app not found").show();

            // Fallback: view the web tweet-compose URL, with the tweet text URL-encoded as the
            // text query parameter, so a space becomes + and @ becomes %40.
            Intent i = new Intent();
            i.putExtra(Intent.EXTRA_TEXT, tweetText);
            i.setAction(Intent.ACTION_VIEW);

            String url = "https://twitter.com/intent/tweet?text=";

            try {
                url += URLEncoder.encode(tweetText, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding failed, the URL would end at text= and open an empty tweet.
                Log.wtf("GiveawayActivity", "UTF-8 should always be supported", e);
            }

            i.setData(Uri.parse(url));

            shareIntent = i;
        }

        //Start intent
        startActivity(shareIntent);
    }

    public void followTwitter(View view) {
        analytics.logEvent("GiveawayActivity_Button_Clicked", null);

        try {
            //Open twitter profile in application
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("twitter://user?screen_name=" + twitterHandle)));
        } catch (ActivityNotFoundException e) {
            //Open twitter profile in browser
            e_2.a(this, "Twitter app not found").show();
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/#!/" + twitterHandle)));
        }
    }
}
