/*
 * Shows a dialog that lets a customer pay from a saved wallet. Payment details are checked and
 * stored as fragment arguments, read back when the dialog is built, and then used to fetch the
 * customer's payment methods into a spinner. The selected method's card product decides whether a
 * CVV-plus-PIN group or a PIN-only group is shown, and two flags record which group is in the
 * layout so executePay knows which fields to validate and send. A successful purchase either
 * dismisses the dialog and reports to the caller's callback, or hands off to an OTP fragment when
 * the response carries an OTP identifier. When permitted, location updates keep a
 * longitude|latitude string that is attached to the purchase.
 */
package com.dalverel.sdk.payment.android.inapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalverel.sdk.android.R;
import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.payment.IswCallback;
import com.dalverel.sdk.payment.android.WalletSDK;
import com.dalverel.sdk.payment.android.callback.OtpCallback;
import com.dalverel.sdk.payment.android.util.Util;
import com.dalverel.sdk.payment.android.util.Validation;
import com.dalverel.sdk.payment.model.PaymentMethod;
import com.dalverel.sdk.payment.model.PurchaseRequest;
import com.dalverel.sdk.payment.model.PurchaseResponse;
import com.dalverel.sdk.payment.model.WalletRequest;
import com.dalverel.sdk.payment.model.WalletResponse;
import com.dalverel.sdk.util.Assert;
import com.dalverel.sdk.util.RandomString;
import com.dalverel.sdk.util.StringUtils;
import com.iovation.mobile.android.DevicePrint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class handles the logic when pay with Wallet button is clicked
 */
public final class PayWithWalletFragment extends CardFragment implements LocationListener {

    private TextView descriptionTextView;
    private TextView amountTextView;
    private TextView customerIdTextView;
    private Spinner paymentSpinner;
    private EditText cvvEditText;
    private EditText pinEditText;
    private EditText pinOnlyEditText;
    private Button payButton;
    /**
     * Cached in onCreateDialog; the listeners, the wallet and purchase callbacks and the adapter
     * all use this reference instead of calling getActivity again.
     */
    private Activity activity;
    /**
     * True while cvvPinGroup is a child of the dynamic layout; executePay reads it to decide
     * whether to validate and send CVV and PIN.
     */
    private boolean isCvvPinGroupAdded;
    /**
     * True while pinOnlyGroup is a child of the dynamic layout; at most one of the two flags is
     * true after onCreateDialog.
     */
    private boolean isPinOnlyGroupAdded;
    /**
     * Stays null until a location update arrives, and a null value leaves the purchase without a
     * device location.
     */
    private String deviceLocation;
    /**
     * Set from each wallet response, so it is null before loading finishes or when the response
     * carries no methods.
     */
    PaymentMethod[] paymentMethods;

