/*
 * Background job that downloads the wallpaper catalogue as a JSON array and caches its text in the
 * app's shared preferences, where the wallpaper workers read it in place of the bundled asset.
 */
package peldavex.yasan.wallpapers.work;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;

import peldavex.yasan.wallpapers.tvwalls.R;

public class DatabaseUpdaterWorker extends Worker {

    public DatabaseUpdaterWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
        String url_wallpapers = getApplicationContext().getString(R.string.url_wallpapers);

        // Method 0 is Volley's GET, and the null body means the request sends no payload.
        JsonArrayRequest r = new JsonArrayRequest(
                0, // GET
                url_wallpapers,
                null,
                rsp -> {

                    try {
                        SharedPreferences preferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), 0);
                        // apply() writes asynchronously, and the whole array replaces the
                        // previously cached text.
                        preferences.edit().putString("json_wallpapers", rsp.toString()).apply();

                    } catch (Error | Exception e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                        e.printStackTrace();
                    }

                },
                com.crashlytics.android.Crashlytics::logException);

        queue.add(r);
        // Success is reported as soon as the request is queued, before the response or error
        // callback runs.
        return new ListenableWorker.Result.Success();
    }
}
