/*
 * Carries a MemberNote across an Android Parcel as a key int, then canEdit with a null marker,
 * then text. It uses the same IdentityCollection scheme as the other wrappers: a repeated object
 * is written as a bare key, and read registers each new object before filling its fields.
 */
package com.norrevex.simplechurch.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class MemberNote$$Parcelable
    implements Parcelable, ParcelWrapper<MemberNote>
{

    public MemberNote$$Parcelable(MemberNote memberNote) {
        this.memberNote = memberNote;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(memberNote, parcel, flags, new IdentityCollection());
    }

    /**
     * Field order must match read exactly.
     */
    public static void write(MemberNote memberNote, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(memberNote);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(memberNote));
            // canEdit is a Boolean that may be null. Null writes -1 alone, while true writes 1
            // then 1 and false writes 1 then 0.
            if (memberNote.canEdit == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(memberNote.canEdit.booleanValue() ? 1 : 0);
            }
            parcel.writeString(memberNote.text);
        }
    }

    public int describeContents() {
        return 0;
    }

    public MemberNote getParcel() {
        return memberNote;
    }

    public static final Parcelable.Creator<MemberNote$$Parcelable> CREATOR = new Parcelable.Creator<MemberNote$$Parcelable>() {

        public MemberNote$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh collection per top-level read mirrors writeToParcel.
            return new MemberNote$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public MemberNote$$Parcelable[] newArray(int size) {
            return new MemberNote$$Parcelable[size];
        }

    }
;
    private MemberNote memberNote;

    public static MemberNote read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A still-reserved key means the object is mid-construction and throws. Any other known
        // key returns the stored note.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (MemberNote) identityCollection.get(identity);
        }
        int key = identityCollection.reserve();
        MemberNote note = new MemberNote();
        identityCollection.put(key, note);
        // A negative marker restores null. Otherwise the next int is read, and only 1 gives true.
        if (parcel.readInt() < 0) {
            note.canEdit = null;
        } else {
            note.canEdit = parcel.readInt() == 1;
        }
        note.text = parcel.readString();
        // Stored under the written key so later back-references in the parcel resolve to this
        // note.
        identityCollection.put(identity, note);
        return note;
    }

}
