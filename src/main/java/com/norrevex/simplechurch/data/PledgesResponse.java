/*
 * Envelope whose data is a list of Pledge records to show.
 */
package com.norrevex.simplechurch.data;

import java.util.List;

public class PledgesResponse extends APIResponse {
    public List<Pledge> data;
}