    /**
     * Variant with a reference chosen by the caller, which must have text. The same reference is
     * then sent with both the wallet lookup and the purchase.
     */
    protected static PayWithWalletFragment newInstance(String customerId,
                                                       String description,
                                                       String amount,
                                                       String currency,
                                                       String transactionRef,
                                                       RequestOptions options,
                                                       IswCallback<PurchaseResponse> callback) {

        Assert.hasText(transactionRef, "TransactionRef cannot be empty");
        Bundle args = getBundle(customerId, description, amount, currency, options, callback);
        args.putString("transactionRef", transactionRef);
        PayWithWalletFragment fragment = new PayWithWalletFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a reference, onCreateDialog reads a null transactionRef, so loadWallet and
     * executePay each generate their own random 12-digit reference and the two need not match.
     */
    protected static PayWithWalletFragment newInstance(String customerId,
                                                       String description,
                                                       String amount,
                                                       String currency,
                                                       RequestOptions options,
                                                       IswCallback<PurchaseResponse> callback) {

        Bundle args = getBundle(customerId, description, amount, currency, options, callback);
        PayWithWalletFragment fragment = new PayWithWalletFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    private static Bundle getBundle(String customerId, String description, String amount, String currency, RequestOptions options, IswCallback<PurchaseResponse> callback) {
        // The callback is stored in the Bundle as a Serializable, so it must travel with the
        // fragment's arguments rather than being held only in memory.
        Assert.notNull(callback, "Callback options cannot be null");
        String className = callback.getClass().getName();
        // Any class name holding "$" is rejected, which covers anonymous classes and also nested
        // or inner classes, such as "Checkout$1" or "Checkout$Cb".
        if (className.contains("$")) {
            // Passing a literal null makes this assertion fail with the given message whenever the
            // class name check matches.
            Assert.notNull(null, "You must pass in a concrete callback not an anonymous callback");
        }
        Assert.hasText(customerId, "CustomerId cannot be empty");
        Assert.hasText(description, "Description cannot be empty");
        Assert.hasText(amount, "Amount cannot be empty");
        Assert.hasText(currency, "Currency cannot be empty");
        Assert.notNull(options, "Request options cannot be null");
        Bundle args = new Bundle();
        args.putString("customerId", customerId);
        args.putString("description", description);
        args.putString("amount", amount);
        args.putString("currency", currency);
        args.putSerializable("options", options);
        args.putSerializable("callback", callback);
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are read back here rather than kept from newInstance, because the Bundle is
        // what the framework restores when the fragment is recreated. The checks are repeated
        // because a restored Bundle is read afresh.
        super.onCreateDialog(savedInstanceState);
        final Bundle args = getArguments();
        customerId = args.getString("customerId");
        description = args.getString("description");
        amount = args.getString("amount");
        currency = args.getString("currency");
        // Absent for the overload without a reference, leaving transactionRef null.
        transactionRef = args.getString("transactionRef");
        options = (RequestOptions) args.getSerializable("options");
        callback = (IswCallback) args.getSerializable("callback");
        Assert.hasText(customerId, "customerId cannot be empty");
        Assert.hasText(description, "Description cannot be empty");
        Assert.hasText(amount, "Amount cannot be empty");
        Assert.hasText(currency, "Currency cannot be empty");
        Assert.notNull(options, "Request Options cannot be null");
        Assert.notNull(callback, "Callback cannot be null");


        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // Asks for the best enabled provider with fine accuracy. If none is enabled the result is
        // null and no updates are requested, so deviceLocation stays null.
        String bestProvider = locationManager.getBestProvider(criteria, true);
        if (bestProvider != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Updates arrive at most every 5000 ms and only after a move of 10 metres. This
                // fragment is the listener until onDestroy removes it, and updates are only
                // requested when both fine and coarse location permissions are granted.
                locationManager.requestLocationUpdates(bestProvider, 5000, 10, this);
            }
        }

        activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = inflater.inflate(R.layout.pay_with_wallet, null);
        builder.setView(view);

        paymentSpinner = (Spinner) view.findViewById(R.id.spinner);

        descriptionTextView = (TextView) view.findViewById(R.id.description);
        descriptionTextView.setText(description);

        amountTextView = (TextView) view.findViewById(R.id.amount);
        // The amount string goes through Double.parseDouble, so text that passed hasText but is
        // not numeric, such as "10 naira", throws NumberFormatException here.
        amountTextView.setText(Util.getFormattedCurrencyString(currency, Double.parseDouble(amount)));

        customerIdTextView = (TextView) view.findViewById(R.id.customerId);
        customerIdTextView.setText(customerId);

        final LinearLayout editTextLayout = (LinearLayout) view.findViewById(R.id.dynamic_layout);


        // Inflated without a parent only to take the two input groups out of it. The view v itself
        // is never attached to the dialog.
        View v = inflater.inflate(R.layout.dynamic_layouts, null);

        cvvEditText = (EditText) v.findViewById(R.id.wallet_cvv);


        pinEditText = (EditText) v.findViewById(R.id.wallet_pin);


        pinOnlyEditText = (EditText) v.findViewById(R.id.wallet_pin2);


        final LinearLayout cvvPinGroup = (LinearLayout) v.findViewById(R.id.pay_with_wallet_layout1);
        // An Android view can belong to only one parent, so each group is detached from the
        // inflated template before it can be added to the dialog's layout.
        if (cvvPinGroup.getParent() != null)
            ((ViewGroup) cvvPinGroup.getParent()).removeView(cvvPinGroup);


        final LinearLayout pinOnlyGroup = (LinearLayout) v.findViewById(R.id.pay_with_wallet_layout2);
        if (pinOnlyGroup.getParent() != null)
            ((ViewGroup) pinOnlyGroup.getParent()).removeView(pinOnlyGroup);

        // Both flags are reset before the first add, so a rebuilt dialog does not keep the state
        // of an earlier one.
        isCvvPinGroupAdded = false;

        isPinOnlyGroupAdded = false;

        // The CVV-plus-PIN group is the default until a wallet item is selected.
        editTextLayout.addView(cvvPinGroup);
        isCvvPinGroupAdded = true;

        // Keeps exactly one group in the layout and keeps the flags in step with it. The handler
        // runs whenever the spinner selects an item, including the first item after the adapter is
        // set.
        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                PaymentMethod paymentMethod = (PaymentMethod) paymentSpinner.getSelectedItem();
                // The match is case-sensitive. For example, "eCash Wallet" or "m-Pin" switch to
                // PIN only, while "ecash" keeps CVV and PIN.
                if (paymentMethod.getCardProduct().contains("eCash") || paymentMethod.getCardProduct().contains("m-Pin")) {

                    // Swaps the groups when the CVV group is showing. When neither group is
                    // showing, only the PIN group is added. When the PIN group is already showing,
                    // nothing changes.
                    if (isCvvPinGroupAdded) {
                        editTextLayout.removeView(cvvPinGroup);
                        isCvvPinGroupAdded = false;
                        editTextLayout.addView(pinOnlyGroup);
                        isPinOnlyGroupAdded = true;
                    } else if (!isPinOnlyGroupAdded) {
                        editTextLayout.addView(pinOnlyGroup);
                        isPinOnlyGroupAdded = true;
                    }

                } else {
                    // Mirrors the branch above: nothing changes if the CVV group is already
                    // present; otherwise the PIN group is removed first, when present, before the
                    // CVV group is added.
                    if (!isCvvPinGroupAdded) {
                        if (isPinOnlyGroupAdded) {
                            editTextLayout.removeView(pinOnlyGroup);
                            isPinOnlyGroupAdded = false;
                            editTextLayout.addView(cvvPinGroup);
                            isCvvPinGroupAdded = true;
                        } else {
                            editTextLayout.addView(cvvPinGroup);
                            isCvvPinGroupAdded = true;
                        }
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        payButton = (Button) view.findViewById(R.id.pay_btn);
        TextView payWithAnotherCard = (TextView) view.findViewById(R.id.pay_with_another_card);

        payWithAnotherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the same arguments to the card flow and then dismisses this dialog. The
                // loss-tolerant dismiss lets this run even after state has been saved.
                PayWithCard payWithCard = new PayWithCard(activity, customerId, description, amount, currency, transactionRef, options, callback);
                payWithCard.start();
                PayWithWalletFragment.this.dismissAllowingStateLoss();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executePay();
            }
        });

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These tags are looked up to tell whether a sign-up flow is on screen. Its fragments may
        // cover this dialog, and the wallet must not reload beneath them.
        final Fragment signupFragment = getFragmentManager().findFragmentByTag("signUp");
        final Fragment verifyOtpFragment = getFragmentManager().findFragmentByTag("verifyOtpFragment");
        final Fragment signupSuccessfulFragment = getFragmentManager().findFragmentByTag("signupSuccessful");

        // Without a sign-up fragment, the wallet loads when the spinner is still empty. If a
        // progress dialog exists, it must also not be showing, so a load that is already running
        // is not started twice.
        if (signupFragment == null) {
            if (Util.isProgressDialogNull()) {
                if (paymentSpinner.getSelectedItem() == null) {
                    loadWallet();
                }
            } else {
                if ((paymentSpinner.getSelectedItem() == null) && (!Util.isProgressDialogShowing())) {
                    loadWallet();
                }
            }
        } else {
            // With a sign-up fragment, a reload happens only when the spinner is empty and the
            // sign-up fragment is hidden. Failing that, the same test is applied to the OTP
            // fragment and then to the success fragment, in that order.
            if ((paymentSpinner.getSelectedItem() == null) && (signupFragment.isHidden())) {
                loadWallet();
            } else if (verifyOtpFragment != null && (paymentSpinner.getSelectedItem() == null) && (verifyOtpFragment.isHidden())) {
                loadWallet();
            } else if (signupSuccessfulFragment != null && (paymentSpinner.getSelectedItem() == null) && (signupSuccessfulFragment.isHidden())) {
                loadWallet();
            }
        }


    }

