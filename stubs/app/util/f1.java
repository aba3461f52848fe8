/*
 * Stand-in for the push SDK's session influence types (OneSignal-like; no push service here):
 * a_2 tells how a stored outcome was influenced by notifications.
 */
package app.util;

public final class f1 {
    private f1() {
    }

    public enum a_2 {
        DIRECT, INDIRECT, UNATTRIBUTED, DISABLED;

        /** The type with that name, case ignored; UNATTRIBUTED for null or an unknown name. */
        public static a_2 a(String name) {
            if (name != null) {
                for (a_2 type : values()) {
                    if (type.name().equalsIgnoreCase(name)) {
                        return type;
                    }
                }
            }
            return UNATTRIBUTED;
        }
    }
}
