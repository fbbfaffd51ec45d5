/*
 * Category attached to a Gift; a missing sortOrder stays null.
 */
package com.norrevex.simplechurch.data;

public class GivingCategory {
    public Integer sortOrder;
    public String name;
}
