/*
 * Shows one group a person belongs to as a list row, with the group name, a comma-joined list of
 * leader names rendered in bold, and the member count. The constructor inflates the row and
 * installs a click handler once, and bind() stores the bound group in currentGroup. Because of
 * that shared field, a later tap acts on whatever group the row holds at that moment. A tap opens
 * the group's detail screen when canOpenGroup allows it and otherwise shows a short toast.
 */
package com.norrevex.simplechurch.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.db.Group;
import com.norrevex.simplechurch.db.Leader;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.ui.GroupDetailActivity;
import com.norrevex.simplechurch.util.TextViewUtilsKt;

import java.util.List;

public class IndividualDetailsGroupViewHolder extends SimpleViewHolder {

    private final TextView nameView;
    private final TextView leadersView;
    private final TextView memberCountView;
    /**
     * Only read when the row is tapped, so permissions are checked against the settings at tap
     * time, not at bind time.
     */
    private final Settings settings;
    /**
     * Mutable because the holder is reused for different groups; it is null until bind() runs for
     * the first time.
     */
    private Group currentGroup;

    public IndividualDetailsGroupViewHolder(@NonNull final ViewGroup parent, final Settings settings) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.individual_details_group_item, parent, false));
        this.settings = settings;

        nameView = itemView.findViewById(R.id.groupName);
        leadersView = itemView.findViewById(R.id.groupLeaders);
        memberCountView = itemView.findViewById(R.id.groupMemberCount);

        //Make group items clickable
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any one of the conditions in canOpenGroup lets the tap through; otherwise the
                // user gets a toast instead of navigation.
                if(canOpenGroup(currentGroup)) {
                    GroupDetailActivity.launch(
                            v.getContext(),
                            currentGroup.getGid(),
                            currentGroup.getName(),
                            currentGroup.isVisibilityUsers()
                    );
                } else {
                    String message = v.getContext().getString(R.string.group_not_viewable_message);
                    Toast.makeText(v.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void bind(Activity activity, @NonNull final IndividualDetailElement element) {
        // Must be set on every bind so the click handler, created once in the constructor, follows
        // the row when it is recycled.
        currentGroup = element.group.getGroup();
        final Group group = element.group.getGroup();
        final List<Leader> leaders = element.group.getLeaders();

        nameView.setText(group.getName());

        // An empty leader list hides the line entirely rather than showing the label with nothing
        // after it.
        if (leaders.isEmpty()) {
            leadersView.setVisibility(View.GONE);
        } else {
            leadersView.setVisibility(View.VISIBLE);

            StringBuilder leadersBuilder = new StringBuilder();
            // The separator is appended only between names, so leaders A, B and C become "A, B, C"
            // with no trailing comma.
            for(int i = 0; i < leaders.size(); i++) {
                leadersBuilder.append(element.group.getLeaders().get(i).getFullPreferredName());
                if (i < leaders.size() - 1) {
                    leadersBuilder.append(", ");
                }
            }
            String leadersText = activity.getString(R.string.leaders_list, leadersBuilder);
            // The joined names are passed as the part of the formatted string to style, so only
            // the names appear bold and the surrounding label text does not.
            TextViewUtilsKt.setTextWithSpan(leadersView, leadersText, leadersBuilder.toString(), new StyleSpan(Typeface.BOLD));
        }

        memberCountView.setText(activity.getString(R.string.members_count, group.getPeopleCount()));


    }

    /**
     * Access is granted if the user is an admin, has permission for this specific group id, or the
     * group is marked visible to users.
     */
    private boolean canOpenGroup(Group group) {
        return settings.isAdmin || settings.canViewGroup(group.getGid()) || group.isVisibilityUsers();
    }
}
