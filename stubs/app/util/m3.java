/*
 * Stand-in for the push SDK's push player state synchronizer (OneSignal-like; no push server
 * here): the n3 state of the push player, whose id d() assigns once and keeps in that state.
 */
package app.util;

import org.json.JSONException;

import java.util.UUID;

public class m3 extends n3 {
    /** The player id; one is assigned on first use. */
    public String d() {
        String id = f().c_4.optString("player_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            try {
                f().c_4.put("player_id", id);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            save();
        }
        return id;
    }
}
