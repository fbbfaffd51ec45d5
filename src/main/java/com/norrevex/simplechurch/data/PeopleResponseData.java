package com.norrevex.simplechurch.data;

import java.util.List;

/**
 * items holds one page of people; lastPage is the number of the final page.
 */
public class PeopleResponseData {
    private List<PeopleItem> items;
    private int lastPage;

    public List<PeopleItem> getItems() {
        return items;
    }

    public int getLastPage() {
        return lastPage;
    }
}
