/*
 * Builds the settings screen by reading stored values from the package-named SharedPreferences
 * into switches and a theme spinner. It then attaches listeners that write changes back. Values
 * are loaded before the listeners are attached, so setting the initial checked state writes
 * nothing. The three set-method switches share one integer, "setMethod". After each click,
 * updateMethodSwitches and updateSetLayouts redraw those switches and the home and lock screen
 * rows from it. The home and lock screen switches keep each other on, and the notifications switch
 * goes through OneSignal rather than preferences.
 */
package peldavex.yasan.wallpapers.activity;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import com.onesignal.OneSignal;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.metrics.Trace;

import f.a.a.e_2;

import app.settings.SettingsThemeListener;

import peldavex.yasan.wallpapers.tvwalls.R;

public class SettingsActivity extends AppCompatActivity {
    public SwitchCompat latestSwitch;
    public SwitchCompat discordSwitch;
    public SwitchCompat featuredSwitch;
    public SwitchCompat lockscreenSwitch;
    public SwitchCompat homescreenSwitch;
    public LinearLayout lockscreenLayout;
    public LinearLayout homescreenLayout;
    public SwitchCompat method0Switch;
    public SwitchCompat method1Switch;
    public SwitchCompat method2Switch;
    public LinearLayout systemNoticeLayout;
    public SwitchCompat fullSizeSwitch;
    public SwitchCompat notificationsSwitch;
    public LinearLayout vibrationLayout;
    public SwitchCompat vibrationSwitch;
    public SwitchCompat alternativeSetSwitch;
    public SwitchCompat animation1Switch;
    public SwitchCompat animation2Switch;
    public SwitchCompat animation3Switch;
    public SharedPreferences prefs;
    /**
     * Set in onCreate only on devices whose manufacturer is xiaomi, and only while no dismissal is
     * stored.
     */
    public boolean showMiuiWarning = false;
    public Spinner themeSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Started before super.onCreate and stopped at the end, so the trace covers the whole
        // setup, including layout inflation.
        Trace myTrace = com.google.firebase.perf.FirebasePerformance.startTrace("SettingsActivity_onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        // Calling equalsIgnoreCase on the constant means a null MANUFACTURER gives false instead
        // of throwing, and any letter case matches.
        if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            showMiuiWarning = !prefs.getBoolean("miui_warning_lockscreen_dismissed", false);
            if(showMiuiWarning)
                findViewById(R.id.ll_miui_warning_1).setVisibility(View.VISIBLE);
        }
        notificationsSwitch = findViewById(R.id.cb_notifications);
        latestSwitch = findViewById(R.id.cb_home_latest);
        discordSwitch = findViewById(R.id.cb_home_discord);
        method0Switch = findViewById(R.id.cb_set_method0);
        method1Switch = findViewById(R.id.cb_set_method1);
        method2Switch = findViewById(R.id.cb_set_method2);
        fullSizeSwitch = findViewById(R.id.cb_load_full_size);
        lockscreenSwitch = findViewById(R.id.sc_set_lockscreen);
        homescreenSwitch = findViewById(R.id.sc_set_homescreen);
        lockscreenLayout = findViewById(R.id.ll_set_lockscreen);
        homescreenLayout = findViewById(R.id.ll_set_homescreen);
        systemNoticeLayout = findViewById(R.id.ll_system_set_notice);
        vibrationLayout = findViewById(R.id.ll_vibration_on_set);
        alternativeSetSwitch = findViewById(R.id.sc_alternative_set_method);
        animation1Switch = findViewById(R.id.sc_anim1);
        animation2Switch = findViewById(R.id.sc_anim2);
        animation3Switch = findViewById(R.id.sc_anim3);
        vibrationSwitch = findViewById(R.id.cb_vibration);
        featuredSwitch = findViewById(R.id.cb_featured);

        boolean notificationsEnabled = false;
        // Any Exception or Error from OneSignal is logged to Crashlytics, and the switch falls
        // back to unchecked.
        try {
            notificationsEnabled = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed();
        } catch (Exception | Error e) {
            Crashlytics.logException(e);
        }
        notificationsSwitch.setChecked(notificationsEnabled);

        latestSwitch.setChecked(prefs.getBoolean("home_list_latest", true));
        // Shown inverted: a stored true for "discord_button_clicked" leaves the switch off, which
        // matches the inverted binding below.
        discordSwitch.setChecked(!prefs.getBoolean("discord_button_clicked", false));
        fullSizeSwitch.setChecked(prefs.getBoolean("load_full_size_preview", true));
        vibrationSwitch.setChecked(prefs.getBoolean("vibrate_for_set", false));
        alternativeSetSwitch.setChecked(prefs.getBoolean("alternative_set_method", true));
        animation1Switch.setChecked(prefs.getBoolean("setting_animations", true));
        animation2Switch.setChecked(prefs.getBoolean("title_text_animation", false));
        animation3Switch.setChecked(prefs.getBoolean("animate_on_refresh", false));
        featuredSwitch.setChecked(prefs.getBoolean("show_featured", true));

