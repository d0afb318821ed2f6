/*
 * Lives as long as the activity passed in. The constructor connects to Play Billing and, once
 * connected, sends the subscriptions the user already owns through onPurchasesUpdated, the same
 * path new purchases take. Each purchased item is stored through Utility.setUserBillingData with
 * an expiry of its purchase time plus 30 days. purchase looks up the one subscription product
 * named in resources and opens the billing flow. If the client is not ready or the product is not
 * found, the activity is told through BillingListener on the UI thread.
 */
package apps.skoutapp.skoutbox.libs.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apps.skoutapp.skoutbox.R;
import apps.skoutapp.skoutbox.utils.Utility;

/**
 * Connects to Play Billing, stores the user's active subscription and starts a purchase. An
 * activity that implements BillingListener is told when a purchase finds billing unavailable.
 */
public class BillingManager implements PurchasesUpdatedListener {

    // A subscription bought here runs for a month from its purchase.
    private static final long SUBSCRIPTION_PERIOD = TimeUnit.DAYS.toMillis(30);

    /**
     * Implementing this is optional for the activity; one that does not implement it is simply not
     * told.
     */
    public interface BillingListener {
        void onBillingUnavailable();
    }

    private final Activity activity;
    private final BillingClient billingClient;

    public BillingManager(Activity activity) {
        this.activity = activity;
        // Registers this object as the listener for every purchase update.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // The connection is made asynchronously. A purchase called before setup finishes finds the
        // client not ready and reports billing as unavailable.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Owned subscriptions are queried only after a successful setup; a failed setup
                // leaves the stored billing data as it was.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,
                            (result, purchases) -> onPurchasesUpdated(result, purchases));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void purchase() {
        if (!billingClient.isReady()) {
            unavailable();
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS)
                .setSkusList(Collections.singletonList(activity.getString(R.string.subscription_product_id))).build();
        // The SKU list holds only the configured product, so the first result is the one to buy.
        billingClient.querySkuDetailsAsync(params, (result, skuDetails) -> {
            if (skuDetails == null || skuDetails.isEmpty())
                unavailable();
            else
                billingClient.launchBillingFlow(activity,
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build());
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null list changes nothing. The response code is not checked, only each purchase's own
        // state.
        if (purchases == null)
            return;
        for (Purchase purchase : purchases) {
            // Only PURCHASED entries are stored, and the first SKU of each one is saved. Example:
            // a purchase made at T ms is stored with expiry T + 2,592,000,000 ms.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                Utility.setUserBillingData(activity, purchase.getSkus().get(0),
                        purchase.getPurchaseTime() + SUBSCRIPTION_PERIOD);
        }
    }

    private void unavailable() {
        // runOnUiThread lets the listener update views whatever thread the billing callback
        // arrived on.
        if (activity instanceof BillingListener)
            activity.runOnUiThread(((BillingListener) activity)::onBillingUnavailable);
    }
}
