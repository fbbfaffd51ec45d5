/*
 * Envelope whose data is a list of Interaction records to show.
 */
package com.norrevex.simplechurch.data;

import java.util.List;

public class InteractionsResponse extends APIResponse {
    public List<Interaction> data;
}
