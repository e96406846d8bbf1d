/*
 * Shows one button that starts a wallet payment of 2500 NGN for customer1. The merchant
 * credentials and the gateway URL from the intent go into RequestOptions, and the outcome reaches
 * the shared PrintingCallback, whose done flag RunExample polls.
 */
package com.dalverel.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.payment.android.inapp.PayWithWallet;

/**
 * A merchant's checkout screen: its button pays for the order from the customer's wallet. The
 * gateway's base URL comes in the intent's "gateway" extra.
 */
public class MerchantActivity extends Activity {

    /**
     * One callback serves every tap, and it lives on the activity, so the test can read its done
     * flag through this field after the dialogs are gone.
     */
    final PrintingCallback callback = new PrintingCallback();
    Button payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RequestOptions options = new RequestOptions("merchant1", "secret", getIntent().getStringExtra("gateway"));
        payButton = new Button(this);
        payButton.setText("Pay NGN 2,500.00");
        // The amount is sent as the string "2500"; the button's label is fixed text and is not
        // derived from it.
        payButton.setOnClickListener(v -> new PayWithWallet(this, "customer1", "Order 1001", "2500", "NGN", options, callback).start());
        setContentView(payButton);
    }
}