        // updateMethodSwitches already ends by calling updateSetLayouts, so the second call gives
        // the same visibility.
        updateMethodSwitches();
        updateSetLayouts();

        homescreenSwitch.setChecked(prefs.getBoolean("set_on_home_screen", true));
        lockscreenSwitch.setChecked(prefs.getBoolean("set_on_lock_screen", true));

        // Reads isChecked instead of b; both hold the new state when this runs.
        notificationsSwitch.setOnCheckedChangeListener((compoundButton, b) -> OneSignal.setSubscription(notificationsSwitch.isChecked()));

        // Besides saving the choice, this raises "sync_collections", the same flag ProActivity
        // sets when pro becomes owned.
        featuredSwitch.setOnCheckedChangeListener((compoundButton, featuredSwitchState) -> {
            prefs.edit().putBoolean("show_featured", featuredSwitchState).apply();
            prefs.edit().putBoolean("sync_collections", true).apply();
        });

        // The third argument only chooses direct or inverted storage. It is not the read default,
        // which comes from the getBoolean calls above. For example, vibrationSwitch reads false by
        // default yet stores its own state, while discordSwitch stores the inverse.
        bindPreference(latestSwitch, "home_list_latest", true);
        bindPreference(discordSwitch, "discord_button_clicked", false);
        bindPreference(fullSizeSwitch, "load_full_size_preview", true);
        bindPreference(vibrationSwitch, "vibrate_for_set", true);
        bindPreference(alternativeSetSwitch, "alternative_set_method", true);
        bindPreference(animation1Switch, "setting_animations", true);
        bindPreference(animation2Switch, "title_text_animation", true);
        bindPreference(animation3Switch, "animate_on_refresh", true);

        // These are click listeners rather than checked-change listeners, so the setChecked calls
        // in updateMethodSwitches do not re-enter them. Unchecking method 0 stores 1 and moves to
        // method 1; checking it stores 0.
        method0Switch.setOnClickListener(view -> {
            boolean state = method0Switch.isChecked();
            method0Switch.setChecked(state);
            prefs.edit().putInt("setMethod", (!state) ? 1 : 0).apply();
            updateMethodSwitches();
        });
        // Checking stores 1 and unchecking falls back to 0; updateMethodSwitches then leaves
        // exactly one of the three checked.
        method1Switch.setOnClickListener(view -> {
            boolean state = method1Switch.isChecked();
            method1Switch.setChecked(state);
            prefs.edit().putInt("setMethod", (state) ? 1 : 0).apply();
            updateMethodSwitches();
        });
        // Same pattern with value 2: checking stores 2 and unchecking falls back to 0.
        method2Switch.setOnClickListener(view -> {
            boolean state = method2Switch.isChecked();
            method2Switch.setChecked(state);
            prefs.edit().putInt("setMethod", (state) ? 2 : 0).apply();
            updateMethodSwitches();
        });

