/*
 * Lists an AttendanceSession's people followed by its visitors in one RecyclerView: positions
 * below people.size() are people, and the rest map to visitors starting from index 0. A tap
 * toggles a person's presence or asks before removing a visitor, and a long press on a person
 * opens a chooser of excused-absence reasons when the settings provide any. Each change refreshes
 * the list and then calls attendanceStateListener if it is set. filter narrows only the people
 * list to matching records from the session, leaving visitors shown, and an empty or null query
 * restores the session's full lists through update.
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.data.AttendancePeopleRecord;
import com.norrevex.simplechurch.data.AttendanceRecord;
import com.norrevex.simplechurch.data.AttendanceSession;
import com.norrevex.simplechurch.data.AttendanceVisitorRecord;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.ui.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> implements ItemClickListener {

    /**
     * Optional; every use checks it for null first.
     */
    public AttendanceStateListener attendanceStateListener;

    private final Activity parent;
    /**
     * Excused-absence reasons are read once from settings at construction; an empty list turns off
     * the long-press chooser.
     */
    private final List<String> options;
    private final Settings settings;
    private List<AttendancePeopleRecord> people;
    private List<AttendanceVisitorRecord> visitors;
    private AttendanceSession session;

    public AttendanceAdapter(Activity parent, Settings appSettings) {
        this.options = appSettings.getExcusedAttendanceOptions();
        this.people = new ArrayList<>();
        this.parent = parent;
        // Starting with an empty session gives filter a session to fall back on before update is
        // first called.
        this.session = new AttendanceSession();
        this.settings = appSettings;
        this.visitors = new ArrayList<>();
    }

    public void filter(String query) {
        if (query == null || query.length() == 0) {
            update(session);
            return;
        }

        // Lowercased with a fixed locale and split on single spaces, and the full array of parts
        // goes to nameContains for each record.
        String[] queryParts = query.toLowerCase(Locale.US).split(" ");
        List<AttendancePeopleRecord> filteredPeople = new ArrayList<>();

        if (session != null && session.data != null && session.data.people != null) {
            for (AttendancePeopleRecord record : session.data.people) {
                boolean nameContainsQuery = record.nameContains(queryParts);
                if (nameContainsQuery) {
                    filteredPeople.add(record);
                }
            }
        }

        this.people = filteredPeople;
        notifyDataSetChanged();
    }

    public void update(AttendanceSession session) {
        this.session = session;
        // The adapter reads the session's lists directly, so update needs session.data to be set;
        // confirmRemoval removes from session.data.visitors, which is the same list assigned here.
        this.people = session.data.people;
        this.visitors = this.session.data.visitors;
        notifyDataSetChanged();
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_individual, parent, false);

        return new AttendanceViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, int position) {
        AttendanceRecord record = getRecordAtPosition(position);
        if (record != null) {
            Uri thumbnailUrl = settings.getProfilePictureUri(record.uid);
            // The type decides which cast and bind method apply, following the same
            // people-then-visitors split as getRecordAtPosition.
            ViewType type = getRecordTypeAtPosition(position);

            if (type == ViewType.VISITOR) {
                holder.bindVisitorRecord((AttendanceVisitorRecord)record, thumbnailUrl);
            }
            else {
                holder.bindPeopleRecord((AttendancePeopleRecord)record, thumbnailUrl);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null lists count as empty.
        int peopleLength = people == null ? 0 : people.size();
        int visitorsLength = visitors == null ? 0 : visitors.size();
        return peopleLength + visitorsLength;
    }

    public AttendanceRecord getRecordAtPosition(int position) {
        // Catches NO_POSITION (-1), which the holder passes on unchecked, so the click handlers
        // get null instead of an index error. With 3 people and 2 visitors, position 4 maps to
        // visitors index 1.
        if (position < 0) { return null; }
        if (people.size() > position) {
            return people.get(position);
        }
        else {
            return visitors.get(position - people.size());
        }
    }

    private ViewType getRecordTypeAtPosition(int position) {
        // A position of -1 also reports REGULAR here; in onItemLongPress, showOptions then stops
        // on the null record.
        if (people.size() > position) {
            return ViewType.REGULAR;
        }
        else {
            return ViewType.VISITOR;
        }
    }

    @Override
    public void onItemClick(View anchor, int position) {
        AttendanceRecord record = getRecordAtPosition(position);

        if (record != null) {
            ViewType type = getRecordTypeAtPosition(position);
            if (type == ViewType.VISITOR) {
                confirmRemoval(position);
            }
            else {
                togglePresence(position, record);
            }
        }
    }

    @Override
    public boolean onItemLongPress(View anchor, int position) {
        ViewType type = getRecordTypeAtPosition(position);
        // Visitors have no absence reason, so their long press is left unhandled.
        if (type == ViewType.VISITOR) { return false; }

        if (options.size() > 0) {
            showOptions(position);
            return true;
        }
        else {
            return false;
        }
    }

    private void confirmRemoval(final int position) {
        // Converts to a visitor index before the dialog opens; for example, position 4 with 3
        // people removes visitor 1. The parent must be a BaseActivity for the cast below.
        final int actualPosition = position - people.size();
        BaseActivity baseParent = (BaseActivity)parent;
        baseParent.showDialog("Remove?",
                             "Are you sure you want to remove this visitor?",
                                new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                session.data.visitors.remove(actualPosition);
                notifyDataSetChanged();
                if (attendanceStateListener != null) {
                    attendanceStateListener.onStateUpdated();
                }
            }
        });
    }

    private void showOptions(final int position) {
        final AttendancePeopleRecord record = (AttendancePeopleRecord)getRecordAtPosition(position);
        if (record == null) { return; }

        // Preselect the option matching the current reason, if any.
        int index;
        // indexOf also gives -1 when the stored reason is no longer among the options, so the
        // dialog starts with nothing selected in that case too.
        if (record.reason == null) {
            index = -1;
        } else {
            index = options.indexOf(record.reason);
        }

        MaterialDialog.ListCallbackSingleChoice optionTapCallback = new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int index, CharSequence text) {
                // Sets present to 2 along with the reason; bindPeopleRecord shows the reason only
                // when the record reports absent and has one. The callback's index parameter is
                // the tapped option and hides the preselected index declared outside.
                record.present = 2;
                record.reason = options.get(index);
                notifyItemChanged(position);
                if (attendanceStateListener != null) {
                    attendanceStateListener.onStateUpdated();
                }
                return false;
            }
        };

        MaterialDialog.Builder alert = new MaterialDialog.Builder(parent);

        alert.title("Reason for Absence");

        alert.items(options.toArray(new String[options.size()]));
        alert.itemsCallbackSingleChoice(index, optionTapCallback);
        alert.negativeText("Cancel");
        alert.show();
    }

    /**
     * Only called for positions typed REGULAR, which makes the cast to AttendancePeopleRecord
     * hold; only this row is rebound because the item count does not change.
     */
    private void togglePresence(int position, AttendanceRecord record) {
        ((AttendancePeopleRecord)record).togglePresence();
        notifyItemChanged(position);

        if (attendanceStateListener != null) {
            attendanceStateListener.onStateUpdated();
        }
    }

    public static class AttendanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final ItemClickListener mClickListener;
        final TextView txtName;
        final ImageView imgCheck;
        public final ImageView imgAvatar;
        private final TextView txtReason;

        AttendanceViewHolder(View view, ItemClickListener clickListener) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
            imgAvatar = view.findViewById(R.id.imgAvatar);
            imgCheck = view.findViewById(R.id.imgCheck);
            txtReason = view.findViewById(R.id.txtStatus);
            mClickListener = clickListener;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        void bindPeopleRecord(AttendancePeopleRecord record, Uri thumbnailUrl) {
            txtName.setText(record.name);
            // Each visibility is set in every branch because holders are reused and would
            // otherwise keep the previous record's state.
            imgCheck.setVisibility(record.isPresent() ? View.VISIBLE : View.GONE);

            if (record.isAbsent()) {
                if (record.hasReason()) {
                    txtReason.setVisibility(View.VISIBLE);
                    txtReason.setText(record.reason);
                } else {
                    txtReason.setVisibility(View.GONE);
                }
            } else {
                txtReason.setVisibility(View.GONE);
            }

            // Picasso resizes to 44 by 44 pixels, crops the centre and gives CircleTransform the
            // URL string, so thumbnailUrl must not be null.
            int mediaSize = 44;
            Picasso
                    .get()
                    .load(thumbnailUrl)
                    .placeholder(R.drawable.ic_avatar)
                    .resize(mediaSize, mediaSize)
                    .centerCrop()
                    .transform(new CircleTransform(thumbnailUrl.toString()))
                    .into(imgAvatar);
        }

        void bindVisitorRecord(AttendanceVisitorRecord record, Uri thumbnailUrl) {
            txtName.setText(record.name);
            // Visitors never show a check mark; the reason field shows the visitor label instead.
            imgCheck.setVisibility(View.GONE);
            txtReason.setVisibility(View.VISIBLE);
            txtReason.setText(R.string.visitor);

            int mediaSize = 44;
            Picasso
                    .get()
                    .load(thumbnailUrl)
                    .placeholder(R.drawable.ic_avatar)
                    .resize(mediaSize, mediaSize)
                    .centerCrop()
                    .transform(new CircleTransform(thumbnailUrl.toString()))
                    .into(imgAvatar);
        }

        @Override
        public void onClick(View view) {
            // No NO_POSITION check here; getRecordAtPosition returns null for -1, and onItemClick
            // then does nothing.
            mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            return mClickListener.onItemLongPress(view, getAdapterPosition());
        }
    }

    /**
     * REGULAR marks people records and VISITOR marks visitor records; the type drives both binding
     * and click behaviour.
     */
    public enum ViewType {
        REGULAR,
        VISITOR
    }
}
