/*
 * Holds one member record and, through its family list, that member's household. Parceler's
 * Member$$Parcelable and Gson read and write the public fields, and toRequestBody posts the
 * String, Long and Boolean fields as a form. The remaining methods derive display values: names, a
 * household name built from the primary member and the partner, age, and addresses whose validity
 * is limited by month/day ranges stored as MMdd or Mdd strings. Some getters change state:
 * getAddressLabel writes a default into blank labels, getPrimary adopts a primaryUid from the
 * family, and the sort comparator in getSortedFamily replaces null birth dates with empty strings.
 * Equality depends only on uid.
 */
package com.norrevex.simplechurch.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norrevex.simplechurch.util.DateUtils;
import com.norrevex.simplechurch.util.Logging;
import com.norrevex.simplechurch.util.StringUtils;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.text.WordUtils;
import org.joda.time.LocalDate;
import org.joda.time.Years;
import org.parceler.Parcel;

@Parcel
public class Member {
    // Helpers
    private static final String[] CHILD_TYPES = new String[] { "Son", "Daughter", "Grandson", "Granddaughter",
            "Stepson", "StepDaughter", "Foster Child", "Child", "Other" };
    // Attributes
    public Boolean canEdit;
    /**
     * Identity of the record. equals compares only this value, and isNew treats null as a member
     * not yet created.
     */
    public Long uid;
    /**
     * Defaults to true. Incoming JSON or a parcel can overwrite it.
     */
    public Boolean canView = true;
    /**
     * Defaults to an empty list. getPeople then returns just this member, and getSortedFamily
     * returns an empty list.
     */
    public List<Member> family = new ArrayList<>();
    public String username;
    public Boolean canEditPicture;
    public Long primaryUid;
    public String formalFullName;
    public String text8;
    public String text9;
    public Long fid;
    public String relationship;
    public String text2;
    public String text3;
    public String date7;
    public String password;
    public Long updated;
    public String text1;
    public Boolean hasPicture;
    public String city2;
    public String state;
    public String text6;
    public String addressStartDate;
    public String date8;
    public String rfidtag;
    public String address;
    public String zipcode2;
    public String text5;
    public String fname;
    public String text7;
    public String phoneWork;
    public String address2;
    public String address2Label;
    public String address2StartDate;
    public String address2EndDate;
    public String phoneHome;
    public String date10;
    /**
     * Defaults to -1 rather than null, so an unset value is parcelled and posted as -1.
     */
    public Long male = -1L;
    public String lname;
    public String date1;
    public String text4;
    public String mail;
    public String preferredName;
    public MemberNote note;
    public String date4;
    public String date5;
    public String city;
    public String addressEndDate;

    /**
     * TextUtils.isEmpty covers both null and "", so either one falls back to fname.
     */
    public String getPreferredFirstName() {
        if (TextUtils.isEmpty(preferredName)) {
            return fname;
        } else {
            return preferredName;
        }
    }
    public String date9;
    public String date2;
    public Boolean canEditAllFields = true;

    public String addressLabel;
    public String text10;
    public String text11;
    public String text12;
    public String dateBaptism;
    public String zipcode;
    /**
     * Defaults to empty. getCheckInDetails returns null until at least one group is present.
     */
    public List<MemberGroup> groups = new ArrayList<>();

    /**
     * Gson maps the JSON key "visibility" onto this field.
     */
    @SerializedName("visibility")
    public MemberVisibility memberVisibility = new MemberVisibility();

    public String secondaryEmail;
    public String phoneCell;
    public Long envNum;
    public String country2;
    public String password2;
    public String state2;
    public String date6;
    public String dateBirth;
    public String dateDied;
    public Boolean isCurrentUser = false;
    public String rfidtagAlt;
    public String country;
    public String date3;
    public Boolean givesWithFamily;

    /**
     * Member$$Parcelable.read creates members with this no-argument constructor and then assigns
     * each field.
     */
    public Member() {
    }

