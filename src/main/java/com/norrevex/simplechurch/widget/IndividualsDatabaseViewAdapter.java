/*
 * Backs a RecyclerView list of people read from a database view, with each row showing "Last,
 * First" and a circular thumbnail. Unlike a plain list, photo permission here depends on the
 * groups each person belongs to. update() takes the people together with person-to-group join rows
 * and builds peopleGroupIdsMap, which both binding and clicking then pass to the permission check.
 * filter() and clearFilter() switch the shown list between a filtered copy and the full list. Taps
 * either return the chosen person to the hosting activity in SELECTION mode or open the detail
 * screen; long presses go to selectionListener, and a SectionIndexer maps rows to last-name
 * letters.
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
import androidx.recyclerview.widget.RecyclerView;

import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.db.GroupPersonJoin;
import com.norrevex.simplechurch.db.PersonListItemDatabaseView;
import com.norrevex.simplechurch.service.AllowedFields;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.ui.IndividualDetailActivity;
import com.norrevex.simplechurch.ui.IndividualsActivity;
import com.norrevex.simplechurch.util.BuildUtils;
import com.norrevex.simplechurch.util.StringUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Pair;

public class IndividualsDatabaseViewAdapter extends RecyclerView.Adapter<IndividualsDatabaseViewAdapter.IndividualViewHolder> implements ItemClickListener, SectionIndexer {

    /**
     * Injected in the constructor; needed before any bind or click because both check photo
     * permission through it.
     */
    @Inject Settings settings;

    private final Activity parent;
    /**
     * Full unfiltered list; filter() always searches this list, and people holds what is shown.
     */
    private List<PersonListItemDatabaseView> mData = new ArrayList<>();
    /**
     * Set by refreshItemAt and cleared by the next bind that loads a thumbnail, so only one load
     * bypasses the caches.
     */
    private boolean forceRefresh = false;
    private final String thumbsUrl;
    /**
     * Person uid mapped to the ids of that person's groups; it is rebuilt from scratch on every
     * update().
     */
    public Map<Long, List<Long>> peopleGroupIdsMap = new HashMap<>();
    public IndividualDatabaseViewLongPressListener selectionListener;
    public IndividualsActivity.Mode interactionMode = IndividualsActivity.Mode.BROWSE;
    /**
     * The rows actually shown; it is either the same list object as mData or a filtered copy of
     * it.
     */
    public List<PersonListItemDatabaseView> people = new ArrayList<>();

    public IndividualsDatabaseViewAdapter(Activity parent, String thumbsUrl) {
        super();
        this.parent = parent;
        this.thumbsUrl = thumbsUrl;
        SimpleChurchApplication.mComponent.inject(this);
    }

    public void refreshItemAt(int position) {
        // Makes that row's next thumbnail load skip the caches so a changed picture is fetched
        // again.
        forceRefresh = true;
        notifyItemChanged(position);
    }

    public void update(Pair<List<PersonListItemDatabaseView>, List<GroupPersonJoin>> data) {
        mData = data.getFirst();
        // Both fields reference the same list, which drops any active filter.
        people = data.getFirst();

        peopleGroupIdsMap = new HashMap<>();
        // Groups join rows by user. For example, joins (7,3), (7,5) and (9,3) give {7:[3,5],
        // 9:[3]}; a repeated join adds the group id twice.
        for (GroupPersonJoin join : data.getSecond()) {
            List<Long> groups = peopleGroupIdsMap.get(join.userId);
            if (groups == null) {
                groups = new ArrayList<>();
            }
            groups.add(join.groupId);
            peopleGroupIdsMap.put(join.userId, groups);
        }

        notifyDataSetChanged();
    }

    @Override
    public IndividualViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_individual, parent, false);
        return new IndividualViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(IndividualViewHolder holder, int position) {
        PersonListItemDatabaseView person = people.get(position);
        String name = String.format(Locale.US, "%s, %s", person.getLname(), person.getFname());
        // A person with no join rows has no map entry, so null is passed on to the permission
        // check as is.
        List<Long> groupIds = peopleGroupIdsMap.get(person.getUid());

        // The photo permission is checked with this person's group ids, so the same user may see
        // one person's photo but not another's.
        if (person.getHasPicture() && settings.canViewDirectoryField(AllowedFields.PHOTO.getKeyName(), groupIds)) {
            // The URL is built from the uid and then the updated value, so a change to the updated
            // value produces a new URL.
            String thumbnailUrl = String.format(Locale.US, thumbsUrl, person.getUid(), person.getUpdated());
            holder.bind(parent, name, thumbnailUrl, forceRefresh);
            forceRefresh = false;
        } else {
            holder.bind(name);
        }
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    @Override
    public void onItemClick(View view, int position) {
        Activity activity = this.parent;
        // The hosting activity hears about the tap first, in every mode.
        if (activity instanceof ItemClickListener) { //Check, if the parent activity also implemented the listener ItemClickListener
            ((ItemClickListener) activity).onItemClick(view, position);
        }

        PersonListItemDatabaseView person = people.get(position);
        List<Long> groupIds = peopleGroupIdsMap.get(person.getUid());
        // Computed once and used by both branches, so the returned result and the detail screen
        // agree on photo access.
        boolean canViewPhoto = settings.canViewDirectoryField(AllowedFields.PHOTO.getKeyName(), groupIds);

        if (interactionMode == IndividualsActivity.Mode.SELECTION) {
            Intent intent = new Intent();
            intent.putExtra("uid", person.getUid());
            intent.putExtra("fname", person.getFname());
            intent.putExtra("lname", person.getLname());
            // hasPicture is true only when the person has a picture and the photo field is
            // viewable for their groups.
            intent.putExtra("hasPicture", person.getHasPicture() && canViewPhoto);
            intent.putExtra("name", String.format(Locale.US, "%s %s", person.getFname(), person.getLname()));
            // The result is set before finish() so the caller receives it.
            parent.setResult(Activity.RESULT_OK, intent);
            parent.finish();
            return;
        }

        ImageView thumbView = view.findViewById(R.id.imgAvatar);
        // Older platforms launch without a transition or thumbnail bytes, but still pass the
        // permission result.
        if (BuildUtils.PRE_LOLLIPOP) {
            IndividualDetailActivity.launch(parent, person.getUid(), person.getFid(), canViewPhoto);
        } else {
            // Whatever the avatar shows, placeholder or loaded circle, is encoded as PNG and sent
            // with the "thumb" transition for the shared-element animation.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) thumbView.getDrawable();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmapDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(parent, thumbView, "thumb");
            IndividualDetailActivity.launch(parent, person.getUid(), person.getFid(), options, stream.toByteArray(), canViewPhoto);
        }
    }

    @Override
    public boolean onItemLongPress(View view, int position) {
        // The long press is consumed only when a listener is set.
        if(selectionListener != null) {
            PersonListItemDatabaseView person = people.get(position);
            selectionListener.onIndividualPressed(person);
            return true;
        }
        return false;
    }

    public void filter(String query) {
        people = new ArrayList<>();
        for (PersonListItemDatabaseView p : mData) {
            // Case-insensitive substring match on "first preferred last"; searching mData means
            // each query starts from the full list, not from the previous result.
            String name = String.format("%s %s %s", p.getFname(), p.getPreferredName(), p.getLname());
            if (StringUtils.containsIgnoreCase(name, query)) {
                people.add(p);
            }
        }
        notifyDataSetChanged();
    }

    public void clearFilter() {
        // No copy; the shown list becomes mData itself again.
        people = mData;
        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        return new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                "S", "T", "U", "V", "W", "X", "Y", "Z"};
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Clamps past-the-end positions to the last row; an empty list gives -1, which becomes
        // section 0 below.
        if (position >= people.size()) {
            position = people.size()-1;
        }

        if (position < 0) {
            return 0;
        }

        String lname = people.get(position).getLname();

        if (lname.length() == 0) {
            return 0;
        }
        // The first letter is upper-cased with Locale.US; for example "jones" gives "J", which is
        // index 9.
        String firstLetter = lname.substring(0,1).toUpperCase(Locale.US);

        final String[] sections = (String[]) getSections();
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(firstLetter)) {
                return i;
            }
        }

        // Letters outside A to Z fall back to the first section.
        return 0;
    }

    /**
     * Passes each tap or long press, together with the current adapter position, to the
     * ItemClickListener.
     */
    public static class IndividualViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final TextView txtName;
        public final ImageView imgAvatar;
        public final ItemClickListener mClickListener;

        public IndividualViewHolder(View v, ItemClickListener mClickListener) {
            super(v);
            txtName = v.findViewById(R.id.txtName);
            imgAvatar = v.findViewById(R.id.imgAvatar);
            this.mClickListener = mClickListener;
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        public void bind (String name) {
            txtName.setText(name);
            // Clears any picture left over from a previous use of this recycled holder.
            imgAvatar.setImageResource(R.drawable.ic_avatar);
        }

        public void bind (Context context, String name, String thumbnailUrl, boolean noCache) {
            txtName.setText(name);
            imgAvatar.setImageResource(R.drawable.ic_avatar);

            RequestCreator request = Picasso.get()
                    .load(Uri.parse(thumbnailUrl));

            // Bypasses both the network cache and the memory cache for this one load.
            if (noCache) {
                request.networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE);
            }

            // The image is scaled to 82 by 82 pixels, center-cropped and cut to a circle; the
            // placeholder shows while it loads.
            request.placeholder(R.drawable.ic_avatar)
                    .resize(82, 82)
                    .centerCrop()
                    .transform(new CircleTransform(thumbnailUrl))
                    .into(imgAvatar);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row being removed, or pending layout, has no position, so the tap is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mClickListener.onItemClick(v, position);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            return mClickListener.onItemLongPress(v, position);
        }
    }
}
