/*
 * Backs a RecyclerView list of people, with each row showing "Last, First" and a circular
 * thumbnail when the person has a picture and the photo field may be viewed. update() sets the
 * full list, and filter() and clearFilter() switch the shown list between a filtered copy and that
 * full list. Taps travel from the view holder to onItemClick. In SELECTION mode the chosen person
 * is returned to the hosting activity, which then finishes; in any other mode the detail screen
 * opens, on newer platforms with a shared-element transition carrying the current thumbnail. Long
 * presses go to selectionListener when one is set, and a SectionIndexer maps rows to letters by
 * last name.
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
import com.norrevex.simplechurch.db.Person;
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
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class IndividualsAdapter extends RecyclerView.Adapter<IndividualsAdapter.IndividualViewHolder>
        implements ItemClickListener, SectionIndexer {

    /**
     * Filled by injection in the constructor and read on every bind and click, so it must be set
     * before the list is shown.
     */
    @Inject Settings settings;

    private final Activity parent;
    /**
     * Full unfiltered list; filter() always searches this list, while people holds the rows
     * actually shown.
     */
    private List<Person> mData = new ArrayList<>();
    /**
     * One-shot flag set by refreshItemAt and cleared by the next bind that loads a thumbnail; a
     * bind of a row without a picture leaves it set.
     */
    private boolean forceRefresh = false;
    /**
     * Format string given the uid and then the updated value, so a person whose updated value
     * changes gets a different URL.
     */
    private final String thumbsUrl;
    public IndividualLongPressListener selectionListener;
    /**
     * SELECTION returns the tapped person to the caller; BROWSE opens the detail screen.
     */
    public IndividualsActivity.Mode interactionMode = IndividualsActivity.Mode.BROWSE;
    public List<Person> people = new ArrayList<>();

    public IndividualsAdapter(Activity parent, String thumbsUrl) {
        super();
        this.parent = parent;
        this.thumbsUrl = thumbsUrl;
        SimpleChurchApplication.mComponent.inject(this);
    }

    public void refreshItemAt(int position) {
        // Makes that row's next thumbnail load skip both caches so a changed picture is fetched
        // again.
        forceRefresh = true;
        notifyItemChanged(position);
    }

    public void update(List<Person> data) {
        mData = data;
        // Both fields point at the same list, so any active filter is dropped.
        people = data;
        notifyDataSetChanged();
    }

    @Override
    public IndividualViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_individual, parent, false);
        return new IndividualViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(IndividualViewHolder holder, int position) {
        Person person = people.get(position);
        // Locale.US fixes the formatting, for example last "Smith", first "Anna" gives "Smith,
        // Anna".
        String name = String.format(Locale.US, "%s, %s", person.getLname(), person.getFname());

        // Without a picture or without photo permission, the row gets only the default avatar and
        // no network request is made.
        if (person.isHasPicture() && settings.canViewDirectoryField(AllowedFields.PHOTO.getKeyName())) {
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
        // The hosting activity is notified first, in every mode, before the adapter's own
        // handling.
        if (activity instanceof ItemClickListener) { //Check, if the parent activity also implemented the listener ItemClickListener
            ((ItemClickListener) activity).onItemClick(view, position);
        }

        Person person = people.get(position);
        // The result carries the uid, both name parts, "First Last" as name, and a hasPicture that
        // is true only if the person has a picture and the photo field is viewable.
        if (interactionMode == IndividualsActivity.Mode.SELECTION) {
            Intent intent = new Intent();
            intent.putExtra("uid", person.getUid());
            intent.putExtra("fname", person.getFname());
            intent.putExtra("lname", person.getLname());
            intent.putExtra("hasPicture", person.isHasPicture() && settings.canViewDirectoryField(AllowedFields.PHOTO.getKeyName()));
            intent.putExtra("name", String.format(Locale.US, "%s %s", person.getFname(), person.getLname()));
            // The result must be set before finish() so it reaches the caller.
            parent.setResult(Activity.RESULT_OK, intent);
            parent.finish();
            return;
        }

        ImageView thumbView = view.findViewById(R.id.imgAvatar);
        // Older platforms launch without a transition or thumbnail bytes.
        if (BuildUtils.PRE_LOLLIPOP) {
            IndividualDetailActivity.launch(parent, person.getUid(), person.getFid(), true);
        } else {
            // The avatar's current drawable, either the placeholder or the loaded circle, is
            // encoded as PNG and passed to the detail screen along with the "thumb" transition
            // name.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) thumbView.getDrawable();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmapDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(parent, thumbView, "thumb");
            IndividualDetailActivity.launch(parent, person.getUid(), person.getFid(), options, stream.toByteArray(), true);
        }
    }

    @Override
    public boolean onItemLongPress(View view, int position) {
        // Returns true to consume the long press only when a listener exists; otherwise the press
        // is reported as unhandled.
        if(selectionListener != null) {
            Person person = people.get(position);
            selectionListener.onIndividualPressed(person);
            return true;
        }
        return false;
    }

    public void filter(String query) {
        people = new ArrayList<>();
        for (Person p : mData) {
            // Matches a case-insensitive substring of "first preferred last", so the query "ann"
            // matches a first name "Anna" or a preferred name "Annie".
            String name = String.format("%s %s %s", p.getFname(), p.getPreferredName(), p.getLname());
            if (StringUtils.containsIgnoreCase(name, query)) {
                people.add(p);
            }
        }
        notifyDataSetChanged();
    }

    public void clearFilter() {
        // No copy is made; the shown list becomes the full list object again.
        people = mData;
        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        // Twenty-six labels A to Z; section indexes are positions in this array.
        return new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                "S", "T", "U", "V", "W", "X", "Y", "Z"};
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions past the end are clamped to the last row; an empty list yields -1, which the
        // next check maps to section 0.
        if (position >= people.size()) {
            position = people.size()-1;
        }

        if (position < 0) {
            return 0;
        }

        String lname = people.get(position).getLname();

        // An empty last name falls into section 0.
        if (lname.length() == 0) {
            return 0;
        }
        String firstLetter = lname.substring(0,1).toUpperCase(Locale.US);

        final String[] sections = (String[]) getSections();
        // For example, "smith" becomes "S", found at index 18. A first character outside A to Z,
        // such as a digit, matches nothing and returns 0.
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(firstLetter)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Forwards taps and long presses, with the row's adapter position, to the ItemClickListener
     * given at construction.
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
            // Resets the image because a recycled holder may still show another person's picture.
            imgAvatar.setImageResource(R.drawable.ic_avatar);
        }

        public void bind (Context context, String name, String thumbnailUrl, boolean noCache) {
            txtName.setText(name);
            imgAvatar.setImageResource(R.drawable.ic_avatar);

            RequestCreator request = Picasso.get()
                    .load(Uri.parse(thumbnailUrl));

            // Skips both the HTTP cache and the in-memory cache for this single load.
            if (noCache) {
                request.networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE);
            }

            // The image is scaled to 82 by 82 pixels, center-cropped and made circular; the
            // placeholder shows until loading finishes.
            request.placeholder(R.drawable.ic_avatar)
                    .resize(82, 82)
                    .centerCrop()
                    .transform(new CircleTransform(thumbnailUrl))
                    .into(imgAvatar);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // RecyclerView reports NO_POSITION while the row is removed or updates are pending, so
            // the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mClickListener.onItemClick(v, position);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
            return mClickListener.onItemLongPress(v, position);
        }
    }
}
