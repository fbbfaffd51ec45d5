/*
 * Lists saved payment methods in two modes. In VIEW mode an extra add row follows the last method
 * and tapping a method reports it to the activity; in EDIT mode the add row is gone, each row
 * shows a trash icon, and a tap asks the activity to confirm removal. Taps flow from the holders'
 * onClick to onItemClick, which picks the PaymentMethodsActivity callback by row type and mode.
 * The list and mode are read by getItemCount, getItemViewType and binding alike, so every change
 * to either calls notifyDataSetChanged.
 */
package com.norrevex.giving.widget;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevex.easytithe.R;
import com.norrevex.giving.models.PaymentMethod;
import com.norrevex.giving.ui.PaymentMethodsActivity;
import com.norrevex.simplechurch.widget.ItemClickListener;

import java.util.ArrayList;
import java.util.Locale;

public class PaymentMethodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemClickListener
{
    /**
     * The ordinals of these values are the view type ints returned by getItemViewType and tested
     * in onCreateViewHolder.
     */
    private enum RowType {
        PaymentMethodRow,
        AddNewRow,
    }

    public enum AdapterMode {
        VIEW,
        EDIT
    }

    private ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();
    private AdapterMode mode;
    private PaymentMethodsActivity parent;

    /**
     * Private, so callers must use the constructor that sets the mode and the activity receiving
     * callbacks.
     */
    private PaymentMethodsAdapter() { }

    public PaymentMethodsAdapter(PaymentMethodsActivity activity) {
        this();
        this.mode = AdapterMode.VIEW;
        this.parent = activity;
    }

    /**
     * Also drops back to VIEW mode, so loading new data brings the add row back.
     */
    public void setPaymentMethods(ArrayList<PaymentMethod> data) {
        mode = AdapterMode.VIEW;
        paymentMethods = data;
        notifyDataSetChanged();
    }

    public void enableEditMode() {
        mode = AdapterMode.EDIT;
        notifyDataSetChanged();
    }

    public void enableViewMode() {
        mode = AdapterMode.VIEW;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The add row is the position just past the last method and exists only in VIEW mode; e.g.
        // with 3 methods, position 3 is AddNewRow in VIEW mode, while in EDIT mode the count is 3
        // and positions 0 to 2 are all method rows.
        RowType rowType = (mode == AdapterMode.VIEW && (position == paymentMethods.size()))
                ? RowType.AddNewRow
                : RowType.PaymentMethodRow;
        return rowType.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == RowType.AddNewRow.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_methods_add_item, parent, false);
            return new AddNewPaymentMethodHolder(view, this);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_methods_list_item, parent, false);
            return new PaymentMethodHolder(view, this);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add row has nothing to bind; its layout is used as inflated.
        if (getItemViewType(position) != RowType.PaymentMethodRow.ordinal()) {
            return;
        } else {
            // Method rows only occur at positions below paymentMethods.size(), so this index is in
            // range.
            PaymentMethod method = paymentMethods.get(position);
            ((PaymentMethodHolder) holder).bind(mode, position, method);
        }
    }

    @Override
    public int getItemCount() {
        // extra row for add payment method item when in view mode
        if (mode == AdapterMode.VIEW) {
            return paymentMethods.size() + 1;
        } else {
            return paymentMethods.size();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row type is recomputed from the current mode, so a tap is read against the mode at
        // tap time.
        int type = getItemViewType(position);

        // add button tapped while in view mode
        if (type == RowType.AddNewRow.ordinal()) {
            parent.addPaymentMethodButtonTapped();
        }
        // selected item for payment edit/remove
        else if (position >= 0 && paymentMethods.size() > position) {
            // payment method selected while in view mode
            if (mode == AdapterMode.VIEW) {
                parent.paymentMethodTapped(paymentMethods.get(position));
            }
            // delete payment method button tapped while in edit mode
            else {
                // Only the index is passed here, unlike the VIEW branch, which hands over the
                // PaymentMethod itself.
                parent.confirmPaymentMethodRemoval(position);
            }
        }
    }

    @Override
    public boolean onItemLongPress(View view, int position) {
        return false;
    }

    public static class PaymentMethodHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View container;
        final ImageView imgDisclosureIndicator;
        final ImageView imgTrashCan;
        final TextView txtAccountNumber;
        final TextView txtComments;
        public final ItemClickListener mClickListener;

        PaymentMethodHolder(View v, ItemClickListener itemClickListener) {
            super(v);

            container = v;
            imgDisclosureIndicator = v.findViewById(R.id.imgDisclosureArrow);
            imgTrashCan = v.findViewById(R.id.imgTrashCan);
            txtAccountNumber = v.findViewById(R.id.txtAccount);
            txtComments = v.findViewById(R.id.txtComments);

            mClickListener = itemClickListener;
            v.setOnClickListener(this);
        }

        public void bind(AdapterMode mode, int position, PaymentMethod p) {
            txtAccountNumber.setText(p.cardNumber);

            String cardExpiration;
            // A paymentType of 0 is shown as a card with its expiry and any other value as a bank
            // account; expMonth 3 and expYear 27 give "3/27", with no zero padding since the
            // format is %d/%d.
            if (p.paymentType.intValue() == 0) {
                cardExpiration = String.format(Locale.US, "%d/%d", p.expMonth, p.expYear);
            } else {
                cardExpiration = "BANK ACCOUNT";
            }
            txtComments.setText(cardExpiration);
            // Odd rows grey, even rows white; both branches set a colour so a recycled view never
            // keeps an old shade.
            if ((position % 2) != 0) {
                container.setBackgroundColor(Color.parseColor("#FAFAFA"));
            } else {
                container.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            // VIEW shows the disclosure arrow and EDIT the trash can; both views are set each time
            // because a recycled holder keeps its previous visibility.
            if (mode == AdapterMode.VIEW) {
                imgDisclosureIndicator.setVisibility(View.VISIBLE);
                imgTrashCan.setVisibility(View.GONE);
            } else {
                imgDisclosureIndicator.setVisibility(View.GONE);
                imgTrashCan.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            mClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    public static class AddNewPaymentMethodHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ItemClickListener mClickListener;

        /**
         * The add row has no fields to fill; it only reports its position when tapped.
         */
        AddNewPaymentMethodHolder(View v, ItemClickListener itemClickListener) {
            super(v);

            mClickListener = itemClickListener;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
