/*
 * Carries an InteractionBuilder across an Android Parcel by writing its fields in a fixed order
 * and reading them back in that same order. The write and read methods share an
 * IdentityCollection. The first time an object is met, it gets a numeric key and its fields
 * follow. Later meetings write only the key, so a shared reference comes back as one instance. The
 * nested Interaction goes through Interaction$$Parcelable with the same collection. Nullable
 * Boolean and Long fields are preceded by a -1 or 1 marker int.
 */
package com.norrevex.simplechurch.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class InteractionBuilder$$Parcelable
    implements Parcelable, ParcelWrapper<InteractionBuilder>
{

    public InteractionBuilder$$Parcelable(InteractionBuilder interactionBuilder) {
        this.interactionBuilder = interactionBuilder;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(interactionBuilder, parcel, flags, new IdentityCollection());
    }

    /**
     * This method must emit exactly the sequence that read consumes. Adding, removing or
     * reordering a field here without the same change in read shifts every later value.
     */
    public static void write(InteractionBuilder interactionBuilder, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A key of -1 means this object has not been written yet in this pass.
        int identity = identityCollection.getKey(interactionBuilder);
        if (identity != -1) {
            // For a back-reference, only the key is written and no fields follow.
            parcel.writeInt(identity);
        } else {
            // put assigns a new key, and that key goes first so read can register the object under
            // it.
            parcel.writeInt(identityCollection.put(interactionBuilder));
            parcel.writeString(interactionBuilder.summary);
            parcel.writeString(interactionBuilder.op);
            parcel.writeString(interactionBuilder.instructions);
            parcel.writeString(interactionBuilder.validationMessage);
            // A null value writes only -1. Otherwise 1 is written, then 1 for true or 0 for false.
            if (interactionBuilder.isNew == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(interactionBuilder.isNew?1:0);
            }
            parcel.writeString(interactionBuilder.dateCompleteBy);
            if (interactionBuilder.assignedUid == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(interactionBuilder.assignedUid.longValue());
            }
            if (interactionBuilder.uid == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(interactionBuilder.uid.longValue());
            }
            // Passing the same collection means an Interaction already written in this pass
            // becomes a key reference instead of a second copy.
            Interaction$$Parcelable.write(interactionBuilder.existing, parcel, flags, identityCollection);
            parcel.writeString(interactionBuilder.uName);
            parcel.writeString(interactionBuilder.dateCompleted);
            parcel.writeString(interactionBuilder.assignedName);
            // aid is a primitive int, so it needs no null marker.
            parcel.writeInt(interactionBuilder.aid);
        }
    }

    public int describeContents() {
        return 0;
    }

    public InteractionBuilder getParcel() {
        return interactionBuilder;
    }

    public static final Parcelable.Creator<InteractionBuilder$$Parcelable> CREATOR = new Parcelable.Creator<InteractionBuilder$$Parcelable>() {

        public InteractionBuilder$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts a fresh collection, matching the fresh one made in
            // writeToParcel.
            return new InteractionBuilder$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public InteractionBuilder$$Parcelable[] newArray(int size) {
            return new InteractionBuilder$$Parcelable[size];
        }

    }
;
    private InteractionBuilder interactionBuilder;

    public static InteractionBuilder read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A known key either resolves to a finished object, which is returned as is, or is still
        // reserved mid-construction, which stops with an exception.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (InteractionBuilder) identityCollection.get(identity);
        }
        // The empty builder is stored under a reserved key before any field is read.
        int key = identityCollection.reserve();
        InteractionBuilder builder = new InteractionBuilder();
        identityCollection.put(key, builder);
        builder.summary = parcel.readString();
        builder.op = parcel.readString();
        builder.instructions = parcel.readString();
        builder.validationMessage = parcel.readString();
        // A marker below zero means null. Otherwise the next int is the value, and only 1 reads as
        // true.
        if (parcel.readInt() < 0) {
            builder.isNew = null;
        } else {
            builder.isNew = (parcel.readInt() == 1);
        }
        builder.dateCompleteBy = parcel.readString();
        if (parcel.readInt() < 0) {
            builder.assignedUid = null;
        } else {
            builder.assignedUid = parcel.readLong();
        }
        if (parcel.readInt() < 0) {
            builder.uid = null;
        } else {
            builder.uid = parcel.readLong();
        }
        builder.existing = Interaction$$Parcelable.read(parcel, identityCollection);
        builder.uName = parcel.readString();
        builder.dateCompleted = parcel.readString();
        builder.assignedName = parcel.readString();
        builder.aid = parcel.readInt();
        // The builder is stored under the key that write emitted, so later back-references in the
        // parcel resolve to this instance.
        identityCollection.put(identity, builder);
        return builder;
    }

}
