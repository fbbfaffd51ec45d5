/*
 * Envelope whose data lists the giving categories a gift can have.
 */
package com.norrevex.simplechurch.data;

import java.util.List;

public class GivingCategoriesResponse extends APIResponse {
    public List<GivingCategory> data;
}
