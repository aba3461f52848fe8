/*
 * Stand-in for the preferences helper library: a(prefs, key, value) stores a boolean.
 */
package c.a.b.a;

import android.content.SharedPreferences;

public final class a_2 {
    private a_2() {
    }

    public static void a(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
