/*
 * Base class for the Robolectric tests. Before each test it starts a GatewayStandIn, points
 * RequestOptions at it under a fresh client id, and starts a bare Activity to host the SDK's
 * dialogs. After each test it hides the shared progress dialog and stops the gateway. Subclasses
 * find a DialogFragment by its tag, read views from its dialog, fill card fields and read the
 * latest alert. They wait for answers with await, which pumps the main looper so callbacks posted
 * there run.
 */
package com.dalverel.sdk.payment.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalverel.sdk.android.R;
import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.payment.android.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import gateway.GatewayStandIn;

/**
 * Starts the gateway stand-in (OTP from 1000 up) and a merchant activity for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GatewayTestBase {

    protected GatewayStandIn gateway;
    protected String clientId;
    protected RequestOptions options;
    protected Activity activity;

    @Before
    public void startGateway() throws Exception {
        gateway = new GatewayStandIn(1000);
        // A new client id per test; tests pass it to gateway.addAccount, so items added in one
        // test belong to that test's merchant only.
        clientId = "merchant" + System.nanoTime();
        options = new RequestOptions(clientId, "secret", gateway.baseUrl());
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show dialogs at once.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopGateway() {
        // The progress dialog is shared across activities, so none is left to the next test's.
        Util.hideProgressDialog();
        // Runs after the shared dialog is hidden, so nothing is left waiting on a stopped gateway.
        gateway.stop();
    }

    /** Runs the main looper until the condition holds, as the app would while the SDK answers. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds, before failing. Each round runs the
        // main-looper tasks queued so far, which is where the SDK's answers are delivered.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One more idle runs whatever the last answer posted before the final check.
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected DialogFragment fragment(String tag) {
        // Null when no fragment has that tag, for example before a show has been committed.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected boolean showing(String tag) {
        DialogFragment fragment = fragment(tag);
        // A fragment can exist before its dialog is created or after it is dismissed, so all three
        // conditions are checked.
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing();
    }

    /** Waits until the wallet dialog shows with its items loaded; returns its spinner. */
    protected Spinner awaitWallet() throws InterruptedException {
        // The dialog can show before the wallet items arrive, so the wait also needs a non-empty
        // spinner.
        await(() -> showing("payWithWallet") && ((Spinner) view("payWithWallet", R.id.spinner)).getCount() > 0);
        return view("payWithWallet", R.id.spinner);
    }

    protected <T extends View> T view(String tag, int id) {
        // Throws NullPointerException when the fragment or its dialog is missing; callers first
        // wait with showing().
        return fragment(tag).getDialog().findViewById(id);
    }

    /** Fills the card layout of the dialog under the tag with a card that expires in 2030. */
    protected void enterCard(String tag, String pan) {
        ((EditText) view(tag, R.id.card_number)).setText(pan);
        ((EditText) view(tag, R.id.expiry_date)).setText("1230");
        ((EditText) view(tag, R.id.cvv)).setText("123");
        ((EditText) view(tag, R.id.pin)).setText("1111");
    }

    /** The message of the last alert shown, such as Util.notify's. */
    protected static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed latest alert reads as null, the same as no alert at all.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
