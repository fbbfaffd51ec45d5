/*
 * Converts a Member to and from an Android Parcel so that it can travel in a Bundle or an Intent.
 * writeToParcel hands the wrapped member to the static write method, and CREATOR hands a parcel to
 * the static read method, each with a fresh IdentityCollection. Every object is registered in that
 * collection when it is first written. A later reference to the same object, such as a member that
 * appears again in a family list, is written as its id alone. read walks the stream in exactly the
 * same field order as write, and passes notes, visibility and groups to their own wrappers with
 * the same collection.
 */
package com.norrevex.simplechurch.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Member$$Parcelable
    implements Parcelable, ParcelWrapper<com.norrevex.simplechurch.data.Member>
{

    /**
     * Android calls createFromParcel to rebuild the wrapper. Each rebuild starts a new
     * IdentityCollection, so back-reference ids resolve only within one parcelled object graph.
     */
    public static final Parcelable.Creator<Member$$Parcelable> CREATOR = new Parcelable.Creator<Member$$Parcelable>()
    {
        public Member$$Parcelable createFromParcel(Parcel parcel$$2)
        {
            return new Member$$Parcelable(com.norrevex.simplechurch.data.Member$$Parcelable.read(parcel$$2, new IdentityCollection()));
        }

        // Returns an array of nulls with the requested length, which is what the
        // Parcelable.Creator contract expects.
        public Member$$Parcelable[] newArray(int size)
        {
            return new Member$$Parcelable[size];
        }
    };

    private com.norrevex.simplechurch.data.Member member$$0;

    /**
     * Keeps the given reference as it is. Later changes to that member are seen by writeToParcel
     * and getParcel.
     */
    public Member$$Parcelable(com.norrevex.simplechurch.data.Member member$$2)
    {
        member$$0 = member$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags)
    {
        // A new IdentityCollection per top-level write makes ids restart for every parcel. This
        // matches the new collection that CREATOR gives to read.
        com.norrevex.simplechurch.data.Member$$Parcelable.write(member$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * The sequence of writes below is the wire format. read must consume exactly the same
     * sequence, so adding, removing or reordering a field means making the same change in both
     * methods, or every later value is misread.
     */
    public static void write(com.norrevex.simplechurch.data.Member member$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0)
    {
        // The check below shows that -1 means this member has not yet been written into this
        // parcel.
        int id$$0 = identityCollection$$0.getKey(member$$1);
        if(id$$0 != -1)
        {
            // A repeat occurrence writes only its id. The reader finds that id already registered
            // and returns the instance it built earlier.
            parcel$$1.writeInt(id$$0);
            return;
        } else
        {
            // The member is registered before any field is written. A nested reference back to it,
            // for example from its own family list, then writes just the id instead of recursing
            // without end.
            parcel$$1.writeInt(identityCollection$$0.put(member$$1));
            parcel$$1.writeString(member$$1.address2Label);
            // Nullable Long encoding: an int marker, -1 for null or 1 for present, and then the
            // value only when present. For example fid 42 writes int 1 and then long 42, while a
            // null fid writes int -1 alone.
            if(member$$1.fid == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(1);
                parcel$$1.writeLong(member$$1.fid.longValue());
            }
            parcel$$1.writeString(member$$1.country);
            parcel$$1.writeString(member$$1.rfidtagAlt);
            parcel$$1.writeString(member$$1.city2);
            parcel$$1.writeString(member$$1.mail);
            parcel$$1.writeString(member$$1.state2);
            parcel$$1.writeString(member$$1.country2);
            // Nullable Boolean encoding: the same marker, followed by int 1 for true or 0 for
            // false.
            if(member$$1.isCurrentUser == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(member$$1.isCurrentUser.booleanValue() ? 1 : 0);
            }
            parcel$$1.writeString(member$$1.password);
            parcel$$1.writeString(member$$1.familyLabel);
            parcel$$1.writeString(member$$1.preferredName);
            parcel$$1.writeString(member$$1.state);
            parcel$$1.writeString(member$$1.fname);
            parcel$$1.writeString(member$$1.addressEndDate);
            parcel$$1.writeString(member$$1.zipcode);
            if(member$$1.hasPicture == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(member$$1.hasPicture.booleanValue() ? 1 : 0);
            }
            parcel$$1.writeString(member$$1.phoneWork);
            parcel$$1.writeString(member$$1.text3);
            parcel$$1.writeString(member$$1.text11);
            parcel$$1.writeString(member$$1.text4);
            parcel$$1.writeString(member$$1.text10);
            parcel$$1.writeString(member$$1.text1);
            parcel$$1.writeString(member$$1.text2);
            parcel$$1.writeString(member$$1.text12);
            parcel$$1.writeString(member$$1.text7);
            parcel$$1.writeString(member$$1.text8);
            parcel$$1.writeString(member$$1.text5);
            parcel$$1.writeString(member$$1.text6);
            parcel$$1.writeString(member$$1.dateBirth);
            if(member$$1.updated == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(1);
                parcel$$1.writeLong(member$$1.updated.longValue());
            }
            if(member$$1.male == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(1);
                // male is a Long, so it is written as a long and not as a boolean int.
                parcel$$1.writeLong(member$$1.male.longValue());
            }
            parcel$$1.writeString(member$$1.text9);
            // The note goes through its own wrapper with the same identity collection, so an
            // object shared with other parts of the graph is written once.
            com.norrevex.simplechurch.data.MemberNote$$Parcelable.write(member$$1.note, parcel$$1, flags, identityCollection$$0);
            parcel$$1.writeString(member$$1.secondaryEmail);
            parcel$$1.writeString(member$$1.formalFullName);
            parcel$$1.writeString(member$$1.city);
            if(member$$1.envNum == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(1);
                parcel$$1.writeLong(member$$1.envNum.longValue());
            }
            if(member$$1.canEdit == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(member$$1.canEdit.booleanValue() ? 1 : 0);
            }
            parcel$$1.writeString(member$$1.phoneHome);
            parcel$$1.writeString(member$$1.addressLabel);
            if(member$$1.canView == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(member$$1.canView.booleanValue() ? 1 : 0);
            }
            if(member$$1.uid == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(1);
                parcel$$1.writeLong(member$$1.uid.longValue());
            }
            parcel$$1.writeString(member$$1.lname);
            parcel$$1.writeString(member$$1.phoneCell);
            if(member$$1.canEditPicture == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(member$$1.canEditPicture.booleanValue() ? 1 : 0);
            }
            parcel$$1.writeString(member$$1.dateBaptism);
            parcel$$1.writeString(member$$1.password2);
            parcel$$1.writeString(member$$1.addressStartDate);
            parcel$$1.writeString(member$$1.relationship);
            parcel$$1.writeString(member$$1.rfidtag);
            parcel$$1.writeString(member$$1.dateDied);
            parcel$$1.writeString(member$$1.address);
            parcel$$1.writeString(member$$1.date9);
            parcel$$1.writeString(member$$1.address2);
            parcel$$1.writeString(member$$1.date8);
            parcel$$1.writeString(member$$1.date7);
            parcel$$1.writeString(member$$1.zipcode2);
            parcel$$1.writeString(member$$1.date6);
            if(member$$1.givesWithFamily == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(member$$1.givesWithFamily.booleanValue() ? 1 : 0);
            }
            parcel$$1.writeString(member$$1.date5);
            parcel$$1.writeString(member$$1.date4);
            // List encoding: -1 for a null list, otherwise the size followed by each element. An
            // empty list writes 0 and reads back as an empty list, not as null.
            if(member$$1.groups == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(member$$1.groups.size());
                for(com.norrevex.simplechurch.data.MemberGroup memberGroup$$0 : member$$1.groups)
                {
                    // Each group may come out as a back-reference id if that group was already
                    // written elsewhere in this parcel.
                    com.norrevex.simplechurch.data.MemberGroup$$Parcelable.write(memberGroup$$0, parcel$$1, flags, identityCollection$$0);
                }

            }
            parcel$$1.writeString(member$$1.date3);
            parcel$$1.writeString(member$$1.date2);
            parcel$$1.writeString(member$$1.date1);
            if(member$$1.primaryUid == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(1);
                parcel$$1.writeLong(member$$1.primaryUid.longValue());
            }
            if(member$$1.canEditAllFields == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(member$$1.canEditAllFields.booleanValue() ? 1 : 0);
            }
            parcel$$1.writeString(member$$1.address2EndDate);
            // Visibility is delegated like the note, so its bytes sit between address2EndDate and
            // address2StartDate in the stream.
            com.norrevex.simplechurch.data.MemberVisibility$$Parcelable.write(member$$1.memberVisibility, parcel$$1, flags, identityCollection$$0);
            parcel$$1.writeString(member$$1.address2StartDate);
            parcel$$1.writeString(member$$1.date10);
            if(member$$1.family == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(member$$1.family.size());
                for(com.norrevex.simplechurch.data.Member familyMember$$0 : member$$1.family)
                {
                    // Recursive call for each family entry. An entry that is this member, or any
                    // member already written, produces only its id.
                    write(familyMember$$0, parcel$$1, flags, identityCollection$$0);
                }

            }
            parcel$$1.writeString(member$$1.username);
            return;
        }
    }

    /**
     * Returns the member passed to the constructor, or the one rebuilt by CREATOR.
     */
    public com.norrevex.simplechurch.data.Member getParcel()
    {
        return member$$0;
    }

    public int describeContents()
    {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Returns the instance already built for a repeated id. Otherwise it builds a new Member and
     * reads its fields in the order write produced them.
     */
    public static com.norrevex.simplechurch.data.Member read(Parcel parcel$$4, IdentityCollection identityCollection$$1)
    {
        // This first int is either the id of a member already read in this parcel or the id of a
        // new one whose fields follow.
        int id$$1 = parcel$$4.readInt();
        if(identityCollection$$1.containsKey(id$$1))
        {
            // An id that is still only reserved means its object has not been fully built. The
            // method throws rather than hand back an incomplete instance.
            if(identityCollection$$1.isReserved(id$$1))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (com.norrevex.simplechurch.data.Member)identityCollection$$1.get(id$$1);
        } else
        {
            // The new, still empty member is stored under a reserved id before any field is read,
            // so the collection already holds it while nested reads run.
            int reservation$$0 = identityCollection$$1.reserve();
            com.norrevex.simplechurch.data.Member member$$3 = new com.norrevex.simplechurch.data.Member();
            identityCollection$$1.put(reservation$$0, member$$3);
            member$$3.address2Label = parcel$$4.readString();
            // The marker is read first, and the long is read only when the marker is not negative.
            // Reading the long for a null marker would shift every later value out of place.
            member$$3.fid = parcel$$4.readInt() >= 0 ? Long.valueOf(parcel$$4.readLong()) : null;
            member$$3.country = parcel$$4.readString();
            member$$3.rfidtagAlt = parcel$$4.readString();
            member$$3.city2 = parcel$$4.readString();
            member$$3.mail = parcel$$4.readString();
            member$$3.state2 = parcel$$4.readString();
            member$$3.country2 = parcel$$4.readString();
            // The marker is followed by an int where 1 gives true and any other value gives false.
            // A negative marker gives null without reading a second int.
            member$$3.isCurrentUser = parcel$$4.readInt() >= 0 ? Boolean.valueOf(parcel$$4.readInt() == 1) : null;
            member$$3.password = parcel$$4.readString();
            member$$3.familyLabel = parcel$$4.readString();
            member$$3.preferredName = parcel$$4.readString();
            member$$3.state = parcel$$4.readString();
            member$$3.fname = parcel$$4.readString();
            member$$3.addressEndDate = parcel$$4.readString();
            member$$3.zipcode = parcel$$4.readString();
            member$$3.hasPicture = parcel$$4.readInt() >= 0 ? Boolean.valueOf(parcel$$4.readInt() == 1) : null;
            member$$3.phoneWork = parcel$$4.readString();
            member$$3.text3 = parcel$$4.readString();
            member$$3.text11 = parcel$$4.readString();
            member$$3.text4 = parcel$$4.readString();
            member$$3.text10 = parcel$$4.readString();
            member$$3.text1 = parcel$$4.readString();
            member$$3.text2 = parcel$$4.readString();
            member$$3.text12 = parcel$$4.readString();
            member$$3.text7 = parcel$$4.readString();
            member$$3.text8 = parcel$$4.readString();
            member$$3.text5 = parcel$$4.readString();
            member$$3.text6 = parcel$$4.readString();
            member$$3.dateBirth = parcel$$4.readString();
            member$$3.updated = parcel$$4.readInt() >= 0 ? Long.valueOf(parcel$$4.readLong()) : null;
            member$$3.male = parcel$$4.readInt() >= 0 ? Long.valueOf(parcel$$4.readLong()) : null;
            member$$3.text9 = parcel$$4.readString();
            // Nested objects share this identity collection, so a back-reference to an object read
            // earlier returns that same instance.
            member$$3.note = com.norrevex.simplechurch.data.MemberNote$$Parcelable.read(parcel$$4, identityCollection$$1);
            member$$3.secondaryEmail = parcel$$4.readString();
            member$$3.formalFullName = parcel$$4.readString();
            member$$3.city = parcel$$4.readString();
            member$$3.envNum = parcel$$4.readInt() >= 0 ? Long.valueOf(parcel$$4.readLong()) : null;
            member$$3.canEdit = parcel$$4.readInt() >= 0 ? Boolean.valueOf(parcel$$4.readInt() == 1) : null;
            member$$3.phoneHome = parcel$$4.readString();
            member$$3.addressLabel = parcel$$4.readString();
            member$$3.canView = parcel$$4.readInt() >= 0 ? Boolean.valueOf(parcel$$4.readInt() == 1) : null;
            member$$3.uid = parcel$$4.readInt() >= 0 ? Long.valueOf(parcel$$4.readLong()) : null;
            member$$3.lname = parcel$$4.readString();
            member$$3.phoneCell = parcel$$4.readString();
            member$$3.canEditPicture = parcel$$4.readInt() >= 0 ? Boolean.valueOf(parcel$$4.readInt() == 1) : null;
            member$$3.dateBaptism = parcel$$4.readString();
            member$$3.password2 = parcel$$4.readString();
            member$$3.addressStartDate = parcel$$4.readString();
            member$$3.relationship = parcel$$4.readString();
            member$$3.rfidtag = parcel$$4.readString();
            member$$3.dateDied = parcel$$4.readString();
            member$$3.address = parcel$$4.readString();
            member$$3.date9 = parcel$$4.readString();
            member$$3.address2 = parcel$$4.readString();
            member$$3.date8 = parcel$$4.readString();
            member$$3.date7 = parcel$$4.readString();
            member$$3.zipcode2 = parcel$$4.readString();
            member$$3.date6 = parcel$$4.readString();
            member$$3.givesWithFamily = parcel$$4.readInt() >= 0 ? Boolean.valueOf(parcel$$4.readInt() == 1) : null;
            member$$3.date5 = parcel$$4.readString();
            member$$3.date4 = parcel$$4.readString();
            // A size of -1 gives a null list, 0 gives an empty ArrayList, and 3 reads three groups
            // in a row.
            int size$$0 = parcel$$4.readInt();
            java.util.List list$$0;
            if(size$$0 < 0)
                list$$0 = null;
            else
            {
                list$$0 = new ArrayList(size$$0);
                for(int i$$0 = 0; i$$0 < size$$0; i$$0++)
                    list$$0.add(com.norrevex.simplechurch.data.MemberGroup$$Parcelable.read(parcel$$4, identityCollection$$1));

            }
            member$$3.groups = list$$0;
            member$$3.date3 = parcel$$4.readString();
            member$$3.date2 = parcel$$4.readString();
            member$$3.date1 = parcel$$4.readString();
            member$$3.primaryUid = parcel$$4.readInt() >= 0 ? Long.valueOf(parcel$$4.readLong()) : null;
            member$$3.canEditAllFields = parcel$$4.readInt() >= 0 ? Boolean.valueOf(parcel$$4.readInt() == 1) : null;
            member$$3.address2EndDate = parcel$$4.readString();
            member$$3.memberVisibility = com.norrevex.simplechurch.data.MemberVisibility$$Parcelable.read(parcel$$4, identityCollection$$1);
            member$$3.address2StartDate = parcel$$4.readString();
            member$$3.date10 = parcel$$4.readString();
            int size$$1 = parcel$$4.readInt();
            java.util.List list$$1;
            if(size$$1 < 0)
                list$$1 = null;
            else
            {
                list$$1 = new ArrayList(size$$1);
                // Family members are read recursively. Entries that were written as back-reference
                // ids come back as the instances already in the collection.
                for(int i$$1 = 0; i$$1 < size$$1; i$$1++)
                    list$$1.add(com.norrevex.simplechurch.data.Member$$Parcelable.read(parcel$$4, identityCollection$$1));

            }
            member$$3.family = list$$1;
            member$$3.username = parcel$$4.readString();
            // Registers the member under the id taken from the parcel, so later back-references
            // carrying that id return this instance.
            identityCollection$$1.put(id$$1, member$$3);
            return member$$3;
        }
    }



}
