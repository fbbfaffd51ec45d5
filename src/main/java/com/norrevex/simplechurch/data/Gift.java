package com.norrevex.simplechurch.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A gift recorded in the church's giving history. amount is display text as the server formats
 * it; date is "yyyy-MM-dd", optionally followed by a time.
 */
public class Gift {
    public String amount;
    public GivingCategory category;
    public String date;

    /**
     * The date as MM/dd/yyyy, or "" when it is missing or cannot be read.
     */
    public String getCreatedAtString() {
        if (date == null || date.isEmpty()) {
            return "";
        }
        try {
            // parse reads the leading yyyy-MM-dd and ignores any time after it.
            Date created = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(created);
        } catch (ParseException e) {
            return "";
        }
    }
}
