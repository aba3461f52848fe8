/*
 * Opens About, Feedback, Pro, Donation and Giveaway directly and checks what each shows and which
 * intents it starts. Started intents are read from the application's shadow through next, and
 * chooser intents are unwrapped by chosen. About reads live info from the served catalog and
 * caches it in preferences under liveInfo_ keys. Feedback and Giveaway read those same keys, so
 * tests here preset them. clearPrefs empties the preferences before each test, so a cached value
 * or pro flag from another test never leaks in.
 */
package peldavex.yasan.wallpapers;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import catalog.CatalogServer;
import peldavex.yasan.wallpapers.activity.AboutActivity;
import peldavex.yasan.wallpapers.activity.DonationActivity;
import peldavex.yasan.wallpapers.activity.FeedbackActivity;
import peldavex.yasan.wallpapers.activity.GiveawayActivity;
import peldavex.yasan.wallpapers.activity.ProActivity;
import peldavex.yasan.wallpapers.tvwalls.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About, Feedback, Pro, Donation and Giveaway, each started from its intent. */
public class InfoScreensTest extends AppTestBase {
    @Before
    public void clearPrefs() {
        // AppTestBase does not clear preferences, so this runs first in every test here.
        prefs().edit().clear().commit();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Checks that the intent is a chooser and returns the intent it wraps.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aboutShowsLiveInfoAndCounts() throws Exception {
        prefs().edit().putBoolean("wallpaper_liked_1", true).putBoolean("wallpaper_liked_4", true).commit();
        AboutActivity a = open(AboutActivity.class);
        waitFor(() -> a.devNewsText.getVisibility() == View.VISIBLE);

        assertEquals("Lumen Studio picks every wallpaper in this catalog by hand.", a.devInfoText.getText().toString());
        assertEquals("The Pro collection is out now.", a.devNewsText.getText().toString());
        assertEquals(View.GONE, a.progressBar.getVisibility());
        // The email from live info is cached in preferences, where Feedback later reads it.
        assertEquals("feedback@example.com", prefs().getString("liveInfo_email", null));
        assertEquals("12", a.allCountText.getText().toString());
        // Two liked of 12: 2 / 12 = 0.16666, shown to two places as 16.67%.
        assertEquals("2 (16.67%)", a.favoritesCountText.getText().toString());
        // Five featured of 12: 5 / 12 = 0.41666, shown as 41.67%.
        assertEquals("5 (41.67%)", a.featuredCountText.getText().toString());

        a.devNewsText.performClick();
        assertEquals(Uri.parse("http://127.0.0.1:18080/news.html"), next().getData());
    }

    @Test
    public void aboutButtonsOpenTheirTargets() {
        prefs().edit().putBoolean("is_pro_user", true).commit();
        AboutActivity a = open(AboutActivity.class);

        a.findViewById(R.id.bt_discord).performClick();
        Intent tab = next();
        assertEquals(Uri.parse("https://example.com/discord"), tab.getData());
        // The session extra shows the link opens as a custom tab, not a plain view intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        assertEquals("Opening Discord server", ShadowToast.getTextOfLatestToast());

        // These click handlers are called directly with a null view, which they must accept.
        a.sendEmail(null);
        Intent mail = chosen(next());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The digit after the last underscore follows the pro flag: 1 here, and 0 in the feedback
        // test where the flag is unset.
        assertEquals("Walls v1.3.0_260_1\n\nFeedback:", mail.getStringExtra(Intent.EXTRA_TEXT));

        a.shareApp(null);
        assertTrue(chosen(next()).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));

        a.openDonate(null);
        assertEquals(DonationActivity.class.getName(), next().getComponent().getClassName());
        a.openOOS(null);
        assertEquals(OssLicensesMenuActivity.class.getName(), next().getComponent().getClassName());

        a.showCopyrightDialog(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        assertTrue(dialog.getDialog().isShowing());
        // OK dismisses the dialog, and after the looper runs the fragment is removed from the
        // manager.
        dialog.getView().findViewById(R.id.bt_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("fragment_edit_name"));
    }

    @Test
    public void aboutEasterEggOnEleventhTap() {
        AboutActivity a = open(AboutActivity.class);
        View version = a.findViewById(R.id.tv_v);
        // Ten taps do nothing here; the eleventh sets the flag, unlike the five taps Home needs.
        for (int i = 0; i < 10; i++) version.performClick();
        assertFalse(prefs().getBoolean("cool", false));
        version.performClick();
        assertTrue(prefs().getBoolean("cool", false));
        assertEquals("Now you have the potential to become cool!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOfflineKeepsCachedInfoAndLogsTheError() throws Exception {
        prefs().edit().putString("liveInfo_dev_info", "cached info")
                .putString("liveInfo_twitter", "https://twitter.com/cached_handle").commit();
        // With the server stopped, About's request fails. The finally block restarts the server so
        // later tests find it running.
        CatalogServer.stop();
        try {
            AboutActivity a = open(AboutActivity.class);
            waitFor(() -> a.progressBar.getVisibility() == View.GONE);
            assertEquals("cached info", a.devInfoText.getText().toString());
            assertEquals(View.GONE, a.devNewsText.getVisibility());
            // The failed request is reported as a silent error, seen as an analytics log line.
            assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains(
                    "Silent_Error_Occurred error_message=Cannot connect to Internet")));
            a.findViewById(R.id.bt_twitter).performClick();
            // The Twitter button uses the cached handle when live info cannot be fetched.
            assertEquals(Uri.parse("https://twitter.com/cached_handle"), next().getData());
        } finally {
            CatalogServer.start();
        }
    }

