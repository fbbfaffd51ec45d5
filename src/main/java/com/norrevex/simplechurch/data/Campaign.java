package com.norrevex.simplechurch.data;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * A pledge campaign. Only an active campaign that allows self pledges can be pledged to from the
 * app.
 */
public class Campaign {
    public Integer campaignId;
    public String name;
    public boolean active;
    public boolean allowSelfPledge;

    /**
     * Returns null when the JSON is malformed, after printing the stack trace.
     */
    public static Campaign fromJSON(String json) {
        Campaign campaign = null;
        try {
            campaign = new Gson().fromJson(json, Campaign.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return campaign;
    }

    public String toJSONString() {
        return new Gson().toJson(this);
    }

    /**
     * The name, as shown by the campaign spinner.
     */
    @Override
    public String toString() {
        return name;
    }
}
