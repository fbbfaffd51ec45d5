/*
 * Envelope listing check-in stations; their transient isSelected is never parsed.
 */
package com.norrevex.simplechurch.data;

import java.util.List;

public class CheckInStationsResponse extends APIResponse {
    public List<CheckInStation> data;
}