    /**
     * Returns whole years from the birth date to the death date, or to today when there is no
     * death date. It returns 0 when dateBirth is null or empty. Years.yearsBetween truncates, so a
     * death one day before the 70th birthday gives 69.
     */
    public long getAge() {
        long memberAge = 0;

        // Determine birthdate
        if (StringUtils.notNullOrEmpty(dateBirth)) {
            LocalDate birthDate = new LocalDate(DateUtils.getCalendarDate(dateBirth));
            LocalDate deathDate = new LocalDate();

            // Use death date if one is present
            if (StringUtils.notNullOrEmpty(dateDied)) {
                deathDate = new LocalDate(DateUtils.getCalendarDate(dateDied));
            }

            memberAge = Years.yearsBetween(birthDate, deathDate).getYears();
        }

        return memberAge;
    }

    /**
     * An empty family returns a list holding only this member. A non-empty family returns a new
     * list copied from it, and a null family returns an empty list.
     */
    public ArrayList<Member> getPeople() {
        ArrayList<Member> people = new ArrayList<>();

        if (family != null && family.size() < 1) {
            people.add(this);
        } else {

            if (family != null) {
                people.addAll(family);
            }
        }

        return people;
    }

    public String getFullName() {
        return String.format(Locale.US, "%s %s", fname, lname);
    }

    /**
     * preferredName replaces fname only when it is non-null and non-empty. Otherwise the result is
     * the same as getFullName.
     */
    public String getPreferredName() {
        if (preferredName != null && !preferredName.isEmpty()) {
            return String.format(Locale.US, "%s %s", preferredName, lname);
        } else {
            return getFullName();
        }
    }

    /**
     * Returns true only when preferredName is non-empty while formalFullName is present but empty.
     */
    public boolean shouldShowFullName() {
        return preferredName != null && formalFullName != null && !preferredName.isEmpty() && formalFullName.isEmpty();
    }

    /**
     * Puts the primary member first, then the partner, then everyone else in descending birth-date
     * string order. The list is sorted from a copy, so the family list keeps its own order. The
     * family entries themselves can still change, because the comparator fills in null birth
     * dates.
     */
    public List<Member> getSortedFamily() {
        List<Member> sorted = new ArrayList<>();

        if (family != null && !family.isEmpty()) {
            List<Member> familycopy = new ArrayList<>(family);

            // Sort using birthdate
            Collections.sort(familycopy, new Comparator<Member>() {
                @Override
                public int compare(final Member object1, final Member object2) {
                    // The comparator writes "" into a null dateBirth on the family member itself,
                    // not only for this comparison.
                    if (object2.dateBirth == null) {
                        object2.dateBirth = "";
                    }
                    if (object1.dateBirth == null) {
                        object1.dateBirth = "";
                    }

                    // Comparing object2 with object1 reverses the natural string order, so greater
                    // strings come first and empty strings sort last.
                    return object2.dateBirth.compareTo(object1.dateBirth);
                }
            });

            // Grab primary and partner
            Member primary = getPrimary();
            if (primary != null) {
                sorted.add(primary);
            }
            Member partner = getPartner();
            if (partner != null) {
                sorted.add(partner);
            }

            // Remaining family members
            for (Member familyMember : familycopy) {
                // equals compares uid, so a null primary or partner excludes nobody, while any
                // entry sharing their uid is skipped.
                if (!familyMember.equals(primary) && !familyMember.equals(partner)) {
                    sorted.add(familyMember);
                }
            }
        }

        return sorted;
    }

    /**
     * A non-empty value here overrides the computed result of getFamilyName.
     */
    public String familyLabel = "";

    /**
     * While this.primaryUid is null, the loop copies each entry's primaryUid into it, which
     * changes this object. It then returns the last entry whose uid equals that value, or null.
     */
    private Member getPrimary() {
        Member primary = null;

        // Find primary from list of family
        if (family != null) {
            for (Member familyMember : family) {
                if (primaryUid == null) {
                    this.primaryUid = familyMember.primaryUid;
                }

                if (primaryUid != null && primaryUid.equals(familyMember.uid)) {
                    primary = familyMember;
                }
            }
        }

        return primary;
    }

    /**
     * Returns the last family entry that passes isPartnerOfPrimary. That check needs primaryUid,
     * so callers here run getPrimary first, which may set it.
     */
    private Member getPartner() {
        Member partner = null;

        // Find partner from list of family
        if (family != null) {
            for (Member familyMember : family) {
                if (isPartnerOfPrimary(familyMember)) {
                    partner = familyMember;
                }
            }
        }

        return partner;
    }

