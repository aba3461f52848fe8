/*
 * Reads whether the pro product is owned from a BillingProcessor and stores the answer under
 * "is_pro_user" in the package-named preferences. It then switches the screen between the purchase
 * layout and the owned layout. Every billing callback, lifecycle return and refresh path ends in
 * updateStatus, which reads the state, writes it and updates the views together on the UI thread.
 * The first change from not owned to owned also sets "sync_collections". The billing object is
 * created in onCreate and released in onDestroy, and the click handlers and callbacks use it
 * between those two points.
 */
package peldavex.yasan.wallpapers.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import com.crashlytics.android.Crashlytics;

import app.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import f.a.a.e_2;

import peldavex.yasan.wallpapers.tvwalls.R;

/**
 * Shows whether the pro product is owned and mirrors that into the "is_pro_user" preference. It
 * passes itself to BillingProcessor as the listener for the overrides below.
 */
public class ProActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    public SharedPreferences prefs;
    public BillingProcessor billing;
    public TextView statusText;
    public TextView infoText;
    public TextView unlocksText;
    public ImageView proImage;
    public LinearLayout redeemLayout;
    public LinearLayout buttonsLayout;
    /**
     * Counts taps on the status text while it shows the active text. It is never reset while the
     * activity lives, so it decides which thank-you toast appears.
     */
    public int clickCount = 0;


    /**
     * Starts the purchase flow for the pro product id. The result comes back through
     * onActivityResult and then onProductPurchased.
     */
    public void goPro(View v) {
        billing.purchase(this, getString(R.string.product_id_pro));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        FirebaseAnalytics.getInstance(this).logEvent("pro_opened", null);

        statusText = findViewById(R.id.tv_pro_status);
        infoText = findViewById(R.id.tv_pro_info);
        proImage = findViewById(R.id.iv_pro);
        unlocksText = findViewById(R.id.tv_unlocks);
        redeemLayout = findViewById(R.id.ll_redeem);
        buttonsLayout = findViewById(R.id.ll_gopro_buttons);
        ImageButton refreshButton = findViewById(R.id.bt_refresh);

        // This activity is both the host and the listener, so the callbacks below call
        // updateStatus whenever billing reports initialization, a purchase, a restore or an error.
        billing = new BillingProcessor(this, getString(R.string.dev_licensekey), this);
        billing.initialize();
        // Runs before onBillingInitialized has fired, so the first drawing uses whatever
        // isPurchased reports at this moment. The screen is drawn again once initialization
        // completes.
        updateStatus();

        // Asks Google for owned purchases and then redraws at once; the redraw reads isPurchased
        // as soon as the reload call returns.
        refreshButton.setOnClickListener(v -> {
            billing.loadOwnedPurchasesFromGoogle();
            Crashlytics.log("ProActivity: Force refresh button clicked");
            updateStatus();
        });

        statusText.setOnClickListener(v -> {
            // Comparing the shown text with the active string means taps only count while pro is
            // shown as active.
            if(getString(R.string.pro_status_active).equals(statusText.getText().toString())) {
                clickCount++;
                Context appContext = getApplicationContext();
                Toast toast;
                // clickCount is raised before this check, so taps 1 to 4 take the first branch,
                // taps 5 to 19 the second, and tap 20 onward the third.
                if(clickCount < 5) {
                    toast = e_2.b(appContext, "Thank you for your support! (*\u2267\u03c9\u2266*)", Toast.LENGTH_SHORT, false);
                } else if(clickCount < 20) {
                    toast = e_2.c(appContext, "You're making me blush! (\u201e\u0ca1\u03c9\u0ca1\u201e)", Toast.LENGTH_SHORT, false);
                }
                else {
                    toast = e_2.d(appContext, "<(\uffe3 \ufe4c \uffe3)>", Toast.LENGTH_SHORT, false);
                }
                toast.show();
            }
        });
        // rl_set_pro stays visible only when AppUtils.hasProCollection returns true.
        if(!AppUtils.hasProCollection(getApplicationContext()))
            findViewById(R.id.rl_set_pro).setVisibility(View.GONE);

        // The light status bar flag exists from API 23, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }


    /**
     * Logs a silent error but still redraws from isPurchased, so the screen is refreshed even
     * after a failed request.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.d("ProActivity","onBillingError: ");
        updateStatus();
        AppUtils.logSilentError(this, "onBillingError", "ProActivity");
    }

    /**
     * Shows a thank-you toast and redraws. Ownership is read again from isPurchased in
     * updateStatus rather than taken from productId or purchaseInfo.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails purchaseInfo) {
        Log.d("ProActivity","onProductPurchased: ");
        e_2.c(this, "Purchase successful. Thank you for your support!", Toast.LENGTH_SHORT, true).show();
        updateStatus();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.d("ProActivity","onPurchaseHistoryRestored: ");
        updateStatus();
        // Redraws this screen first; the toast text then asks the user to restart to see the
        // changes elsewhere.
        e_2.c(this, "Purchase history restored. To fully see the changes please restart the app.", Toast.LENGTH_LONG, true).show();
    }

    @Override
    public void onBillingInitialized() {
        // This is the first redraw after initialize has finished, so the ownership read here is
        // the one the processor has loaded.
        Log.d("ProActivity","onBillingInitialized: ");
        updateStatus();
    }
    /**
     * Only reloads owned purchases from Google and does not redraw. The new state appears at the
     * next updateStatus call, for example on resume.
     */
    public void hidden(View v) {
        billing.loadOwnedPurchasesFromGoogle();

    }

    public void updateStatus() {
        // runOnUiThread lets billing callbacks and button handlers call this from any thread; it
        // runs at once when already on the UI thread.
        runOnUiThread(() -> {
            Crashlytics.log("ProActivity: updateStatus: Started");

            String productId = getString(R.string.product_id_pro);
            boolean status = billing.isPurchased(productId);
            // Read before the write below so that a change can be detected. Example: stored false
            // with isPurchased true writes true and sets "sync_collections"; the next call reads
            // true and does not set it again. Going from owned to not owned never sets it.
            boolean previousStatus = prefs.getBoolean("is_pro_user", false);
            // Save new status
            prefs.edit().putBoolean("is_pro_user", status).apply();

            if (status) {
                buttonsLayout.setVisibility(View.GONE);
                proImage.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.pro_status_active));
                statusText.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.GONE);
                unlocksText.setText(getString(R.string.pro_4));
                redeemLayout.setVisibility(View.GONE);
                // If status has changed (was false or not set), set collections refresh to true
                if(!previousStatus)
                    prefs.edit().putBoolean("sync_collections", true).apply();

            } else {
                // When not owned, the purchase buttons, info text and redeem layout are shown and
                // the status text is hidden, so its tap handler cannot fire.
                buttonsLayout.setVisibility(View.VISIBLE);
                proImage.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                infoText.setVisibility(View.VISIBLE);
                unlocksText.setText(getString(R.string.pro_1));
                redeemLayout.setVisibility(View.VISIBLE);
            }
            Crashlytics.log("ProActivity: updateStatus: Finished (status = " + status + ")");
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns false for requests that are not billing ones, and those go
        // to the default handling. The screen is redrawn in either case.
        if (!billing.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
        updateStatus();
    }

    @Override
    public void onDestroy() {
        // The null check covers onDestroy running before billing was assigned in onCreate.
        if (billing != null)
            billing.release();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        // onRestart is followed by onResume, so returning to a stopped activity redraws twice.
        // Both calls give the same result when ownership has not changed.
        super.onRestart();
        updateStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
    updateStatus();
    }
    public void redeem(View v) {
        // Shows the warning toast first and then opens the redeem page through a view intent.
        e_2.d(this, getString(R.string.redeem_warning), Toast.LENGTH_LONG, true).show();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/redeem?code"));
        startActivity(intent);
    }

}
