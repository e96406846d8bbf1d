/*
 * Runs a card payment in a dialog. newInstance checks the purchase and stores it in Bundle
 * arguments; onCreateDialog copies them into the CardFragment fields, shows the description and
 * the formatted amount, and the button calls executePay. executePay reads the card through
 * readCard, adds the amount and currency, and calls purchase. An answer carrying an OTP
 * transaction identifier opens OtpFragment with an OtpCallback that later closes this dialog; any
 * other success closes it at once and tells the merchant. readCard is shared with
 * ValidateCardFragment, which uses the same card layout.
 */
package com.dalverel.sdk.payment.android.inapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalverel.sdk.android.R;
import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.payment.IswCallback;
import com.dalverel.sdk.payment.android.PaymentSDK;
import com.dalverel.sdk.payment.android.callback.OtpCallback;
import com.dalverel.sdk.payment.android.util.Util;
import com.dalverel.sdk.payment.android.util.Validation;
import com.dalverel.sdk.payment.model.PurchaseRequest;
import com.dalverel.sdk.payment.model.PurchaseResponse;
import com.dalverel.sdk.util.Assert;
import com.dalverel.sdk.util.RandomString;
import com.dalverel.sdk.util.StringUtils;
import com.iovation.mobile.android.DevicePrint;

import java.util.Arrays;

/**
 * This class handles the logic when a card's details are entered to pay
 */
public final class PayWithCardFragment extends CardFragment {

    private Activity activity;

    /**
     * Only transactionRef goes unchecked, because readCard supplies a reference when it has no
     * text.
     */
    protected static PayWithCardFragment newInstance(String customerId,
                                                     String description,
                                                     String amount,
                                                     String currency,
                                                     String transactionRef,
                                                     RequestOptions options,
                                                     IswCallback<PurchaseResponse> callback) {
        Assert.hasText(customerId, "CustomerId cannot be empty");
        Assert.hasText(description, "Description cannot be empty");
        Assert.hasText(amount, "Amount cannot be empty");
        Assert.hasText(currency, "Currency cannot be empty");
        Assert.notNull(options, "Request options cannot be null");
        Assert.notNull(callback, "Callback options cannot be null");
        Bundle args = new Bundle();
        args.putString("customerId", customerId);
        args.putString("description", description);
        args.putString("amount", amount);
        args.putString("currency", currency);
        args.putString("transactionRef", transactionRef);
        args.putSerializable("options", options);
        args.putSerializable("callback", callback);
        PayWithCardFragment fragment = new PayWithCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();
        // The fields are reloaded from the arguments every time the dialog is created, so they
        // survive a recreated activity.
        customerId = args.getString("customerId");
        description = args.getString("description");
        amount = args.getString("amount");
        currency = args.getString("currency");
        transactionRef = args.getString("transactionRef");
        options = (RequestOptions) args.getSerializable("options");
        callback = (IswCallback<PurchaseResponse>) args.getSerializable("callback");
        // Kept in a field because executePay and its callbacks run later and need it for dialogs
        // and notices.
        activity = getActivity();

        final View view = LayoutInflater.from(activity).inflate(R.layout.card, null);
        ((TextView) view.findViewById(R.id.description)).setText(description);
        ((TextView) view.findViewById(R.id.amount)).setText(Util.getFormattedCurrencyString(currency, Double.parseDouble(amount)));
        Button payButton = (Button) view.findViewById(R.id.card_button);
        payButton.setText("Pay");
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executePay(view);
            }
        });
        return new AlertDialog.Builder(activity).setView(view).create();
    }

    private void executePay(View view) {
        // A null result means readCard has already marked a field or reported no network, so
        // nothing is sent.
        final PurchaseRequest request = readCard(activity, view, customerId, transactionRef);
        if (request == null) {
            return;
        }
        // Amount and currency are set here rather than in readCard because ValidateCardFragment
        // reuses readCard without them.
        request.setAmount(amount);
        request.setCurrency(currency);
        Util.showProgressDialog(activity, "Sending Payment");
        // request is final so that the answer's callback can reuse its auth data for the OTP step.
        new PaymentSDK(activity, options).purchase(request, new IswCallback<PurchaseResponse>() {
            @Override
            public void onError(Exception error) {
                // On error the dialog stays open and the merchant's callback is not told, so the
                // user can correct the card and try again.
                Util.hideProgressDialog();
                Util.notify(activity, "Error", error.getLocalizedMessage(), "Close", false);
            }

            @Override
            public void onSuccess(PurchaseResponse response) {
                Util.hideProgressDialog();
                // A non-empty OTP transaction identifier means the purchase is waiting for an OTP;
                // this dialog then stays open behind the OTP dialog.
                if (StringUtils.hasText(response.getOtpTransactionIdentifier())) {
                    // OtpCallback keeps this dialog so it can close it once the OTP is authorized,
                    // and then pass the response to the merchant's callback.
                    OtpCallback otpCallback = new OtpCallback(PayWithCardFragment.this, callback);
                    // The request's auth data goes along so the OTP step sends the same card data
                    // again; the tag "otpFragment" is what a test looks up.
                    OtpFragment.newInstance(customerId, request.getAuthData(), options, response, otpCallback)
                            .show(activity.getFragmentManager(), "otpFragment");
                } else {
                    // No OTP is needed, so the payment is done: the dialog closes first, and then
                    // the merchant's callback gets the response.
                    dismissAllowingStateLoss();
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Reads the card layout's fields into a request for the customer. Returns null, sending
     * nothing, when a field is empty (it is marked) or the network is down (the user is told).
     */
    static PurchaseRequest readCard(Activity activity, View view, String customerId, String transactionRef) {
        EditText pan = (EditText) view.findViewById(R.id.card_number);
        EditText expiryDate = (EditText) view.findViewById(R.id.expiry_date);
        EditText cvv = (EditText) view.findViewById(R.id.cvv);
        EditText pin = (EditText) view.findViewById(R.id.pin);
        // All four fields are checked together before the network check, so an empty field is
        // marked even when offline.
        if (!Validation.isValidEditboxes(Arrays.asList(pan, expiryDate, cvv, pin))) {
            return null;
        }
        if (!Util.isNetworkAvailable(activity)) {
            Util.notifyNoNetwork(activity);
            return null;
        }
        PurchaseRequest request = new PurchaseRequest();
        request.setCustomerId(customerId);
        request.setPan(pan.getText().toString());
        request.setExpiryDate(expiryDate.getText().toString());
        request.setCvv2(cvv.getText().toString());
        request.setPinData(pin.getText().toString());
        // When transactionRef has no text, the reference comes from RandomString.numeric(12)
        // instead, once per read.
        request.setTransactionRef(StringUtils.hasText(transactionRef) ? transactionRef : RandomString.numeric(12));
        // The platform's ANDROID_ID for this device is sent as the device id.
        request.setDeviceId(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        // When getBlackbox gives null, redId is left unset.
        String redId = DevicePrint.getBlackbox(activity.getApplicationContext());
        if (redId != null) {
            request.setRedId(redId);
        }
        // The keyboard is hidden only once a request is certain to be returned.
        Util.hide_keyboard(activity);
        return request;
    }
}
