/*
 * Lists recurring gifts, one recurring_list_item row each showing the formatted amount joined with
 * the gift's description, plus its budget, in alternating row shades. A tap goes from the holder,
 * which skips rows without a valid adapter position, to onItemClick, which hands the tapped Gift
 * to the RecurringGiftsFragment given at construction.
 */
package com.norrevex.giving.widget;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevex.easytithe.R;
import com.norrevex.giving.models.Gift;
import com.norrevex.giving.ui.RecurringGiftsFragment;
import com.norrevex.simplechurch.widget.ItemClickListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecurringGiftAdapter extends RecyclerView.Adapter<RecurringGiftAdapter.GiftViewHolder> implements ItemClickListener
{
    private List<Gift> gifts = new ArrayList<>();
    /**
     * Receives giftTapped calls; set by the public constructor, the only one callers can use.
     */
    private RecurringGiftsFragment parent;

    private RecurringGiftAdapter() { }

    public RecurringGiftAdapter(RecurringGiftsFragment fragment) {
        this();
        parent = fragment;
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row.
     */
    public void setGifts(List<Gift> data) {
        gifts = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recurring_list_item, parent, false);
        return new GiftViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        holder.bind(position, gifts.get(position));
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position comes from a holder that already rejected NO_POSITION, so it indexes the
        // current list.
        parent.giftTapped(gifts.get(position));
    }

    @Override
    public boolean onItemLongPress(View view, int position) {
        return false;
    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View container;
        public final TextView txtAmount;
        public final TextView txtComments;
        public final ItemClickListener mClickListener;

        public GiftViewHolder(View v, ItemClickListener itemClickListener) {
            super(v);

            container = v;
            txtAmount = v.findViewById(R.id.txtAmount);
            txtComments = v.findViewById(R.id.txtComments);

            mClickListener = itemClickListener;
            v.setOnClickListener(this);
        }

        public void bind(int position, Gift g) {
            // The currency format follows the device's default locale while the joining format
            // uses Locale.US; in a US locale an amount of 25 becomes "$25.00", and the row reads
            // "$25.00 - " followed by the description.
            String amount = NumberFormat.getCurrencyInstance().format(g.amount);
            String formattedAmount = String.format(Locale.US, "%s - %s", amount, g.getDescription());
            txtAmount.setText(formattedAmount);
            txtComments.setText(g.budget);

            // Odd rows grey and even rows white; both are set so a recycled view does not keep an
            // old shade.
            if ((position % 2) != 0) {
                container.setBackgroundColor(Color.parseColor("#FAFAFA"));
            } else {
                container.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION (-1) comes back while the row is being removed or not yet laid out;
            // returning here keeps onItemClick from calling gifts.get(-1).
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mClickListener.onItemClick(v, position);
        }
    }
}