    /**
     * With a primary member whose fname is "A" and lname is "C", and a partner whose fname is "B",
     * the result is "A and B C". Without a partner it is "A C".
     */
    public String getFamilyName() {
        if (familyLabel != null && !familyLabel.isEmpty()) {
            return familyLabel;
        }

        String family1 = "";
        String family2 = "";
        String lastName = "";
        String names;

        Member primary = family != null ? getPrimary() : null;

        // Primary
        if (primary != null) {
            family1 = primary.fname;
            lastName = primary.lname;

            // Spouse (typically wife)
            Member spouse = getPartner();
            if (spouse != null) {
                family2 = spouse.fname;
            }
        }

        if (family2 != null && !family2.isEmpty()) {
            names = family1 + " and " + family2;
        } else {
            names = family1;
        }

        return names + " " + lastName;
    }

    /**
     * The member must not be the primary and must have a relationship of husband, wife or partner,
     * compared without regard to case. A null primaryUid always gives false.
     */
    private boolean isPartnerOfPrimary(Member familyMember) {
        boolean isPartner = false;

        if (primaryUid != null && !primaryUid.equals(familyMember.uid)) {
            if (familyMember.relationship != null && ("husband".equals(familyMember.relationship.toLowerCase())
                    || "wife".equals(familyMember.relationship.toLowerCase())
                    || "partner".equals(familyMember.relationship.toLowerCase()))) {
                isPartner = true;
            }
        }

        return isPartner;
    }



    /**
     * Determines whether the given currentDate is within date range for the given index
     * @param addressIndex Primary address index is 0; secondary is 1
     * @param currentDate
     * @return `true` if no date ranges are present or current date is within a valid range; `false` otherwise.
     */
    public boolean addressDateRangeContains(int addressIndex, Calendar currentDate) {
        boolean contains;

        // Get range endpoints
        int startDay = getAddressStartDateDay(addressIndex);
        int startMonth = getAddressStartDateMonth(addressIndex);
        int endDay = getAddressEndDateDay(addressIndex);
        int endMonth = getAddressEndDateMonth(addressIndex);

        // Handle case where all range endpoints are present
        if (startDay != 0 && startMonth != 0 && endDay != 0 && endMonth != 0) {
            // Calendar.MONTH counts from 0, so 1 is added to match the 1 to 12 months parsed from
            // the stored strings.
            int currentMonth = 1 + currentDate.get(Calendar.MONTH);
            int currentDay = currentDate.get(Calendar.DAY_OF_MONTH);

            if (startMonth == endMonth && currentMonth == startMonth) { // Endpoints lie in the same month
                contains = (startDay <= currentDay && currentDay <= endDay);
            } else if (currentMonth == startMonth) { // Endpoints lie in different months
                contains = (startDay <= currentDay);
            } else if (currentMonth == endMonth) {
                contains = (currentDay <= endDay);
            } else {
                // Both endpoint months have already been handled above, so only months strictly
                // between them remain. For a range of 1101 to 0315 with the current month 1, the
                // range wraps because 11 > 3, and 1 <= 3 gives true.
                contains = startMonth <= endMonth
                        ? (startMonth <= currentMonth && currentMonth <= endMonth)
                        : (startMonth <= currentMonth || currentMonth <= endMonth);
            }
        } else { // Missing at least 1 range endpoint; ignore it
            // If any endpoint is missing, the range is ignored and the address counts as valid all
            // year.
            contains = true;
        }

        return contains;
    }

    /**
     * Dates decide only when a secondary address exists and both addresses serve the same role.
     * Then the primary is used while its range covers today, and the secondary otherwise. In every
     * other case the primary address is returned as multiline text.
     */
    public String getCurrentAddress() {
        String address;

        if (hasMultipleAddresses() && hasOverlappingAddresses()) {
            if (addressDateRangeContains(0, Calendar.getInstance())) {
                address = getFullAddress(true, 0);
            } else {
                address = getFullAddress(true, 1);
            }
        } else {
            address = getFullAddress();
        }

        return address;
    }

    public String getFullAddress() {
        return getFullAddress(true);
    }
    public String getFullAddress(boolean multiline) {
        return getFullAddress(multiline, 0);
    }

