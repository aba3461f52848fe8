package peldavex.yasan.wallpapers.work;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import c.a.d.p;
import c.a.d.w.g_2;

import peldavex.yasan.wallpapers.tvwalls.R;

public class DatabaseUpdaterWorker extends Worker {

    public DatabaseUpdaterWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        p queue = a.a.b.b.a_2.b(getApplicationContext());
        String url_wallpapers = getApplicationContext().getString(R.string.url_wallpapers);

        g_2 r = new g_2(
                0, // GET
                url_wallpapers,
                null,
                rsp -> {

                    try {
                        SharedPreferences preferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), 0);
                        // Saved under the same preferences file and key that the other workers
                        // read, so their bundled asset is only a fallback.
                        preferences.edit().putString("json_wallpapers", rsp.toString()).apply();

                    } catch (Error | Exception e) {
                        c.d.a.a_2.a(e);
                        e.printStackTrace();
                    }

                },
                c.d.a.a_2::a);

        // The request only gets queued here, so Success is returned before any response; fetch
        // failures reach only the error callback.
        queue.a(r);
        return new ListenableWorker.Result.Success();
    }
}
