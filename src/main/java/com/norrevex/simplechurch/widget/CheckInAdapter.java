/*
 * Shows a two-section list for check-in: first the members who can be checked in, then the people
 * already checked in. Every absolute position is split by the size of the members list. Positions
 * below that size index into `people`, and the rest index into `checkedIn` after subtracting it.
 * Tapping a member row logs an analytics action and opens the groups screen for that member, while
 * checked-in rows ignore taps. `getRelativePosition` tells the row decoration whether a row opens,
 * closes or sits inside its section.
 */
package com.norrevex.simplechurch.widget;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.data.CheckedInPerson;
import com.norrevex.simplechurch.data.Member;
import com.norrevex.simplechurch.service.Analytics;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.ui.GroupsActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CheckInAdapter extends RecyclerView.Adapter<CheckInAdapter.CheckInViewHolder>
        implements ItemClickListener {

    /**
     * PERSON rows come from `people` and CHECKEDIN rows from `checkedIn`; their order in the list
     * is fixed by `getSection`.
     */
    private enum SectionType { PERSON, CHECKEDIN }

    /**
     * Request code passed to the groups screen, so the result of a check-in can be matched by the
     * launching activity.
     */
    private static final int REQUEST_CHECKIN = 1;

    /**
     * Both lists are swapped wholesale by `update` and may arrive null; `getItemCount` replaces
     * null with an empty list.
     */
    private ArrayList<CheckedInPerson> checkedIn = new ArrayList<>();
    private ArrayList<Member> people = new ArrayList<>();

    private final Activity parent;
    private final Settings settings;

    public CheckInAdapter(Activity act, Settings s) {
        parent = act;
        settings = s;
    }

    /**
     * Keeps the given list references rather than copies, then redraws every row, so changes made
     * to these lists later show up only after another notify call.
     */
    public void update(ArrayList<Member> _people, ArrayList<CheckedInPerson> _checkedIn) {
        checkedIn = _checkedIn;
        people = _people;

        notifyDataSetChanged();
    }

    @Override
    public CheckInAdapter.CheckInViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.list_check_in, parent, false);

        return new CheckInViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(CheckInAdapter.CheckInViewHolder viewHolder, int position) {
        // The section must be resolved first because the index into either list depends on it.
        SectionType section = getSection(position);
        String sectionName = getSectionName(section);
        int positionInSection = getPositionInSection(section, position);

        // The header text is shown only on the first row of each section and hidden on the rest,
        // so a recycled holder never keeps a stale header.
        viewHolder.updateSectionHeader(sectionName, positionInSection);

        Uri mediaUrl = null;
        if (section == SectionType.PERSON) {
            Member member = people.get(positionInSection);
            mediaUrl = settings.getProfilePictureUri(member.uid);
            viewHolder.bindPerson(member, mediaUrl);
        } else {
            CheckedInPerson person = checkedIn.get(positionInSection);
            mediaUrl = settings.getProfilePictureUri(person.uid);
            viewHolder.bindCheckInPerson(person, mediaUrl);
        }
    }

    private String getSectionName(SectionType section) {
        String sectionName = "";
        switch (section) {
            case PERSON:
                sectionName = "Choose People to Check-In";
                break;
            case CHECKEDIN:
                sectionName = "Currently Checked-In";
                break;
        }
        return sectionName;
    }

    /**
     * For example, with 3 members and 2 check-ins, position 3 maps to CHECKEDIN index 0 and gives
     * START, and position 4 maps to index 1 and gives END because 1 + 1 == 2. A section holding a
     * single row reports START, because the first test wins.
     */
    CheckInAdapter.ViewHolderPosition getRelativePosition(int position) {
        SectionType section = getSection(position);
        int positionInSection = getPositionInSection(section, position);
        if (positionInSection == 0) {
            return CheckInAdapter.ViewHolderPosition.START;
        } else if (positionInSection + 1 == getSectionItemCount(section)) {
            return CheckInAdapter.ViewHolderPosition.END;
        } else {
            return CheckInAdapter.ViewHolderPosition.MIDDLE;
        }
    }

    /**
     * With 3 members, positions 0 to 2 give PERSON and 3 onward give CHECKEDIN. An empty `people`
     * list sends every position, including -1, to CHECKEDIN.
     */
    private SectionType getSection(int position) {
        if (people.size() > 0 && people.size() > position) {
            return SectionType.PERSON;
        }

        return SectionType.CHECKEDIN;
    }

    private int getSectionItemCount(SectionType section) {
        int items = 0;
        switch (section) {
            case PERSON:
                items = people.size();
                break;
            case CHECKEDIN:
                items = checkedIn.size();
                break;
        }
        return items;
    }

    private int getPositionInSection(SectionType type, int absolutePosition) {
        if (type == SectionType.PERSON) {
            return absolutePosition;
        }

        // Shifts past the member rows, so with 3 members absolute position 4 becomes check-in
        // index 1.
        return absolutePosition - people.size();
    }

    @Override
    public int getItemCount() {
        // RecyclerView asks for the count before binding, so this is where lists set to null by
        // `update` become empty lists.
        if (people == null) {
            people = new ArrayList<>();
        }

        if (checkedIn == null) {
            checkedIn = new ArrayList<>();
        }
        return people.size() + checkedIn.size();
    }

    @Override
    public void onItemClick(View view, int position) {
        SectionType section = getSection(position);
        if (section == SectionType.PERSON) {
            Analytics.logAction(parent, "check_in", Analytics.ROW_TAP, "Select Groups");
            // The click position can be -1 when the row is no longer in the adapter, and with a
            // non-empty `people` list that still resolves to PERSON, so the range check is what
            // prevents a bad list index.
            if (position >= 0 && people.size() > position) {
                Member member = people.get(position);
                GroupsActivity.launchForCheckIn(parent, member.uid, REQUEST_CHECKIN);
            }
        }
    }

    @Override
    public boolean onItemLongPress(View view, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    public enum ViewHolderPosition { START, MIDDLE, END }

    /**
     * Holders are reused across both sections, so each bind method sets the visibility of the
     * check mark and status line both ways.
     */
    public class CheckInViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView sectionName;
        public final ImageView imgAvatar;
        final ImageView imgCheck;
        final TextView txtName;
        final TextView txtStatus;
        public final ItemClickListener mClickListener;

        CheckInViewHolder(View v, ItemClickListener itemClickListener) {
            super(v);
            imgAvatar = v.findViewById(R.id.imgAvatar);
            imgCheck = v.findViewById(R.id.imgCheck);
            txtName = v.findViewById(R.id.txtName);
            txtStatus = v.findViewById(R.id.txtStatus);
            sectionName = v.findViewById(R.id.sectionName);

            mClickListener = itemClickListener;

            v.setOnClickListener(this);
        }

        void bindPerson(Member person, Uri mediaUrl) {
            imgCheck.setVisibility(View.GONE);
            txtName.setText(person.getFullName());

            if (person.groups != null && person.groups.size() > 0) {
                txtStatus.setVisibility(View.VISIBLE);
                // Joins the member's groups into one status line, for example two groups become
                // "A, B".
                String groupNames = StringUtils.join(person.groups, ", ");
                txtStatus.setText(groupNames);
            } else {
                txtStatus.setVisibility(View.GONE);
            }

            // The circle transform is keyed by the picture URI, so Picasso caches one round avatar
            // per URI.
            Picasso.get().load(mediaUrl)
                    .placeholder(R.drawable.ic_avatar)
                    .resize(44, 44).centerCrop()
                    .transform(new CircleTransform(mediaUrl.toString()))
                    .into(imgAvatar);
        }

        void bindCheckInPerson(CheckedInPerson person, Uri mediaUrl) {
            imgCheck.setVisibility(View.VISIBLE);
            // Formats the name as "Name (Group)" and the status as "Code: …", using a fixed US
            // locale so the format never depends on device settings.
            String checkedInText = String.format(Locale.US, "%s (%s)", person.getFullName(),
                    person.group.name);
            txtName.setText(checkedInText);
            String checkinCode = String.format(Locale.US, "Code: %s", person.code);
            txtStatus.setText(checkinCode);
            txtStatus.setVisibility(View.VISIBLE);

            Picasso.get().load(mediaUrl)
                    .placeholder(R.drawable.ic_avatar)
                    .resize(44, 44).centerCrop()
                    .transform(new CircleTransform(mediaUrl.toString()))
                    .into(imgAvatar);
        }

        void updateSectionHeader(String sectionHeader, int positionInSection) {
            if (positionInSection == 0) {
                sectionName.setText(sectionHeader);
                sectionName.setVisibility(View.VISIBLE);
            } else {
                sectionName.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // Passes the holder's current adapter position, which the adapter maps back to a
            // section and index.
            mClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
