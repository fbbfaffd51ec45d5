/*
 * Holds a signed-in user's first and last name, login flag, organisation name, session id and uid,
 * and converts them to and from JSON with Gson.
 */
package com.norrevex.simplechurch.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrevex.simplechurch.util.Logging;

import java.util.Locale;

public class UserSession {

    private String fname;
    private String lname;
    private boolean loggedIn;

    public String org_name;
    public String session_id;
    public long uid;


    public String getFname() {
        return fname;
    }
    public String getLname() {
        return lname;
    }
    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getOrg_name() { return org_name; }
    public String getSession_id() { return session_id; }
    public long getUid() { return uid; }

    /**
     * Gson matches JSON keys to the declared field names, so input must use keys such as org_name
     * and session_id. Malformed JSON is logged and printed, and then null is returned, so callers
     * must check for it.
     */
    public static UserSession fromJSON(String str) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(str, UserSession.class);
        }
        catch (JsonSyntaxException e) {
            Logging.logException(e);
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Gson writes every non-transient field, including the private name and login fields.
     */
    public String toJSONString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        // org_name is left out of this text. loggedIn prints as Yes or No, and Locale.US keeps the
        // output the same on any device locale.
        String str = "UserSession\n{" +
                "\tfname: %s,\n" +
                "\tlname: %s,\n" +
                "\tsession_id: %s,\n" +
                "\tloggedIn: %s,\n" +
                "\tuid: %s\n}";
        return String.format(Locale.US,
                str,
                this.fname,
                this.lname,
                this.session_id,
                this.loggedIn ? "Yes" : "No",
                this.uid);
    }


}
