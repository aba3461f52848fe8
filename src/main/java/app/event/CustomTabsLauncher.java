package app.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import peldavex.yasan.wallpapers.tvwalls.R;

public final class CustomTabsLauncher {
    /**
     * Opens str in a Custom Tab tinted with colorPrimary; FLAG_ACTIVITY_NEW_TASK lets context be a
     * non-activity context.
     */
    public static final void openUrl(Context context, String str) {
        Intent intent = new Intent("android.intent.action.VIEW");
        b.d.b.a_2 builder = new b.d.b.a_2();
        // ORing 0xff000000 forces full opacity, e.g. 0x2196F3 becomes 0xFF2196F3.
        builder.a = b.h.f.a_2.a(context, R.color.colorPrimary) | 0xff000000;
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle sessionBundle = new Bundle();
            // The session key must be present, even with a null binder, for the intent to be
            // handled as a Custom Tab.
            sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(sessionBundle);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
        Integer toolbarColor = builder.a;
        Bundle colorBundle = new Bundle();
        if (toolbarColor != null) {
            colorBundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
        }
        intent.putExtras(colorBundle);
        b.d.b.e_2 customTabsIntent = new b.d.b.e_2(intent, null);
        customTabsIntent.a.putExtra("android.intent.extra.REFERRER",
                Uri.parse("android-app://" + context.getPackageName()));
        Intent tabIntent = customTabsIntent.a;
        // setFlags replaces any flags set earlier on this intent.
        tabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(str);
        customTabsIntent.a.setData(uri);
        b.h.f.a_2.a(context, customTabsIntent.a, customTabsIntent.b_4);
    }
}
