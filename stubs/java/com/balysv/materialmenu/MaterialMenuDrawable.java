// Local stand-in for MaterialMenuDrawable of the material-menu library (com.balysv:material-menu),
// which no registry serves. It draws a plain icon for each state and switches without animating.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A toolbar navigation icon drawn as lines in one color: a left arrow or a check mark.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        ARROW, CHECK
    }

    /** Line width of the icon, in dp. */
    public enum Stroke {
        THIN(2);

        private final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    private static final int SIZE_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int size;
    private IconState iconState = IconState.ARROW;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        size = Math.round(SIZE_DP * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke.dp * density);
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }

    public void setIconState(IconState state) {
        iconState = state;
        invalidateSelf();
    }

    /** Switches to the state at once; the stand-in has no animation. */
    public void animateIconState(IconState state) {
        setIconState(state);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width();
        float h = b.height();
        path.reset();
        if (iconState == IconState.CHECK) {
            path.moveTo(b.left + 0.2f * w, b.top + 0.55f * h);
            path.lineTo(b.left + 0.4f * w, b.top + 0.75f * h);
            path.lineTo(b.left + 0.8f * w, b.top + 0.3f * h);
        } else {
            path.moveTo(b.left + 0.8f * w, b.top + 0.5f * h);
            path.lineTo(b.left + 0.2f * w, b.top + 0.5f * h);
            path.moveTo(b.left + 0.5f * w, b.top + 0.2f * h);
            path.lineTo(b.left + 0.2f * w, b.top + 0.5f * h);
            path.lineTo(b.left + 0.5f * w, b.top + 0.8f * h);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
