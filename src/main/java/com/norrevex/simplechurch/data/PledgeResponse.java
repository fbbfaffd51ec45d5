/*
 * Envelope whose data is one Pledge, as returned for one pledge.
 */
package com.norrevex.simplechurch.data;

public class PledgeResponse extends APIResponse {
    public Pledge data;
}
