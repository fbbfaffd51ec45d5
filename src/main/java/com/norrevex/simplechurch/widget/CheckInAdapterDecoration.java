package com.norrevex.simplechurch.widget;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevex.simplechurch.R;

/**
 * Gives each row a card background based on where it sits in its section, and adds a gap above the
 * first row of each section.
 */
public class CheckInAdapterDecoration extends RecyclerView.ItemDecoration {

    private static final int SECTION_OFFSET = 64;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        CheckInAdapter adapter = (CheckInAdapter) parent.getAdapter();
        int backgroundResource;
        int offset;

        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(v);
            CheckInAdapter.ViewHolderPosition relativePosition =
                    adapter.getRelativePosition(position);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) v.getLayoutParams();

            switch (relativePosition) {
                case START:
                    backgroundResource = R.drawable.card_view_top;
                    // The margin is in raw pixels because layout params use pixels, so the gap
                    // does not scale with screen density.
                    offset = SECTION_OFFSET;
                    break;

                case END:
                    backgroundResource = R.drawable.card_view_bottom;
                    offset = 0;
                    break;

                case MIDDLE:
                default:
                    backgroundResource = R.drawable.card_view_center;
                    offset = 0;
                    break;
            }
            // The margin is set on every row, not only START rows, so a recycled row that used to
            // start a section loses its gap.
            params.topMargin = offset;
            v.setLayoutParams(params);

            v.setBackgroundResource(backgroundResource);
        }
    }
}
