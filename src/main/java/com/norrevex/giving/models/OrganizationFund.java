/*
 * Represents a fund that a gift can be assigned to. Gson helpers cover a single fund and a list of
 * funds, and the fund's display name is its trimmed fund text.
 */
package com.norrevex.giving.models;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OrganizationFund {
    public Long fundid;
    public String fund;

    public static OrganizationFund fromJSON(String jsonString) {
        OrganizationFund f = null;
        try {
            f = new Gson().fromJson(jsonString, OrganizationFund.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
        return f;
    }
    /**
     * The TypeToken keeps the ArrayList element type, so Gson builds OrganizationFund objects.
     * Unlike fromJSON, a syntax error here is thrown to the caller.
     */
    public static ArrayList<OrganizationFund> fundsFromJSON(String jsonString) {
        Type listType = new TypeToken<ArrayList<OrganizationFund>>() {}.getType();
        return new Gson().fromJson(jsonString, listType);
    }
    public static String fundsToJSON(ArrayList<OrganizationFund> funds) {
        return new Gson().toJson(funds);
    }

    public String toJSONString() {
        return new Gson().toJson(this);
    }

    public String getName() {
        return this.toString();
    }

    @Override
    public String toString() {
        // Trimming removes surrounding whitespace for display; getName returns the same text.
        return this.fund.trim();
    }
}
