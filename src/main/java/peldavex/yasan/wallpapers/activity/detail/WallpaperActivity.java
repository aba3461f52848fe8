/*
 * Shows one wallpaper and lets the user favorite it, set it, save it or open its collection.
 * onCreate reads preferences and the intent extras into fields and views. setWall picks a set path
 * from setMethod. The image loader then calls back into startDownload, setLoading,
 * onWallpaperLoadFailed and vibrateOnSet. isSettingWallpaper and the progress bar are changed
 * together in setLoading. saveWall queues a DownloadManager request for pro users, and
 * openCollection finds the collection's tag and starts WallpaperWithCollectionActivity. onStop and
 * onResume toggle isStopped, which decides whether the system crop screen may be launched.
 */
package peldavex.yasan.wallpapers.activity.detail;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.animation.LayoutTransition;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import app.util.AppUtils;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.FirebasePerformance;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.detail.listener.SetHomeWallpaperListener;
import app.detail.listener.SetLockWallpaperListener;
import app.dialog.GoProDialog;
import app.event.AppState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import peldavex.yasan.wallpapers.tvwalls.R;

/**
 * Activity whose public fields are shared with the set-wallpaper listeners, which receive this
 * activity as their constructor argument.
 */
public class WallpaperActivity extends AppCompatActivity {
    /**
     * True from onCreate below API 23, or when both storage permissions are already granted;
     * onRequestPermissionsResult rewrites it and saveWall reads it.
     */
    public boolean hasStoragePermission = false;
    public Button applyButton;
    public SharedPreferences prefs;
    public ScrollView scrollView;
    public ProgressBar progressBar;
    public ImageView imageView, heartView;
    public TextView nameView, collectionView;
    public String wallpaperName = "", imageUrl = "", collectionName = "";
    /**
     * isSettingWallpaper is written only by setLoading on the UI thread but read from setWall's
     * background thread; isStopped is true between onStop and the next onResume.
     */
    public boolean fullSizePreview = true, isProUser = false, isSettingWallpaper = false, isStopped = false, isDarkTheme = false;
    /**
     * 1 sets through the system wallpaper app, 2 hands the image to SetLockWallpaperListener, and
     * 0 hands it to SetHomeWallpaperListener.
     */
    public int setMethod = 0;
    public FirebaseAnalytics analytics;
    /**
     * Stays "0" when the intent has no "id" extra, so all such wallpapers share one favorite key.
     */
    public String wallpaperId = "0";
    public Vibrator vibrator;
    public DownloadManager downloadManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Trace myTrace = FirebasePerformance.startTrace("WallpaperActivity_onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        Crashlytics.log("WallpaperActivity: Opened");

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        analytics = FirebaseAnalytics.getInstance(this);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        isProUser = prefs.getBoolean("is_pro_user", false);
        fullSizePreview = prefs.getBoolean("load_full_size_preview", true);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        isDarkTheme = AppUtils.isDarkMode(this);
        // Narrows the stored value to 0, 1 or 2; for example, a stored 5 becomes 0.
        switch (prefs.getInt("setMethod", 0)) {
            case 1:
                setMethod = 1;
                break;
            case 2:
                setMethod = 2;
                break;
            default:
                setMethod = 0;
        }

        Crashlytics.log("WallpaperActivity: checkPerm: Started");
        // Below API 23 there are no runtime permissions, so access counts as granted; on 23 and
        // above both READ and WRITE must already be granted.
        if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                ContextCompat.checkSelfPermission(getApplicationContext(),
                        WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getApplicationContext(),
                        READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
            hasStoragePermission = true;
        }

        imageView = findViewById(R.id.iv_image);
        nameView = findViewById(R.id.tv_name);
        collectionView = findViewById(R.id.tv_collection);
        scrollView = findViewById(R.id.background);
        heartView = findViewById(R.id.iv_heart);
        progressBar = findViewById(R.id.progressBar);
        applyButton = findViewById(R.id.bt_apply);

        Crashlytics.log("WallpaperActivity: getWallpaperInfo: Started");
        // finish() does not end this method, so the second check is what stops the lookups on a
        // null extras bundle below.
        if (getIntent().getExtras() == null) finish();
        if (getIntent().getExtras() == null) return;

        String name = getIntent().getExtras().getString("name");
        if (name != null) {
            // An empty name shows error message 2 and finishes, but the following lines still run
            // and store the empty name.
            if (name.equals("")) {
                AppUtils.showErrorMessage(this, 2);
                finish();
            }

            wallpaperName = name;
            Crashlytics.log("WallpaperActivity: getWallpaperInfo: name=" + name);
            nameView.setText(name);
        }

        String url = getIntent().getExtras().getString("url_main");
        if (url != null) {
            // Placeholder and error drawables follow the dark or light theme.
            RequestOptions options = new RequestOptions().centerCrop().placeholder(isDarkTheme ? R.drawable.wallpaper_loading_dark : R.drawable.wallpaper_loading_light).error(isDarkTheme ? R.drawable.wallpaper_error_dark : R.drawable.wallpaper_error_light);
            imageUrl = url;

            // With fullSizePreview the full "url_main" image loads and the "url_thumb" image shows
            // until it arrives; without it only the thumbnail loads.
            String thumbURL = getIntent().getExtras().getString("url_thumb");
            (fullSizePreview ? Glide.with(this).load(url).thumbnail(Glide.with(this).load(thumbURL).centerCrop()) : Glide.with(this).load(thumbURL))
                    .apply(options).into(imageView);
        }

        String id = getIntent().getExtras().getString("id");
        if (id != null) wallpaperId = id;

        String collection = getIntent().getExtras().getString("collection");
        if (collection != null) {
            collectionView.setText(collection);
            collectionName = collection;
        }

        // The long-press shortcut is added only when the system app is not already the chosen
        // method and "alternative_set_method" is on (default true); returning false leaves the
        // long click unconsumed.
        if (setMethod != 1) {
            if (prefs.getBoolean("alternative_set_method", true)) {
                applyButton.setOnLongClickListener(v -> {
                    f.a.a.e_2.b(getApplicationContext(), "Setting the wallpaper using the System Wallpaper App", Toast.LENGTH_SHORT, true).show();
                    setWallWithSystemApp();
                    return false;
                });
            }
        }

        // One preference key per wallpaper; for example, id "42" gives "wallpaper_liked_42".
        String likedKey = "wallpaper_liked_" + wallpaperId;
        heartView.setOnClickListener(v -> {
            AppState.isLoading = true;
            Crashlytics.log(Log.DEBUG, "WallpaperActivity", "heartClicked: Changed favorite status of " + wallpaperName);
            // Toggles by inverting the stored value, which is written asynchronously with apply().
            boolean liked = !prefs.getBoolean(likedKey, false);
            prefs.edit().putBoolean(likedKey, liked).apply();

            Bundle bundle = new Bundle();
            bundle.putString("wallpaper_name", wallpaperName);
            if (liked) {
                heartView.setImageResource(R.drawable.ic_heart_full);
                showSnackBar("Added '" + wallpaperName + "' to favorites");
                analytics.logEvent("Wallpaper_Added_to_Favorites", bundle);
            } else {
                heartView.setImageResource(R.drawable.ic_heart_empty);
                showSnackBar("Removed '" + wallpaperName + "' from favorites");
                analytics.logEvent("Wallpaper_Removed_from_Favorites", bundle);
            }
        });

        // Sets the starting icon from the stored state so it matches before any click.
        heartView.setImageResource(prefs.getBoolean(likedKey, false) ? R.drawable.ic_heart_full : R.drawable.ic_heart_empty);

        ViewGroup container = findViewById(R.id.background_2);
        // getLayoutTransition() returns null unless the layout enables one, so this relies on
        // background_2 declaring layout transitions; CHANGING also animates size changes of its
        // children.
        container.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        Bundle bundle = new Bundle();
        bundle.putString("name", wallpaperName);
        bundle.putString("collection", collectionName);
        analytics.logEvent("wallpaper_opened", bundle);

        // On API 26 and above in the light theme, the navigation bar gets the background colour
        // and dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isDarkTheme) {
            final Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.layer_background));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        // Shared counter, raised once per creation of this screen.
        AppState.pendingCount++;
        myTrace.stop();
    }

    /**
     * Only pro users get a response. Others get the Go Pro dialog. The
     * collections list stored in "json_collections" takes precedence over the bundled
     * Collections.json.
     */
    public void openCollection(View v) {
        if (isProUser) {
            // The collection URL is formed as prefix + tag + suffix once a match is found.
            String HOME_URL = getApplicationContext().getString(R.string.url_prefix_collections),
                    JSON_PREFIX = getApplicationContext().getString(R.string.url_format_suffix),
                    URL = null, description = null, name = null, tag2 = null;
            Context context = getApplicationContext();
            String cName = collectionName;
            SharedPreferences prfs = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);

            try {
                // Reads the whole bundled asset in one read sized by available(); the stored
                // "json_collections" string replaces it whenever that preference exists.
                InputStream is = context.getAssets().open("Collections.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, StandardCharsets.UTF_8);
                JSONArray jsonArray = new JSONArray(prfs.getString("json_collections", json));
                // the last matching collection wins
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (cName.equals(jsonObject.getString("name"))) {
                        tag2 = jsonObject.getString("tag");
                        name = jsonObject.getString("name");
                        description = jsonObject.getString("desc");
                        URL = HOME_URL + tag2 + JSON_PREFIX;
                    }
                }
            } catch (JSONException | IOException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

            // When no entry's "name" equals collectionName, every extra sent here is null.
            Intent intent = new Intent(getApplicationContext(), WallpaperWithCollectionActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("desc", description);
            intent.putExtra("tag", tag2);
            intent.putExtra("url", URL);
            startActivity(intent);
        } else showGoProDialog();
    }

    /**
     * Logs where the dialog was shown, then shows GoProDialog under the tag "fragment_edit_name".
     */
    public void showGoProDialog() {
        Crashlytics.log("WallpaperActivity: showGoProDialog");
        Bundle bundle = new Bundle();
        bundle.putString("place", "WallpaperActivity");
        analytics.logEvent("Go_Pro_Dialog_Shown", bundle);
        FragmentManager fm = getSupportFragmentManager();
        GoProDialog dialogFragment = new GoProDialog();
        Bundle arg = new Bundle();
        arg.putString("title", "Some Title");
        dialogFragment.setArguments(arg);
        dialogFragment.show(fm, "fragment_edit_name");
    }

    public void setWall(View v) {
        Trace myTrace = FirebasePerformance.startTrace("WallpaperActivity_ApplyWallpaper");
        // Blocks only a "pro" collection (any letter case) for a non-pro user; for example, "PRO"
        // with isProUser false goes to the Go Pro dialog.
        boolean isValid = !("pro".equalsIgnoreCase(collectionName) && !isProUser);
        if (isValid) {
            // Counted on every allowed tap, including one rejected later as already in progress.
            prefs.edit().putInt("set_count", prefs.getInt("set_count", 0) + 1).apply();

            // SHOW INFO AFTER SETTING FIRST TIME
            if (!prefs.getBoolean("has_set_wallpaper_before", false)) {
                f.a.a.e_2.b(this, getString(R.string.wallpaper_activity_note2), Toast.LENGTH_LONG, false).show();
                prefs.edit().putBoolean("has_set_wallpaper_before", true).apply();
            }

            // EASTER EGG
            if (wallpaperName.contains("69") && !prefs.getBoolean("EGG_11", false)) {
                Toast.makeText(this, "Nice ( ͡° ͜ʖ ͡°)", Toast.LENGTH_SHORT).show();
                prefs.edit().putBoolean("EGG_11", true).apply();
            }

            // Runs off the UI thread; isSettingWallpaper is set true later by startDownload
            // through setLoading, and showSnackBar posts back to the UI thread itself.
            new Thread(() -> {
                if (!isSettingWallpaper) {
                    Crashlytics.log("WallpaperActivity: setWall: Started");
                    Bundle bundle = new Bundle();
                    bundle.putString("name", wallpaperName);
                    bundle.putString("collection", collectionName);
                    bundle.putInt("set_method", setMethod);
                    analytics.logEvent("wallpaper_set", bundle);

                    // SYNC CHANGES
                    String lastSet = prefs.getString("last_set_collection", "");
                    // The collection is stored only when it changed, but "sync_wallpapers" is
                    // raised on every set.
                    if (!lastSet.equals(collectionName))
                        prefs.edit().putString("last_set_collection", collectionName).apply();
                    prefs.edit().putBoolean("sync_wallpapers", true).apply();

                    switch (setMethod) {
                        case 1:
                            setWallWithSystemApp();
                            break;
                        case 2:
                            Crashlytics.log(Log.DEBUG, "WallpaperActivity", "Wallpaper set process started: BASIC");
                            // Shows the progress bar and disables the button without a message
                            // before the image loader starts.
                            startDownload(false);
                            ImageLoader.getInstance().loadImage(imageUrl, new SetLockWallpaperListener(this));
                            break;
                        default:
                            Crashlytics.log(Log.DEBUG, "WallpaperActivity", "Wallpaper set process started: AUTOMATIC");
                            startDownload(false);
                            ImageLoader.getInstance().loadImage(imageUrl, new SetHomeWallpaperListener(this));
                    }
                } else showSnackBar("Wallpaper Set In Progress");
            }).start();

        } else showGoProDialog();

        // Stops once the background thread is started, not when the wallpaper is actually set.
        myTrace.stop();
    }

    /**
     * Safe to call from any thread because the Snackbar is posted to the UI thread, anchored on
     * scrollView.
     */
    public void showSnackBar(String msg) {
        Crashlytics.log("WallpaperActivity: showSnackBar: " + msg);
        runOnUiThread(() -> Snackbar.make(scrollView, msg, Snackbar.LENGTH_SHORT).show());
    }

    /**
     * The flag decides only whether "Starting Download" is shown; loading is always turned on.
     */
    public void startDownload(boolean snackbar) {
        setLoading(true);
        if (snackbar) showSnackBar("Starting Download");
    }

    /**
     * The flag, progress bar and button change in one UI-thread runnable, so isSettingWallpaper
     * changes only after that runnable runs.
     */
    public void setLoading(boolean load) {
        this.runOnUiThread(() -> {
            isSettingWallpaper = load;
            progressBar.setVisibility(load ? View.VISIBLE : View.GONE);
            applyButton.setEnabled(!load);
        });
    }

    /**
     * Shared failure path for loader failures and cancellations: clears loading, vibrates if
     * enabled and reports the failure.
     */
    public void onWallpaperLoadFailed() {
        setLoading(false);

        // VIBRATE
        vibrateOnSet();

        //SHOW ERROR MESSAGE
        showSnackBar("Wallpaper Set Failed (loading failed)");
    }

    /**
     * Loads the image, writes it to temp.jpeg in internal storage, shares it through the
     * FileProvider and asks WallpaperManager for its crop-and-set intent. Any failure falls back
     * to setting the bitmap directly.
     */
    public void setWallWithSystemApp() {
        Crashlytics.log(Log.DEBUG, "WallpaperActivity", "Wallpaper set process started: SYSTEM WALLPAPER APP");
        startDownload(false);
        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                startDownload(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                onWallpaperLoadFailed();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                new Thread(() -> {
                    try {
                        // The same file is overwritten on every set, compressed as JPEG at quality
                        // 100.
                        File tempFile = new File(getFilesDir(), "temp.jpeg");
                        FileOutputStream fos = new FileOutputStream(tempFile);
                        loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();

                        Intent cropAndSetWallpaperIntent = new Intent();

                        cropAndSetWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        cropAndSetWallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // The authority string must match a provider declared for the app;
                        // getUriForFile throws if the file lies outside that provider's configured
                        // paths, which lands in the catch below.
                        Uri uri = FileProvider.getUriForFile(WallpaperActivity.this, getString(R.string.file_provider_authority), tempFile);
                        cropAndSetWallpaperIntent.setDataAndType(uri, "image/jpeg");
                        // Calls setDataAndType again with the same values and prints the returned
                        // intent.
                        System.out.println("Image Data and Type =" + cropAndSetWallpaperIntent.setDataAndType(uri, "image/jpeg"));

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                        // getCropAndSetWallpaperIntent throws IllegalArgumentException when the
                        // URI is unusable or no app can crop it, which also goes to the fallback.
                        Intent wallIntent = wallpaperManager.getCropAndSetWallpaperIntent(uri);
                        // While the activity is stopped, the crop screen is not launched, but
                        // loading is still cleared and compatibility is still recorded.
                        if (!isStopped) {
                            // VIBRATE
                            vibrateOnSet();

                            startActivityForResult(wallIntent, 1);
                        }

                        setLoading(false);
                        prefs.edit().putBoolean("compatible_with_system_wallpaper_set", true).apply();

                    } catch (Exception e) {
                        // Marks the device as incompatible and resets the stored method to 0, so
                        // the next onCreate uses the automatic path.
                        prefs.edit().putBoolean("compatible_with_system_wallpaper_set", false).apply();
                        prefs.edit().putInt("setMethod", 0).apply();
                        e.printStackTrace();

                        try {
                            // Fallback: sets the already-loaded bitmap directly as the wallpaper,
                            // without cropping.
                            WallpaperManager.getInstance(getApplicationContext()).setBitmap(loadedImage);
                            showSnackBar("Wallpaper Set");
                            Crashlytics.log("WallpaperActivity: setWall: Wallpaper Set");

                            setLoading(false);

                            // VIBRATE
                            vibrateOnSet();
                        } catch (IOException exception) {
                            exception.printStackTrace();
                            showSnackBar("Wallpaper Set Failed");
                            Crashlytics.log("WallpaperActivity: setWall: Wallpaper Set Failed (IOException)");
                            setLoading(false);

                            // VIBRATE
                            vibrateOnSet();
                        }
                    }
                }).start();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                onWallpaperLoadFailed();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 is the one saveWall uses.
        switch (requestCode) {
            case 1: {
                // Both results must be granted, in the order saveWall asked: READ, then WRITE;
                // anything else clears the flag and shows error message 3.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    hasStoragePermission = true;
                } else {
                    hasStoragePermission = false;
                    AppUtils.showErrorMessage(getApplicationContext(), 3);
                }
            }
        }
    }

    @Override
    public void onResume() {
        Crashlytics.log("WallpaperActivity: onResume");
        super.onResume();
        isStopped = false;
        // Re-reads the pro flag so a purchase made elsewhere applies on return without recreating
        // the activity.
        isProUser = prefs.getBoolean("is_pro_user", false);
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
    }

    public void vibrateOnSet() {
        // A 200 ms vibration, only when "vibrate_for_set" is on (default false); API 26 and above
        // use VibrationEffect.
        if (prefs.getBoolean("vibrate_for_set", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            else vibrator.vibrate(200);
        }
    }

    public void saveWall(View v) {
        Trace myTrace = FirebasePerformance.startTrace("WallpaperActivity_SaveWallpaper");
        Crashlytics.log("TAG:saveWall: Started");
        if (isProUser) {
            Bundle bundle = new Bundle();
            bundle.putString("name", wallpaperName);
            bundle.putString("collection", collectionName);
            analytics.logEvent("wallpaper_saved", bundle);
            // The permission result arrives later in onRequestPermissionsResult, so the check
            // below reads the flag as it stood before this call; a grant here affects only later
            // taps.
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 1);
            if (hasStoragePermission) {
                showSnackBar("Downloading");
                new Thread(() -> {
                    Uri download_Uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = new DownloadManager.Request(download_Uri);
                    // Wi-Fi or mobile data, roaming allowed.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    request.setAllowedOverRoaming(true);
                    request.setTitle(getString(R.string.app_name) + " - " + wallpaperName + getString(R.string.url_format_suffix));
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setVisibleInDownloadsUi(true);
                    // Saved in the public Downloads directory as download_location + wallpaper
                    // name + format suffix, matching the notification title.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getString(R.string.download_location) + wallpaperName + getString(R.string.url_format_suffix));
                    downloadManager.enqueue(request);
                }).start();
            } else showSnackBar("Download Failed (permission denied)");
        } else showGoProDialog();
        myTrace.stop();
    }

}
