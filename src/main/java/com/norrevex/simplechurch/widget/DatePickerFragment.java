/*
 * Shows a date picker dialog seeded from a Calendar and reports the chosen date to the listener
 * given to a factory method. `forDate` gives the standard picker. `forMonthDay` hides the year
 * spinner when the platform layout has one and keeps a fixed title. The date, listener and mode
 * are held in fields set only by these factories, so an instance built any other way starts with
 * today's date, no listener and full-date mode.
 */
package com.norrevex.simplechurch.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.norrevex.simplechurch.R;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

    /**
     * Defaults to the current date and time.
     */
    private Calendar initialDate = Calendar.getInstance();
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private Boolean monthDayOnly = false;
    private DatePickerDialog datePicker;

    public static DatePickerFragment forDate(Calendar initialDate,
            DatePickerDialog.OnDateSetListener datePickerListener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.initialDate = initialDate;
        fragment.mDateSetListener = datePickerListener;
        fragment.monthDayOnly = false;
        return fragment;
    }

    public static DatePickerFragment forMonthDay(Calendar initialDate,
            DatePickerDialog.OnDateSetListener datePickerListener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.initialDate = initialDate;
        fragment.mDateSetListener = datePickerListener;
        fragment.monthDayOnly = true;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Covers a factory call made with a null Calendar by falling back to today.
        if (initialDate == null) {
            initialDate = Calendar.getInstance();
        }
        int year = initialDate.get(Calendar.YEAR);
        // `Calendar.MONTH` is zero-based, which matches what `DatePickerDialog` expects, so no
        // adjustment is made.
        int month = initialDate.get(Calendar.MONTH);
        int day = initialDate.get(Calendar.DAY_OF_MONTH);

        if (monthDayOnly) {
            datePicker = new DatePickerDialog(getActivity(), R.style.DatePickerDialog, mDateSetListener, year, month, day) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    Context context = getContext();
                    // `getIdentifier` returns 0 when the platform has no such id, and
                    // `findViewById` returns null when the current picker layout has no such view.
                    // In either case the year stays visible.
                    int yearSpinnerId = context.getResources().getIdentifier("android:id/year", null, null);
                    if (yearSpinnerId != 0) {
                        View yearSpinner = findViewById(yearSpinnerId);
                        if (yearSpinner != null) {
                            yearSpinner.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onDateChanged(DatePicker view, int year, int month, int day) {
                    super.onDateChanged(view, year, month, day);
                    // Sets the fixed title again after each date change, so it stays "Select date"
                    // instead of changing with the chosen date.
                    setTitle("Select date");
                }
            };
            datePicker.setTitle("Select date");
        } else {
            // Full-date mode uses the default dialog theme and title.
            datePicker = new DatePickerDialog(getActivity(), mDateSetListener, year, month, day);
        }

        return datePicker;
    }
}
