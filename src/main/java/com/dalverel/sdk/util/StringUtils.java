/*
 * Holds the one text test that TextUtils and Assert build on.
 */
package com.dalverel.sdk.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True when the text is not null and holds at least one non-whitespace character.
     */
    public static boolean hasText(String text) {
        // For example, "  " gives false and " a " gives true. trim removes only characters up to
        // U+0020, so a non-breaking space counts as text.
        return text != null && !text.trim().isEmpty();
    }
}
