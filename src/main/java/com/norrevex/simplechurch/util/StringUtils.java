/*
 * Null-tolerant string checks: null counts as empty, and the case-insensitive search answers false
 * when either string is null.
 */
package com.norrevex.simplechurch.util;

import java.util.Locale;

public class StringUtils {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean notNullOrEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /**
     * False when either string is null.
     */
    public static boolean containsIgnoreCase(String value, String search) {
        if (value == null || search == null) {
            return false;
        }
        // Locale.ROOT lowercasing gives the same match on every device locale.
        return value.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT));
    }
}
