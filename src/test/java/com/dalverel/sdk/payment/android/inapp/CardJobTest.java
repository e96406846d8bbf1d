/*
 * Runs the card dialogs end to end against GatewayStandIn: PayWithCard opened from the wallet or
 * on its own, with and without the OTP step, and ValidateCard, whose token then appears as a
 * wallet item. Each test opens a dialog, fills it with enterCard and clicks its button. It then
 * waits on a callback field or on the tags "payWithCard", "otpFragment" and "validateCard". JUnit
 * builds a new instance for each test method, so both recording callbacks start empty every time.
 */
package com.dalverel.sdk.payment.android.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dalverel.sdk.android.R;
import com.dalverel.sdk.payment.android.GatewayTestBase;
import com.dalverel.sdk.payment.android.RecordingCallback;
import com.dalverel.sdk.payment.android.util.Util;
import com.dalverel.sdk.payment.model.AuthorizeCardResponse;
import com.dalverel.sdk.payment.model.PaymentMethod;
import com.dalverel.sdk.payment.model.PurchaseResponse;

import org.junit.Test;

/**
 * Pay with another card, and validate a card into the wallet.
 */
public class CardJobTest extends GatewayTestBase {

    private final RecordingCallback<PurchaseResponse> callback = new RecordingCallback<>();
    private final RecordingCallback<AuthorizeCardResponse> validated = new RecordingCallback<>();

    private void openCard(String amount) throws Exception {
        new PayWithCard(activity, "customer1", "Television", amount, "NGN", null, options, callback).start();
        // start() shows the dialog asynchronously, so the helper waits for its tag before anyone
        // touches its views.
        await(() -> showing("payWithCard"));
    }

    @Test
    public void walletLinkOpensTheCardDialogThatPays() throws Exception {
        // One account item makes the wallet dialog stay open instead of moving straight to the
        // card dialog.
        gateway.addAccount(clientId, "eCash", "1234");
        new PayWithWallet(activity, "customer1", "Television", "500", "NGN", options, callback).start();
        awaitWallet();
        // The link opens the card dialog; the click goes through the wallet dialog's callback,
        // which is the one the payment answers.
        view("payWithWallet", R.id.pay_with_another_card).performClick();
        await(() -> showing("payWithCard"));
        enterCard("payWithCard", "4111111111111111");
        view("payWithCard", R.id.card_button).performClick();
        await(() -> callback.response != null);
        assertEquals("Approved", callback.response.getMessage());
        assertFalse(showing("payWithCard"));
    }

    @Test
    public void bigCardPaymentEndsAfterTheOtp() throws Exception {
        // An amount of 25000 leads to the OTP dialog, where 500 pays at once.
        openCard("25000");
        enterCard("payWithCard", "4111111111111111");
        view("payWithCard", R.id.card_button).performClick();
        await(() -> showing("otpFragment"));
        ((EditText) view("otpFragment", R.id.otp)).setText(gateway.lastOtp());
        view("otpFragment", R.id.otp_button).performClick();
        await(() -> callback.response != null);
        assertFalse(showing("payWithCard"));
    }

    @Test
    public void emptyCardNumberIsMarkedAndNothingSent() throws Exception {
        openCard("500");
        // Only the card number is empty; the other fields hold valid values, so the error can come
        // only from the blank number.
        enterCard("payWithCard", "");
        view("payWithCard", R.id.card_button).performClick();
        // Validation runs inside the click, so the mark and the missing spinner are checked
        // without waiting.
        assertNotNull(((EditText) view("payWithCard", R.id.card_number)).getError());
        assertFalse(Util.isProgressDialogShowing());
    }

    @Test
    public void validatedCardGivesItsTokenAndJoinsTheWallet() throws Exception {
        // "ref42" is the transaction reference that the response must carry back.
        new ValidateCard(activity, "customer1", "ref42", options, validated).start();
        await(() -> showing("validateCard"));
        enterCard("validateCard", "4111111111111111");
        view("validateCard", R.id.card_button).performClick();
        await(() -> validated.response != null);
        assertEquals("Visa", validated.response.getCardProduct());
        assertEquals("ref42", validated.response.getTransactionRef());

        // The same customer id, so the card just validated is the wallet's only item.
        new PayWithWallet(activity, "customer1", "Television", "500", "NGN", options, callback).start();
        PaymentMethod card = (PaymentMethod) awaitWallet().getItemAtPosition(0);
        assertEquals(validated.response.getToken(), card.getToken());
        // The spinner row ends with the card's last four digits.
        assertEquals("Visa **** 1111", card.toString());
    }

    @Test
    public void cardFailingLuhnShowsTheGatewayError() throws Exception {
        new ValidateCard(activity, "customer1", options, validated).start();
        await(() -> showing("validateCard"));
        // Only the last digit differs from the accepted number, so the gateway rejects it as an
        // invalid card number.
        enterCard("validateCard", "4111111111111112");
        view("validateCard", R.id.card_button).performClick();
        await(() -> "Invalid card number".equals(alert()));
        // After the error alert, the dialog stays open and no response is recorded.
        assertTrue(showing("validateCard"));
        assertNull(validated.response);
    }
}