    /**
     * Generates a multiline or single-line address string for the primary
     * or secondary address. The selection of the secondary address does
     * not take date range into consideration.
     *
     * @param multiline `true` to generate a multiline address string; `false` for single-line
     * @param index Primary address index is 0; secondary is 1
     * @return The primary or secondary address
     */
    public String getFullAddress(boolean multiline, int index) {
        String full = "";
        // The separator follows only the street line, while city, state and zip always use ", "
        // and " ". Street S, city C, state T and zip Z in multiline mode give "S\nC, T Z".
        String line = multiline ? "\n" : ", ";

        if (index == 0) { // Primary address (index 0)
            if ((address != null) && (!address.equals(""))) {
                full = full + address;
                full = full + line;
            }
            if ((city != null) && (!city.equals(""))) {
                full = full + city + ", ";
            }
            if ((state != null) && (!state.equals(""))) {
                full = full + state + " ";
            }
            if ((zipcode != null) && (!zipcode.equals(""))) {
                full = full + zipcode;
            }
        } else { // Secondary address (index 1)
            if ((address2 != null) && (!address2.equals(""))) {
                full = full + address2;
                full = full + line;
            }
            if ((city2 != null) && (!city2.equals(""))) {
                full = full + city2 + ", ";
            }
            if ((state2 != null) && (!state2.equals(""))) {
                full = full + state2 + " ";
            }
            if ((zipcode2 != null) && (!zipcode2.equals(""))) {
                full = full + zipcode2;
            }
        }

        return full;
    }

    public String getAddressIdentifier(int addressIndex) {
        return addressIndex == 0 ? "Primary Address" : "Secondary Address";
    }

    /**
     * WordUtils.capitalize uppercases the first letter of each word. The default label becomes
     * "Residential & Mailing Address", and a blank label becomes "Address".
     */
    public String getAddressDescription(int addressIndex) {
        String label = getAddressLabel(addressIndex);

        if (label == null || label.equals("")) {
            label = "Address";
        } else {
            label = String.format(Locale.US, "%s Address", label);
        }

        return WordUtils.capitalize(label);
    }

    /**
     * Written into blank labels by getAddressLabel and turned back into "" by toRequestBody.
     */
    public static final String DEFAULT_ADDRESS_TYPE = "residential & mailing";
    /**
     * These counts match the declared text1 to text12 and date1 to date10 fields.
     */
    public static final int CUSTOM_TEXT_FIELDS = 12;
    public static final int CUSTOM_DATE_FIELDS = 10;

    /**
     * Index 0 selects the primary label, and any other index selects the secondary one. A blank
     * label is replaced by the default and also stored in the field, so parcels and JSON made
     * later carry the default.
     */
    public String getAddressLabel(int addressIndex) {
        String label = addressIndex == 0 ? addressLabel : address2Label;
        boolean isBlank = label == null || label.isEmpty();

        // A secondary address without a type and without a city counts as absent
        if (addressIndex == 1 && isBlank && (city2 == null || city2.equals(""))) {
            return "";
        }

        if (isBlank) {
            label = Member.DEFAULT_ADDRESS_TYPE;

            if (addressIndex == 0) {
                addressLabel = Member.DEFAULT_ADDRESS_TYPE;
            } else {
                address2Label = Member.DEFAULT_ADDRESS_TYPE;
            }
        }

        return label;
    }

    /**
     * Returns the placeholder "Select ..." when no end month is stored. Otherwise it returns text
     * such as "March 15".
     */
    public String getAddressEndDateDescription(int addressIndex) {
        String desc = "Select ...";
        int month = getAddressEndDateMonth(addressIndex);

        if (month > 0) {
            desc = getAddressDateDescription(month, getAddressEndDateDay(addressIndex));
        }

        return desc;
    }

    public String getAddressStartDateDescription(int addressIndex) {
        String desc = "Select ...";
        int month = getAddressStartDateMonth(addressIndex);

        if (month > 0) {
            desc = getAddressDateDescription(month, getAddressStartDateDay(addressIndex));
        }

        return desc;
    }

    public String getAddressDateDescription(int month, int day) {
        // The month is used as a 1-based index, so 1 gives January. Callers check month > 0 first,
        // because 0 would index -1 and throw.
        String monthName = new DateFormatSymbols(Locale.US).getMonths()[month-1];
        return String.format(Locale.US, "%s %d", monthName, day);
    }

