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

import b.h.e.i_2;
import b.h.e.k_2;

import c.f.a.b.r.b_2;

import app.log.Logger;
import app.model.Wallpaper;
import app.util.AppUtils;

import peldavex.yasan.wallpapers.activity.WallpaperChangerActivity;
import peldavex.yasan.wallpapers.tvwalls.R;
import peldavex.yasan.wallpapers.work.WallpaperChangerWorker;

/**
 * Like WallpaperLoadListener, but uses the changer's own screen prefs, counts sets and posts to a
 * fixed notification channel.
 */
public class WallpaperChangeListener extends b_2 {

    public final WallpaperChangerWorker worker;
    public final boolean notify;
    public final Wallpaper wallpaper;

    public WallpaperChangeListener(WallpaperChangerWorker worker, boolean notify, Wallpaper wallpaper) {
        this.worker = worker;
        this.notify = notify;
        this.wallpaper = wallpaper;
    }

    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, c.f.a.b.m.b_2 failReason) {

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        new Thread(() -> {
            Context context = worker.getApplicationContext();
            Logger.log(3, "WallpaperSetHelper", "setWallpaperWallpaperChanger: started");
            boolean wallpaperSetSuccess = false;
            try {
                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
                        Context.MODE_PRIVATE);
                // Counted before setting, so set_count includes failed attempts; apply() writes
                // asynchronously, and two loads running together can lose an increment.
                prefs.edit().putInt("set_count", prefs.getInt("set_count", 0) + 1).apply();
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                Bitmap scaledBitmap = AppUtils.scaleBitmapForActivity(context, loadedImage);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // These keys differ from set_on_lock_screen and set_on_home_screen used for
                    // manual sets; both also default to true.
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
                wallpaperSetSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.log(3, "WallpaperSetHelper",
                    "setWallpaperAutomatic: finished, success = " + wallpaperSetSuccess);
        }).start();

        if (notify) {
            Context context = worker.getApplicationContext();
            String title = "Wallpaper changed to " + wallpaper.imageUrl;
            // A null description gives the text "null collection".
            String text = wallpaper.description + " collection";
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating an existing channel again only updates its name; IMPORTANCE_MIN keeps
                // it silent and out of the status bar.
                NotificationChannel channel = new NotificationChannel("wallpaper_changer",
                        "Wallpaper changer", NotificationManager.IMPORTANCE_MIN);
                channel.setShowBadge(false);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
            Intent intent = new Intent(context, WallpaperChangerActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the activity's declared parent stack so back navigates up from the
            // notification.
            stackBuilder.addNextIntentWithParentStack(intent);
            PendingIntent pendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
            k_2 notificationBuilder = new k_2(context, "wallpaper_changer");
            notificationBuilder.b(title);
            notificationBuilder.a(text);
            i_2 pictureStyle = new i_2();
            pictureStyle.e = loadedImage;
            notificationBuilder.a(pictureStyle);
            notificationBuilder.O.icon = R.drawable.ic_stat_onesignal_default;
            notificationBuilder.f = pendingIntent;
            if (notificationManager != null) {
                // Fixed id 1 replaces the previous changer notification instead of stacking a new
                // one.
                notificationManager.notify(1, notificationBuilder.a());
            }
        }
    }

    @Override
    public void b(String imageUri, View view) {
    }

}
