/*
 * Holds a user account's login, name, address, PIN and fee settings as public fields, and converts
 * it to and from JSON with Gson, whose JSON keys match the field names.
 */
package com.norrevex.giving.models;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrevex.simplechurch.util.StringUtils;

import java.util.Locale;

public class Account {
    public long pid;
    public String username;
    public String password;
    public String fname;
    public String lname;
    public String addr;
    public String city;
    public String state;
    public String zip;
    public String pin;
    public Boolean cardOnFile;
    public boolean paysFee;
    public double paysFeeAmt;

    public boolean writeins;

    /**
     * Returns null when the text is not valid JSON; the parse error is only printed, not thrown,
     * so callers must check for null.
     */
    public static Account fromJSON(String jsonString) {
        Account a = null;
        try {
            a = new Gson().fromJson(jsonString, Account.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
        return a;
    }

    public String getFullName() {
        return String.format(Locale.US, "%s %s", fname, lname);
    }

    public String toJSONString() {
        return new Gson().toJson(this);
    }

    public boolean hasPIN() {
        return StringUtils.notNullOrEmpty(pin);
    }
}