    @Override
    public void onStart() {

        super.onStart();

    }

    private void loadWallet() {
        // When there is no network, the user is told and the spinner stays empty, so the next
        // onResume tries again.
        if (Util.isNetworkAvailable(activity)) {
            Util.hide_keyboard(activity);
            WalletRequest request = new WalletRequest();
            if (StringUtils.hasText(transactionRef)) {
                request.setTransactionRef(transactionRef);
            } else {
                // When no reference was supplied, a fresh 12-digit numeric reference is generated
                // for each call.
                request.setTransactionRef(RandomString.numeric(12));
            }
            // Showing the progress dialog here is what the onResume checks rely on to avoid a
            // second concurrent load.
            Util.showProgressDialog(activity, "Loading Wallet");
            new WalletSDK(activity, options)
                    .getPaymentMethods(request, new IswCallback<WalletResponse>() {
                        @Override
                        public void onError(Exception error) {
                            // On a failed lookup the wallet dialog is closed. The user sees the
                            // error message but the caller's callback is not invoked here.
                            Util.hideProgressDialog();
                            Util.notify(activity, "Error", error.getLocalizedMessage(), "Close", false);
                            dismissAllowingStateLoss();
                        }

                        @Override
                        public void onSuccess(WalletResponse response) {
                            Util.hideProgressDialog();
                            paymentMethods = response.getPaymentMethods();
                            // A non-null but empty array still sets an empty adapter, which leaves
                            // the spinner with no selected item. executePay then reports that no
                            // wallet item is selected.
                            if (response.getPaymentMethods() != null) {
                                ArrayList<PaymentMethod> payList = new ArrayList<PaymentMethod>(Arrays.asList(response.getPaymentMethods()));
                                WalletAdapter adapter = new WalletAdapter(activity, payList);
                                paymentSpinner.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                Util.notify(activity, "Error", "No Payment Method found. \nPlease pay with card", "Close", false);
                                // With no payment methods at all, the same arguments go to the
                                // card flow and this dialog closes.
                                PayWithCard payWithCard = new PayWithCard(activity, customerId, description, amount, currency, transactionRef, options, callback);
                                payWithCard.start();
                                PayWithWalletFragment.this.dismissAllowingStateLoss();
                            }

                        }
                    });
        } else {
            Util.notifyNoNetwork(activity);
        }

    }

