package com.norrevex.simplechurch.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A pledge's total is its amount for each payment that falls between its dates. */
public class PledgeTest {
    @Test
    public void quarterlyPledgeOverFourMonthsCountsTwoPayments() {
        Pledge pledge = new Pledge();
        pledge.frequency = "quarterly";
        pledge.startDate = "2026-01-01";
        pledge.endDate = "2026-04-30";
        pledge.updatePeriodicAmount(100f);
        assertEquals(200f, pledge.totalAmount, 0);
    }
}
