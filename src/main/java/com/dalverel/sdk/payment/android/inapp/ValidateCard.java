/*
 * Builds a ValidateCardFragment in its constructor and shows it when start is called. The four
 * constructors differ only in whether a transactionRef and an isRecurrent flag are passed; the
 * forms without isRecurrent pass false.
 */
package com.dalverel.sdk.payment.android.inapp;

import android.app.Activity;
import android.app.FragmentManager;

import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.payment.IswCallback;
import com.dalverel.sdk.payment.model.AuthorizeCardResponse;

/**
 * Wrapper that validates a card by showing a {@link ValidateCardFragment} dialog.
 */
public class ValidateCard {

    private Activity activity;
    /**
     * Created once per instance, so repeated start calls show the same fragment object.
     */
    private ValidateCardFragment dialogFragment;

    public ValidateCard(Activity activity, String customerId, RequestOptions options, IswCallback<AuthorizeCardResponse> callback)
    {
        this.activity = activity;
        dialogFragment = ValidateCardFragment.newInstance(customerId, options, callback, false);
    }

    public ValidateCard(Activity activity, String customerId, String transactionRef, RequestOptions options, IswCallback<AuthorizeCardResponse> callback)
    {
        this.activity = activity;
        dialogFragment = ValidateCardFragment.newInstance(customerId, transactionRef, options, callback, false);
    }

    public ValidateCard(Activity activity, String customerId, String transactionRef, RequestOptions options, IswCallback<AuthorizeCardResponse> callback, boolean isRecurrent)
    {
        this.activity = activity;
        dialogFragment = ValidateCardFragment.newInstance(customerId, transactionRef, options, callback, isRecurrent);
    }

    public ValidateCard(Activity activity, String customerId, RequestOptions options, IswCallback<AuthorizeCardResponse> callback, boolean isRecurrent)
    {
        this.activity = activity;
        dialogFragment = ValidateCardFragment.newInstance(customerId, options, callback, isRecurrent);
    }

    /**
     * Shows the dialog through the activity's FragmentManager under the tag "validateCard".
     */
    public void start()
    {
        FragmentManager fragmentManager = activity.getFragmentManager();
        dialogFragment.show(fragmentManager, "validateCard");
    }

}
