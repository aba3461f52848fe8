/*
 * Image-loader callback used by the wallpaper changer worker. When an image finishes loading, it
 * applies the image as the wallpaper on a new background thread. When notify is true, it also
 * posts a notification showing that image. Cancel, failure and start events do nothing, so a
 * failed load changes nothing and posts nothing. Screen choice comes from the wallpaper_changer
 * preference keys in the package-named SharedPreferences, which are separate from the keys used
 * for manual setting.
 */
package app.wallpaper.worker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.BigPictureStyle;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.log.Logger;
import app.model.Wallpaper;
import app.util.AppUtils;

import peldavex.yasan.wallpapers.activity.WallpaperChangerActivity;
import peldavex.yasan.wallpapers.tvwalls.R;
import peldavex.yasan.wallpapers.work.WallpaperChangerWorker;

public class WallpaperChangeListener extends SimpleImageLoadingListener {

    /**
     * Used only for its application context, which stays valid after the worker's own scope ends.
     */
    public final WallpaperChangerWorker worker;
    public final boolean notify;
    public final Wallpaper wallpaper;

    public WallpaperChangeListener(WallpaperChangerWorker worker, boolean notify, Wallpaper wallpaper) {
        this.worker = worker;
        this.notify = notify;
        this.wallpaper = wallpaper;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The wallpaper write runs off the callback thread. The notification code below runs
        // concurrently, so the notification can appear before, or regardless of, the wallpaper
        // actually being set.
        new Thread(() -> {
            Context context = worker.getApplicationContext();
            Logger.log(3, "WallpaperSetHelper", "setWallpaperWallpaperChanger: started");
            boolean wallpaperSetSuccess = false;
            try {
                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
                        Context.MODE_PRIVATE);
                // The counter is raised before the set is attempted, so it counts attempts,
                // including ones that later fail: a stored 4 becomes 5 even if setBitmap throws.
                prefs.edit().putInt("set_count", prefs.getInt("set_count", 0) + 1).apply();
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                // Scaling uses the application context, since no activity is available from a
                // worker.
                Bitmap scaledBitmap = AppUtils.scaleBitmapForContext(context, loadedImage);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (prefs.getBoolean("wallpaper_changer_set_on_lockscreen", true)) {
                        wallpaperManager.setBitmap(scaledBitmap, null, true,
                                WallpaperManager.FLAG_LOCK);
                    }
                    if (prefs.getBoolean("wallpaper_changer_set_on_homescreen", true)) {
                        wallpaperManager.setBitmap(scaledBitmap, null, true,
                                WallpaperManager.FLAG_SYSTEM);
                    }
                } else {
                    wallpaperManager.setBitmap(scaledBitmap);
                }
                // Success is set only after every setBitmap call returns. Any exception skips this
                // line and leaves it false.
                wallpaperSetSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The outcome is only logged and never reaches the worker or the notification.
            Logger.log(3, "WallpaperSetHelper",
                    "setWallpaperAutomatic: finished, success = " + wallpaperSetSuccess);
        }).start();

        if (notify) {
            Context context = worker.getApplicationContext();
            // The title shows the image URL, and the body is the file name followed by "
            // collection", e.g. "Ocean collection".
            String title = "Wallpaper changed to " + wallpaper.imageUrl;
            String text = wallpaper.fileName + " collection";
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android O and later, a notification only shows on an existing channel, so the
            // channel is created here before posting. Minimum importance keeps it quiet, and the
            // badge is turned off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("wallpaper_changer",
                        "Wallpaper changer", NotificationManager.IMPORTANCE_MIN);
                channel.setShowBadge(false);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
            Intent intent = new Intent(context, WallpaperChangerActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // The back stack is built from the activity's declared parent chain, so pressing back
            // from the opened screen leads into the app rather than out of it.
            stackBuilder.addNextIntentWithParentStack(intent);
            PendingIntent pendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "wallpaper_changer");
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(text);
            BigPictureStyle pictureStyle = new BigPictureStyle();
            // The big picture uses the original loaded bitmap, not the scaled copy made on the
            // background thread.
            pictureStyle.bigPicture(loadedImage);
            notificationBuilder.setStyle(pictureStyle);
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_onesignal_default);
            notificationBuilder.setContentIntent(pendingIntent);
            if (notificationManager != null) {
                // A fixed id of 1 means each change replaces the previous notification instead of
                // adding another.
                notificationManager.notify(1, notificationBuilder.build());
            }
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

}
