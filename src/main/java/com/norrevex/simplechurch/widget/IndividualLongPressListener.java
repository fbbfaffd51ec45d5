/*
 * Callback that hands a listener the Person that was pressed.
 */
package com.norrevex.simplechurch.widget;

import com.norrevex.simplechurch.db.Person;

public interface IndividualLongPressListener {
    void onIndividualPressed(Person person);
}
