/*
 * Immutable pair of a display name and a number string, both set once by the constructor.
 */
package com.norrevex.simplechurch.data;

public class OutgoingNumber {
    public final String name;
    public final String number;

    public OutgoingNumber(String numName, String num) {
        name = numName;
        number = num;
    }
}
