package com.norrevex.simplechurch.util;

import java.util.Locale;

public class NumberUtil {
    /**
     * Writes the number out with ASCII digits and reads it back with '.' as the decimal
     * separator, so every device locale gives the same value.
     */
    public static float convertNumberSeparator(float value) {
        String text = String.format(Locale.US, "%f", value);
        return Float.parseFloat(text.replace(',', '.'));
    }
}
