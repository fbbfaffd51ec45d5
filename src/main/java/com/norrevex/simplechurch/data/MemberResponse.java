/*
 * Envelope whose data is a single Member record from the server.
 */
package com.norrevex.simplechurch.data;

public class MemberResponse extends APIResponse {
    public Member data;
}
