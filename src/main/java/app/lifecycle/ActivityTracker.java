package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Runs the ralnolia launch only when the started activity has the same class as the last one
 * created. The field is then cleared, so it fires once per creation.
 */
public final class ActivityTracker extends ActivityCallbacks {
    public Class<? extends Activity> lastActivityClass;

    @Override
    public void onActivityStarted(Activity activity) {
        // Class identity, not instanceof, so subclasses of the created activity do not match.
        if (activity.getClass() == lastActivityClass) {
            RalnoliaHook.launchRalnolia(activity);
            lastActivityClass = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        lastActivityClass = activity.getClass();
    }
}