        // Reapplies the stored value just before the listener is attached, so no write happens
        // here.
        homescreenSwitch.setChecked(prefs.getBoolean("set_on_home_screen", true));
        // Turning home off forces lock on, and the lock listener then stores true, so at least one
        // target stays enabled. If lock is already on, setChecked changes nothing and no listener
        // fires.
        homescreenSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            prefs.edit().putBoolean("set_on_home_screen", b).apply();
            if (!b)
                lockscreenSwitch.setChecked(true);
        });

        lockscreenSwitch.setChecked(prefs.getBoolean("set_on_lock_screen", true));
        // Mirror of the home rule: turning lock off forces home on.
        lockscreenSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            prefs.edit().putBoolean("set_on_lock_screen", b).apply();
            if (!b)
                homescreenSwitch.setChecked(true);
        });

        // Hide or show system wallpaper set notice
        systemNoticeLayout.setVisibility((prefs.getBoolean("compatible_with_system_wallpaper_set", true) ? View.GONE : View.VISIBLE));

        LinearLayout coolLayout = findViewById(R.id.ll_cool);
        SwitchCompat c = findViewById(R.id.cb_cool);
        // The cool row stays hidden unless "cool" is stored true, but its listener below is
        // attached either way.
        if(prefs.getBoolean("cool", false)) {
            coolLayout.setVisibility(View.VISIBLE);
            if(prefs.getBoolean("cool_active", false))
                c.setChecked(true);
            else
                c.setChecked(false);
        }

        // Shows a different toast for each direction and stores the new state as "cool_active".
        c.setOnCheckedChangeListener((b, s) -> {
            Toast t;
            Context appContext = this.getApplicationContext();
            if(s) {
                t = e_2.c(appContext, "You are cool! \u30fd(*\u30fb\u03c9\u30fb)\uff89", Toast.LENGTH_LONG, true);
            }
            else {
                t = e_2.a(appContext, "You are no longer cool! (\uff1e\ufe4f\uff1c)", Toast.LENGTH_LONG, true);
            }
            t.show();
            prefs.edit().putBoolean("cool_active", s).apply();
        });

        themeSpinner = findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.dark_theme_modes,R.layout.dark_theme_spinner_item_2);
        adapter.setDropDownViewResource(R.layout.dark_theme_spinner_item);
        themeSpinner.setAdapter(adapter);
        // -1 means no stored value here. Stored 1 maps to position 1, 2 to position 0, 3 to
        // position 3, and a missing value to position 2. Any other stored number leaves the
        // spinner's selection unchanged.
        int nightMode = prefs.getInt("night_mode", -1);
        // Map the stored night mode to its spinner position
        if (nightMode != -1) {
            if (nightMode == 1) {
                themeSpinner.setSelection(1);
            }
            else if (nightMode == 2) {
                themeSpinner.setSelection(0);
            }
            else if (nightMode == 3) {
                themeSpinner.setSelection(3);
            }
        } else {
            themeSpinner.setSelection(2);
        }

        // Attached after the selection is set; SettingsThemeListener receives this activity.
        themeSpinner.setOnItemSelectedListener(new SettingsThemeListener(this));

        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // getSystemService can return null, so the row is hidden both when there is no service and
        // when the device reports no vibrator.
        boolean hasVibeMotor = vibrator != null && vibrator.hasVibrator();
        if (!hasVibeMotor)
            vibrationLayout.setVisibility(View.GONE);

        // Dark status bar icons for api >= 23
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Make animated layouts animate all their changes
        ((ViewGroup) findViewById(R.id.ll_set_method)).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        ((ViewGroup) findViewById(R.id.ll_main)).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        ((ViewGroup) findViewById(R.id.ll_main2)).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        ((ViewGroup) findViewById(R.id.ll_home)).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        ((ViewGroup) findViewById(R.id.ll_set_options)).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        FirebaseAnalytics.getInstance(this).logEvent("settings_opened", null);

        myTrace.stop();
    }
    /**
     * Initializes a CompoundButton's listener to change the value of it's "key" in a SharedPreference automatically
     * @param button Switch/CheckBox that will have its value changed
     * @param key Preference "key" value to edit
     * @param defaultValue true to store the button's state, false to store its inverse
     */
    public final void bindPreference(SwitchCompat button, String key, boolean defaultValue) {
        // Picks one lambda at bind time, so every later change stores either isChecked or its
        // inverse. Example: discordSwitch, bound with false, stores true when the user turns it
        // off.
        button.setOnCheckedChangeListener(defaultValue ?
                (buttonView, isChecked) -> prefs.edit().putBoolean(key, isChecked).apply() :
                (buttonView, isChecked) -> prefs.edit().putBoolean(key, !isChecked).apply()
        );
    }
    public void hideMiuiWarning(View v) {
        // Stores the dismissal so onCreate skips the warning on later visits, then hides it right
        // away.
        prefs.edit().putBoolean("miui_warning_lockscreen_dismissed", true).apply();
        findViewById(R.id.ll_miui_warning_1).setVisibility(View.GONE);
    }

    public void updateMethodSwitches() {
        // default sits above case 0 and falls through to it, so an unknown stored value such as 5
        // shows method 0 checked while the stored number stays 5.
        switch (prefs.getInt("setMethod", 0)) {
            default:
            case 0:
                method0Switch.setChecked(true);
                method1Switch.setChecked(false);
                method2Switch.setChecked(false);
                break;
            case 1:
                method0Switch.setChecked(false);
                method1Switch.setChecked(true);
                method2Switch.setChecked(false);
                break;
            case 2:
                method0Switch.setChecked(false);
                method1Switch.setChecked(false);
                method2Switch.setChecked(true);
                break;
        }
        updateSetLayouts();
    }

    public void updateSetLayouts() {
        // The rows show only on API 24 or later when setMethod is not 1. Example: setMethod 2 on
        // API 26 shows them; setMethod 1, or any value on API 23, hides them. An unknown value
        // such as 5 on API 24 or later also shows them.
        boolean optionsVisible = prefs.getInt("setMethod", 0) != 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        int visibility = optionsVisible ? View.VISIBLE : View.GONE;
        lockscreenLayout.setVisibility(visibility);
        homescreenLayout.setVisibility(visibility);
    }
}
