/*
 * Runs a feedback screen with a rate button that opens this app's store page and an email button
 * that fills in a feedback message. Both read the package-named SharedPreferences that
 * AboutActivity also uses, including the "liveInfo_email" address it caches. Any release type
 * other than STABLE swaps the rating hint for a different text.
 */
package peldavex.yasan.wallpapers.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import peldavex.yasan.wallpapers.tvwalls.R;

public class FeedbackActivity extends AppCompatActivity {

    public SharedPreferences prefs;
    public FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // The comparison ignores case, so "stable" also keeps the default hint; every other value
        // shows feedback_2.
        if (!"STABLE".equalsIgnoreCase(getString(R.string.release_type))) {
            TextView rateInfo = findViewById(R.id.tv_rate_info);
            rateInfo.setText(getString(R.string.feedback_2));
        }

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("feedback_opened", null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void rateApp(View v) {
        Bundle bundle = new Bundle();
        // The keys here are "open_count" and "is_pro", unlike the "app_open_count" and
        // "is_pro_user" used in AboutActivity's bundles.
        bundle.putInt("open_count", prefs.getInt("app_open_count", 0));
        bundle.putBoolean("is_pro", prefs.getBoolean("is_pro_user", false));
        analytics.logEvent("feedback_rate_button_clicked", bundle);

        // The store URL is play_store_prefix followed by the package name, the same page that
        // AboutActivity.shareApp shares.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_prefix) + getPackageName())));
    }

    public void sendEmail(View v) {

        // This local variable shadows the field but opens the same package-named file.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        String socialLink = prefs.getString("liveInfo_email", getString(R.string.link_email));

        boolean isProUser = prefs.getBoolean("is_pro_user", false);

        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{socialLink});
        String proString = "0";
        if (isProUser) {
            proString = "1";
        }
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Feedback");
        // Example for a non-pro user: "<app name> v1.3.0_260_0" followed by two newlines, without
        // the "Feedback:" label that AboutActivity adds.
        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " v1.3.0_260_" + proString + "\n" + "\n");
        i.setType("message/rfc822");
        startActivity(Intent.createChooser(i, "Choose an Email client:"));
    }
}
