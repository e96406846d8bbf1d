/*
 * Builds strings of random decimal digits from one shared SecureRandom.
 */
package com.dalverel.sdk.util;

import java.security.SecureRandom;

public final class RandomString {

    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomString() {
    }

    /**
     * A string of the given number of random decimal digits.
     */
    public static String numeric(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(10) gives 0 to 9 and leading zeros are kept, so numeric(6) always has 6
            // characters, such as "007413". A length of 0 gives "", and a negative length makes
            // the StringBuilder constructor throw.
            builder.append(RANDOM.nextInt(10));
        }
        return builder.toString();
    }
}
