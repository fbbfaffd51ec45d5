/*
 * Pages PeopleItem records into a RecyclerView list, showing each person as "surname, first name"
 * with a default avatar or a circular photo thumbnail, and sends taps and long presses back to the
 * hosting Activity. Each row holder passes its adapter position to this adapter through
 * ItemClickListener; the adapter looks the item up and either returns it as an activity result
 * (selection mode) or opens the detail screen, passing the shown avatar as PNG bytes for a
 * shared-element transition. Whether a photo may appear is decided by the injected Settings
 * together with the group ids stored for that person's uid. The constructor's inject call fills
 * settings, and binding and tapping both read it. Surname initials map list positions onto 26 A–Z
 * sections for fast scrolling.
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

public class IndividualsViewAdapter extends PagingDataAdapter<PeopleItem, IndividualsViewAdapter.IndividualViewHolder> implements ItemClickListener, SectionIndexer {

    /**
     * Rows are the same person when their uids match; their content counts as unchanged only when
     * the items are equal and the updated timestamps match, so a new timestamp rebinds the row and
     * builds a new thumbnail URL.
     */
    public static final DiffUtil.ItemCallback<PeopleItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<PeopleItem>() {
        @Override
        public boolean areItemsTheSame(PeopleItem oldItem, PeopleItem newItem) {
            return oldItem.getUid() == newItem.getUid();
        }

        @Override
        public boolean areContentsTheSame(PeopleItem oldItem, PeopleItem newItem) {
            return Objects.equals(oldItem, newItem) && oldItem.getUpdated() == newItem.getUpdated();
        }
    };

    /**
     * Hosting Activity: it receives selection results, is finished in selection mode, launches the
     * detail screen and is passed to the photo bind.
     */
    private final Activity parent;
    /**
     * Format string that String.format fills with the person's uid and then the updated timestamp,
     * in that order.
     */
    private final String thumbsUrl;
    /**
     * Set only when the Activity implements IndividualViewLongPressListener; while it is null,
     * long presses are not consumed.
     */
    private IndividualViewLongPressListener selectionListener;

    /**
     * Person uid to group ids, handed to Settings.canViewDirectoryField; a uid with no entry
     * passes null as the group list.
     */
    private Map<Long, List<Long>> peopleGroupIdsMap = new HashMap<>();

    @Inject
    Settings settings;

    /**
     * BROWSE by default; SELECTION turns a tap into returning the chosen person to the caller.
     */
    private IndividualsActivity.Mode interactionMode = IndividualsActivity.Mode.BROWSE;
    private boolean forceRefresh = false;

    public IndividualsViewAdapter(Activity parent, String thumbsUrl) {
        super(DIFF_CALLBACK);
        this.parent = parent;
        this.thumbsUrl = thumbsUrl;
        if (parent instanceof IndividualViewLongPressListener) {
            this.selectionListener = (IndividualViewLongPressListener) parent;
        }

        // Fills settings; onBindViewHolder and onItemClick both dereference it, so it has to be
        // set before rows are bound.
        SimpleChurchApplication.mComponent.inject(this);
    }

    /**
     * Read at tap time only, so rows already on screen need no rebind after a mode change.
     */
    public void setInteractionMode(IndividualsActivity.Mode mode){
        interactionMode = mode;
    }

    @Override
    public Object[] getSections() {
        // Indices 0 to 25 are what getSectionForPosition returns; a new array is built on every
        // call.
        return new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    }

    @Override
    public int getPositionForSection(int i) {
        // Every section maps to position 0.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {

        // Position 0 is section 0 (A); a position equal to getItemCount(), one past the last row,
        // is the last section (Z).
        if (position == 0) {
            // Very start of the list
            return 0;
        } else if (position == getItemCount()) {
            // Very end of the list
            return getSections().length - 1;
        } else {
            PeopleItem individual = getItem(position);
            // PagingDataAdapter gives null for a placeholder that is not yet loaded; such rows
            // fall into section 0.
            if (individual == null || position < 0) {
                return 0;
            }

            String lname = individual.getLname();
            // An empty surname has no initial to match, so it falls into section A.
            if (lname.isEmpty()) {
                return 0;
            }

            // Upper-cased with Locale.US, so "smith" gives "S", found at index 18; digits or
            // letters outside A–Z match nothing and fall to 0.
            String firstLetter = lname.substring(0, 1).toUpperCase(Locale.US);

            for (int i = 0; i < getSections().length; i++) {
                if (getSections()[i].equals(firstLetter)) {
                    return i;
                }
            }

            return 0;
        }
    }


    @Override
    public IndividualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_individual, parent, false);

        // The adapter is the holder's click listener, so clicks come back here as positions.
        return new IndividualViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(IndividualViewHolder holder, int position) {

        PeopleItem item = getItem(position);
        // A placeholder not yet loaded leaves the holder's views as they were.
        if (item == null){
            return;
        }

        // E.g. surname "Doe" and first name "Jane" give "Doe, Jane".
        String name = String.format(Locale.US, "%s, %s", item.getLname(), item.getFname());
        List<Long> groupIds = peopleGroupIdsMap.get(item.getUid());
        // A photo is requested only when the person has one and Settings allows the PHOTO field
        // for their groups; otherwise the default avatar is shown.
        if (item.isHasPicture() && settings.canViewDirectoryField(AllowedFields.PHOTO.getKeyName(), groupIds)) {
            long timestamp = item.getUpdated();
            // Because the updated timestamp is part of the URL, the URL changes whenever that
            // timestamp does.
            String imgUrl = String.format(Locale.US, thumbsUrl, item.getUid(), timestamp);
            holder.bind(parent, name, imgUrl, forceRefresh);
            // Cleared after one use, so only the next photo row bound skips the caches.
            forceRefresh = false;
        } else {
            holder.bind(name);
        }
    }

    /**
     * Holds the row's name and avatar views and forwards clicks and long clicks, with the adapter
     * position, to the ItemClickListener.
     */
    public static class IndividualViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final TextView txtName;
        public final ImageView imgAvatar;
        public final ItemClickListener mClickListener;

        public IndividualViewHolder(View v, ItemClickListener clickListener) {
            super(v);

            txtName = v.findViewById(R.id.txtName);
            imgAvatar = v.findViewById(R.id.imgAvatar);
            mClickListener = clickListener;

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        /**
         * Shows only the name and the default avatar; no image request is started.
         */
        public void bind(String name) {
            txtName.setText(name);
            imgAvatar.setImageResource(R.drawable.ic_avatar);
        }
        /**
         * The default avatar is set before loading so a recycled row does not show the previous
         * person's image while the new one loads.
         */
        public void bind(Context context, String name, String imgUrl, boolean forceRefresh) {

            txtName.setText(name);
            imgAvatar.setImageResource(R.drawable.ic_avatar);

            RequestCreator picasso = Picasso.get().load(Uri.parse(imgUrl));
            // NO_CACHE on both policies skips the memory and disk cache lookups, so the image is
            // fetched again.
            if (forceRefresh) {
                picasso
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE);
            }

            // The loaded image is resized to 82×82 pixels, center-cropped, passed through a
            // CircleTransform built with the URL, and put into the avatar view.
            picasso
                    .placeholder(R.drawable.ic_avatar)
                    .resize(82, 82)
                    .centerCrop()
                    .transform(new CircleTransform(imgUrl))
                    .into(imgAvatar);


        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder no longer maps to a row, e.g. while it is being
            // removed, so the click is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mClickListener.onItemClick(v, position);
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            // Returning the listener's result lets a false leave the long click unconsumed.
            return mClickListener.onItemLongPress(view, position);
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        // Taps on a placeholder row do nothing, and the Activity is not told.
        PeopleItem item = getItem(position);
        if (item == null){
            return;
        }

        // The Activity is told about the tap first, but handling carries on afterwards.
        if (parent instanceof ItemClickListener) {
            ((ItemClickListener) parent).onItemClick(view, position);
        }

        List<Long> groupIds = peopleGroupIdsMap.get(item.getUid());
        // Computed once and used both for the hasPicture extra and for the detail launch.
        boolean canDisplayProfileImage = settings.canViewDirectoryField(AllowedFields.PHOTO.getKeyName(), groupIds);

        // Selection mode returns uid, first name, surname, a "Jane Doe"-style display name and
        // hasPicture (true only when a photo exists and may be shown) as RESULT_OK, then finishes
        // the Activity.
        if (interactionMode == IndividualsActivity.Mode.SELECTION){
            Intent intent = new Intent();
            intent.putExtra("uid", item.getUid());
            intent.putExtra("fname", item.getFname());
            intent.putExtra("lname", item.getLname());
            intent.putExtra("hasPicture", item.isHasPicture() && canDisplayProfileImage);
            String name = String.format(Locale.US, "%s %s", item.getFname(), item.getLname());
            intent.putExtra("name", name);
            parent.setResult(Activity.RESULT_OK, intent);
            parent.finish();
            return;
        }

        ImageView imgAvatar = view.findViewById(R.id.imgAvatar);

        // With PRE_LOLLIPOP set, the detail screen opens without transition options or image
        // bytes.
        if (BuildUtils.PRE_LOLLIPOP) {
            IndividualDetailActivity.launch(parent, item.getUid(), item.getFid(), canDisplayProfileImage);
            return;
        }

        // The avatar currently shown is compressed to PNG and passed as bytes with a scene
        // transition that uses the shared name "thumb".
        BitmapDrawable drawable = (BitmapDrawable) imgAvatar.getDrawable();
        if (drawable != null && drawable.getBitmap() != null) {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);

            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(parent, imgAvatar, "thumb");
            IndividualDetailActivity.launch(parent, item.getUid(), item.getFid(), options, stream.toByteArray(), canDisplayProfileImage);
        } else {
            // No bitmap to share, so the detail screen opens without a transition.
            IndividualDetailActivity.launch(parent, item.getUid(), item.getFid(), canDisplayProfileImage);
        }

    }

    /**
     * Consumes the long press only when the item is loaded and a selection listener exists,
     * handing that PeopleItem to the listener.
     */
    @Override
    public boolean onItemLongPress(View view, int position) {

        PeopleItem individual = getItem(position);

        if (individual == null || selectionListener == null){
            return false;
        }

        selectionListener.onIndividualPressed(individual);
        return true;
    }

}
