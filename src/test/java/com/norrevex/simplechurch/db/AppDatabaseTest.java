/*
 * Builds the Room database and its group, person and membership repositories through the same
 * module methods the app uses, then exercises them. Each write runs on a separate thread that is
 * joined before the test asserts. LiveData queries are read by pumping the Robolectric main looper
 * until a value arrives. The tests cover an upsert over an existing row, an upsert that must keep
 * membership joins, a person with a null preferred name, and a name search limited to chosen
 * groups.
 */
package com.norrevex.simplechurch.db;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.provider.ApplicationModule;
import com.norrevex.simplechurch.repository.GroupPersonJoinRepository;
import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.repository.PersonRepository;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The local cache as the app's module builds it: the writes a sync makes, and the people list. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private GroupRepository groups;
    private PersonRepository people;
    private GroupPersonJoinRepository joins;

    @Before
    public void setUp() {
        // All three repositories are built over the one AppDatabase instance, so a write through
        // one is visible to the others.
        ApplicationModule module = new ApplicationModule((SimpleChurchApplication) RuntimeEnvironment.getApplication());
        AppDatabase db = module.providesRoomDatabase();
        groups = module.providesGroupRepository(module.providesGroupDao(db));
        people = module.providesPersonRepository(module.providesPersonDao(db));
        joins = module.providesGroupPersonJoinRepository(module.providesGroupPersonJoinDao(db));
    }

    private static Group group(long gid, String name) {
        Group g = new Group();
        g.setGid(gid);
        g.setName(name);
        return g;
    }

    private static Person person(long uid, String fname, String preferredName) {
        Person p = new Person();
        p.setUid(uid);
        p.setFname(fname);
        p.setLname("Lane");
        p.setPreferredName(preferredName);
        return p;
    }

    /** The app writes from its network threads; Room refuses the main thread. */
    private static void off(Runnable work) throws InterruptedException {
        Thread t = new Thread(work);
        t.start();
        // Joining before returning means the AtomicReferences are filled when the test asserts. If
        // work throws, the thread ends instead, the references stay null and the assertions fail.
        t.join();
    }

    private static <T> T await(LiveData<T> data) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        // The observer stores each emitted value, and the loop below waits until one is non-null.
        data.observeForever(value::set);
        // Runs at most 200 rounds of idling the main looper and sleeping 10 ms, about two seconds,
        // then returns whatever is held, which may be null.
        for (int i = 0; i < 200 && value.get() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }

    @Test
    public void upsertingAGroupTwiceUpdatesIt() throws InterruptedException {
        AtomicReference<String> name = new AtomicReference<>();
        off(() -> {
            groups.upsert(group(5, "Choir"));
            groups.upsert(group(5, "Youth Choir"));
            // The read happens inside the worker thread because Room refuses queries on the main
            // thread. The second upsert with gid 5 must leave the new name in place.
            name.set(groups.loadGroupById(5).getName());
        });
        assertEquals("Youth Choir", name.get());
    }

    @Test
    public void resyncingAPersonKeepsTheirMemberships() throws InterruptedException {
        AtomicReference<String> fname = new AtomicReference<>();
        AtomicReference<Integer> memberships = new AtomicReference<>();
        off(() -> {
            groups.upsert(group(5, "Choir"));
            people.upsert(person(7, "Ann", "Annie"));
            GroupPersonJoin join = new GroupPersonJoin();
            join.userId = 7;
            join.groupId = 5;
            ArrayList<GroupPersonJoin> list = new ArrayList<>();
            list.add(join);
            joins.insertRecords(list);

            // Same uid 7 with a new first name. The join to group 5 inserted above must survive
            // this second upsert, so the membership count stays at one.
            people.upsert(person(7, "Anne", "Annie"));
            fname.set(people.loadPersonById(7).getFname());
            memberships.set(joins.getGroupsForPerson(7).size());
        });
        assertEquals("Anne", fname.get());
        assertEquals(Integer.valueOf(1), memberships.get());
    }

    @Test
    public void personWithoutPreferredNameIsListed() throws InterruptedException {
        // A null preferred name must not keep the person out of the list query.
        off(() -> people.upsert(person(8, "Bob", null)));
        List<PersonListItemDatabaseView> list = await(people.loadAllPeople());
        assertEquals(1, list.size());
        assertEquals("Bob", list.get(0).getFname());
    }

    @Test
    public void twoWordSearchKeepsToTheSelectedGroups() throws InterruptedException {
        off(() -> {
            groups.upsert(group(5, "Choir"));
            groups.upsert(group(6, "Ushers"));
            people.upsert(person(7, "Ann", null));
            people.upsert(person(8, "Anne", null));
            ArrayList<GroupPersonJoin> list = new ArrayList<>();
            for (long[] pair : new long[][] { { 7, 5 }, { 8, 6 } }) {
                GroupPersonJoin join = new GroupPersonJoin();
                join.userId = pair[0];
                join.groupId = pair[1];
                list.add(join);
            }
            joins.insertRecords(list);
        });
        // Person 8 also has the last name Lane and a first name containing Ann, but only person 7
        // belongs to group 5, so the group filter leaves one match.
        List<PersonListItemDatabaseView> found = await(people.loadAllPeopleInSelectedGroupsNameSearchMultiParams(new int[] { 5 }, "Ann", "Lane"));
        assertEquals(1, found.size());
        assertEquals("Ann", found.get(0).getFname());
    }
}
