/*
 * Opens SettingsActivity, flips its switches, set-method options and theme spinner, then closes
 * and reopens it to check each choice was stored and read back. Some switches also have effects
 * seen through preference keys, the OneSignal subscription state and toasts. Paired options are
 * checked for their rules: at most one set method and never both home and lock screen off.
 */
package peldavex.yasan.wallpapers;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import com.onesignal.OneSignal;
import peldavex.yasan.wallpapers.activity.SettingsActivity;
import peldavex.yasan.wallpapers.tvwalls.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen. */
public class SettingsTest extends AppTestBase {
    @Test
    public void everySwitchPersists() {
        // The last id, sc_set_homescreen, is clicked but left out of the reread loop, because the
        // lock switch click below turns home back on.
        int[] ids = {R.id.cb_home_latest, R.id.cb_home_discord, R.id.cb_featured, R.id.cb_load_full_size, R.id.cb_vibration,
                R.id.sc_alternative_set_method, R.id.sc_anim1, R.id.sc_anim2, R.id.sc_anim3, R.id.cb_notifications, R.id.sc_set_homescreen};
        boolean[] before = new boolean[ids.length];
        SettingsActivity a = open(SettingsActivity.class);
        for (int i = 0; i < ids.length; i++) {
            SwitchCompat s = a.findViewById(ids[i]);
            before[i] = s.isChecked();
            s.performClick();
        }
        assertTrue(prefs().getBoolean("discord_button_clicked", false));
        assertTrue(prefs().getBoolean("sync_collections", false));
        // Clicking cb_notifications leaves the push subscription off.
        assertFalse(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed());
        // at least one of home and lock screen stays on
        assertTrue(a.lockscreenSwitch.isChecked());
        // Home was turned off in the loop, so turning lock off too forces home back on.
        a.lockscreenSwitch.performClick();
        assertTrue(a.homescreenSwitch.isChecked());
        close();

        SettingsActivity b = open(SettingsActivity.class);
        for (int i = 0; i < ids.length - 1; i++) {
            assertEquals("switch " + i, !before[i], ((SwitchCompat) b.findViewById(ids[i])).isChecked());
        }
        assertTrue(b.homescreenSwitch.isChecked());
        assertFalse(b.lockscreenSwitch.isChecked());
    }

    @Test
    public void setMethodSwitchesKeepExactlyOneOn() {
        SettingsActivity a = open(SettingsActivity.class);
        assertTrue(a.method0Switch.isChecked());
        // Clicking method 2 selects it; clicking it again falls back to method 0 rather than
        // leaving no method chosen.
        a.method2Switch.performClick();
        assertEquals(2, prefs().getInt("setMethod", -1));
        assertFalse(a.method0Switch.isChecked());
        a.method2Switch.performClick();
        assertEquals(0, prefs().getInt("setMethod", -1));
        assertTrue(a.method0Switch.isChecked());
        // unchecking method 0 selects method 1, which hides the home and lock screen options
        a.method0Switch.performClick();
        assertEquals(1, prefs().getInt("setMethod", -1));
        assertTrue(a.method1Switch.isChecked());
        assertFalse(a.method0Switch.isChecked());
        assertEquals(View.GONE, a.lockscreenLayout.getVisibility());
        assertEquals(View.GONE, a.homescreenLayout.getVisibility());
    }

    @Test
    public void themeSpinnerSetsTheNightMode() {
        SettingsActivity a = open(SettingsActivity.class);
        // Position 2 is the starting selection; position 0 maps to MODE_NIGHT_YES, whose value is
        // 2, which is why night_mode stores 2.
        assertEquals(2, a.themeSpinner.getSelectedItemPosition());
        a.themeSpinner.setSelection(0);
        // The spinner delivers its selection through the main looper, so the looper is idled
        // before the mode is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(2, prefs().getInt("night_mode", -1));
        close();
        assertEquals(0, open(SettingsActivity.class).themeSpinner.getSelectedItemPosition());
    }

    @Test
    public void coolSwitchAndMiuiWarningDismissal() {
        // The manufacturer value makes the device warning row appear, and the cool preference
        // makes ll_cool visible.
        ShadowBuild.setManufacturer("Xiaomi");
        prefs().edit().putBoolean("cool", true).apply();
        SettingsActivity a = open(SettingsActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_cool).getVisibility());
        a.findViewById(R.id.cb_cool).performClick();
        assertTrue(prefs().getBoolean("cool_active", false));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are cool!"));

        ViewGroup warning = a.findViewById(R.id.ll_miui_warning_1);
        assertEquals(View.VISIBLE, warning.getVisibility());
        // Child 1 of the warning row dismisses it; reopening the screen shows the dismissal was
        // stored.
        warning.getChildAt(1).performClick();
        assertEquals(View.GONE, warning.getVisibility());
        close();
        assertEquals(View.GONE, open(SettingsActivity.class).findViewById(R.id.ll_miui_warning_1).getVisibility());
    }
}
