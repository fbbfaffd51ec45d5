/*
 * Draws the check-in list as cards, one per section. The first row of a section gets a gap above
 * it and a top card background, the last row gets a bottom background, and the rows in between get
 * a middle background. It reads each row's place from the list's adapter, which it casts to
 * `CheckInAdapter`.
 */
package com.norrevex.simplechurch.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevex.simplechurch.R;

public class CheckInAdapterDecoration extends RecyclerView.ItemDecoration {

    /**
     * Height of the gap above the first row of each section.
     */
    private static final int SECTION_OFFSET = 64;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast assumes this decoration is attached only to lists backed by `CheckInAdapter`.
        CheckInAdapter adapter = (CheckInAdapter) parent.getAdapter();
        CheckInAdapter.ViewHolderPosition relativePosition = adapter.getRelativePosition(parent.getChildAdapterPosition(view));
        // The gap is in raw pixels, so it does not scale with screen density.
        outRect.set(0, relativePosition == CheckInAdapter.ViewHolderPosition.START ? SECTION_OFFSET : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        CheckInAdapter adapter = (CheckInAdapter) parent.getAdapter();
        int backgroundResource;

        int count = parent.getChildCount();
        // Backgrounds are set again on every visible child at each draw, so recycled rows always
        // match their current place. A one-row section gets the top background, because that row
        // reports START.
        for (int i = 0; i < count; i++) {
            View v = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(v);
            CheckInAdapter.ViewHolderPosition relativePosition =
                    adapter.getRelativePosition(position);

            switch (relativePosition) {
                case START:
                    backgroundResource = R.drawable.card_view_top;
                    break;

                case END:
                    backgroundResource = R.drawable.card_view_bottom;
                    break;

                case MIDDLE:
                default:
                    backgroundResource = R.drawable.card_view_center;
                    break;
            }

            v.setBackgroundResource(backgroundResource);
        }
    }
}
