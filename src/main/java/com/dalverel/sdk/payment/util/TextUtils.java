/*
 * The negation of StringUtils.hasText, so null, empty and whitespace-only text all count as blank.
 */
package com.dalverel.sdk.payment.util;

import com.dalverel.sdk.util.StringUtils;

public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isBlank(String text) {
        return !StringUtils.hasText(text);
    }
}