    @Test
    public void aboutCountsTheSavedCatalogAndStopsAtABadEntry() {
        // Four entries, with b liked and a and d featured: 1 / 4 shows as 25.00% and 2 / 4 as
        // 50.00%.
        prefs().edit().putString("json_wallpapers", "[{\"id\":\"a\",\"featured\":\"1\"},{\"id\":\"b\",\"featured\":\"\"},"
                + "{\"id\":\"c\",\"featured\":\"\"},{\"id\":\"d\",\"featured\":\"1\"}]")
                .putBoolean("wallpaper_liked_b", true).commit();
        AboutActivity a = open(AboutActivity.class);
        assertEquals("4", a.allCountText.getText().toString());
        assertEquals("1 (25.00%)", a.favoritesCountText.getText().toString());
        assertEquals("2 (50.00%)", a.featuredCountText.getText().toString());

        // Entry b has no featured key. The total still reads 2, but counting stops there and the
        // featured text stays blank.
        prefs().edit().putString("json_wallpapers", "[{\"id\":\"a\",\"featured\":\"1\"},{\"id\":\"b\"}]").commit();
        AboutActivity b = open(AboutActivity.class);
        assertEquals("2", b.allCountText.getText().toString());
        assertEquals("", b.featuredCountText.getText().toString());
    }

