/*
 * Global mutable state shared through static fields across the app.
 */
package app.event;

import peldavex.yasan.wallpapers.tvwalls.R;

public class AppState {

    public static int navHomeId = R.id.nav_home;
    public static int pendingCount;
    public static boolean isLoading;

}
