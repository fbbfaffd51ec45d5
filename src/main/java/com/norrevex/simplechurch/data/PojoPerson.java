/*
 * Person record built in two ways: from an org.json object, filling only names, picture flag and
 * uid, or from a JSON string through Gson, filling every public field that has a matching key.
 * toJSONString writes every field back out through Gson.
 */
package com.norrevex.simplechurch.data;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

public class PojoPerson {

    public long fid;
    public boolean hasPicture;
    public long uid;
    public String fname;
    public String lname;
    public String preferredName;
    public String relationship;
    public long updated;
    public String phoneCell;
    public String phoneHome;
    public String address;
    public String city;
    public String state;
    public String zipcode;
    public String checkinNote;

    /**
     * Only five fields are filled. optString gives "" for a missing key, so trim never receives
     * null. optBoolean and optLong give false and 0. Every other field stays at its default.
     */
    public static PojoPerson fromJSON(JSONObject json) {
        PojoPerson people = new PojoPerson();
        people.fname = json.optString("fname").trim();
        people.lname = json.optString("lname").trim();
        // Unlike the names, the preferred name is not trimmed.
        people.preferredName = json.optString("preferredName");
        people.hasPicture = json.optBoolean("hasPicture");
        people.uid = json.optLong("uid");
        return people;
    }

    public static PojoPerson fromJSON (String json){
        Gson gson = new Gson();
        PojoPerson pojoPerson = null;
        try {
            // Returns null after printing the stack trace when the JSON is malformed.
            pojoPerson = gson.fromJson(json, PojoPerson.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return pojoPerson;
    }

    public String toJSONString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public PojoPerson() {}

    /**
     * String conversion shows only the first name, which is null when it was never set.
     */
    @Override
    public String toString() {
        return fname;
    }
}
