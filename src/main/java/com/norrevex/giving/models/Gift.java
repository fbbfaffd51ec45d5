/*
 * Models one gift: an amount, budget, comment and payment reference, plus an optional recurrence
 * kept as an integer frequency code and a start date kept as text. Gson maps it to and from JSON.
 * The date getters parse the stored strings on each call and give null or empty text when a value
 * is missing or does not parse. getDescription combines the start date with the recurrence type to
 * build a sentence such as "Every Monday".
 */
package com.norrevex.giving.models;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrevex.simplechurch.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Gift {
    public final int status;
    public final int recurringId;
    public final String datestamp;
    public final String createdDate;
    public int paymentId;
    public double amount = 0;
    public String comment = "";
    public String budget = "";
    private int frequency;
    public String startDate;

	/**
	 * Sets the final fields and the defaults. A frequency of -1 means a one-time gift, and the
	 * empty date strings make the created-date getters return empty text.
	 */
	public Gift() {
        this.recurringId = 0;
        this.paymentId = 0;
        this.frequency = -1;
        this.startDate = "";
        this.status = -1;
        this.datestamp = "";
        this.createdDate = "";
    }

    /**
     * Returns null on malformed JSON after printing the error.
     */
    public static Gift fromJSON(String jsonString) {
        Gift g = null;
        try {
            g = new Gson().fromJson(jsonString, Gift.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
        return g;
    }

    public String toJSONString() {
        return new Gson().toJson(this);
    }

    /**
     * The datestamp must include milliseconds after a dot. A value without them fails to parse,
     * and the getters built on this method then return empty text.
     */
    private Date getCreatedAt() {
        Date d = null;

        if (StringUtils.notNullOrEmpty(this.datestamp)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS", Locale.US);
            try {
                d = sdf.parse(this.datestamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return d;
    }

    public String getCreatedYearMonth() {
        String text = "";
        Date d = this.getCreatedAt();

        if (d != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.US);
            text = sdf.format(d);
        }

        return text;
    }

    public String getCreatedAtString() {
        String text = "";
        Date d = this.getCreatedAt();

        if (d != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            text = sdf.format(d);
        }

        return text;
    }

    public enum RecurrenceType {
        ONCE,       // 1 time gift
        WEEKLY,    // recur every week on the 'Day'
        BIWEEKLY,
        MONTHLY,
        QUARTERLY,
    }

    public int getFrequency() {
        return this.frequency;
    }

    /**
     frequencyId
     0 weekly
     1 biweekly
     2 monthly
     3 quarterly
     */

    public RecurrenceType getRecurrenceType() {
        // Any code outside 0 to 3, including the -1 default, falls through to ONCE.
        switch (this.frequency) {
            case 0: return RecurrenceType.WEEKLY;
            case 1: return RecurrenceType.BIWEEKLY;
            case 2: return RecurrenceType.MONTHLY;
            case 3: return RecurrenceType.QUARTERLY;
            case -1: break;
        }

        // Once
        return RecurrenceType.ONCE;
    }

    public void setRecurrenceType(RecurrenceType type) {
        switch (type) {
            case ONCE:
                this.frequency = -1;
                break;
            case WEEKLY:
                this.frequency = 0;
                break;
            case BIWEEKLY:
                this.frequency = 1;
                break;
            case MONTHLY:
                this.frequency = 2;
                break;
            case QUARTERLY:
                this.frequency = 3;
                break;

            default:
                this.frequency = -1;
        }
    }

    public String getDescription() {
        Date dt = this.getStartDate();
        RecurrenceType type = RecurrenceType.ONCE;
        String text = "";

        // Without a parseable start date, the gift is described as one time even if frequency says
        // it recurs, because the weekday and day of month both come from that date.
        if (dt != null) {
            type = this.getRecurrenceType();
        }

        switch (type) {
            case ONCE: text = "One time gift"; break;
            case WEEKLY: text = "Every %s"; break;
            case BIWEEKLY: text = "Every other %s"; break;
            case MONTHLY: text = "On the %s of each month"; break;
            case QUARTERLY: text = "Quarterly on the %s of the month"; break;
        }

        if (type != RecurrenceType.ONCE) {
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.US);
            String day = sdf.format(dt);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dt);
            int dom = cal.get(Calendar.DAY_OF_MONTH);
            String suffix;
            suffix = "th";

            // Days 11 to 13 keep "th". Other days take their suffix from the last digit, so 1
            // gives 1st, 22 gives 22nd, 13 gives 13th and 23 gives 23rd.
            if (dom < 11 || dom > 13) {
                switch (dom % 10) {
                    case 1: suffix = "st"; break;
                    case 2: suffix = "nd"; break;
                    case 3: suffix = "rd"; break;
                }
            }

            String domString = String.format(Locale.US, "%d%s", dom, suffix);

            // Weekly and biweekly texts take the weekday name, as in "Every other Tuesday".
            // Monthly and quarterly texts take the ordinal day, as in "On the 3rd of each month".
            switch (type) {
                case WEEKLY:
                case BIWEEKLY:
                    text = String.format(Locale.US, text, day);
                    break;
                case MONTHLY:
                case QUARTERLY:
                    text = String.format(Locale.US, text, domString);
                    break;
            }
        }

        return text;
    }

    public Date getStartDate() {
        Date d = null;

        if (StringUtils.notNullOrEmpty(this.startDate)) {
            // Unlike datestamp, this pattern has no milliseconds. setStartDate writes the same
            // pattern, so the values it stores parse back here.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            try {
                d = sdf.parse(this.startDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return d;
    }

    public void setStartDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        this.startDate = sdf.format(date);
    }

    /**
     * True only when frequency is 0 to 3; unlike getDescription, this check does not need a start
     * date.
     */
    public boolean isRecurring() {
        return this.getRecurrenceType() != RecurrenceType.ONCE;
    }

    public boolean isValid() {
        // A gift needs a nonzero amount and a nonzero paymentId; negative amounts also pass.
        return (this.amount != 0) && (this.paymentId != 0);
    }
}
