package com.norrevex.simplechurch.widget;

import android.view.View;

/**
 * Tap and long press on a list row, reported with the row's adapter position. A long press
 * returns whether it was consumed.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);

    boolean onItemLongPress(View view, int position);
}