    @Test
    public void feedbackRatesInStoreAndEmailsTheLiveAddress() {
        prefs().edit().putString("liveInfo_email", "live@example.com").commit();
        FeedbackActivity f = open(FeedbackActivity.class);

        f.rateApp(null);
        Intent rate = next();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the app's store page as a plain view intent.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()), rate.getData());

        f.sendEmail(null);
        Intent mail = chosen(next());
        assertEquals("live@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Walls v1.3.0_260_0\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
        // This MIME type limits the chooser to email apps.
        assertEquals("message/rfc822", mail.getType());
    }

    @Test
    public void proShowsTheFreeScreenWhileBillingIsUnpaid() {
        // The flag is set, but billing reports no purchase.
        prefs().edit().putBoolean("is_pro_user", true).commit();
        ProActivity p = open(ProActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFreeScreen(p);
        // The pro flag mirrors billing, so a stale flag is cleared.
        assertFalse(prefs().getBoolean("is_pro_user", true));
        assertEquals(View.VISIBLE, p.findViewById(R.id.rl_set_pro).getVisibility());

        // Neither goPro nor a refresh leaves the free screen while nothing is paid.
        p.goPro(null);
        p.findViewById(R.id.bt_refresh).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFreeScreen(p);

        p.redeem(null);
        assertEquals(p.getString(R.string.redeem_warning), ShadowToast.getTextOfLatestToast());
        // Redeem shows a warning toast and opens the store's redeem page.
        assertEquals(Uri.parse("https://play.google.com/redeem?code"), next().getData());
    }

    private static void assertFreeScreen(ProActivity p) {
        assertEquals(View.VISIBLE, p.buttonsLayout.getVisibility());
        assertEquals(View.VISIBLE, p.redeemLayout.getVisibility());
        assertEquals(View.GONE, p.statusText.getVisibility());
        assertEquals(p.getString(R.string.pro_1), p.unlocksText.getText().toString());
    }

    @Test
    public void proStatusTapsCountOnlyWhileActive() {
        ProActivity p = open(ProActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int shown = ShadowToast.shownToastCount();
        p.statusText.performClick();
        // Taps on a status that is not active show no toast and leave clickCount at 0.
        assertEquals(shown, ShadowToast.shownToastCount());
        assertEquals(0, p.clickCount);

        // Setting the active status text enables the counted taps.
        p.statusText.setText(R.string.pro_status_active);
        p.statusText.performClick();
        assertEquals("Thank you for your support! (*\u2267\u03c9\u2266*)", ShadowToast.getTextOfLatestToast());
        // Taps 2 to 5 end on a second toast, and taps 6 to 20 on a third.
        for (int i = 2; i <= 5; i++) p.statusText.performClick();
        assertEquals("You're making me blush! (\u201e\u0ca1\u03c9\u0ca1\u201e)", ShadowToast.getTextOfLatestToast());
        for (int i = 6; i <= 20; i++) p.statusText.performClick();
        assertEquals("<(\uffe3 \ufe4c \uffe3)>", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void donationGoesThroughBillingAndShowsNoSubscription() {
        DonationActivity d = open(DonationActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(d.getString(R.string.subscription_status_inactive), d.subscriptionStatusText.getText().toString());

        d.findViewById(R.id.bt_donate5).performClick();
        d.findViewById(R.id.bt_subscribe10).performClick();
        // Buying starts no activity here, and the status stays inactive.
        assertNull(next());
        assertEquals(d.getString(R.string.subscription_status_inactive), d.subscriptionStatusText.getText().toString());

        // A button that is not one of the products shows the general error, then still buys the first one.
        d.donate(new View(d));
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());

        d.manageSubscriptions(null);
        assertEquals(Uri.parse("https://play.google.com/store/account/subscriptions"), next().getData());
    }

    @Test
    public void giveawayNamesTheHandleAndTweetsThroughTheWebWithoutTheApp() {
        prefs().edit().putString("liveInfo_twitter", "https://twitter.com/live_handle").commit();
        GiveawayActivity g = open(GiveawayActivity.class);
        // The handle is taken from the path of the liveInfo_twitter URL and shown with an @.
        assertEquals("To join the giveaway, follow @live_handle and share a tweet about the app with the button below.",
                g.twitterText.getText().toString());

        g.shareTwitter(null);
        // With no Twitter app installed, sharing shows a toast and falls back to the web tweet
        // page.
        assertEquals("Twitter app not found", ShadowToast.getTextOfLatestToast());
        Intent web = next();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("https://twitter.com/intent/tweet?text="));
        assertTrue(web.getDataString().endsWith("Wallpapers+%40live_handle"));

        g.followTwitter(null);
        // Activities are not checked yet, so the twitter: profile URI is started as is.
        assertEquals(Uri.parse("twitter://user?screen_name=live_handle"), next().getData());
    }

    @Test
    public void giveawayUsesTheTwitterAppWhenInstalledAndTheWebProfileWhenNot() {
        // No liveInfo_twitter is stored, so example_handle is used.
        GiveawayActivity g = open(GiveawayActivity.class);
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(composer);
        // The composer is registered for text/plain ACTION_SEND, so sharing targets it explicitly.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(composer, filter);

        g.shareTwitter(null);
        Intent tweet = next();
        assertEquals(composer, tweet.getComponent());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).endsWith("Wallpapers @example_handle"));

        // From here on, starting an intent that no registered activity resolves fails, as on a
        // device. The twitter: URI then fails and following falls back to the web profile that the
        // added browser handles.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        g.followTwitter(null);
        assertEquals("Twitter app not found", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("https://twitter.com/#!/example_handle"), next().getData());
    }
}
