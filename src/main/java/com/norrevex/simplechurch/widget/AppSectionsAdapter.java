/*
 * Shows the home screen's AppSection list in a RecyclerView and routes taps back to the owning
 * HomeFragment. Each row holder sends its click to the adapter through ItemClickListener, and the
 * adapter looks up the section by position and calls onSectionTapped. addSection only appends to
 * the list and calls no notify method.
 */
package com.norrevex.simplechurch.widget;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.data.AppSection;
import com.norrevex.simplechurch.ui.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class AppSectionsAdapter extends RecyclerView.Adapter<AppSectionsAdapter.SectionViewHolder> implements ItemClickListener {

    private final List<AppSection> sections;
    private HomeFragment parent;
    /**
     * Reached only through this(), so the section list exists before the public constructor sets
     * the fragment.
     */
    private AppSectionsAdapter() {
        sections = new ArrayList<>();
    }
    public AppSectionsAdapter(HomeFragment parent) {
        this();
        this.parent = parent;
    }

    public void addSection(AppSection section) {
        sections.add(section);
    }

    /**
     * The ViewGroup parameter shadows the fragment field; here it only supplies the context and
     * the inflation parent.
     */
    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);
        return new SectionViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(AppSectionsAdapter.SectionViewHolder holder, int position) {
        AppSection section = sections.get(position);
        // With three sections, position 2 is last and gets the plain white background, while
        // earlier rows get the underlined one as a separator.
        boolean isLast = (position + 1) == getItemCount();
        holder.bind(section, parent.getActivity(), isLast);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    public AppSection getSectionAtIndex(int index) {
        return sections.get(index);
    }

    @Override
    public void onItemClick(View v, int position) {
        AppSection section = sections.get(position);
        Log.d("SECTION", section.title);
        parent.onSectionTapped(section);
    }

    /**
     * Returns false, so a long press is not treated as handled.
     */
    @Override
    public boolean onItemLongPress(View v, int position) { return false; }

    public static class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView imgIcon;
        private final LinearLayout contentView;
        public final TextView txtTitle;

        public final ItemClickListener mClickListener;


        public SectionViewHolder(View view, ItemClickListener clickListener) {
            super(view);
            contentView = view.findViewById(R.id.contentView);
            txtTitle = view.findViewById(R.id.txtTitle);
            imgIcon = view.findViewById(R.id.imgIcon);

            mClickListener = clickListener;
            // The whole row view is the click target, and the adapter is the listener for every
            // holder.
            view.setOnClickListener(this);
        }

        public void bind(AppSection section, Activity parent, boolean isLast) {
            txtTitle.setText(section.title);
            imgIcon.setImageDrawable(section.getIcon(parent));
            if (isLast) {
                contentView.setBackgroundResource(R.drawable.rect_white);
            }
            else {
                contentView.setBackgroundResource(R.drawable.underline_lighter_gray_inset);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition reports NO_POSITION for a holder whose item was removed or is not
            // yet laid out; passing it on would make sections.get fail.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mClickListener.onItemClick(view, position);
        }
    }
}
