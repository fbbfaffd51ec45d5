package com.norrevex.simplechurch.widget;

import java.util.Calendar;

/**
 * Edits made in an editable detail row, reported with the row's adapter position.
 */
public interface ItemChangeListener {
    void onTextChange(String newValue, int position);

    void onDateChange(Calendar value, int position);

    void onResetNeededAt(int position);

    void onSelectionChange(String newValue, int position);

    void onActionButtonClicked(int position);

    void onNextButtonClicked(int position);
}
