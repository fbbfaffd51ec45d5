/*
 * Envelope whose data lists family members who can be checked in.
 */
package com.norrevex.simplechurch.data;

import java.util.List;

public class CheckInPersonsResponse extends APIResponse {
    public List<CheckInPersonDTO> data;
}
