/*
 * Checks arguments up front and throws IllegalArgumentException with the caller's message, so a
 * bad argument fails at the call that received it. hasText rejects null, empty and whitespace-only
 * text, as StringUtils.hasText defines them.
 */
package com.dalverel.sdk.util;

public final class Assert {

    private Assert() {
    }

    public static void hasText(String text, String message) {
        if (!StringUtils.hasText(text)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
