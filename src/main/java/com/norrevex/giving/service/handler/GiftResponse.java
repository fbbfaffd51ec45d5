package com.norrevex.giving.service.handler;

/**
 * Reply to a gift submit or edit. A submit sets successful, an edit sets updated; errorMessage
 * explains a failure.
 */
public class GiftResponse {
    public boolean successful;
    public boolean updated;
    public String errorMessage;
}
