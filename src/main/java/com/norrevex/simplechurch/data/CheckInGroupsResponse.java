/*
 * Envelope whose data lists the groups a person can check into.
 */
package com.norrevex.simplechurch.data;

import java.util.List;

public class CheckInGroupsResponse extends APIResponse {
    public List<MemberGroup> data;
}
