/*
 * Static helpers used by the SDK's dialogs: one shared progress dialog, alert boxes, hiding the
 * keyboard, network state and currency text. The progress dialog sits in a static field, so it
 * outlives the activity that showed it, and any caller can hide a spinner that another screen
 * started.
 */
package com.dalverel.sdk.payment.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

public final class Util {

    /**
     * The one progress dialog that all the SDK's dialogs share; null until the first is shown.
     */
    private static ProgressDialog progressDialog;

    private Util() {
    }

    /**
     * The currency code, then the amount with thousands separators and two decimals, for example
     * "NGN 1,500.00".
     */
    public static String getFormattedCurrencyString(String currency, double amount) {
        // Locale.US keeps the comma grouping and period decimal on any device locale; for example
        // 1234567.891 gives "NGN 1,234,567.89".
        return String.format(Locale.US, "%s %,.2f", currency, amount);
    }

    public static void showProgressDialog(Activity activity, String message) {
        // Hiding first means a second call never leaves an earlier spinner on screen with no field
        // pointing at it.
        hideProgressDialog();
        // Indeterminate and not cancelable, so the back key cannot close it; only
        // hideProgressDialog does.
        progressDialog = ProgressDialog.show(activity, null, message, true, false);
    }

    public static void hideProgressDialog() {
        if (isProgressDialogShowing()) {
            // The field still holds the dismissed dialog afterwards, so isProgressDialogNull stays
            // false once any spinner has been shown.
            progressDialog.dismiss();
        }
    }

    public static boolean isProgressDialogNull() {
        return progressDialog == null;
    }

    public static boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network, or when it exists but is not connected.
        return info != null && info.isConnected();
    }

    public static void hide_keyboard(Activity activity) {
        // Does nothing when no view has focus, since there is then no window token to hide the
        // keyboard from.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void notify(Activity activity, String title, String message, String button, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .setCancelable(cancelable)
                .show();
    }

    public static void notifyNoNetwork(Activity activity) {
        notify(activity, "No Network", "Please check your internet connection and try again", "Close", false);
    }
}
