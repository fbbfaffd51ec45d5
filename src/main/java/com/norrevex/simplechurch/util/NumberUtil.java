package com.norrevex.simplechurch.util;

import java.util.Locale;

public class NumberUtil {
    /**
     * Writes the number out in the device locale and reads it back with '.' as the decimal
     * separator, so locales that use ',' give the same value.
     */
    public static float convertNumberSeparator(float value) {
        String text = String.format(Locale.getDefault(), "%f", value);
        return Float.parseFloat(text.replace(',', '.'));
    }
}
