/*
 * Draws a circular progress ring. The constructor sets up two stroke paints 4 dp wide, for example
 * 8 px at density 2. setProgress stores a percent and asks for a redraw. onDraw fits the largest
 * square inside the padding and draws the track circle, then the progress arc over it.
 */
package com.norrevex.simplechurch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norrevex.simplechurch.R;

/**
 * A ring that fills clockwise from the top: a light track with the progress (0-100 percent)
 * drawn over it in the primary color.
 */
public class CircleProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress = 0;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.LTGRAY);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.primaryColor));
    }

    public void setProgress(float percent) {
        progress = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half its width keeps the ring
        // inside the square; an 8 px stroke insets 4 px on each side.
        float inset = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        bounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);

        canvas.drawOval(bounds, trackPaint);
        // -90 degrees is the top of the ring, and the sweep is 3.6 degrees per percent, so 25
        // gives 90 degrees, a quarter ring.
        canvas.drawArc(bounds, -90, 360 * progress / 100f, false, progressPaint);
    }
}
