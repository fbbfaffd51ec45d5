/*
 * Envelope whose data lists the gifts of the giving history.
 */
package com.norrevex.simplechurch.data;

import java.util.List;

public class GivingHistoryResponse extends APIResponse {
    public List<Gift> data;
}
