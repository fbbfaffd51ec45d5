package com.norrevex.simplechurch.db;

import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/** The groups list sorts by name; a group the server sends without one must not stop the sort. */
public class GroupOrderTest {
    @Test
    public void aGroupWithoutANameSortsFirst() {
        Group named = new Group();
        named.setName("Youth Group");
        Group nameless = new Group();
        List<Group> groups = new ArrayList<>(List.of(named, nameless));
        Collections.sort(groups);
        assertSame(nameless, groups.get(0));
    }
}