    private void executePay() {
        // Only the fields of the group currently in the layout are validated. For example, with
        // PIN only, the hidden CVV field is ignored even if it is empty.
        List<EditText> fields = new ArrayList<>();
        if (isCvvPinGroupAdded) {
            fields.add(cvvEditText);
            fields.add(pinEditText);
        } else if (isPinOnlyGroupAdded) {
            fields.add(pinOnlyEditText);
        }

        if (Validation.isValidEditboxes(fields)) {

            if (Util.isNetworkAvailable(activity)) {

                final PurchaseRequest request = new PurchaseRequest();
                request.setCustomerId(customerId);
                request.setAmount(amount);
                // Checked after validation and after the network test, so an empty wallet fails
                // here with its own message rather than with a field error.
                if (paymentSpinner.getSelectedItem() == null) {
                    Util.notify(activity, "Error", "No wallet item selected", "Close", false);
                    return;
                }
                // The selected method's token is sent in the PAN field, not a card number typed by
                // the user.
                request.setPan(((PaymentMethod) paymentSpinner.getSelectedItem()).getToken());
                // The CVV group's PIN field and the PIN-only field are separate views, so the PIN
                // is read from whichever group is showing.
                if (isCvvPinGroupAdded) {
                    request.setPinData(pinEditText.getText().toString());
                    request.setCvv2(cvvEditText.getText().toString());
                } else {
                    request.setPinData(pinOnlyEditText.getText().toString());
                }
                request.setCurrency(currency);
                if (StringUtils.hasText(transactionRef)) {
                    request.setTransactionRef(transactionRef);
                } else {
                    request.setTransactionRef(RandomString.numeric(12));
                }
                // Sends the platform's per-device ANDROID_ID string as the device identifier.
                String deviceId = Settings.Secure.getString(activity.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                request.setDeviceId(deviceId);
                // The location is attached only once at least one update has arrived.
                if (deviceLocation != null) {
                    request.setDeviceLocation(deviceLocation);
                }
                Util.hide_keyboard(activity);
                Util.showProgressDialog(activity, "Sending Payment");
                // The DevicePrint library's blackbox string is attached when the library returns
                // one; a null result leaves the field unset.
                String redId = DevicePrint.getBlackbox(getActivity().getApplicationContext());
                if (redId != null) {
                    request.setRedId(redId);
                }
                    WalletSDK sdk = new WalletSDK(activity, options);
                    sdk.purchase(request, new IswCallback<PurchaseResponse>() {
                        @Override
                        public void onError(Exception error) {
                            Util.hideProgressDialog();
                            Util.notify(activity, "Error", error.getLocalizedMessage(), "Close", false);
                        }

                        @Override
                        public void onSuccess(PurchaseResponse response) {
                            Util.hideProgressDialog();
                            // A non-empty OTP identifier means the purchase still needs a code.
                            // The OTP fragment is shown above this dialog, and the OtpCallback,
                            // built with this fragment and the caller's callback, takes over
                            // completion.
                            if (StringUtils.hasText(response.getOtpTransactionIdentifier())) {
                                OtpCallback otpCallback = new OtpCallback(PayWithWalletFragment.this, callback);
                                OtpFragment otpFragment = OtpFragment.newInstance(customerId, request.getAuthData(), options, response, otpCallback);
                                FragmentManager fragmentManager = activity.getFragmentManager();
                                otpFragment.show(fragmentManager, "otpFragment");
                            } else {
                                // Without OTP, the dialog is dismissed before the caller's
                                // callback receives the response.
                                PayWithWalletFragment.this.dismissAllowingStateLoss();
                                callback.onSuccess(response);
                            }

                        }
                    });

            } else {
                Util.notifyNoNetwork(activity);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Util.hideProgressDialog();
    }

    @Override
    public void onDestroy() {
        // Removing this listener stops the location updates requested in onCreateDialog. Without
        // it, updates would keep reaching a destroyed fragment.
        super.onDestroy();
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // Longitude comes first. For example, longitude 3.4 and latitude 6.5 give "3.4|6.5".
            deviceLocation = String.format("%s|%s", location.getLongitude(), location.getLatitude());
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Renders each payment method as its text plus a card-brand icon. The icon is chosen by a
     * case-insensitive substring of the card product: "master", then "verve", then "visa", and the
     * first match wins. A product matching none of them shows no icon.
     */
    private final class WalletAdapter extends ArrayAdapter<PaymentMethod> {
        /**
         * This is the same list the ArrayAdapter was built with, so get(position) here reads the
         * adapter's own items.
         */
        private ArrayList<PaymentMethod> paymentMethods;
        private Context context;
        /**
         * Kept as a field but reassigned on every row that matches a brand, so it only ever holds
         * the most recent icon.
         */
        private Drawable mCurrentDrawable;

        /**
         * The superclass receives the application context, while the activity itself is kept for
         * inflating rows and loading drawables.
         */
        public WalletAdapter(Activity activity,
                             ArrayList<PaymentMethod> objects) {
            super(activity.getApplicationContext(), R.layout.adapter_list,
                    R.id.list_content, objects);
            this.paymentMethods = objects;
            context = activity;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {

            // A recycled row view is reused as is. Only a missing one is inflated, attached to
            // nothing, with the parent used for its layout parameters.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_list, parent, false);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.cardType);
            TextView cardDescription = (TextView) convertView.findViewById(R.id.list_content);
            PaymentMethod paymentMethod = paymentMethods.get(position);

            cardDescription.setText(paymentMethod.toString());
            // Clearing the icon first matters because a recycled row can still show the previous
            // item's brand. Without this, an item matching no brand would inherit an icon.
            img.setImageDrawable(null);
            if (paymentMethod.getCardProduct().toLowerCase().contains("master")) {
                mCurrentDrawable = context.getResources().getDrawable(
                        R.mipmap.mastercard);
                assert mCurrentDrawable != null;
                // Every brand icon gets the same 75 by 60 bounds, starting at the top-left origin.
                mCurrentDrawable.setBounds(0, 0, 75, 60);
                img.setImageDrawable(mCurrentDrawable);
            } else if (paymentMethod.getCardProduct().toLowerCase().contains("verve")) {
                mCurrentDrawable = context.getResources().getDrawable(
                        R.mipmap.verve);
                assert mCurrentDrawable != null;
                mCurrentDrawable.setBounds(0, 0, 75, 60);
                img.setImageDrawable(mCurrentDrawable);
            } else if (paymentMethod.getCardProduct().toLowerCase().contains("visa")) {
                mCurrentDrawable = context.getResources().getDrawable(
                        R.mipmap.visa);
                assert mCurrentDrawable != null;
                mCurrentDrawable.setBounds(0, 0, 75, 60);
                img.setImageDrawable(mCurrentDrawable);
            }
            return convertView;

        }

        /**
         * Builds the spinner's open-list rows with the same layout, text and brand-icon rules as
         * getView, so both views show each method alike.
         */
        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_list, parent, false);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.cardType);
            TextView cardDescription = (TextView) convertView.findViewById(R.id.list_content);
            PaymentMethod paymentMethod = paymentMethods.get(position);
            cardDescription.setText(paymentMethod.toString());
            // The icon is cleared here for the same recycling reason as in getView.
            img.setImageDrawable(null);
            if (paymentMethod.getCardProduct().toLowerCase().contains("master")) {
                mCurrentDrawable = context.getResources().getDrawable(
                        R.mipmap.mastercard);
                assert mCurrentDrawable != null;
                mCurrentDrawable.setBounds(0, 0, 75, 60);
                img.setImageDrawable(mCurrentDrawable);
            } else if (paymentMethod.getCardProduct().toLowerCase().contains("verve")) {
                mCurrentDrawable = context.getResources().getDrawable(
                        R.mipmap.verve);
                assert mCurrentDrawable != null;
                mCurrentDrawable.setBounds(0, 0, 75, 60);
                img.setImageDrawable(mCurrentDrawable);
            } else if (paymentMethod.getCardProduct().toLowerCase().contains("visa")) {
                mCurrentDrawable = context.getResources().getDrawable(
                        R.mipmap.visa);
                assert mCurrentDrawable != null;
                mCurrentDrawable.setBounds(0, 0, 75, 60);
                img.setImageDrawable(mCurrentDrawable);
            }

            return convertView;
        }
    }
}
