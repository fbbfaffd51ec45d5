/*
 * Scroll listener that shrinks a header as a RecyclerView scrolls down and grows it back on upward
 * scrolls near the top, keeping its height between the theme's action bar size and the given
 * maximum. Each change goes through resizeHeader, which sets the layout height, adds elevation
 * when the header first leaves full height, clears it when back at full height, and calls
 * onHeaderResized for subclasses. collapseHeader pins the header at the minimum and stops
 * scroll-driven resizing until expandHeader restores the maximum.
 */
package com.norrevex.simplechurch.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.util.DisplayUtils;
import com.norrevex.simplechurch.util.ThemeUtils;

public class ReactiveHeader extends RecyclerView.OnScrollListener {

    private static final boolean USE_ELEVATION = true;

    private final View mHeader;
    private final float elevation;
    private boolean headerCollapsed;
    public final float minHeaderHeight;
    public final float maxHeaderHeight;
    /**
     * Scroll distance from the top within which an upward scroll may grow the header again.
     */
    private final float minHeaderOffset;

    private enum ScrollDirection { UP, DOWN }

    public ReactiveHeader(Activity activity, View header, float maxHeight) {

        mHeader = header;
        // 4 dp in device pixels, applied once the header leaves full height.
        elevation = DisplayUtils.convertToDevicePixels(4, activity);
        headerCollapsed = false;

        minHeaderHeight = ThemeUtils.getDimensionFromTheme(activity, R.attr.actionBarSize);
        maxHeaderHeight = maxHeight;
        minHeaderOffset = maxHeaderHeight - minHeaderHeight;

    }

    /**
     * E.g. max 200, min 56, header 200: scrolling down by 30 gives 170, by 180 gives 56 (clamped);
     * scrolling up gives a taller height only when the scroll offset is within minHeaderOffset,
     * else 0, which callers treat as no change.
     */
    private float calculateHeaderHeightAdjustment(RecyclerView recyclerView, int dy, int headerHeight) {

        float adjustedHeaderHeight = 0;

        int scrollOffset = recyclerView.computeVerticalScrollOffset();
        ScrollDirection scrollDirection = dy > 0 ? ScrollDirection.DOWN : ScrollDirection.UP;

        if (scrollDirection == ScrollDirection.DOWN) {
            adjustedHeaderHeight = Math.max( minHeaderHeight, headerHeight - dy );
        }
        else if ( scrollOffset <= minHeaderOffset) {
            adjustedHeaderHeight = Math.min( maxHeaderHeight, headerHeight + Math.abs(dy) );
        }

        return adjustedHeaderHeight;

    }

    public void collapseHeader() {
        headerCollapsed = true;
        resizeHeader(minHeaderHeight);
    }

    public void expandHeader() {
        headerCollapsed = false;
        resizeHeader(maxHeaderHeight);
    }

    private void resizeHeader(float height) {

        ViewGroup.LayoutParams params = mHeader.getLayoutParams();

        if (USE_ELEVATION) {
            // Elevation is added only when shrinking from exactly full height, and removed when
            // resized back to full height.
            if (params.height == maxHeaderHeight && height < params.height) {
                mHeader.setElevation(elevation);
            }
            else if (height == maxHeaderHeight) {
                mHeader.setElevation(0);
            }
        }

        // Truncated to whole pixels.
        params.height = (int) height;
        mHeader.setLayoutParams(params);

        onHeaderResized(height);

        // Redraw is scheduled for the next animation frame.
        ViewCompat.postInvalidateOnAnimation(mHeader);
    }

    public void onHeaderResized(float height) {
        // Callback for handling additional actions necessary when the header is resized. Overwrite method where applicable
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A collapsed header ignores scrolling until expandHeader.
        if (headerCollapsed || mHeader == null) {
            return;
        }

        int headerHeight = mHeader.getHeight();
        // Resizes only when there is room to move that way: shrinking above the minimum, growing
        // below the maximum.
        if ( (dy > 0 && headerHeight > minHeaderHeight) || (dy < 0 && headerHeight < maxHeaderHeight) ) {
            float adjustedHeaderHeight = calculateHeaderHeightAdjustment(recyclerView, dy, headerHeight);
            if ( adjustedHeaderHeight != 0 ) {
                resizeHeader(adjustedHeaderHeight);
            }
        }
    }
}
