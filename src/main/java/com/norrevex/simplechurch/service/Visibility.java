/*
 * Works out how much of a person's profile the current user may see and answers field checks
 * against that level. The constructor stores the member groups, with null becoming an empty list,
 * then calls getPerm, which tries four tiers in order and returns the first that applies. A
 * smaller number means broader access, so showField and hasSharedGroupOrGreaterPerm are plain
 * numeric comparisons. viewingSelf is a separate static check on the user id.
 */
package com.norrevex.simplechurch.service;

import android.util.Log;

import com.norrevex.simplechurch.data.MemberGroup;
import com.norrevex.simplechurch.util.ListUtils;
import com.norrevex.simplechurch.util.Logging;

import java.util.ArrayList;
import java.util.List;

public class Visibility {

	/**
	 * Ordered from most to least privileged by ascending number; comparisons use only this
	 * ordering.
	 */
	public enum VisibilityPerm {
		ADMIN_OR_STAFF(1),
		GROUP_LEADER(3),
		GROUP_MEMBER(7),
		DIRECTORY(15);

		private int numVal;

		VisibilityPerm(int numVal) {
			this.numVal = numVal;
		}

		public int getNumVal() {
			return numVal;
		}
	}

	private static final String TAG = "com.norrevex.simplechurch.service.Visibility";

	/**
	 * Replaced in the constructor. getPerm reads churchMemberGroups, so that list must be assigned
	 * before the call.
	 */
	private VisibilityPerm visibilityPerm = VisibilityPerm.DIRECTORY;
	private List<MemberGroup> churchMemberGroups;

	private static final ListUtils.Function<MemberGroup, Long> ID_PROJECTION_MEMBER_GROUP =
			new ListUtils.Function<MemberGroup, Long>() {
				@Override
				public Long apply(MemberGroup x) {
					return x.gid;
				}
			};

	/**
	 * True when uid equals the signed-in user's id from settings.
	 */
	public static boolean viewingSelf(Settings settings, long uid) {
		return settings.getCurrentUserUID() == uid;
	}

	public Visibility(List<MemberGroup> memberGroups, List<Long> userGroupIds, Settings settings) {

		churchMemberGroups = memberGroups;
		if (memberGroups == null) {
			churchMemberGroups = new ArrayList<>();
		}
		visibilityPerm = getPerm(settings, userGroupIds);
	}

	/**
	 * True for GROUP_MEMBER, GROUP_LEADER and ADMIN_OR_STAFF, whose numbers are at most 7.
	 */
	public boolean hasSharedGroupOrGreaterPerm() {
		return visibilityPerm.numVal <= VisibilityPerm.GROUP_MEMBER.numVal;
	}

	/**
	 * A field shows when the user's level number is at most the field's threshold. Example:
	 * GROUP_LEADER (3) passes a threshold of 7 but fails a threshold of 1.
	 */
	public boolean showField(int numVisbility) {
		return visibilityPerm.getNumVal() <= numVisbility;
	}

	/**
	 * Checks in order: admin setting; any stored non-directory group not in the leader-only list
	 * that the user can view or edit; membership of a leader-only group; a shared group with
	 * visibilityUsers set outside the directory. The first match wins. Both remaining branches
	 * return DIRECTORY and differ only in what is logged.
	 */
	private VisibilityPerm getPerm(Settings settings, List<Long> userGroupIds) {
		if (settings.isAdmin) {
			Log.d(TAG, "PERM: ADMIN_OR_STAFF " + "ADMIN");
			return VisibilityPerm.ADMIN_OR_STAFF;
		}

		ListUtils utils = new ListUtils();

		long directoryGid = settings.directoryID;
		List<Long> personGroupIds = utils.convertAll(churchMemberGroups, ID_PROJECTION_MEMBER_GROUP);
		List<Long> nonDirectoryGroupIds = removeDirectoryId(personGroupIds, directoryGid);
		List<Long> groupLeaderOnlyGids;
		if (settings.groupLeaderOnlyGids != null) {
			groupLeaderOnlyGids = settings.groupLeaderOnlyGids;
		} else {
			groupLeaderOnlyGids = new ArrayList<>();
		}

		// Leader-only groups are taken out first, so view or edit rights on them lead to
		// GROUP_LEADER below rather than ADMIN_OR_STAFF.
		for (Long gid : uniqueIds(nonDirectoryGroupIds, groupLeaderOnlyGids)) {
			if (settings.canViewGroup(gid) || settings.canEditGroups(gid)) {
				Logging.log(0, TAG, "PERM: ADMIN_OR_STAFF");
				return VisibilityPerm.ADMIN_OR_STAFF;
			}
		}

		if (isGroupOnlyLeader(groupLeaderOnlyGids)) {
			Logging.log(0, TAG, "PERM: GROUP_LEADER");
			return VisibilityPerm.GROUP_LEADER;
		}

		if (isInSameGroup(userGroupIds, directoryGid)) {
			Logging.log(0, TAG, "PERM: GROUP_MEMBER");
			return VisibilityPerm.GROUP_MEMBER;
		}

		if (settings.directoryEnabled && isBothInDirectory(userGroupIds, personGroupIds, directoryGid)) {
			Logging.log(0, TAG, "PERM: DIRECTORY");
			return VisibilityPerm.DIRECTORY;
		}

		Logging.log(0, TAG, "PERM: DIRECTORY DEFAULT");
		return VisibilityPerm.DIRECTORY;
	}

	/**
	 * Copies the reference list, then removes each listed id. Because gid is a Long,
	 * remove(Object) is used, which drops only the first equal element, so duplicate ids in the
	 * reference list survive.
	 */
	private List<Long> uniqueIds(List<Long> referenceList, List<Long> removeGidList) {
		List<Long> uniqueList = new ArrayList<>(referenceList);
		for (Long gid : removeGidList) {
			uniqueList.remove(gid);
		}
		return uniqueList;
	}

	private boolean isGroupOnlyLeader(List<Long> groupLeaderOnlyGids) {

		if (churchMemberGroups != null) {
			for (MemberGroup gp : churchMemberGroups) {
				if (groupLeaderOnlyGids != null) {
					for (Long gid : groupLeaderOnlyGids) {
						if (gp.gid == gid) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Needs a group present both in the stored groups and in userGroupIds that is not the
	 * directory group and has visibilityUsers set.
	 */
	private boolean isInSameGroup(List<Long> userGroupIds, long directoryGid) {
		if (churchMemberGroups != null) {
			for (MemberGroup gp : churchMemberGroups) {
				for (Long groupId : userGroupIds) {
					if (gp.gid == groupId && gp.gid != directoryGid && gp.visibilityUsers) {
						return true;
					}
				}
			}
		}
		return false;
	}


	private boolean isBothInDirectory(List<Long> userGroupIds, List<Long> personGroupIds, long directoryGid) {
		boolean inDirectory1 = false;
		for (Long gid : userGroupIds) {
			if (gid == directoryGid) {
				inDirectory1 = true;
			}
		}

		boolean inDirectory2 = false;
		for (Long gid : personGroupIds) {
			if (gid == directoryGid) {
				inDirectory2 = true;
			}
		}

		if (inDirectory1 && inDirectory2) {
			return true;
		}
		return false;
	}

	/**
	 * Long against long unboxes, so ids are compared by value, not by reference.
	 */
	private List<Long> removeDirectoryId(List<Long> unfilteredList, long directoryGid) {
		List<Long> filteredList = new ArrayList<>();
		for (Long gid : unfilteredList) {
			if (gid != directoryGid) {
				filteredList.add(gid);
			}
		}

		return filteredList;
	}

}
