/*
 * Sets a bitmap as the device wallpaper and reports success as a boolean instead of through a
 * listener. The public entry point picks one of two private setters by a method code. Both setters
 * read the package-named SharedPreferences to decide which screens to change. On Android N and
 * later, the lock and home screens are set separately. On older versions, one call sets the single
 * wallpaper. Any exception in a setter is caught, printed and turned into a false result.
 */
package app.event;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import app.log.Logger;
import app.util.AppUtils;

/* This class is for setting wallpaper without relating any listener */

public class WallpaperSetHelper {

    public WallpaperSetHelper() {
    }

    // Method 0 sets a scaled copy of the bitmap, method 2 sets the bitmap as it is
    public static boolean setWallpaper(int method, Bitmap bitmap, Activity activity,
                                       Context context) {
        Logger.log(3, "WallpaperSetHelper", "setWallpaper: Process started: Method = " + method);

        // The initial true is always overwritten by one of the branches below.
        boolean wallpaperSetSuccess = true;
        switch (method) {

            case 0:

                wallpaperSetSuccess = setWallpaperAutomatic(bitmap, activity, context);

                break;
            case 2:

                wallpaperSetSuccess = setWallpaperBasic(bitmap, activity);

                break;
            // Any other code, such as 1, returns false without touching the wallpaper.
            default:
                wallpaperSetSuccess = false;
        }
        return wallpaperSetSuccess;
    }

    private static boolean setWallpaperAutomatic(Bitmap bitmap, Activity activity, Context context) {
        Logger.log(3, "WallpaperSetHelper", "setWallpaperAutomatic: started");

        boolean wallpaperSetSuccess = true;
        try {
            // Both preference keys default to true, so with nothing saved both the lock and home
            // screens are changed.
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

            // Scaling happens once before the version check, so the lock and home screens receive
            // the same scaled bitmap.
            Bitmap scaledBitmap = AppUtils.scaleBitmapForActivity(activity, bitmap);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

                // If both preferences are false, nothing is set, yet the method still reports
                // success.
                if (prefs.getBoolean("set_on_lock_screen", true)) {
                    // The lock screen is written first. If the home-screen call then throws, the
                    // lock screen stays changed but the result is false.
                    wallpaperManager.setBitmap(scaledBitmap, null, true,
                            WallpaperManager.FLAG_LOCK);
                }
                if (prefs.getBoolean("set_on_home_screen", true)) {
                    wallpaperManager
                            .setBitmap(scaledBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                }
            } else {
                // Before Android N there is no per-screen flag, so both preferences are ignored
                // here.
                wallpaperManager.setBitmap(scaledBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            wallpaperSetSuccess = false;
        }
        Logger.log(3, "WallpaperSetHelper",
                "setWallpaperAutomatic: finished, success = " + wallpaperSetSuccess);
        return wallpaperSetSuccess;
    }

    /**
     * Reads preferences and the WallpaperManager from the activity itself. Unlike the automatic
     * path, the bitmap is passed unscaled.
     */
    private static boolean setWallpaperBasic(Bitmap bitmap, Activity activity) {
        Logger.log(3, "WallpaperSetHelper", "setWallpaperBasic: started");

        boolean wallpaperSetSuccess = true;
        try {
            // Implement Basic Wallpaper Set
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(),
                    Context.MODE_PRIVATE);

            android.app.WallpaperManager wallpaperManager = android.app.WallpaperManager
                    .getInstance(activity);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                if (prefs.getBoolean("set_on_lock_screen", true)) {
                    wallpaperManager.setBitmap(bitmap, null, true,
                            WallpaperManager.FLAG_LOCK);
                }
                if (prefs.getBoolean("set_on_home_screen", true)) {
                    wallpaperManager.setBitmap(bitmap, null, true,
                            WallpaperManager.FLAG_SYSTEM);
                }
            } else {
                // On older versions the unscaled bitmap is applied directly, and the screen
                // preferences play no part.
                wallpaperManager.setBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            wallpaperSetSuccess = false;
        }
        Logger.log(3, "WallpaperSetHelper",
                "setWallpaperBasic: finished, success = " + wallpaperSetSuccess);
        return wallpaperSetSuccess;
    }

}
