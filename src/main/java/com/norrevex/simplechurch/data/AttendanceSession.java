package com.norrevex.simplechurch.data;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Attendance of one group on one date (gid and date are filled in by the caller). A group that
 * takes individual attendance lists its people, each marked present or absent, plus visitors;
 * otherwise only a head count is kept in totalPresent.
 */
public class AttendanceSession {
    public long gid;
    public String date;
    public boolean success;
    public Data data = new Data();

    public static class Data {
        public boolean individual;
        public List<AttendancePeopleRecord> people = new ArrayList<>();
        public List<AttendanceVisitorRecord> visitors = new ArrayList<>();
        public long totalPresent;
    }

    public boolean allowsIndividualCheckIn() {
        return data.individual;
    }

    /**
     * The head count, or for individual attendance the people marked present plus the visitors.
     */
    public int totalPeople() {
        if (!allowsIndividualCheckIn()) {
            return (int) data.totalPresent;
        }
        int total = data.visitors == null ? 0 : data.visitors.size();
        if (data.people != null) {
            for (AttendancePeopleRecord record : data.people) {
                if (record.isPresent()) {
                    total++;
                }
            }
        }
        return total;
    }

    public void addVisitor(AttendanceVisitorRecord visitor) {
        if (data.visitors == null) {
            data.visitors = new ArrayList<>();
        }
        data.visitors.add(visitor);
    }

    /**
     * Form fields: totalPresent, and people and visitors as JSON arrays of their records.
     */
    public RequestBody toRequestBody() {
        Gson gson = new Gson();
        return new FormBody.Builder()
                .add("totalPresent", Integer.toString(totalPeople()))
                .add("people", gson.toJson(data.people == null ? new ArrayList<>() : data.people))
                .add("visitors", gson.toJson(data.visitors == null ? new ArrayList<>() : data.visitors))
                .build();
    }
}
