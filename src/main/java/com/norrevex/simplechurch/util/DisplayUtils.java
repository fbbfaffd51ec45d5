package com.norrevex.simplechurch.util;

import android.content.Context;

public class DisplayUtils {
    /**
     * Converts density-independent pixels to pixels on this device.
     */
    public static float convertToDevicePixels(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
