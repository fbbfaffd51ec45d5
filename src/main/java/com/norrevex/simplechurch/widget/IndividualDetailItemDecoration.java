/*
 * Draws the individual details list as sections. For each visible row it asks
 * IndividualDetailsAdapter where the row sits within its section, then gives the first row a top
 * offset and the top card background, the last row the bottom background, and any other row the
 * center background. Both methods cast the RecyclerView's adapter, so this decoration works only
 * on a list backed by IndividualDetailsAdapter.
 */
package com.norrevex.simplechurch.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevex.simplechurch.R;

public class IndividualDetailItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Used as a raw top offset, so this is 16 pixels, not dp.
     */
    private static final int SECTION_OFFSET = 16;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        IndividualDetailsAdapter adapter = (IndividualDetailsAdapter) parent.getAdapter();
        IndividualDetailsAdapter.ViewHolderPosition position = adapter.getRelativePosition(parent.getChildAdapterPosition(view));
        // Only START rows get space above them, which separates one section from the next; the
        // left, right and bottom offsets stay zero.
        outRect.set(0, position == IndividualDetailsAdapter.ViewHolderPosition.START ? SECTION_OFFSET : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        IndividualDetailsAdapter adapter = (IndividualDetailsAdapter) parent.getAdapter();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            IndividualDetailsAdapter.ViewHolderPosition position = adapter.getRelativePosition(parent.getChildAdapterPosition(child));

            int backgroundResourceId;

            // START is checked first, so a one-row section gets the top background and the offset.
            if (position == IndividualDetailsAdapter.ViewHolderPosition.START) {
                backgroundResourceId= R.drawable.card_view_top;
            } else {
                if (position == IndividualDetailsAdapter.ViewHolderPosition.END) {
                    backgroundResourceId = R.drawable.card_view_bottom;
                } else {
                    backgroundResourceId = R.drawable.card_view_center;
                }
            }

            // The background is set on every draw because a recycled row view may still carry
            // another position's background.
            child.setBackgroundResource(backgroundResourceId);
        }
    }
}
