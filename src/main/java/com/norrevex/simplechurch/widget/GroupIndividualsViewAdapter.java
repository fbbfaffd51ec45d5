/*
 * Feeds paged PeopleItem rows into a RecyclerView, showing each as "Lname, Fname" with a circular
 * thumbnail when the person has a picture and settings allow the photo field. Clicks travel from
 * GroupIndividualViewHolder to the adapter's onItemClick. In SELECTION mode it returns the person
 * to the calling activity; otherwise it opens the detail screen. Long presses go to
 * selectionListener. The SectionIndexer part maps a row to the letter its last name starts with.
 * settings is injected in the constructor, and onBindViewHolder relies on it.
 */
package com.norrevex.simplechurch.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.PeopleItem;
import com.norrevex.simplechurch.service.AllowedFields;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.ui.IndividualDetailActivity;
import com.norrevex.simplechurch.ui.IndividualsActivity;
import com.norrevex.simplechurch.util.BuildUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

public class GroupIndividualsViewAdapter
        extends PagingDataAdapter<PeopleItem, GroupIndividualsViewAdapter.GroupIndividualViewHolder>
        implements ItemClickListener, SectionIndexer {
    @Inject
    Settings settings;
    /**
     * When this is null, long presses are not consumed.
     */
    public IndividualViewLongPressListener selectionListener;
    /**
     * In BROWSE mode a click opens the detail screen. In SELECTION mode a click finishes the
     * parent activity with the chosen person as its result.
     */
    public IndividualsActivity.Mode interactionMode = IndividualsActivity.Mode.BROWSE;
    private final Activity parent;
    private boolean forceRefresh = false;
    private final String thumbsUrl;

    /**
     * Sets a one-shot flag that onBindViewHolder reads. The next row bound with a picture loads it
     * bypassing Picasso's caches, and the flag is then cleared, whichever row that turns out to
     * be.
     */
    public void refreshItemAt(int position) {
        forceRefresh = true;
        notifyItemChanged(position);
    }

    /**
     * Rows are the same person when their uid matches. Their contents count as unchanged only when
     * equals holds and the updated value is the same. A changed updated value therefore rebinds
     * the row and, through the thumbnail URL, loads a new image.
     */
    private static final DiffUtil.ItemCallback<PeopleItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<PeopleItem>() {
        @Override
        public boolean areItemsTheSame(PeopleItem oldItem, PeopleItem newItem) {
            return oldItem.getUid() == newItem.getUid();
        }

        @Override
        public boolean areContentsTheSame(@NonNull PeopleItem oldItem, @NonNull PeopleItem newItem) {
            return Objects.equals(oldItem, newItem) && (oldItem.getUpdated() == newItem.getUpdated());
        }
    };

    public GroupIndividualsViewAdapter(Activity activity, String thumbsUrl) {
        super(DIFF_CALLBACK);
        parent = activity;
        this.thumbsUrl = thumbsUrl;
        SimpleChurchApplication.mComponent.inject(this);
    }

    @NonNull
    @Override
    public GroupIndividualViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_individual, parent, false);
        return new GroupIndividualViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupIndividualViewHolder holder, int position) {
        final PeopleItem item = getItem(position);
        // A null item is a placeholder for a row the paging source has not loaded yet.
        if (item == null) {
            holder.bind("Loading...");
            return;
        }

        String fullname = String.format(Locale.US, "%s, %s", item.getLname(), item.getFname());
        if (item.isHasPicture() && settings.canViewDirectoryField(AllowedFields.PHOTO.getKeyName())) {
            // thumbsUrl is used as a format pattern that receives the uid and the updated value,
            // in that order.
            String imageUrl = String.format(Locale.US, thumbsUrl, item.getUid(), item.getUpdated());
            holder.bind(parent, fullname, imageUrl, forceRefresh);
            forceRefresh = false;
        } else {
            holder.bind(fullname);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        PeopleItem item = getItem(position);
        if (item == null) {
            return;
        }

        // The parent activity, if it listens for item clicks, is told about the click first,
        // before the mode-specific action below.
        if (parent instanceof ItemClickListener) {
            ((ItemClickListener) this.parent).onItemClick(view, position);
        }

        if (interactionMode == IndividualsActivity.Mode.SELECTION) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("uid", item.getUid());
            returnIntent.putExtra("fname", item.getFname());
            returnIntent.putExtra("lname", item.getLname());
            // Uses the same rule as onBindViewHolder, so the caller is told there is a picture
            // only if the list would have shown one.
            returnIntent.putExtra("hasPicture", item.isHasPicture() && settings.canViewDirectoryField(AllowedFields.PHOTO.getKeyName()));
            returnIntent.putExtra("name", String.format(Locale.US, "%s %s", item.getFname(), item.getLname()));
            this.parent.setResult(Activity.RESULT_OK, returnIntent);
            this.parent.finish();
        } else {
            ImageView image = view.findViewById(R.id.imgAvatar);
            if (BuildUtils.PRE_LOLLIPOP) {
                IndividualDetailActivity.launch(this.parent, item.getUid(), item.getFid(), true);
            } else {
                // Capture shared element and launch
                BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
                // The avatar currently shown is compressed to PNG at quality 100. Its bytes go to
                // the detail screen together with a shared-element transition named "thumb" on the
                // image view.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(this.parent, image, "thumb");

                IndividualDetailActivity.launch(this.parent, item.getUid(), item.getFid(), options, stream.toByteArray(), true);
            }
        }
    }

    @Override
    public boolean onItemLongPress(View view, int position) {
        if (selectionListener != null) {
            final PeopleItem item = getItem(position);
            if (item == null) {
                return false;
            }

            selectionListener.onIndividualPressed(item);
            return true;
        }

        return false;
    }

    @Override
    public Object[] getSections() {
        return new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The last name's initial, upper-cased with the US locale, is searched for in the A–Z
        // array. "smith" gives "S" and index 18. A null item, an empty last name or an initial
        // outside A–Z, such as "1", gives 0.
        final PeopleItem item = getItem(position);
        if (item == null || position < 0) {
            return 0;
        }

        String lastName = item.getLname();
        if (lastName.length() == 0) {
            return 0;
        }

        String firstLetter = lastName.substring(0, 1).toUpperCase(Locale.US);
        String[] sections = (String[]) getSections();
        for (int idx = 0; idx < sections.length; idx++) {
            if (sections[idx].equals(firstLetter)) {
                return idx;
            }
        }

        return 0;
    }

    public static class GroupIndividualViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final TextView txtName;
        public final ImageView imgAvatar;
        public final ItemClickListener mClickListener;

        public GroupIndividualViewHolder(View v, ItemClickListener clickListener) {
            super(v);
            txtName = v.findViewById(R.id.txtName);
            imgAvatar = v.findViewById(R.id.imgAvatar);

            mClickListener = clickListener;
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        /**
         * Text-only form, used for rows without a permitted picture and for loading placeholders.
         * It also resets any avatar left by a previous bind.
         */
        public void bind(String fullname) {
            txtName.setText(fullname);
            imgAvatar.setImageResource(R.drawable.ic_avatar);
        }

        public void bind(Context context, String fullname, final String imageUrl, boolean forceRefresh) {
            txtName.setText(fullname);
            // The default avatar is set before loading, so a recycled view never shows the
            // previous person while the thumbnail loads.
            imgAvatar.setImageResource(R.drawable.ic_avatar);

            RequestCreator options = Picasso.get()
                    .load(Uri.parse(imageUrl));
            // NO_CACHE on both policies skips the memory and disk caches for this load, so an
            // image replaced under the same URL is fetched again.
            if (forceRefresh) {
                options.networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE);
            }

            options
                    .placeholder(R.drawable.ic_avatar)
                    .resize(82, 82)
                    .centerCrop()
                    .transform(new CircleTransform(imageUrl))
                    .into(imgAvatar);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the holder no longer maps to an item, for example during removal,
            // so the event is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mClickListener.onItemClick(view, position);
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            return mClickListener.onItemLongPress(view, position);
        }
    }
}
