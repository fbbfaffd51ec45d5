/*
 * A Settings variant for tests that models a user with almost no rights. Permission extraction
 * ignores the JSON and fixes the flags so that only the directory stays enabled. Every group,
 * member, messaging, giving, notes and interactions check is overridden to answer false, whatever
 * its arguments.
 */
package com.norrevex.testing.service;

import android.content.Context;

import com.norrevex.simplechurch.service.Settings;

import java.util.List;

import org.json.JSONObject;

public class SettingsWithLimitedAccess extends Settings {

    public SettingsWithLimitedAccess(Context context) {
        super(context);
    }

    @Override
    protected void extractPermissions(JSONObject root) {
        calendarEnabled = false;
        childCheckinSelfEnabled = false;

        // The directory is the one feature left on, even though canViewMembers and the access
        // checks still refuse.
        directoryEnabled = true;
        isAdmin = false;
        twilioEnabled = false;
        hgsEnabled = false;
    }

    @Override
    public boolean userCanAccess(String section) {
        return false;
    }

    @Override
    public boolean userCanAccess(String section, List<Long> familyMemberGroupIds) {
        return false;
    }

    @Override
    public boolean givingIsSetup() {
        return false;
    }

    @Override
    public boolean canEditGroups(long editGroupID) {
        return false;
    }

    @Override
    public boolean canEditGroupMemberships(long groupId) {
        return false;
    }

    @Override
    public boolean canViewGroup(long viewGroupID) {
        return false;
    }

    @Override
    public boolean canAddGroups(long groupID) {
        return false;
    }

    @Override
    public boolean canViewNotes() {
        return false;
    }

    @Override
    public boolean canViewMembers() {
        return false;
    }

    @Override
    public boolean canViewMembers(List<Long> familyMemberGroupIds) {
        return false;
    }

    @Override
    public boolean canAddEditMembers() {
        return false;
    }

    @Override
    public boolean canAddEditAttendance() {
        return false;
    }

    @Override
    public boolean canSendMassEmail() {
        return false;
    }

    @Override
    public boolean canSendMassVoice() {
        return false;
    }

    @Override
    public boolean canSendMassMessage() {
        return false;
    }

    @Override
    public boolean canSendMassSMS() {
        return false;
    }

    @Override
    public boolean canViewInteractions() {
        return false;
    }
}
