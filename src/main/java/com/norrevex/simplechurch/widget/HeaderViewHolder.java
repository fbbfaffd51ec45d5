/*
 * Binds a section header row, using the element's value as the title and its name as the subtitle,
 * and hides either text view when its string is null or empty, so the header shows only what is
 * present.
 */
package com.norrevex.simplechurch.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norrevex.simplechurch.R;

public class HeaderViewHolder extends SimpleViewHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
        // Reuses the inherited txtValue and txtLabel fields for the title and subtitle views.
        this.txtValue = itemView.findViewById(R.id.txtTitle);
        this.txtLabel = itemView.findViewById(R.id.txtSubtitle);
    }

    public void bind(Activity parent, IndividualDetailElement e) {
        if (e.value != null && !e.value.equals("")) {
            txtValue.setVisibility(View.VISIBLE);
            txtValue.setText(e.value);
        } else {
            txtValue.setVisibility(View.GONE);
        }

        if (e.name != null && !e.name.equals("")) {
            txtLabel.setVisibility(View.VISIBLE);
            txtLabel.setText(e.name);
        } else {
            txtLabel.setVisibility(View.GONE);
        }
    }
}
