package com.norrevex.simplechurch.data;

/**
 * Common envelope of the church API: {"success": true|false, "error": "...", "data": ...}.
 * A missing success stays null and counts as a failure.
 */
public class APIResponse {
    public Boolean success;
}