    /**
     * Example output: "Valid from 3/1 - 11/30". It returns "" when any of the four endpoints is
     * missing.
     */
    public String getAddressDateRangeDescription(int addressIndex) {
        String desc = "";

        int startDay = getAddressStartDateDay(addressIndex);
        int startMonth = getAddressStartDateMonth(addressIndex);
        int endDay = getAddressEndDateDay(addressIndex);
        int endMonth = getAddressEndDateMonth(addressIndex);

        if (startDay != 0 && startMonth != 0 && endDay != 0 && endMonth != 0) {
            desc = String.format(Locale.US, "Valid from %s/%s - %d/%d", startMonth, startDay, endMonth, endDay);
        }

        return desc;
    }

    /**
     * Returns 0 when the selected string is null or empty. Index 0 reads addressEndDate, and any
     * other index reads address2EndDate. The three getters below follow the same pattern.
     */
    public int getAddressEndDateDay(int addressIndex) {
        int day = 0;
        String endDate = addressIndex == 0 ? addressEndDate : address2EndDate;

        if (endDate != null && !endDate.isEmpty()) {
            day = getAddressDateDay(endDate);
        }

        return day;
    }

    public int getAddressEndDateMonth(int addressIndex) {
        int month = 0;
        String endDate = addressIndex == 0 ? addressEndDate : address2EndDate;

        if (endDate != null && !endDate.isEmpty()) {
            month = getAddressDateMonth(endDate);
        }

        return month;
    }

    public int getAddressStartDateDay(int addressIndex) {
        int day = 0;
        String startDate = addressIndex == 0 ? addressStartDate : address2StartDate;

        if (startDate != null && !startDate.isEmpty()) {
            day = getAddressDateDay(startDate);
        }

        return day;
    }

    public int getAddressStartDateMonth(int addressIndex) {
        int month = 0;
        String startDate = addressIndex == 0 ? addressStartDate : address2StartDate;

        if (startDate != null && !startDate.isEmpty()) {
            month = getAddressDateMonth(startDate);
        }

        return month;
    }

    /**
     * Extracts the day of month from a date string formatted as MMdd or Mdd
     * @param date The date string from which the day is to be extracted
     * @return The day of month
     */
    public int getAddressDateDay(String date) {
        int day = 0;

        // Strings shorter than 3 characters give 0. "315" gives the substring from position 1,
        // which is 15, and "1231" gives the substring from position 2, which is 31. Non-digit text
        // throws NumberFormatException.
        if (date.length() >= 3) {
            // If month is 1-digit; eg, Mdd
            int substart = date.length() == 3 ? 1 : 2;
            day = Integer.parseInt(date.substring(substart, date.length()));
        }

        return day;
    }

    /**
     * Extracts the month from a date string formatted as MMdd or Mdd
     * @param date The date string from which the month is to be extracted
     * @return The month value
     */
    public int getAddressDateMonth(String date) {
        int month = 0;

        if (date.length() >= 3) {
            // If month is 1-digit; eg, Mdd
            int subend = date.length() == 3 ? 1 : 2;
            month = Integer.parseInt(date.substring(0, subend));
        }

        return month;
    }

    public boolean hasMultipleAddresses () {
        // Calling getAddressLabel can fill address2Label with the default as a side effect.
        return !getAddressLabel(1).equals("");
    }

    /**
     * The labels overlap when they are equal, or when both contain "residential", or both contain
     * "mailing". The default label "residential & mailing" paired with "mailing" overlaps, for
     * example. The match is case-sensitive.
     */
    public boolean hasOverlappingAddresses() {
        boolean overlaps = false;

        if (hasMultipleAddresses()) {
            String label0 = getAddressLabel(0);
            String label1 = getAddressLabel(1);

            if (label0.equals(label1)) {
                overlaps = true;
            } else if (label0.contains("residential") && label1.contains("residential")) {
                overlaps = true;
            } else if (label0.contains("mailing") && label1.contains("mailing")) {
                overlaps = true;
            }
        }

        return overlaps;
    }

    private boolean isChild() {
        // The match is exact and case-sensitive, and a null relationship gives false.
        return Arrays.asList(CHILD_TYPES).contains(relationship);
    }

    public boolean isNew() {
        return this.uid == null;
    }

