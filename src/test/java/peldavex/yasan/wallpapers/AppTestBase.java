/*
 * Shared Robolectric base class. Each test gets the application, a running catalog server and a
 * test WorkManager. Helpers let it open activities, replace the served files, read the app's
 * preferences and wait for replies on the main looper. The catalog.root system property links
 * serve with tearDownHost. Setting it marks that the server runs on a test folder, and clearing it
 * lets the next setUpHost start the server on its default content again.
 */
package peldavex.yasan.wallpapers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.event.AppState;
import catalog.CatalogServer;
import peldavex.yasan.wallpapers.tvwalls.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: the catalog stand-in server runs and WorkManager is initialized, as the
 * merged manifest would on a device. Activities a test opens are closed when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // Set before any activity is opened, so screens reading AppState.navHomeId see the real
        // menu id.
        AppState.navHomeId = R.id.nav_home;
        CatalogServer.start();
        // Initialised before any activity opens, so code that schedules work finds a WorkManager.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
    }

    /** Closes the test's activities; a catalog the test served is stopped, so the next test serves the default. */
    @After
    public void tearDownHost() {
        close();
        // clearProperty returns the old value. It is non-null only when serve ran, and only then
        // is the server stopped.
        if (System.clearProperty("catalog.root") != null) CatalogServer.stop();
    }

    /** Builds and starts the activity (intent may be null); it is closed at the test's end. */
    protected <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume, so its views exist on
        // return.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, null).get();
    }

    /** Pauses, stops and destroys every activity opened so far that is not destroyed yet. */
    protected void close() {
        // Activities the test already destroyed are skipped, so no lifecycle step is run on them
        // twice.
        for (ActivityController<?> c : opened) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        opened.clear();
    }

    /** Restarts the catalog server on a folder holding the given name, content pairs. */
    protected void serve(String... files) throws IOException {
        File root = folder.newFolder();
        // Arguments come in pairs: an even index holds a file name and the next holds its content.
        // An odd count runs past the array's end.
        for (int i = 0; i < files.length; i += 2) {
            Files.write(new File(root, files[i]).toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        // The stop comes first and the property is set before start, so the restarted server reads
        // the new folder.
        CatalogServer.stop();
        System.setProperty("catalog.root", root.getPath());
        CatalogServer.start();
    }

    /** The preferences file the app keeps its settings and catalog in. */
    protected SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Runs the main looper, where network replies arrive, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms each, which is about 10 seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle and check, so a condition met on the final pass still succeeds and a miss
        // fails with the message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
