/*
 * Shows whether the user has an active subscription, with its plan and expiry date, and offers a
 * subscribe button that starts a purchase through BillingManager. As the BillingListener, it shows
 * a message when billing is unavailable.
 */
package apps.skoutapp.skoutbox.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import apps.skoutapp.skoutbox.R;
import apps.skoutapp.skoutbox.libs.billing.BillingManager;
import apps.skoutapp.skoutbox.utils.Utility;

public class SubscriptionActivity extends AppCompatActivity implements BillingManager.BillingListener {

    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        status = findViewById(R.id.subscription_status);
        // A new manager is made for each activity instance. It connects at once and stores any
        // owned subscription it finds, but the status text below is set only once, here in
        // onCreate.
        BillingManager billingManager = new BillingManager(this);
        findViewById(R.id.subscribe).setOnClickListener(v -> billingManager.purchase());
        SharedPreferences billing = Utility.getUserBillingData(this);
        if (Utility.isSubscriptionActive(this))
            status.setText(getString(R.string.subscribed_until, billing.getString("plan", ""),
                    DateFormat.getDateFormat(this).format(billing.getLong("expiry", 0))));
        else
            status.setText(R.string.no_subscription);
    }

    @Override
    public void onBillingUnavailable() {
        status.setText(R.string.billing_unavailable);
    }
}
