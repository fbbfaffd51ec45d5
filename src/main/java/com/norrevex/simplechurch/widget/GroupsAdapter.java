/*
 * Shows a list of groups in a RecyclerView and turns each row tap into one of three actions chosen
 * by interactionMode. In SELECTION mode it returns the tapped group's gid and name to the calling
 * activity as an OK result and finishes that activity. In CHECKIN mode it toggles the group in
 * selectedGroups and redraws the row with or without a check mark. Otherwise it opens the group
 * detail screen if the settings allow it. Each GroupViewHolder passes clicks and long clicks, with
 * the row's adapter position, back to this adapter through ItemClickListener. Long presses go on
 * to an optional GroupLongPressListener, and the GroupsActivity given to the constructor supplies
 * the settings for permission checks and receives the result.
 */
package com.norrevex.simplechurch.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.db.Group;
import com.norrevex.simplechurch.service.Analytics;
import com.norrevex.simplechurch.ui.GroupDetailActivity;
import com.norrevex.simplechurch.ui.GroupsActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.GroupViewHolder>
        implements ItemClickListener {

    /**
     * Optional; while it is null, long presses are reported as not handled.
     */
    private GroupLongPressListener selectionListener;
    private GroupsAdapter() {}

    /**
     * setGroups replaces this list rather than copying it, and the positions reported by the view
     * holders index into it.
     */
    public List<Group> groups = new ArrayList<>();
    /**
     * Holds the rows checked in CHECKIN mode; membership uses List.contains, so it depends on how
     * Group defines equality.
     */
    public final List<Group> selectedGroups = new ArrayList<>();
    /**
     * Read on every tap, so changing it alters what the next tap does without redrawing any row.
     */
    public GroupsActivity.Mode interactionMode = GroupsActivity.Mode.BROWSE;

    private GroupsActivity parent;

    public GroupsAdapter(GroupsActivity activity) {
        this();
        parent = activity;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
        // Rebinds every row because the whole list may have changed; selectedGroups is left as it
        // is.
        notifyDataSetChanged();
    }

    public void setSelectionListener(GroupLongPressListener listener) {
        selectionListener = listener;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_group, parent, false);

        return new GroupsAdapter.GroupViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        Group group = groups.get(position);
        // The check mark comes from selectedGroups, so a row whose selection was toggled must be
        // rebound to show its new state.
        boolean isChecked = selectedGroups.contains(group);
        holder.bind(group.getName(), group.getPeopleCount(), isChecked);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void onItemClick(View view, int position) {
        // A holder that was removed or is not yet laid out reports NO_POSITION, and ignoring the
        // tap avoids indexing the list with -1.
        if(position == RecyclerView.NO_POSITION) { return; }

        Group group = groups.get(position);
        Log.d("GROUP", group.getName());

        if(interactionMode == GroupsActivity.Mode.SELECTION) {
            Analytics.logAction(parent, "groups", Analytics.ROW_TAP, "Select Group");
            Intent data = new Intent();
            // The caller reads back the extras gid and name from the result.
            data.putExtra("gid", group.getGid());
            data.putExtra("name", group.getName());
            parent.setResult(Activity.RESULT_OK, data);
            parent.finish();
        } else if (interactionMode == GroupsActivity.Mode.CHECKIN) {
            Analytics.logAction(parent, "groups", Analytics.ROW_TAP, "Select Group for Check-In");
            updateGroupSelection(group);
            // Rebinds only the tapped row, which redraws its check mark through onBindViewHolder.
            notifyItemChanged(position);
        }
        else {
            Analytics.logAction(parent, "groups", Analytics.ROW_TAP, "Group Details");
            openGroupDetails(group.getGid(), group.getName());
        }
    }

    private void openGroupDetails(long id, String name) {
        // Finds the group again by id; if several groups share the id, the last match wins.
        Group group = null;
        for (Group g : groups)
            if (g.getGid() == id)
                group = g;

        // When the directory is enabled, the directory group is marked visible to users before the
        // permission check, so it passes isAdminOrIsVisible and opens with visibility set to true.
        if (isDirectoryVisibile(group)) {
            group.setVisibilityUsers(true);
            group.setVisibleMembership(true);
        }

        if (group != null && isAdminOrIsVisible(group)) {
            GroupDetailActivity.launch(parent, id, name, group.isVisibilityUsers());
        } else {
            Toast.makeText(parent, "Sorry, you don't have permission to view this group's members", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any one of these is enough: admin rights, a per-group permission from settings, or the
     * group's own user visibility.
     */
    private boolean isAdminOrIsVisible(Group g) {
        return parent.settings.isAdmin
                || parent.settings.canViewGroup(g.getGid())
                || g.isVisibilityUsers();
    }

    private boolean isDirectoryVisibile(Group g) {
        return parent.settings.directoryEnabled
                && parent.settings.directoryID == g.getGid();
    }

    /**
     * Toggles the group, so a second tap on the same group removes it again.
     */
    private void updateGroupSelection(Group g) {
        if(selectedGroups.contains(g)) {
            selectedGroups.remove(g);
        }
        else {
            selectedGroups.add(g);
        }
    }

    @Override
    public boolean onItemLongPress(View view, int position) {
        // Returning false tells the view that the long click was not consumed.
        if(position == RecyclerView.NO_POSITION) { return false; }

        Group group = groups.get(position);
        Log.d("GROUP LONG PRESS", group.getName());

        if (null != selectionListener) {
            selectionListener.onGroupPressed(group);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds one row's views and reports each click with the adapter position current at the moment
     * of the click, so a row that has moved still maps to the right group.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public final TextView txtName;
        public final TextView txtCount;
        public final ImageView imgCheck;

        public final ItemClickListener mClickListener;

        GroupViewHolder(View v, ItemClickListener clickListener) {
            super(v);
            this.txtName = v.findViewById(R.id.txtName);
            this.txtCount = v.findViewById(R.id.txtCount);
            this.imgCheck = v.findViewById(R.id.imgCheck);

            this.mClickListener = clickListener;
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        public void bind(String name, long count, boolean isChecked) {
            txtName.setText(name);
            // A zero or negative count hides the number but keeps its space (INVISIBLE), so the
            // row layout does not shift.
            if(count > 0) {
                txtCount.setText(Long.toString(count));
                txtCount.setVisibility(View.VISIBLE);
            }
            else {
                txtCount.setVisibility(View.INVISIBLE);
            }

            // GONE frees the check mark's space when the row is not checked.
            imgCheck.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            return mClickListener.onItemLongPress(v, getAdapterPosition());
        }

    }

}
