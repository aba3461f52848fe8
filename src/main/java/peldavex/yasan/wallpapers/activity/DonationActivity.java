/*
 * Shows donation and subscription buttons plus a subscription status line, all backed by an anjlab
 * BillingProcessor. onCreate creates and initializes the processor and refreshes the status. The
 * status is refreshed again when billing finishes initializing, when purchase history is restored
 * and when a purchase completes. Each button maps its view id to a product id resource and starts
 * the purchase or subscription through the processor. onActivityResult hands results to the
 * processor first, and onDestroy releases it.
 */
package peldavex.yasan.wallpapers.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import app.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import f.a.a.e_2;

import peldavex.yasan.wallpapers.tvwalls.R;

public class DonationActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    public BillingProcessor billingProcessor;
    public TextView subscriptionStatusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("donation_opened", null);

        subscriptionStatusText = findViewById(R.id.tv_subscriptions_status);

        // This activity serves as both the context and the IBillingHandler that receives the
        // callbacks below.
        billingProcessor = new BillingProcessor(this, getString(R.string.dev_licensekey), this);
        billingProcessor.initialize();

        // This first check may run before billing has finished initializing, which is why
        // onBillingInitialized checks again.
        updateSubscriptionStatus();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Maps the four donate buttons to their product ids; any other view id shows error message 0
     * and uses the first donation product.
     */
    public void donate(View v) {
        String productId;

        switch (v.getId()) {
            case R.id.bt_donate1:
                productId = getString(R.string.product_id_donation_1);
                break;

            case R.id.bt_donate2:
                productId = getString(R.string.product_id_donation_2);
                break;

            case R.id.bt_donate5:
                productId = getString(R.string.product_id_donation_5);
                break;

            case R.id.bt_donate10:
                productId = getString(R.string.product_id_donation_10);
                break;

            default:
                productId = getString(R.string.product_id_donation_1);

                AppUtils.showErrorMessage(this, 0);
                break;
        }

        billingProcessor.purchase(this, productId);
        // Donations are consumed so the same one can be bought again
        billingProcessor.consumePurchase(productId);
    }

    /**
     * Maps the four subscribe buttons in the same way as donate; subscriptions are not consumed.
     */
    public void subscribe(View v) {

        String productId;

        switch (v.getId()) {
            case R.id.bt_subscribe1:
                productId = getString(R.string.product_id_subscription_1);
                break;

            case R.id.bt_subscribe2:
                productId = getString(R.string.product_id_subscription_2);
                break;

            case R.id.bt_subscribe5:
                productId = getString(R.string.product_id_subscription_5);
                break;

            case R.id.bt_subscribe10:
                productId = getString(R.string.product_id_subscription_10);
                break;

            default:
                productId = getString(R.string.product_id_subscription_1);

                AppUtils.showErrorMessage(this, 0);
                break;
        }

        billingProcessor.subscribe(this, productId);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Called for each purchase the processor reports, so the status line is recomputed after a
        // new subscription too.
        e_2.c(this, "Donation successful! Thank you!", Toast.LENGTH_SHORT, true).show();

        updateSubscriptionStatus();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.d("DonationActivity", "onPurchaseHistoryRestored: ");
        updateSubscriptionStatus();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.d("DonationActivity", "onBillingError: ");
        // Only reports that an error happened; errorCode and the throwable are not passed on.
        AppUtils.logSilentError(this, "onBillingError", "ProActivity");
    }

    @Override
    public void onBillingInitialized() {
        Log.d("DonationActivity", "onBillingInitialized: ");
        updateSubscriptionStatus();
    }

    /**
     * The status is active when the processor reports any one of the four subscription products as
     * subscribed, and inactive otherwise.
     */
    public void updateSubscriptionStatus() {

        boolean subscription1Valid = billingProcessor.isSubscribed(getString(R.string.product_id_subscription_1));
        boolean subscription2Valid = billingProcessor.isSubscribed(getString(R.string.product_id_subscription_2));
        boolean subscription5Valid = billingProcessor.isSubscribed(getString(R.string.product_id_subscription_5));
        boolean subscription10Valid = billingProcessor.isSubscribed(getString(R.string.product_id_subscription_10));

        if (subscription1Valid || subscription2Valid || subscription5Valid || subscription10Valid) {
            subscriptionStatusText.setText(getString(R.string.subscription_status_active));
        } else {
            subscriptionStatusText.setText(getString(R.string.subscription_status_inactive));
        }


    }

    public void manageSubscriptions(View view) {
        e_2.b(this, "Opening on Google Play Store", Toast.LENGTH_SHORT, true).show();
        // Opens the store's subscription management page through a plain VIEW intent.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to the billing flow; other
        // results go to the superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the processor's billing connection before the activity is torn down.
        if (billingProcessor != null)
            billingProcessor.release();
        super.onDestroy();
    }
}
