package com.norrevex.simplechurch.data;

import android.text.TextUtils;

import com.norrevex.simplechurch.util.DateUtils;

import org.parceler.Parcel;

/**
 * One logged or assigned interaction with a person. Dates come from the server as yyyy-MM-dd;
 * the get...Str methods give them in display form, or "" when there is none.
 */
@Parcel
public class Interaction {
    public long id;
    public InteractionType type;
    public Member person;
    public Member assignee;
    public String summary;
    public String instructions;
    public boolean completed;
    public Boolean canEdit;
    public String dateAssigned;
    public String dateCompleteBy;
    public String dateCompleted;

    public boolean canEdit() {
        return canEdit != null && canEdit;
    }

    /**
     * A completion date also marks it done, as an update with a completion date completes it.
     */
    public boolean completed() {
        return completed || !TextUtils.isEmpty(dateCompleted);
    }

    public boolean hasSummary() {
        return !TextUtils.isEmpty(summary);
    }

    public boolean hasInstructions() {
        return !TextUtils.isEmpty(instructions);
    }

    public boolean hasDueDate() {
        return !TextUtils.isEmpty(dateCompleteBy);
    }

    public String getDateAssignedStr() {
        return displayDate(dateAssigned);
    }

    public String getDateCompleteByStr() {
        return displayDate(dateCompleteBy);
    }

    public String getDateCompletedStr() {
        return displayDate(dateCompleted);
    }

    private static String displayDate(String date) {
        return TextUtils.isEmpty(date) ? "" : DateUtils.getFormattedDate(date);
    }
}
