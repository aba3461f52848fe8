/*
 * Stand-in for the push SDK's user state synchronizer (OneSignal-like; no push server here).
 * f() is the player's current state and a(...) applies an update to it. The state is kept in
 * SharedPreferences once push is started (OneSignal), else in memory.
 */
package app.util;

import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Set;

public class n3 {
    /** The player's state: b the email/permission values, c_4 the push player values. */
    public static final class c_2 {
        public final JSONObject b;
        public final JSONObject c_4;

        c_2(JSONObject b, JSONObject c_4) {
            this.b = b;
            this.c_4 = c_4;
        }
    }

    private c_2 state;

    public c_2 f() {
        if (state == null) {
            state = new c_2(load("email_state"), load("player_state"));
        }
        return state;
    }

    /**
     * Puts into out each key of changes whose value differs from the one in current (keys in
     * include always), stores the state and returns those changed values. include may be null.
     */
    public JSONObject a(JSONObject current, JSONObject changes, JSONObject out, Set<String> include) throws JSONException {
        JSONObject changed = new JSONObject();
        Iterator<String> keys = changes.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = changes.get(key);
            if (!value.equals(current.opt(key)) || (include != null && include.contains(key))) {
                changed.put(key, value);
            }
        }
        Iterator<String> changedKeys = changed.keys();
        while (changedKeys.hasNext()) {
            String key = changedKeys.next();
            out.put(key, changed.get(key));
        }
        save();
        return changed;
    }

    void save() {
        if (OneSignal.appContext != null && state != null) {
            OneSignal.prefs().edit()
                    .putString("email_state", state.b.toString())
                    .putString("player_state", state.c_4.toString())
                    .apply();
        }
    }

    private static JSONObject load(String key) {
        if (OneSignal.appContext != null) {
            String saved = OneSignal.prefs().getString(key, null);
            if (saved != null) {
                try {
                    return new JSONObject(saved);
                } catch (JSONException e) {
                    OneSignal.Log(OneSignal.LOG_LEVEL.ERROR, "Stored push state " + key + " is not valid JSON", e);
                }
            }
        }
        return new JSONObject();
    }
}
