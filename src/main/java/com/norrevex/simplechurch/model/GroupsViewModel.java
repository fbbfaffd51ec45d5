/*
 * Supplies the group list to the UI as LiveData from GroupRepository, chosen by the user's
 * permissions and the current search query. Permissions are read from Settings once, in the
 * constructor, after injection. Every getter stores its result in one shared groups field and
 * reuses it until requeryData is set. As a result, whichever getter ran last decides what later
 * calls return.
 */
package com.norrevex.simplechurch.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.db.Group;
import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.service.Settings;

import java.util.List;

import javax.inject.Inject;

public class GroupsViewModel extends AndroidViewModel {

    /**
     * Null when the user can view all groups, since the constructor fills it only in the other
     * case.
     */
    private int[] viewableGroups;
    private boolean canViewAllGroups;
    private String query;
    private LiveData<List<Group>> groups;
    private static final int MINIMUM_SEARCH_LENGTH = 3;

    @Inject
    GroupRepository groupRepository;

    @Inject
    Settings settings;

    public GroupsViewModel(Application application) {
        super(application);
        // Injection must come before the settings reads below, which would otherwise read a null
        // field.
        SimpleChurchApplication.mComponent.inject(this);
        canViewAllGroups = settings.canViewAllGroups();
        if (!canViewAllGroups) {
            viewableGroups = settings.permittedGroupsViewMembers();
        }
    }

    public boolean isCanViewAllGroups() {
        return canViewAllGroups;
    }

    public void setCanViewAllGroups(boolean canViewAllGroups) {
        this.canViewAllGroups = canViewAllGroups;
    }

    public int[] getViewableGroups() {
        return viewableGroups;
    }

    public void setViewableGroups(int[] viewableGroups) {
        this.viewableGroups = viewableGroups;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * While true, every getter rebuilds its LiveData on each call; nothing in this class resets it
     * to false.
     */
    private boolean requeryData = false;

    public boolean isRequeryData() {
        return requeryData;
    }

    public void setRequeryData(boolean requeryData) {
        this.requeryData = requeryData;
    }

    private boolean queryIsValid() {
        return query != null && query.trim().length() >= MINIMUM_SEARCH_LENGTH;
    }

    /**
     * Covers four cases: admin with search, admin listing all groups, restricted search within
     * viewableGroups, and restricted with no search. The override applies only to the last case:
     * with viewable {1,2} and override {5}, group 5 is loaded, while a null or empty override
     * loads {1,2}.
     */
    public LiveData<List<Group>> getGroups(final int[] groupIdsOverride) {
        if (groups == null || requeryData) {
            if (canViewAllGroups) {
                if (queryIsValid()) {
                    groups = groupRepository.loadSpecifiedGroupsNameSearchAdmin(query);
                } else {
                    groups = groupRepository.loadAllGroups();
                }
            } else {
                if (queryIsValid()) {
                    groups = groupRepository.loadSpecifiedGroupsNameSearch(viewableGroups, query);
                } else {
                    int[] groupIds = viewableGroups;
                    if (groupIdsOverride != null && groupIdsOverride.length > 0) {
                        groupIds = groupIdsOverride;
                    }
                    groups = groupRepository.loadSpecifiedGroups(groupIds);
                }
            }
        }

        return groups;
    }

    public LiveData<List<Group>> getAllGroups() {
        if (groups == null || requeryData) {
            groups = groupRepository.loadAllGroups();
        }

        return groups;
    }

    public LiveData<List<Group>> getSpecifiedGroups(int[] groupIds) {
        if (groups == null || requeryData) {
            groups = groupRepository.loadSpecifiedGroups(groupIds);
        }

        return groups;
    }

    public LiveData<List<Group>> getSpecifiedGroupsNameSearchAdmin() {
        if (groups == null || requeryData) {
            groups = groupRepository.loadSpecifiedGroupsNameSearchAdmin(query);
        }

        return groups;
    }

    /**
     * Only updates the shared groups field; a later getter call made while requeryData is false
     * returns this result.
     */
    public void getSpecifiedGroupsNameSearch(int[] groupIds) {
        if (groups == null || requeryData) {
            groups = groupRepository.loadSpecifiedGroupsNameSearch(groupIds, query);
        }
    }
}
