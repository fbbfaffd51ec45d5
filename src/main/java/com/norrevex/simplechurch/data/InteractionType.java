/*
 * Parcelable interaction type; MassMessage sends its aid as the logging type.
 */
package com.norrevex.simplechurch.data;

import org.parceler.Parcel;

@Parcel
public class InteractionType {
    public Long sortOrder;
    public String name;
    public Long aid;
}
