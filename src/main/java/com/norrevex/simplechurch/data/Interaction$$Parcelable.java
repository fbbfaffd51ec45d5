/*
 * Turns an Interaction into an Android Parcel and back, using an IdentityCollection so each object
 * is written in full once and any later reference to it is written as just its integer key.
 * write() emits the key first and, for an object not yet seen, its fields, handing type, person
 * and assignee to their own wrappers with the same collection. read() mirrors this by binding a
 * new instance to a key before reading fields, then registering it under the parcel's key.
 * writeToParcel and the CREATOR each start with a fresh collection.
 */
package com.norrevex.simplechurch.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Interaction. Fields go in the order id, type, person, assignee, summary,
 * instructions, completed, canEdit, dateAssigned, dateCompleteBy, dateCompleted, and read() must
 * follow the same order.
 */
@SuppressWarnings("unchecked")
public class Interaction$$Parcelable
    implements Parcelable, ParcelWrapper<Interaction>
{

    public Interaction$$Parcelable(Interaction interaction) {
        this.interaction = interaction;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(interaction, parcel, flags, new IdentityCollection());
    }

    public static void write(Interaction interaction, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A key of -1 means the object is not yet in the collection; any other key means it was
        // already written, so only that key goes out.
        int identity = identityCollection.getKey(interaction);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put adds the object and returns its new key, and writing that key ahead of the
            // fields is what read() checks against its own collection.
            parcel.writeInt(identityCollection.put(interaction));
            parcel.writeLong(interaction.id);
            // Nested objects share this identity collection, so a person who is also the
            // assignee is written once and read back as the same Member.
            InteractionType$$Parcelable.write(interaction.type, parcel, flags, identityCollection);
            Member$$Parcelable.write(interaction.person, parcel, flags, identityCollection);
            Member$$Parcelable.write(interaction.assignee, parcel, flags, identityCollection);
            parcel.writeString(interaction.summary);
            parcel.writeString(interaction.instructions);
            // The boolean is stored as an int, 1 or 0, and read() treats only 1 as true.
            parcel.writeInt(interaction.completed ? 1 : 0);
            // The nullable canEdit takes a marker int: -1 alone for null, or 1 followed by the
            // value, so null survives the round trip.
            if (interaction.canEdit == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(interaction.canEdit ? 1 : 0);
            }
            parcel.writeString(interaction.dateAssigned);
            parcel.writeString(interaction.dateCompleteBy);
            parcel.writeString(interaction.dateCompleted);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Interaction getParcel() {
        return interaction;
    }

    public static final Parcelable.Creator<Interaction$$Parcelable> CREATOR = new Parcelable.Creator<Interaction$$Parcelable>() {

        public Interaction$$Parcelable createFromParcel(Parcel parcel) {
            // The collection is new for each read, so keys only refer to objects inside this one
            // parcel.
            return new Interaction$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Interaction$$Parcelable[] newArray(int size) {
            return new Interaction$$Parcelable[size];
        }

    }
;
    private Interaction interaction;

    /**
     * A known key returns the shared instance (key 0 is null), and a reserved key means the object
     * is still being read, which throws.
     */
    public static Interaction read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Interaction) identityCollection.get(identity);
        }
        // The empty instance is bound to a fresh key before any field is read, because the nested
        // reads below share this collection.
        int key = identityCollection.reserve();
        Interaction interaction = new Interaction();
        identityCollection.put(key, interaction);
        interaction.id = parcel.readLong();
        interaction.type = InteractionType$$Parcelable.read(parcel, identityCollection);
        interaction.person = Member$$Parcelable.read(parcel, identityCollection);
        interaction.assignee = Member$$Parcelable.read(parcel, identityCollection);
        interaction.summary = parcel.readString();
        interaction.instructions = parcel.readString();
        interaction.completed = parcel.readInt() == 1;
        // A negative marker means canEdit was null and no value int follows; otherwise the next
        // int holds the value.
        if (parcel.readInt() < 0) {
            interaction.canEdit = null;
        } else {
            interaction.canEdit = parcel.readInt() == 1;
        }
        interaction.dateAssigned = parcel.readString();
        interaction.dateCompleteBy = parcel.readString();
        interaction.dateCompleted = parcel.readString();
        // Registering the finished instance under the key from the parcel makes later references
        // to that key return this same object.
        identityCollection.put(identity, interaction);
        return interaction;
    }

}
