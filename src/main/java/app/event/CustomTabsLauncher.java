/*
 * Opens a web address inside a Chrome Custom Tab styled with the app's primary colour, with the
 * app given as the referrer. One static call builds the intent, adds the extras and flags, and
 * launches it.
 */
package app.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import peldavex.yasan.wallpapers.tvwalls.R;

public final class CustomTabsLauncher {
    /**
     * Opens url in a Custom Tab tinted with colorPrimary; FLAG_ACTIVITY_NEW_TASK lets context be a
     * non-activity context.
     */
    public static final void openUrl(Context context, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // OR-ing with 0xff000000 forces the alpha byte to fully opaque, so a translucent colour
        // resource still gives a solid toolbar.
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary) | 0xff000000);
        CustomTabsIntent customTabsIntent = builder.build();
        // The referrer is an android-app URI built from the package name, which tells the opened
        // page that this app sent the visit.
        customTabsIntent.intent.putExtra("android.intent.extra.REFERRER",
                Uri.parse("android-app://" + context.getPackageName()));
        Intent tabIntent = customTabsIntent.intent;
        // setFlags replaces every flag already on the tab intent rather than adding to them.
        tabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(url);
        customTabsIntent.intent.setData(uri);
        ContextCompat.startActivity(context, customTabsIntent.intent, customTabsIntent.startAnimationBundle);
    }
}
