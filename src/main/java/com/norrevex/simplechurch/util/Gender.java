package com.norrevex.simplechurch.util;

/**
 * Member.male as shown to the user: 1 is male, 0 is female, anything else (-1) is not set. The
 * value is also the index in the ["Female", "Male"] picker, where -1 selects nothing.
 */
public class Gender {
    private final Long value;

    public Gender(Long male) {
        value = male != null ? male : -1L;
    }

    public String getGenderString() {
        if (value == 1) {
            return "Male";
        }
        if (value == 0) {
            return "Female";
        }
        return "";
    }

    public Long getGenderValue() {
        return value;
    }
}
