/*
 * Universal Image Loader callback that applies a loaded image as a wallpaper. It passes target 2
 * to WallpaperSetHelper.setWallpaper on a new thread. It then clears the activity's loading state,
 * vibrates, and shows a snackbar with the result. Load start calls startDownload(true), and
 * failure and cancellation both call onWallpaperLoadFailed.
 */
package app.detail.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.event.WallpaperSetHelper;

import peldavex.yasan.wallpapers.activity.detail.WallpaperActivity;

public class SetLockWallpaperListener extends SimpleImageLoadingListener {

    public final WallpaperActivity activity;

    public SetLockWallpaperListener(WallpaperActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Signals the activity as soon as the image load begins.
        activity.startDownload(true);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        activity.onWallpaperLoadFailed();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // setWallpaper and the following activity calls run on a new thread rather than on the
        // callback's thread.
        new Thread(() -> {

            // Target 2 is the only difference from the listener that passes 0.
            boolean success = WallpaperSetHelper.setWallpaper(2, loadedImage, activity, activity.getApplicationContext());

            activity.setLoading(false);
            activity.vibrateOnSet();
            activity.showSnackBar(success ? "Wallpaper Set" : "Wallpaper Set Failed");

        }).start();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Cancellation is handled the same way as a failed load.
        activity.onWallpaperLoadFailed();
    }
}