    /**
     * The primary start and end dates are cleared as well. Without a secondary address,
     * getCurrentAddress never consults them.
     */
    public void removeSecondaryAddress() {
        // Remove all date ranges
        addressStartDate = "";
        addressEndDate = "";

        // Remove all secondary address info
        address2 = "";
        city2 = "";
        state2 = "";
        zipcode2 = "";
        country2 = "";
        address2Label = "";
        address2StartDate = "";
        address2EndDate = "";
    }

    /**
     * Finds the field by its declared name through reflection. A missing field or a non-String
     * type is printed and ignored. The value is already set before logging runs, so a
     * NoClassDefFoundError from Logging does not undo the update.
     */
    public void updateField(String fieldName, String fieldValue) {
        try {

            // Sets the field to the supplied value
            getClass().getDeclaredField(fieldName).set(this, fieldValue);

            try {
                Logging.log(0, "FIELD", String.format(Locale.US, "%s - %s", fieldName, fieldValue));
            } catch (NoClassDefFoundError noClassDefFoundError) {
                noClassDefFoundError.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the field is missing or does not accept a Long. For example, "uid" with
     * 5L succeeds, while "fname" with 5L fails.
     */
    public boolean updateField(String fieldName, Long fieldValue) {
        boolean success = true;

        try {

            // Sets the field to the supplied value
            getClass().getDeclaredField(fieldName).set(this, fieldValue);

            try {
                Logging.log(0, "FIELD", String.format(Locale.US, "%s - %d", fieldName, fieldValue));
            } catch (NoClassDefFoundError noClassDefFoundError) {
                noClassDefFoundError.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

            success = false;
        }

        return success;
    }

    public RequestBody toRequestBody() {
        return this.toRequestBody(null);
    }

    /**
     * Sends only String, Long and Boolean fields, so lists, note and visibility are left out. Null
     * values become "". A field that cannot be read is skipped after its exception is printed.
     */
    public RequestBody toRequestBody(HashMap<String, String> params) {
        RequestBody body = null;
        FormBody.Builder builder = new FormBody.Builder();

        Field[] allFields = this.getClass().getDeclaredFields();
        List<String> unwantedFields = Arrays.asList("hasPicture", "canEdit", "canEditPicture", "updated");
        List<String> nullableStrings = Arrays.asList("addressLabel", "address2Label");

        for (Field field : allFields) {
            try {
                String key = field.getName();

                if (!unwantedFields.contains(key)) {
                    Class fieldClass = field.getType();
                    Object classType = field.get(this);

                    if (fieldClass.equals(String.class)) {
                        String value = classType == null ? "" : (String) classType;

                        // Filter nullable Strings represented in API as empty or non-null
                        if (nullableStrings.contains(key) && value.equals(Member.DEFAULT_ADDRESS_TYPE)) {
                            value = "";
                        }

                        builder.add(key, value);
                    } else if (fieldClass.equals(Long.class)) {
                        String value = classType == null ? "" : Long.toString((Long) classType);

                        builder.add(key, value);
                    } else if (fieldClass.equals(Boolean.class)) {
                        String value = classType == null ? "" : Boolean.toString((Boolean) classType);

                        builder.add(key, value);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Add the parameters
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.add(param.getKey(), param.getValue());
            }
        }

        // Returns null if build throws IllegalStateException.
        try {
            body = builder.build();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return body;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public boolean equals(Object object) {
        boolean isSame = false;

        if (object instanceof Member) {
            if (((Member) object).uid != null && ((Member) object).uid.equals(this.uid)) {
                isSame = true;
            }
        }

        return isSame;
    }


    /**
     * Returns null when there are no groups. An unsaved member gets uid 0. gids follow the order
     * of groups, and primaryGid is the first group's gid.
     */
    public CheckInDetails getCheckInDetails() {
        if (groups == null || groups.size() == 0) {
            return null;
        }

        CheckInDetails checkin = new CheckInDetails();
        checkin.uid = this.uid != null ? this.uid : 0L;
        if (note != null) {
            checkin.note = note.text;
        }
        checkin.gids = new ArrayList<>();
        for (MemberGroup group : groups) {
            checkin.gids.add(Long.valueOf(group.gid));
        }
        checkin.primaryGid = groups.get(0).gid;
        return checkin;
    }
}
