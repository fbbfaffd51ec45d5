package com.norrevex.simplechurch.data;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * A check-in at one station (node) of the given people into their chosen groups.
 */
public class CheckedInPeopleUpdate {
    private final long nodeId;
    private final List<Member> people;

    public CheckedInPeopleUpdate(long nodeId, List<Member> people) {
        this.nodeId = nodeId;
        this.people = people;
    }

    /**
     * Form fields: nodeId, and people as a JSON array of CheckInDetails. People without groups
     * have no details and are left out.
     */
    public RequestBody toRequestBody() {
        List<CheckInDetails> details = new ArrayList<>();
        if (people != null) {
            for (Member member : people) {
                CheckInDetails checkIn = member.getCheckInDetails();
                if (checkIn != null) {
                    details.add(checkIn);
                }
            }
        }
        return new FormBody.Builder()
                .add("nodeId", Long.toString(nodeId))
                .add("people", new Gson().toJson(details))
                .build();
    }
}
