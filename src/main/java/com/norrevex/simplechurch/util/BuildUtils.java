package com.norrevex.simplechurch.util;

import android.os.Build;

public class BuildUtils {
    public static final boolean PRE_LOLLIPOP = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
}
