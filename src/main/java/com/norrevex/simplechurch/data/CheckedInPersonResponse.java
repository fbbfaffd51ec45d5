/*
 * Envelope listing people currently checked in, with their pick-up codes.
 */
package com.norrevex.simplechurch.data;

import java.util.List;

public class CheckedInPersonResponse extends APIResponse {
    public List<CheckedInPerson> data;
}
