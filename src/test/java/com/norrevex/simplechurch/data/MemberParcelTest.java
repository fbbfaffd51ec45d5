/*
 * Checks that a Member holding a nested group list comes back intact after Parceler wraps it, it
 * is written into an Android Parcel and it is read back under Robolectric.
 */
package com.norrevex.simplechurch.data;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

/** Members travel between screens as Parceler parcels (the checked-in $$Parcelable code). */
@RunWith(RobolectricTestRunner.class)
public class MemberParcelTest {
    @Test
    public void memberSurvivesAParcelRoundTrip() {
        Member m = new Member();
        m.uid = 12L;
        m.fname = "Ruth";
        m.groups = new ArrayList<>();
        MemberGroup g = new MemberGroup();
        g.gid = 3;
        g.name = "Choir";
        m.groups.add(g);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(m), 0);
        // Writing leaves the position at the end of the data, so the parcel must be rewound to
        // zero or the read finds nothing.
        parcel.setDataPosition(0);
        Parcelable read = parcel.readParcelable(getClass().getClassLoader());
        Member back = Parcels.unwrap(read);

        assertEquals("Ruth", back.fname);
        assertEquals(Long.valueOf(12L), back.uid);
        // Checks an item of the nested list as well as the top-level fields.
        assertEquals("Choir", back.groups.get(0).name);
    }
}
