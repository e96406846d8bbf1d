/*
 * Checks form input for the SDK's dialogs and marks each failing widget with setError. Each check
 * returns false, so the caller can stop before it shows a spinner or sends a request.
 */
package com.dalverel.sdk.payment.android.util;

import android.widget.CheckBox;
import android.widget.EditText;

import com.dalverel.sdk.payment.util.TextUtils;

import java.util.List;

public final class Validation {

    private Validation() {
    }

    /**
     * Marks every blank field, so the user sees all of them at once.
     */
    public static boolean isValidEditboxes(List<EditText> fields) {
        // The loop never stops early, so every blank field gets its mark; an empty list returns
        // true.
        boolean valid = true;
        for (EditText field : fields) {
            // Whitespace-only text counts as blank, through TextUtils.isBlank and
            // StringUtils.hasText.
            if (TextUtils.isBlank(field.getText().toString())) {
                field.setError("This field is required");
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Every field must hold the same text as the first one; the first that differs is marked.
     */
    public static boolean isPasswordConfirmed(List<EditText> fields) {
        // get(0) throws IndexOutOfBoundsException on an empty list; the first field is compared
        // with itself and always matches. For example, "pass1234" then "pass9999" marks the second
        // field and returns false.
        String password = fields.get(0).getText().toString();
        for (EditText field : fields) {
            if (!password.equals(field.getText().toString())) {
                field.setError("Passwords do not match");
                return false;
            }
        }
        return true;
    }

    public static boolean isCheckBoxSelected(CheckBox checkBox) {
        if (!checkBox.isChecked()) {
            checkBox.setError("Please accept the terms and conditions");
            return false;
        }
        return true;
    }

    /**
     * 8 to 20 digits, with or without a leading "+".
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        // "+2348012345678" passes: a plus, then 13 digits. Spaces, dashes, 7 digits or 21 digits
        // all fail.
        return phoneNumber.matches("^[+]?[0-9]{8,20}$");
    }
}
