package com.norrevex.simplechurch.data;

/**
 * One page of the v3 people lists: {"success", "statusCode", "message", "data": {"items",
 * "lastPage"}}. The status code is part of the body, and only 200 counts as a good page.
 */
public class PeopleSyncResponse extends APIResponse {
    public int statusCode;
    private String message;
    private PeopleResponseData data;

    public PeopleResponseData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
