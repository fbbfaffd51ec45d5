/*
 * Turns a bitmap into a circular image for Picasso. It crops the centred square of the source and
 * paints it through a shader clipped to a circle. With the three-argument constructor it first
 * fills a circle in the border colour, then draws the image inset by the border width, leaving a
 * ring. `key` returns the caller's string, which Picasso uses to cache the transformed result.
 */
package com.norrevex.simplechurch.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {

    private final String cacheKey;
    /**
     * Set to true only by the three-argument constructor.
     */
    private boolean drawBorder;
    private int borderColor = 0;
    private int borderWidth = 0;

    /**
     * CircleTransform
     *
     * @param key String to be used as cache key
     */
    public CircleTransform(String key) {
        cacheKey = key;
        drawBorder = false;
    }

    /**
     * Draws border
     *
     * @param key         String to be used as cache key
     * @param borderColor Border color
     * @param borderWidth Border width in px
     */
    public CircleTransform(String key, int borderColor, int borderWidth) {
        this(key);
        drawBorder = true;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        // A 200×100 source gives a size of 100, x = 50 and y = 0, so the middle square is kept.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // `createBitmap` can return the source itself when the crop covers the whole bitmap, and
        // recycling it then would destroy the pixels still being used.
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        if (drawBorder) {
            Paint borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setAntiAlias(true);
            canvas.drawCircle(r, r, r, borderPaint);
            // With size 100 and border width 4, the border circle has radius 50 and the image
            // circle radius 46, leaving a 4 px ring.
            canvas.drawCircle(r, r, r - borderWidth, paint);
        } else {
            canvas.drawCircle(r, r, r, paint);
        }

        // The square copy is no longer needed once it is painted into the output, and only the new
        // bitmap is returned to Picasso.
        squaredBitmap.recycle();
        return bitmap;

    }

    @Override
    public String key() {
        return cacheKey;
    }
}
