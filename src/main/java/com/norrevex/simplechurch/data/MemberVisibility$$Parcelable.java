/*
 * Wraps a MemberVisibility so Android can pass it through a Parcel, as nine nullable Integer
 * fields with each one encoded as a presence flag and then its value. write and read share an
 * IdentityCollection keyed by int. An instance that was already written goes out as just its key,
 * and on read a key seen before returns the same object. The parcel carries no field names, so the
 * order of fields in write must match read exactly. CREATOR is the hook Android calls to rebuild
 * the wrapper, and it starts a fresh IdentityCollection for each top-level read.
 */
package com.norrevex.simplechurch.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MemberVisibility$$Parcelable
    implements Parcelable, ParcelWrapper<MemberVisibility>
{

    /**
     * Holds the instance as given; getParcel hands the same reference back.
     */
    public MemberVisibility$$Parcelable(MemberVisibility memberVisibility)
    {
        memberVisibility$$0 = memberVisibility;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // A new IdentityCollection per top-level write means repeated references are only
        // collapsed within this one write.
        write(memberVisibility$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(MemberVisibility memberVisibility, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // getKey yields -1 for an object not yet recorded; otherwise only its key is written and
        // none of its fields, and read resolves that key through containsKey.
        int key = identitycollection.getKey(memberVisibility);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        }
        // The object is registered and its identity written before any field, so read can take the
        // identity first and then decide whether fields follow.
        int identity = identitycollection.put(memberVisibility);
        parcel.writeInt(identity);
        // Each field is written as -1 when null, or as 1 followed by the value; e.g. phoneCell 5
        // writes 1 then 5, and a null phoneCell writes only -1.
        if(memberVisibility.phoneCell == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            parcel.writeInt(memberVisibility.phoneCell.intValue());
        }
        if(memberVisibility.address == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            parcel.writeInt(memberVisibility.address.intValue());
        }
        if(memberVisibility.phoneWork == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            parcel.writeInt(memberVisibility.phoneWork.intValue());
        }
        if(memberVisibility.secondaryEmail == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            parcel.writeInt(memberVisibility.secondaryEmail.intValue());
        }
        if(memberVisibility.mail == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            parcel.writeInt(memberVisibility.mail.intValue());
        }
        if(memberVisibility.address2 == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            parcel.writeInt(memberVisibility.address2.intValue());
        }
        if(memberVisibility.phoneHome == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            parcel.writeInt(memberVisibility.phoneHome.intValue());
        }
        if(memberVisibility.dateBirth == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            parcel.writeInt(memberVisibility.dateBirth.intValue());
        }
        // age is the last field, and both branches end the method.
        if(memberVisibility.age == null)
        {
            parcel.writeInt(-1);
            return;
        } else
        {
            parcel.writeInt(1);
            parcel.writeInt(memberVisibility.age.intValue());
            return;
        }
    }

    public MemberVisibility getParcel()
    {
        return memberVisibility$$0;
    }

    /**
     * Android calls createFromParcel to rebuild the wrapper, decoding through read with its own
     * new IdentityCollection.
     */
    public static final Parcelable.Creator<MemberVisibility$$Parcelable> CREATOR = new Parcelable.Creator<MemberVisibility$$Parcelable>() {

        public MemberVisibility$$Parcelable createFromParcel(Parcel parcel1)
        {
            return new MemberVisibility$$Parcelable(MemberVisibility$$Parcelable.read(parcel1, new IdentityCollection()));
        }

        public MemberVisibility$$Parcelable[] newArray(int size)
        {
            return new MemberVisibility$$Parcelable[size];
        }

    }
;
    private MemberVisibility memberVisibility$$0;

    /**
     * Reads the identity int first, then either reuses an instance already built for it or builds
     * a new one from the following flag/value pairs.
     */
    public static MemberVisibility read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        MemberVisibility memberVisibility;
        int reserved;
        Integer phoneCell;
        Integer address;
        Integer phoneWork;
        Integer secondaryEmail;
        Integer mail;
        Integer address2;
        Integer phoneHome;
        Integer dateBirth;
        Integer age;
        if(identitycollection.containsKey(identity))
        {
            // A key that is only reserved, not yet filled, means the object is still being built,
            // so decoding stops with this exception instead of returning a half-built instance.
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            memberVisibility = (MemberVisibility)identitycollection.get(identity);
        } else
        {
            // The new object is stored under a reserved key before its fields are read, and stored
            // again under the parcel's identity once every field is set.
            reserved = identitycollection.reserve();
            memberVisibility = new MemberVisibility();
            identitycollection.put(reserved, memberVisibility);
            // A flag below zero means null and no value int follows; any other flag means the next
            // int is the value.
            if(parcel.readInt() < 0)
                phoneCell = null;
            else
                phoneCell = Integer.valueOf(parcel.readInt());
            memberVisibility.phoneCell = phoneCell;
            if(parcel.readInt() < 0)
                address = null;
            else
                address = Integer.valueOf(parcel.readInt());
            memberVisibility.address = address;
            if(parcel.readInt() < 0)
                phoneWork = null;
            else
                phoneWork = Integer.valueOf(parcel.readInt());
            memberVisibility.phoneWork = phoneWork;
            if(parcel.readInt() < 0)
                secondaryEmail = null;
            else
                secondaryEmail = Integer.valueOf(parcel.readInt());
            memberVisibility.secondaryEmail = secondaryEmail;
            if(parcel.readInt() < 0)
                mail = null;
            else
                mail = Integer.valueOf(parcel.readInt());
            memberVisibility.mail = mail;
            if(parcel.readInt() < 0)
                address2 = null;
            else
                address2 = Integer.valueOf(parcel.readInt());
            memberVisibility.address2 = address2;
            if(parcel.readInt() < 0)
                phoneHome = null;
            else
                phoneHome = Integer.valueOf(parcel.readInt());
            memberVisibility.phoneHome = phoneHome;
            if(parcel.readInt() < 0)
                dateBirth = null;
            else
                dateBirth = Integer.valueOf(parcel.readInt());
            memberVisibility.dateBirth = dateBirth;
            if(parcel.readInt() < 0)
                age = null;
            else
                age = Integer.valueOf(parcel.readInt());
            memberVisibility.age = age;
            identitycollection.put(identity, memberVisibility);
        }
        return memberVisibility;
    }

}
