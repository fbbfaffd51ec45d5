/*
 * Parcelable member note; a null canEdit means the server sent none.
 */
package com.norrevex.simplechurch.data;

import org.parceler.Parcel;

@Parcel
public class MemberNote {
    public Boolean canEdit;
    public String text;
}
