/*
 * Shows a list of gifts in a RecyclerView, one history_list_item row per gift with amount,
 * category name and creation date, in alternating background shades. Each holder is built with the
 * adapter as its click listener, so a row tap passes the holder's adapter position back to
 * onItemClick, which here only logs the list.
 */
package com.norrevex.giving.widget;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevex.easytithe.R;
import com.norrevex.simplechurch.data.Gift;
import com.norrevex.simplechurch.widget.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.GiftViewHolder> implements ItemClickListener
{
    /**
     * Starts empty so getItemCount returns 0 before setGifts is first called.
     */
    private List<Gift> gifts = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row; later changes to
     * that list show only after another notify.
     */
    public void setGifts(List<Gift> data) {
        gifts = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item, parent, false);
        // Handing the adapter to the holder is what ties row taps back to onItemClick.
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
        Log.d("GIFT", gifts.toString());
    }

    @Override
    public boolean onItemLongPress(View view, int position) {
        return false;
    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View container;
        public final TextView txtAmount;
        public final TextView txtComments;
        public final TextView txtDate;
        public final ItemClickListener mClickListener;

        public GiftViewHolder(View v, ItemClickListener itemClickListener) {
            super(v);

            container = v;
            txtAmount = v.findViewById(R.id.txtAmount);
            txtComments = v.findViewById(R.id.txtComments);
            txtDate = v.findViewById(R.id.txtDate);

            mClickListener = itemClickListener;
            v.setOnClickListener(this);
        }

        public void bind(int position, Gift g) {
            txtAmount.setText(g.amount);
            // A gift with no category shows an empty line instead of reading a field of null.
            txtComments.setText(g.category == null ? "" : g.category.name);
            txtDate.setText(g.getCreatedAtString());
            // Odd positions get the grey shade and even ones white, so row 0 is white and row 1
            // grey; both branches set a colour because a recycled view keeps whatever it had
            // before.
            if ((position % 2) != 0) {
                container.setBackgroundColor(Color.parseColor("#FAFAFA"));
            } else {
                container.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }

        @Override
        public void onClick(View v) {
            // Forwards the current adapter position, which is RecyclerView.NO_POSITION (-1) while
            // a row is being removed; onItemClick here does not index the list with it.
            mClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
