/*
 * Theme helpers: one turns the launcher icon into a bitmap, and the other reads a pixel dimension
 * from the activity theme. An icon that is not already a bitmap is drawn onto a new bitmap.
 */
package com.norrevex.simplechurch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class ThemeUtils {
    /**
     * The application's launcher icon as a bitmap.
     */
    public static Bitmap appIcon(Context context) {
        Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Drawables with no intrinsic size, such as some vector icons, report -1 here; max with 1
        // keeps createBitmap from getting a zero or negative size.
        int width = Math.max(icon.getIntrinsicWidth(), 1);
        int height = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds default to empty, so without this the drawable would draw nothing; matching the
        // bitmap makes the icon fill it.
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }

    /**
     * A dimension attribute of the activity's theme (e.g. R.attr.actionBarSize) in pixels; 0 when
     * the theme does not set it.
     */
    public static float getDimensionFromTheme(Activity activity, int attr) {
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(attr, value, true)) {
            return TypedValue.complexToDimension(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
