/*
 * Shows one button-style detail row. The constructor inflates the row layout and finds its title.
 * bind sets the title text and color from the element and installs a click listener that acts on
 * the element's kind: notes and interaction rows open their screens for the element's member, and
 * generic rows pass the click to the element's own listener.
 */
package com.norrevex.simplechurch.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.ui.IndividualNotesActivity;
import com.norrevex.simplechurch.ui.InteractionsActivity;

public class IndividualDetailsButtonViewHolder extends SimpleViewHolder{

	private final TextView title;

	public IndividualDetailsButtonViewHolder(ViewGroup parent) {
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.individual_details_button_item, parent, false));
		this.title = itemView.findViewById(R.id.title);
	}

	@Override
	public void bind(Activity activity, final IndividualDetailElement element) {
		title.setText(element.name);
		title.setTextColor(element.buttonTextColor);

		// Each bind replaces the previous listener, so a recycled row acts on the element it was
		// most recently bound to.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any other kind does nothing, since the switch has no default.
				switch(element.kind){
					case BUTTON_NOTES:
						IndividualNotesActivity.launch(view.getContext(), element.member);
						break;

					case BUTTON_INTERACTIONS:
						InteractionsActivity.launchForIndividual(view.getContext(), element.member.uid);
						break;

					case BUTTON_GENERIC:
						element.genericButtonClickListener.onClick(view);
						break;
				}
			}
		});

	}
}
