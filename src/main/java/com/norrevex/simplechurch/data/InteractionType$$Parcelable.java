/*
 * Carries an InteractionType across an Android Parcel as a key int, then sortOrder, name and aid.
 * sortOrder and aid are each preceded by a -1 or 1 null marker. It uses the same
 * IdentityCollection scheme as the other wrappers: a repeated object is written as a bare key, and
 * read registers each new object before filling its fields.
 */
package com.norrevex.simplechurch.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class InteractionType$$Parcelable
    implements Parcelable, ParcelWrapper<InteractionType>
{

    public InteractionType$$Parcelable(InteractionType interactionType) {
        this.interactionType = interactionType;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(interactionType, parcel, flags, new IdentityCollection());
    }

    /**
     * The field order here must match read exactly, or every later value is misread.
     */
    public static void write(InteractionType interactionType, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(interactionType);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(interactionType));
            // Null writes -1 alone. Any value writes 1 followed by the long, and read checks only
            // whether the marker is negative.
            if (interactionType.sortOrder == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(interactionType.sortOrder.longValue());
            }
            parcel.writeString(interactionType.name);
            if (interactionType.aid == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(interactionType.aid.longValue());
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public InteractionType getParcel() {
        return interactionType;
    }

    public static final Parcelable.Creator<InteractionType$$Parcelable> CREATOR = new Parcelable.Creator<InteractionType$$Parcelable>() {

        public InteractionType$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh collection per top-level read mirrors writeToParcel.
            return new InteractionType$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public InteractionType$$Parcelable[] newArray(int size) {
            return new InteractionType$$Parcelable[size];
        }

    }
;
    private InteractionType interactionType;

    public static InteractionType read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A still-reserved key means the object is mid-construction and ends in an exception. Any
        // other known key returns the stored instance.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (InteractionType) identityCollection.get(identity);
        }
        // The new type is stored under a reserved key before its fields are read.
        int key = identityCollection.reserve();
        InteractionType type = new InteractionType();
        identityCollection.put(key, type);
        if (parcel.readInt() < 0) {
            type.sortOrder = null;
        } else {
            type.sortOrder = parcel.readLong();
        }
        type.name = parcel.readString();
        if (parcel.readInt() < 0) {
            type.aid = null;
        } else {
            type.aid = parcel.readLong();
        }
        // Stored under the key that write emitted, so later references to it in the parcel resolve
        // to this instance.
        identityCollection.put(identity, type);
        return type;
    }

}
