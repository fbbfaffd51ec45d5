/*
 * Abstract base for detail-row holders: it declares package-visible label, value, icon and border
 * views that subclasses in this package look up, and the bind(Activity, IndividualDetailElement)
 * they implement.
 */
package com.norrevex.simplechurch.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SimpleViewHolder extends RecyclerView.ViewHolder {

    View itemBorder;
    TextView txtLabel;
    TextView txtValue;
    ImageView imgIcon;

    SimpleViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Activity activity, IndividualDetailElement individualDetailElement);
}
