/*
 * Spinner listener that turns the selected position into an AppCompat night-mode value. It stores
 * that value under "night_mode" in the settings activity's preferences, then applies whatever is
 * stored with AppCompatDelegate.setDefaultNightMode.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatDelegate;

import peldavex.yasan.wallpapers.activity.SettingsActivity;

public class SettingsThemeListener implements AdapterView.OnItemSelectedListener {


    public final SettingsActivity activity;

    public SettingsThemeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Stored values are AppCompat night mode values
        switch (position) {
            case 0:
                // Mapping: position 0 gives 2 (always night), 1 gives 1 (never night), 2 gives -1
                // (follow system), 3 gives 3 (auto battery).
                activity.prefs.edit().putInt("night_mode", 2).apply();
                break;
            case 1:
                activity.prefs.edit().putInt("night_mode", 1).apply();
                break;
            case 2:
                activity.prefs.edit().putInt("night_mode", -1).apply();
                break;
            case 3:
                activity.prefs.edit().putInt("night_mode", 3).apply();
                break;
            default:
                break;
        }

        // The stored value is read back, so an unmapped position reapplies the earlier choice, or
        // -1 if nothing was ever stored. apply() has already updated memory, so the read sees the
        // new value.
        AppCompatDelegate.setDefaultNightMode(activity.prefs.getInt("night_mode", -1));
    }

    /**
     * Clearing the selection leaves the stored mode unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
