/*
 * Models a pledge to a campaign, read from and written to JSON by Gson, which maps the public
 * fields to JSON keys. Dates are kept as yyyy-MM-dd strings with separate MM/dd/yyyy display
 * strings, and money as Float with "$%.2f" display strings. The update methods keep the per-period
 * amount, the total and the period count in step. Changing frequency, start date, end date or
 * per-period amount recomputes the total as periods times amount. updatePledgedTotal goes the
 * other way and derives the per-period amount from the total. Period counting includes the end
 * date and may add one for a trailing partial period.
 */
package com.norrevex.simplechurch.data;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrevex.simplechurch.util.StringUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;

public class Pledge {

    /**
     * Amount per payment period; totalAmount is the amount over the whole range.
     */
    public Float amount = 0.0f;
    public String amountDisplay = "$0.00";
    public Float amountExpectedToDate = 0.0f;
    public String amountExpectedToDateDisplay = "$0.00";
    public Integer created = 0;
    public String endDate = "";
    public String endDateDisplay = "";
    /**
     * Must be one of the labels matched in numberOfPeriodsBetweenDates; any other value counts as
     * zero periods, so totals become 0.
     */
    public String frequency = "weekly";
    public ArrayList<Gift> gifts = new ArrayList<>();
    public Integer pledgeId = 0;
    public Integer campaignId = 0;
    public String campaignName = "";
    public String startDate = "";
    public String startDateDisplay = "";
    public Float totalAmount = 0.0f;
    public String totalAmountDisplay = "$0.00";
    public Float totalGiven = 0.0f;
    public String totalGivenDisplay = "$0.00";
    public Integer uid = 0;

