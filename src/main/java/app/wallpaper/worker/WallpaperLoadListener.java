/*
 * Image-loader callback used by the general worker. When an image finishes loading, it sets the
 * image as the wallpaper on a background thread and, if asked, posts a notification through the
 * worker's static helper. It reads the same set_on_lock_screen and set_on_home_screen keys used
 * for manual setting, from the package-named SharedPreferences. Unlike the changer listener, it
 * keeps no set counter. Cancel, failure and start events are ignored, so a failed load changes
 * nothing.
 */
package app.wallpaper.worker;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.log.Logger;
import app.model.Wallpaper;
import app.util.AppUtils;

import peldavex.yasan.wallpapers.work.MyWorker;

public class WallpaperLoadListener extends SimpleImageLoadingListener {

    public final MyWorker worker;
    public final boolean notify;
    public final Wallpaper wallpaper;

    public WallpaperLoadListener(MyWorker worker, boolean notify, Wallpaper wallpaper) {
        this.worker = worker;
        this.notify = notify;
        this.wallpaper = wallpaper;
    }

    @Override public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

    }

    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        // The wallpaper write runs on a separate thread, so the notification below can be posted
        // before the set finishes or even if it fails.
        new Thread(() -> {
            Context context = worker.getApplicationContext();
            Logger.log(3, "WallpaperSetHelper", "setWallpaperAutomatic: started");
            boolean wallpaperSetSuccess = false;
            try {
                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
                        Context.MODE_PRIVATE);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                Bitmap scaledBitmap = AppUtils.scaleBitmapForContext(context, loadedImage);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (prefs.getBoolean("set_on_lock_screen", true)) {
                        wallpaperManager.setBitmap(scaledBitmap, null, true,
                                WallpaperManager.FLAG_LOCK);
                    }
                    if (prefs.getBoolean("set_on_home_screen", true)) {
                        wallpaperManager.setBitmap(scaledBitmap, null, true,
                                WallpaperManager.FLAG_SYSTEM);
                    }
                } else {
                    wallpaperManager.setBitmap(scaledBitmap);
                }
                // Reached only when every setBitmap call returned without throwing. Otherwise the
                // logged result stays false.
                wallpaperSetSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.log(3, "WallpaperSetHelper",
                    "setWallpaperAutomatic: finished, success = " + wallpaperSetSuccess);
        }).start();

        if (notify) {
            // An empty era gives just the file name. Any other era is prefixed, so era "1990s"
            // with file name "Nature" gives "1990s - Nature". A null era is not equal to "", so it
            // takes the prefixed branch and shows "null - Nature".
            if ("".equals(wallpaper.getEra())) {
                MyWorker.showNotification(
                        worker,
                        "Wallpaper changed to " + wallpaper.imageUrl,
                        wallpaper.fileName,
                        loadedImage);
            } else {
                MyWorker.showNotification(
                        worker,
                        "Wallpaper changed to " + wallpaper.imageUrl,
                        wallpaper.getEra() + " - " + wallpaper.fileName,
                        loadedImage);
            }
        }
    }

    @Override public void onLoadingStarted(String imageUri, View view) {
    }
}
