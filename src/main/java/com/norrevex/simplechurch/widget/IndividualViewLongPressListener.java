/*
 * Callback that hands a long-pressed person item to its listener.
 */
package com.norrevex.simplechurch.widget;

import com.norrevex.simplechurch.data.PeopleItem;

public interface IndividualViewLongPressListener {
    void onIndividualPressed(PeopleItem person);
}
