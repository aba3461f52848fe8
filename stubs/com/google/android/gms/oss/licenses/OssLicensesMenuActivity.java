/*
 * Stand-in for the open source licences screen of Play services: lists the libraries the app
 * ships with and their licences, in a view built in code.
 */
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {
    /**
     * A fixed list; the real screen reads the licences generated at build time and opens each
     * one's text on a tap.
     */
    private static final String[] LICENSES = {
            "AndroidX (AppCompat, Core, Fragment, RecyclerView, Browser, WorkManager)\nApache License 2.0",
            "Material Components for Android\nApache License 2.0",
            "Glide\nBSD, part MIT and Apache License 2.0",
            "Volley\nApache License 2.0",
            "EventBus\nApache License 2.0",
            "Universal Image Loader\nApache License 2.0",
            "Android In-App Billing v3 Library\nApache License 2.0",
            "Kotlin Standard Library\nApache License 2.0",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open source licenses");

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText(getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setPadding(padding, padding, padding, padding);
        layout.addView(title);

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LICENSES));
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        setContentView(layout);
    }
}
