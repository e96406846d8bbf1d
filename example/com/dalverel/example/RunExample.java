/*
 * Drives the wallet checkout end to end under Robolectric. It registers an account with the local
 * gateway object, starts MerchantActivity with that gateway's base URL, and then types into the
 * dialogs, finding them by their fragment tags. The SDK's requests run on background threads and
 * post their answers to the main looper, so every wait pumps that looper through idle. The OTP
 * dialog appears only after the purchase answer arrives, which is why lastOtp is read after find
 * has returned that dialog's field.
 */
package com.dalverel.example;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalverel.sdk.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import gateway.GatewayStandIn;

/**
 * Runs the merchant's checkout under Robolectric against the gateway stand-in, typing as a
 * customer would: the eCash PIN, then the OTP that the stand-in printed.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    private MerchantActivity activity;

    @Test
    public void checkout() throws Exception {
        GatewayStandIn gateway = new GatewayStandIn(1000);
        gateway.addAccount("merchant1", "eCash", "1234");
        activity = Robolectric.buildActivity(MerchantActivity.class,
                new Intent().putExtra("gateway", gateway.baseUrl())).setup().get();
        activity.payButton.performClick();

        ((EditText) find("payWithWallet", R.id.wallet_pin2)).setText("1234");
        System.out.println("Entered the eCash PIN");
        find("payWithWallet", R.id.pay_btn).performClick();
        ((EditText) find("otpFragment", R.id.otp)).setText(gateway.lastOtp());
        System.out.println("Entered the OTP " + gateway.lastOtp());
        find("otpFragment", R.id.otp_button).performClick();
        // This allows up to 1000 rounds of at least 10 ms each, about ten seconds, and stops early
        // once either callback method has set done.
        for (int i = 0; i < 1000 && !activity.callback.done; i++) {
            idle();
        }
        gateway.stop();
    }

    /** Waits, as the customer would, until the dialog under the tag shows the view. */
    private View find(String tag, int id) throws InterruptedException {
        // 1000 tries with a 10 ms sleep each bound the wait to about ten seconds before the dialog
        // counts as not shown.
        for (int i = 0; i < 1000; i++) {
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            if (dialog != null && dialog.getDialog() != null && dialog.getDialog().findViewById(id) != null) {
                return dialog.getDialog().findViewById(id);
            }
            idle();
        }
        throw new IllegalStateException("The dialog " + tag + " did not show");
    }

    private static void idle() throws InterruptedException {
        // Runs whatever has been posted to the main looper, such as the callbacks that send
        // delivers; the sleep gives the request threads time to get their answers.
        ShadowLooper.idleMainLooper();
        Thread.sleep(10);
    }
}
