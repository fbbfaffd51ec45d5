/*
 * Envelope whose data lists the pledge campaigns, active or not.
 */
package com.norrevex.simplechurch.data;

import java.util.List;

public class CampaignsResponse extends APIResponse {
    public List<Campaign> data;
}
