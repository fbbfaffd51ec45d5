/*
 * Shows Interaction records as cards in a RecyclerView, each with person, type, summary or
 * instructions, assigned date and assignee. Callers either replace the backing list with populate
 * or append to it with update; both refresh the whole list. adapterType is read when holders are
 * created and hides the person name in INDIVIDUAL mode. A tap logs an analytics action and opens
 * the interaction's detail screen.
 */
package com.norrevex.simplechurch.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.data.Interaction;
import com.norrevex.simplechurch.service.Analytics;
import com.norrevex.simplechurch.ui.InteractionDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class InteractionsAdapter extends RecyclerView.Adapter<InteractionsAdapter.InteractionViewHolder> implements ItemClickListener {

    private final Activity parent;
    /**
     * Only onCreateViewHolder reads this, so it has to be set before holders exist; holders
     * already built keep their visibility.
     */
    public AdapterType adapterType;
    private List<Interaction> interactions;

    public InteractionsAdapter(Activity activity) {
        adapterType = AdapterType.MANY;
        // Starts as an empty mutable list so update can append before any populate.
        interactions = new ArrayList<>();

        parent = activity;
    }

    public enum AdapterType{MANY, INDIVIDUAL}

    /**
     * Keeps the caller's list itself; a later update appends into that same list, so it has to be
     * mutable (addAll on List.of throws UnsupportedOperationException).
     */
    public void populate(List<Interaction> list){
        interactions = list;
        notifyDataSetChanged();
    }
    /**
     * Appends a page and redraws every row, since no range is reported.
     */
    public void update(List<Interaction> list){
        interactions.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public InteractionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_interaction, parent, false);

        return new InteractionViewHolder(view, adapterType, this);
    }

    @Override
    public void onBindViewHolder(InteractionViewHolder holder, int position) {

        // A position outside the list leaves that row unbound.
        try {
            holder.bind(interactions.get(position));
        } catch (IndexOutOfBoundsException e) {
            // Do nothing.  
        }

    }

    @Override
    public int getItemCount() {
        return interactions.size();
    }

    public class InteractionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView txtPerson;
        public final TextView txtInteractionType;
        public final TextView txtDescription;
        public final TextView txtDate;
        public final TextView txtAssignee;
        public final ItemClickListener mClickListener;

        public InteractionViewHolder(View itemView, AdapterType adapterType, ItemClickListener clickListener) {
            super(itemView);

            txtPerson = itemView.findViewById(R.id.txtPerson);
            txtInteractionType = itemView.findViewById(R.id.txtInteractionType);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtAssignee = itemView.findViewById(R.id.txtAssignee);

            // GONE also frees the space the person name would use, for lists of a single person's
            // interactions.
            if (adapterType == AdapterType.INDIVIDUAL) {
                txtPerson.setVisibility(View.GONE);
            }

            mClickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        public void bind(Interaction interaction) {
            txtPerson.setText(interaction.person.getFullName());
            txtInteractionType.setText(interaction.type.name);
            // Completed interactions show their summary; open ones show their instructions.
            if (interaction.completed) {
                txtDescription.setText(interaction.summary);
            } else {
                txtDescription.setText(interaction.instructions);
            }
            txtDate.setText(interaction.getDateAssignedStr());
            txtAssignee.setText(interaction.assignee.getFullName());
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mClickListener.onItemClick(v, position);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Analytics.logAction(parent, "interactions", Analytics.ROW_TAP, "Interaction Details");

        // This lookup has no bounds guard, unlike onBindViewHolder.
        Interaction interaction = interactions.get(position);
        InteractionDetailActivity.launch(parent, interaction);
    }

    @Override
    public boolean onItemLongPress(View view, int position) {
        // Long presses are not consumed.
        return false;
    }

}
