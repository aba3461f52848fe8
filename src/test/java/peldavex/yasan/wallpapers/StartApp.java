/*
 * Runs one activity under Robolectric with native graphics on a fixed 360x640dp xhdpi screen and
 * reports what it shows. The catalog server and test WorkManager are started before the intent is
 * built, so work the activity schedules on creation has a manager and a server to reach. After a
 * fixed run of the main looper, the view tree is walked for visible texts and the decor view is
 * drawn into a PNG.
 */
package peldavex.yasan.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import catalog.CatalogServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part that Android does on a device. Starts the catalog stand-in server,
 * initializes WorkManager as the merged manifest would, launches an activity (MainActivity, or the one
 * named by -Dactivity=Name with -Dextras=key=value,...), prints the texts on screen and saves a
 * screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        CatalogServer.start();
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        String name = System.getProperty("activity", "MainActivity");
        // A name with a dot is used as a full class name; otherwise findActivity searches the two
        // activity packages, so SettingsActivity becomes
        // peldavex.yasan.wallpapers.activity.SettingsActivity.
        String className = name.contains(".") ? name : findActivity(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(className));
        for (String pair : System.getProperty("extras", "").split(",")) {
            // Each pair splits at its first '=', so a=b=c gives key a and value b=c; pairs without
            // '=' are skipped, including the empty string when extras is unset. Every value is put
            // as a String.
            if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(className), intent).setup().get();
        // Thirty rounds of idling plus 100 ms sleeps give background threads about three seconds
        // to post results to the main thread before the screen is read.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + className);
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file takes the name as given, not the resolved class name.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screenshot " + out.getPath());
    }

    private static String findActivity(String simpleName) {
        for (String pkg : new String[]{"peldavex.yasan.wallpapers.activity.", "peldavex.yasan.wallpapers.activity.detail."}) {
            try {
                return Class.forName(pkg + simpleName).getName();
            } catch (ClassNotFoundException ignored) {
            }
        }
        // If neither package holds the class, the bare name comes back and Class.forName in start
        // throws ClassNotFoundException.
        return simpleName;
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children, so text in hidden
        // containers is not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
