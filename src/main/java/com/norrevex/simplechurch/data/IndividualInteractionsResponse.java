/*
 * Envelope whose data is a list of Interaction records for display.
 */
package com.norrevex.simplechurch.data;

import java.util.List;

public class IndividualInteractionsResponse extends APIResponse {
    public List<Interaction> data;
}
