/*
 * Picks one random wallpaper from the cached catalogue and hands its thumbnail to an asynchronous
 * image load whose listener receives this worker, the notify flag and the chosen wallpaper. The
 * catalogue is the JSON text cached under json_wallpapers, falling back to the bundled
 * Wallpapers.json asset when nothing is cached. Any read or parse failure is logged to Crashlytics
 * and yields no wallpaper, in which case doWork only logs. showNotification is a static helper
 * that posts a big-picture notification on a minimal-importance channel.
 */
package peldavex.yasan.wallpapers.work;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.core.app.NotificationCompat;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import app.model.Wallpaper;
import app.wallpaper.worker.WallpaperLoadListener;

import org.json.JSONArray;
import org.json.JSONObject;

import peldavex.yasan.wallpapers.tvwalls.R;

public class MyWorker extends Worker {

    public MyWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Notifications are on unless the input data explicitly sets this key to false.
        boolean showNotification = getInputData().getBoolean("wallpaper_changer_worker_notify", true);

        Wallpaper wallpaper = getRandomWallpaper();

        if (wallpaper != null) {
            ImageLoader.getInstance().loadImage(wallpaper.thumbnailUrl, new WallpaperLoadListener(this, showNotification, wallpaper));
        } else {
            Log.d("MyWorker", "setWallpaper: wallpaper is null");
        }
        Log.d("MyWorker", "doWork: ");
        // Success is returned right after the image load is started, and also when no wallpaper
        // was found.
        return new ListenableWorker.Result.Success();
    }

    public final Wallpaper getRandomWallpaper() {
        String urlPrefix = getApplicationContext().getString(R.string.url_prefix_wallpapers);
        String urlSuffix = getApplicationContext().getString(R.string.url_format_suffix);

        try {
            //Get wallpaper json data from SharePref
            SharedPreferences pref = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), 0);

            InputStream is = getApplicationContext().getAssets().open("Wallpapers.json");
            byte[] buffer = new byte[is.available()];
            //noinspection ResultOfMethodCallIgnored
            is.read(buffer);
            is.close();
            String dataPacket = new String(buffer, StandardCharsets.UTF_8);
            // The asset is always read, but it is only used as the default when the preference has
            // no cached catalogue.
            JSONArray dataArray = new JSONArray(pref.getString("json_wallpapers", dataPacket));

            int len = dataArray.length();

            //Select Random Wallpaper
            Random rand = new Random();
            // An empty array makes nextInt(0) throw, so the catch below returns null.
            int val = rand.nextInt(len);

            JSONObject wl = dataArray.getJSONObject(val);
            Wallpaper w = new Wallpaper();
            w.imageUrl = "GAGA" + " " + wl.getString("id");
            // The thumbnail URL is the catalogue's relative url wrapped in the prefix and suffix
            // resources.
            w.thumbnailUrl = urlPrefix + wl.getString("url") + urlSuffix;
            w.fileName = wl.getString("collection");
            w.setEra(wl.getString("era"));

            return w;

        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }

        return null;
    }

    public static void showNotification(MyWorker myWorker, String title, String message, Bitmap icon) {
        NotificationManager n_manger = (NotificationManager) myWorker.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = new NotificationChannel("wallpaper_changer", "Wallpaper Changer", NotificationManager.IMPORTANCE_MIN);
            // Notifications need a channel from Android O on, and re-creating an existing channel
            // id does not fail.
            if (n_manger != null) n_manger.createNotificationChannel(ch);
        }

        NotificationCompat.Builder info = new NotificationCompat.Builder(myWorker.getApplicationContext(), "wallpaper_changer");
        info.setContentTitle(title);
        info.setContentText(message);
        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
        notiStyle.bigPicture(icon);
        info.setStyle(notiStyle);

        info.setSmallIcon(R.drawable.ic_stat_onesignal_default);

        // The fixed id 1 makes each new notification replace the previous one.
        if (n_manger != null) n_manger.notify(1, info.build());
    }
}
