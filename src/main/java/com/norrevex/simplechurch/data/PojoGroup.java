/*
 * Group record exchanged as JSON through Gson, with fromJSON and toJSONString as the two
 * directions of the round trip.
 */
package com.norrevex.simplechurch.data;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class PojoGroup {

    // Field names match the JSON keys read and written by Gson.
    public String description;
    public long gid;
    public boolean individual;
    public List<PojoLeader> leaders;
    public String name;
    public long peopleCount;
    public boolean unsynced;
    public boolean visibilityUsers;
    public boolean visibleMembership;

    /**
     * Returns null after printing the stack trace when the JSON is malformed.
     */
    public static PojoGroup fromJSON (String json){
        Gson gson = new Gson();
        PojoGroup pojoGroup = null;
        try {
            pojoGroup = gson.fromJson(json, PojoGroup.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return pojoGroup;
    }

    public String toJSONString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * String conversion shows only the group name, and yields null if the name was never set.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * No-argument constructor that leaves every field at its Java default until Gson or a caller
     * fills it.
     */
    public PojoGroup(){}
}
