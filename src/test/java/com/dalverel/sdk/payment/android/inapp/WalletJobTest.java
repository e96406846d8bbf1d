/*
 * Runs PayWithWallet end to end: the dialog loads the customer's items, shows one spinner row per
 * item, pays with a PIN, and hands over to the OTP dialog for larger amounts. It also stops its
 * location updates when closed. Further cases cover a wrong PIN, a customer with no wallet (the
 * card dialog opens instead) and a wallet that cannot be loaded (the dialog closes behind an
 * alert). Items come from ValidateCard and gateway.addAccount under the per-test client id.
 */
package com.dalverel.sdk.payment.android.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dalverel.sdk.android.R;
import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.payment.android.GatewayTestBase;
import com.dalverel.sdk.payment.android.RecordingCallback;
import com.dalverel.sdk.payment.android.util.Util;
import com.dalverel.sdk.payment.model.PaymentMethod;
import com.dalverel.sdk.payment.model.PurchaseResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import gateway.GatewayStandIn;

/**
 * Pay from the wallet, with the OTP step for big amounts.
 */
public class WalletJobTest extends GatewayTestBase {

    private final RecordingCallback<PurchaseResponse> callback = new RecordingCallback<>();

    private Spinner openWallet(String amount) throws Exception {
        new PayWithWallet(activity, "customer1", "Groceries", amount, "NGN", options, callback).start();
        // Returns only once the spinner holds the loaded items.
        return awaitWallet();
    }

    private void payWithPin(String pin) {
        ((EditText) view("payWithWallet", R.id.wallet_pin2)).setText(pin);
        // Clicks pay right after setting the PIN; callers wait for the answer themselves.
        view("payWithWallet", R.id.pay_btn).performClick();
    }

    @Test
    public void walletListsItsItemsAndPaysWithThePinAlone() throws Exception {
        // A card validated for customer1, plus the account added below, gives the wallet two
        // items.
        new ValidateCard(activity, "customer1", options, new RecordingCallback<>()).start();
        await(() -> showing("validateCard"));
        enterCard("validateCard", "4111111111111111");
        view("validateCard", R.id.card_button).performClick();
        await(() -> !showing("validateCard"));
        gateway.addAccount(clientId, "eCash", "1234");

        Spinner spinner = openWallet("500");
        assertEquals(2, spinner.getCount());
        // The item order is not assumed, so the account's index is found first and the card is the
        // other row.
        int eCash = ((PaymentMethod) spinner.getItemAtPosition(0)).getCardProduct().equals("eCash") ? 0 : 1;
        // The card's row view carries an icon drawable.
        ImageView cardIcon = spinner.getAdapter().getView(1 - eCash, null, spinner).findViewById(R.id.cardType);
        assertNotNull(cardIcon.getDrawable());
        spinner.setSelection(eCash);
        ShadowLooper.idleMainLooper();
        // With the account item selected, the dialog has no cvv field.
        assertNull(view("payWithWallet", R.id.wallet_cvv));

        payWithPin("");
        assertNotNull(((EditText) view("payWithWallet", R.id.wallet_pin2)).getError());
        // A blank PIN is marked inside the click and no spinner appears.
        assertFalse(Util.isProgressDialogShowing());

        payWithPin("1234");
        await(() -> callback.response != null);
        assertEquals("Approved", callback.response.getMessage());
        // The PIN alone pays, and the wallet dialog closes after the answer.
        assertFalse(showing("payWithWallet"));
    }

    @Test
    public void bigAmountWaitsForTheRightOtp() throws Exception {
        gateway.addAccount(clientId, "eCash", "1234");
        // An amount of 5000 leads to the OTP dialog, where 500 pays at once.
        openWallet("5000");
        payWithPin("1234");
        await(() -> showing("otpFragment"));
        EditText otp = view("otpFragment", R.id.otp);
        // Picks a code that cannot match: "000000", unless that is the real code.
        otp.setText(gateway.lastOtp().equals("000000") ? "111111" : "000000");
        view("otpFragment", R.id.otp_button).performClick();
        await(() -> "Invalid OTP".equals(alert()));
        // A wrong code leaves the OTP dialog open behind the "Invalid OTP" alert, and the same
        // field can then be retyped.
        assertTrue(showing("otpFragment"));

        otp.setText(gateway.lastOtp());
        view("otpFragment", R.id.otp_button).performClick();
        await(() -> callback.response != null);
        // The amount comes back as the String that was sent.
        assertEquals("5000", callback.response.getAmount());
        assertFalse(showing("otpFragment"));
        // Success closes the OTP dialog and the wallet dialog beneath it.
        assertFalse(showing("payWithWallet"));
    }

    @Test
    public void closedWalletStopsItsLocationUpdates() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager location = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // Permissions are granted and GPS is enabled, so the wallet dialog registers one location
        // listener when it opens.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gateway.addAccount(clientId, "eCash", "1234");
        openWallet("500");
        assertEquals(1, location.getLocationUpdateListeners().size());
        fragment("payWithWallet").dismiss();
        // Idling runs the dismissal, after which the listener must have been removed.
        ShadowLooper.idleMainLooper();
        assertTrue(location.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void wrongPinShowsTheErrorAndKeepsTheDialog() throws Exception {
        // Account PIN "1234", so the "4321" entered below is refused.
        gateway.addAccount(clientId, "m-Pin", "1234");
        openWallet("500");
        payWithPin("4321");
        await(() -> "Incorrect PIN or CVV".equals(alert()));
        // After the error alert, the dialog stays open and no response is recorded.
        assertTrue(showing("payWithWallet"));
        assertNull(callback.response);
    }

    @Test
    public void noWalletMovesToTheCardDialog() throws Exception {
        // This customer has no items, so the card dialog shows and the wallet dialog does not.
        new PayWithWallet(activity, "customer1", "Groceries", "500", "NGN", "ref123", options, callback).start();
        await(() -> showing("payWithCard"));
        assertFalse(showing("payWithWallet"));
    }

    @Test
    public void walletLoadErrorClosesTheDialog() throws Exception {
        GatewayStandIn down = new GatewayStandIn(1000);
        options = new RequestOptions(clientId, "secret", down.baseUrl());
        // The gateway is stopped before the wallet opens, so the item load fails.
        down.stop();
        new PayWithWallet(activity, "customer1", "Groceries", "500", "NGN", options, callback).start();
        await(() -> alert() != null);
        // The failed load shows an alert and leaves the wallet dialog closed.
        assertFalse(showing("payWithWallet"));
    }
}
