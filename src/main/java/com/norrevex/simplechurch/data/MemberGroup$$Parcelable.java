/*
 * Carries a MemberGroup across an Android Parcel as a key int, then gid, visibleMembership,
 * mgActive, name and visibilityUsers in that order. It uses the same IdentityCollection scheme as
 * the other wrappers: a repeated object becomes a bare key, and read registers each new object
 * before filling its fields.
 */
package com.norrevex.simplechurch.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class MemberGroup$$Parcelable
    implements Parcelable, ParcelWrapper<MemberGroup>
{

    public MemberGroup$$Parcelable(MemberGroup memberGroup) {
        this.memberGroup = memberGroup;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(memberGroup, parcel, flags, new IdentityCollection());
    }

    /**
     * read consumes values in this exact order, so both methods must change together.
     */
    public static void write(MemberGroup memberGroup, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(memberGroup);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(memberGroup));
            // gid is written directly as a long with no null marker.
            parcel.writeLong(memberGroup.gid);
            // The three flags are written as 1 or 0 with no null marker.
            parcel.writeInt(memberGroup.visibleMembership ? 1 : 0);
            parcel.writeInt(memberGroup.mgActive ? 1 : 0);
            parcel.writeString(memberGroup.name);
            parcel.writeInt(memberGroup.visibilityUsers ? 1 : 0);
        }
    }

    public int describeContents() {
        return 0;
    }

    public MemberGroup getParcel() {
        return memberGroup;
    }

    public static final Parcelable.Creator<MemberGroup$$Parcelable> CREATOR = new Parcelable.Creator<MemberGroup$$Parcelable>() {

        public MemberGroup$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read uses a fresh collection, as writeToParcel does.
            return new MemberGroup$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public MemberGroup$$Parcelable[] newArray(int size) {
            return new MemberGroup$$Parcelable[size];
        }

    }
;
    private MemberGroup memberGroup;

    public static MemberGroup read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A still-reserved key means an object is mid-construction and throws. Any other known key
        // returns the stored instance.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (MemberGroup) identityCollection.get(identity);
        }
        int key = identityCollection.reserve();
        MemberGroup group = new MemberGroup();
        identityCollection.put(key, group);
        group.gid = parcel.readLong();
        // Any value other than 1 reads as false.
        group.visibleMembership = parcel.readInt() == 1;
        group.mgActive = parcel.readInt() == 1;
        group.name = parcel.readString();
        group.visibilityUsers = parcel.readInt() == 1;
        // Stored under the written key so later back-references resolve to this group.
        identityCollection.put(identity, group);
        return group;
    }

}
