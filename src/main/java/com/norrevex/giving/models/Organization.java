/*
 * Describes an organization: its id, name, location, giving URL, and whether it accepts bank (ACH)
 * or card payments. Gson reads and writes it as JSON. The street, city, state and zip fields are
 * private and are exposed only joined into one address line; a missing part prints as "null".
 */
package com.norrevex.giving.models;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

public class Organization {
    public int churchid;
    public String churchname;
    private String addr1;
    private String city;
    private String state;
    private String zip;
    public double longitude;
    public double latitude;
    public String givingUrl;
    public boolean allowACH;
    public boolean allowCard;

    /**
     * Returns null on malformed JSON after printing the error.
     */
    public static Organization fromJSON(String jsonString) {
        Organization o = null;
        try {
            o = new Gson().fromJson(jsonString, Organization.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
        return o;
    }

    public String toJSONString() {
        return new Gson().toJson(this);
    }

    private String getCityState() {
        return String.format(Locale.US, "%s, %s", this.city, this.state);
    }

    public String getFullAddress() {
        return String.format(Locale.US, "%s, %s %s", this.addr1, this.getCityState(), this.zip);
    }
}
