/*
 * Runs the input checks of Validation and the amount formatting of Util under Robolectric.
 * Robolectric supplies a real Activity, so EditText and CheckBox widgets can be built off-device
 * and their error markers read back. For widgets, each test asserts both the boolean result and
 * whether getError() was set on the right widget.
 */
package com.dalverel.sdk.payment.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The checks that the dialogs run before they send anything.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own created and resumed
     * Activity. It serves only as the Context for the widgets.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private EditText field(String text) {
        EditText field = new EditText(activity);
        field.setText(text);
        return field;
    }

    @Test
    public void everyBlankFieldIsMarked() {
        EditText filled = field("1234");
        EditText empty = field("");
        EditText spaces = field("  ");
        // The valid field sits between two invalid ones, so the asserts below show that every
        // blank field is marked, not just the first. A field of only spaces counts as blank.
        assertFalse(Validation.isValidEditboxes(Arrays.asList(empty, filled, spaces)));
        assertNotNull(empty.getError());
        assertNotNull(spaces.getError());
        assertNull(filled.getError());
        assertTrue(Validation.isValidEditboxes(Arrays.asList(filled)));
    }

    @Test
    public void passwordsMustMatch() {
        EditText confirm = field("secret2");
        assertFalse(Validation.isPasswordConfirmed(Arrays.asList(field("secret1"), confirm)));
        // The mismatch error is set on the second field of the list, the confirmation, not on the
        // first.
        assertEquals("Passwords do not match", confirm.getError().toString());
        assertTrue(Validation.isPasswordConfirmed(Arrays.asList(field("secret1"), field("secret1"))));
    }

    @Test
    public void termsMustBeTicked() {
        CheckBox box = new CheckBox(activity);
        // A new CheckBox starts unchecked, so the check fails and marks the box itself.
        assertFalse(Validation.isCheckBoxSelected(box));
        assertNotNull(box.getError());
        box.setChecked(true);
        assertTrue(Validation.isCheckBoxSelected(box));
    }

    @Test
    public void phoneNumberHasEightToTwentyDigits() {
        // Thirteen digits pass with or without a leading plus. Seven and twenty-one digits fall
        // outside the range. A hyphen fails even with twelve digits.
        assertTrue(Validation.isPhoneNumberValid("2348012345678"));
        assertTrue(Validation.isPhoneNumberValid("+2348012345678"));
        assertFalse(Validation.isPhoneNumberValid("1234567"));
        assertFalse(Validation.isPhoneNumberValid("123456789012345678901"));
        assertFalse(Validation.isPhoneNumberValid("23480-1234567"));
    }

    @Test
    public void amountShowsWithCurrencyAndTwoDecimals() {
        assertEquals("NGN 1,500.00", Util.getFormattedCurrencyString("NGN", 1500));
        // 0.499 rounds up to 0.50, and 1500 gains a grouping comma. The code and the amount are
        // joined by one space.
        assertEquals("USD 0.50", Util.getFormattedCurrencyString("USD", 0.499));
    }
}
