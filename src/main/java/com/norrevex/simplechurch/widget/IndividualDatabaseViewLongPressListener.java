/*
 * Callback that receives the person whose list row was long pressed.
 */
package com.norrevex.simplechurch.widget;

import com.norrevex.simplechurch.db.PersonListItemDatabaseView;

public interface IndividualDatabaseViewLongPressListener {
    void onIndividualPressed(PersonListItemDatabaseView person);
}