    /**
     * Returns null after printing the stack trace when the JSON is malformed.
     */
    public static Pledge fromJSON(String json) {
        Gson gson = new Gson();
        Pledge pledge = null;
        try {
            pledge = gson.fromJson(json, Pledge.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return pledge;
    }

    public String toJSONString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getDateRange() {
        return String.format(Locale.US, "%s - %s", startDateDisplay, endDateDisplay);
    }

    /**
     * Text that does not match yyyy-MM-dd falls back to the current moment instead of failing.
     */
    public Date getDateFromString(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Date date;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            // Default to today
            date = Calendar.getInstance().getTime();
        }
        return date;
    }

    /**
     * A null or empty endDate yields the current moment, so an unset range measures from or to
     * now.
     */
    public Date getEndDate() {
        if (!StringUtils.notNullOrEmpty(endDate)) {
            // Default to today
            return Calendar.getInstance().getTime();
        }
        return getDateFromString(endDate);
    }

    /**
     * Capped at 100, e.g. 150 given of 100 pledged gives 100; a zero total returns 0 before the
     * division.
     */
    public Float getPercentOfTotalGiven() {
        if (totalAmount == 0f) {
            return 0f;
        }
        Float percent = (totalGiven / (float) totalAmount) * 100f;
        return (percent <= 100) ? percent : 100f;
    }

    public Date getStartDate() {
        if (!StringUtils.notNullOrEmpty(startDate)) {
            // Default to today
            return Calendar.getInstance().getTime();
        }
        return getDateFromString(startDate);
    }

    public String getSummary() {
        // e.g. "$20.00 (weekly)"
        return String.format(Locale.US, "%s (%s)", amountDisplay, frequency);
    }

    public Boolean hasEndDate() {
        return endDate != null && !endDate.isEmpty();
    }

    public Boolean hasStartDate() {
        return startDate != null && !startDate.isEmpty();
    }

    /**
     * totalAmount must also be positive, so the total has to be computed before a pledge counts as
     * valid.
     */
    public Boolean isValid() {
        // A pledge must have an amount, a start and end date, a frequency, a campaign and a user.
        boolean valid = amount > 0.0 && totalAmount > 0.0 &&
                startDate != null && !startDate.isEmpty() &&
                endDate != null && !endDate.isEmpty() &&
                frequency != null && !frequency.isEmpty() &&
                campaignId > 0 && uid > 0;
        return valid;
    }

    /**
     * The label is lowercased so it matches the comparisons in numberOfPeriodsBetweenDates, and
     * then the total is recomputed.
     */
    public void updateFrequency(String freq) {
        frequency = freq.toLowerCase();
        updateTotalAmounts();
    }

    /**
     * The stored and display strings are both set from the same Date; the total is then recomputed
     * for the new range.
     */
    public void updateEndDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        try {
            endDate = sdf.format(date);
            endDateDisplay = sdfDisplay.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateTotalAmounts();
    }

    public void updateStartDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        try {
            startDate = sdf.format(date);
            startDateDisplay = sdfDisplay.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateTotalAmounts();
    }

    /**
     * Example: a weekly pledge from a Monday to the Sunday six days later becomes an exclusive end
     * on the next Monday, which is one whole week with a 0-day remainder, so 1 period.
     */
    public int numberOfPeriodsBetweenDates() {
        Date startDate = getStartDate();
        Date endDate = getEndDate();
        // Add one day to endDate so @endDate is included in the range we calculate.
        Calendar c = Calendar.getInstance();
        c.setTime(endDate);
        c.add(Calendar.DATE, 1);
        endDate = c.getTime();
        return numberOfPeriodsBetweenDates(startDate, endDate);
    }

    // Find difference in weeks, months, or years depending on frequency
    public int numberOfPeriodsBetweenDates(Date start, Date end) {
        DateTime startDate = new DateTime(start);
        DateTime endDate = new DateTime(end);

        // Check to see if a period should be added to include an incomplete period.
        boolean addPartialPeriod;

        // Also rewrites the frequency field itself in lowercase as a side effect.
        frequency = frequency.toLowerCase();
        String frequencyLabel = frequency;

        if (frequencyLabel.equals("weekly")) {
            Weeks diff = Weeks.weeksBetween(startDate, endDate);
            // Check for a remainder
            startDate = startDate.plusWeeks(diff.getWeeks());
            Days d = Days.daysBetween(startDate, endDate);

            addPartialPeriod = (d.getDays() > 1);
            return diff.getWeeks() + (addPartialPeriod ? 1 : 0);
        } else if (frequencyLabel.equals("biweekly")) {
            Weeks diff = Weeks.weeksBetween(startDate, endDate);
            // Example: 5 whole weeks gives 2 full periods; stepping 4 weeks forward leaves 7 days,
            // which is over 1, so the result is 3.
            int fullPeriods = diff.getWeeks() / 2;
            // Check for a remainder
            startDate = startDate.plusWeeks(fullPeriods * 2);
            Days d = Days.daysBetween(startDate, endDate);

            addPartialPeriod = d.getDays() > 1;

            // Whole two-week periods, plus one for an incomplete period
            return fullPeriods + (addPartialPeriod ? 1 : 0);
        } else if (frequencyLabel.equals("monthly")) {
            Months diff = Months.monthsBetween(startDate, endDate);

            startDate = startDate.plusMonths(diff.getMonths());
            Days d = Days.daysBetween(startDate, endDate);

            addPartialPeriod = (d.getDays() - 1) > 0;
            return diff.getMonths() + (addPartialPeriod ? 1 : 0);
        } else if (frequencyLabel.equals("yearly")) {
            Years diff = Years.yearsBetween(startDate, endDate);

            startDate = startDate.plusYears(diff.getYears());
            Days d = Days.daysBetween(startDate, endDate);

            addPartialPeriod = (d.getDays() - 1) > 0;
            return diff.getYears() + (addPartialPeriod ? 1 : 0);
        } else if (frequencyLabel.equals("bimonthly")) {
            Months diff = Months.monthsBetween(startDate, endDate);

            int fullPeriods = diff.getMonths() / 2;
            startDate = startDate.plusMonths(fullPeriods * 2);
            Days d = Days.daysBetween(startDate, endDate);

            addPartialPeriod = (d.getDays() - 1) > 0;
            // Whole two-month periods, plus one for an incomplete period
            return fullPeriods + (addPartialPeriod ? 1 : 0);
        } else if (frequencyLabel.equals("quarterly")) {
            Months diff = Months.monthsBetween(startDate, endDate);

            // Example: 7 months and 5 days gives 2 full quarters; stepping 6 months leaves about 1
            // month and 5 days, counted as days, so the result is 3.
            int fullPeriods = diff.getMonths() / 3;
            startDate = startDate.plusMonths(fullPeriods * 3);
            Days d = Days.daysBetween(startDate, endDate);

            addPartialPeriod = (d.getDays() - 1) > 0;
            // Whole quarters, plus one for an incomplete quarter
            return fullPeriods + (addPartialPeriod ? 1 : 0);
        } else if (frequencyLabel.equals("semiannually")) {
            Years diff = Years.yearsBetween(startDate, endDate);

            startDate = startDate.plusYears(diff.getYears());
            Days d = Days.daysBetween(startDate, endDate);
            addPartialPeriod = (d.getDays() - 1) > 0;

            // 1, 1.5, 2 years becomes 2, 3, 4 values, so multiply by 2
            return (diff.getYears() * 2) + (addPartialPeriod ? 1 : 0);
        } else if (frequencyLabel.equals("semimonthly")) {
            Months diff = Months.monthsBetween(startDate, endDate);

            startDate = startDate.plusMonths(diff.getMonths());
            Days d = Days.daysBetween(startDate, endDate);
            addPartialPeriod = (d.getDays() - 15) > 0;

            // Two periods per month, plus one for a remainder of more than 15 days
            return (diff.getMonths() * 2) + (addPartialPeriod ? 1 : 0);
        } else {
            return 0;
        }
    }

    /**
     * Sets the total and spreads it over the periods. Example: 100 over 3 periods gives 33.333…,
     * rounded to 33.33. The total is not recomputed afterward, so amount times periods can differ
     * slightly from totalAmount, here 99.99 against 100. Zero periods give an amount of 0.
     */
    public void updatePledgedTotal(float amt) {
        totalAmount = amt;
        totalAmountDisplay = String.format(Locale.US, "$%.2f", totalAmount);

        // Recalculate
        float numberOfPeriods = numberOfPeriodsBetweenDates();
        float perPeriodAmount = numberOfPeriods > 0.0 ? totalAmount / numberOfPeriods : 0.0f;

        float rounded = perPeriodAmount * 100f / 100f;
        BigDecimal bd = new BigDecimal(rounded);
        // The rounding to cents happens here, half up, applied to the exact binary value of the
        // float.
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        amount = bd.floatValue();
        amountDisplay = String.format(Locale.US, "$%.2f", amount);
    }

    public void updatePeriodicAmount(float amt) {
        amount = amt;
        amountDisplay = String.format(Locale.US, "$%.2f", amount);
        updateTotalAmounts();
    }

    /**
     * Example: 20 per week over 4 periods gives 80, displayed as "$80.00".
     */
    public void updateTotalAmounts() {
        int periods = numberOfPeriodsBetweenDates();
        totalAmount = ((float) periods) * amount;
        totalAmountDisplay = String.format(Locale.US, "$%.2f", totalAmount);
    }
}
