/*
 * Binds one row of a person's detail list, showing a label, a value, an icon and a divider. `bind`
 * resets the value colour, then uses the detail's kind to pick the icon and decide whether the
 * icon and divider show. Phone, address and email values are coloured as links, and only the first
 * row of a run of the same kind shows its icon and divider. Family rows load the relative's photo
 * from the `thumbURL` template when the detail allows it, and otherwise show a generic round
 * avatar. Row clicks go to the listener with the holder's adapter position.
 */
package com.norrevex.simplechurch.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrevex.simplechurch.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class DetailViewHolder extends SimpleViewHolder implements View.OnClickListener {

    private final ItemClickListener mClickListener;

    /**
     * A format template filled with `detail.data` and `detail.member.updated`. It must be set
     * before a FAMILY detail that allows photos is bound, since it is used there as the format
     * string.
     */
    public String thumbURL;

    public DetailViewHolder(View v, ItemClickListener itemClickListener) {
        super(v);
        // These views are fields inherited from `SimpleViewHolder`.
        imgIcon = v.findViewById(R.id.imgIcon);
        txtLabel = v.findViewById(R.id.txtLabel);
        txtValue = v.findViewById(R.id.txtValue);

        itemBorder = v.findViewById(R.id.item_border);

        mClickListener = itemClickListener;

        //set click listeners
        v.setOnClickListener(this);
    }

    @Override
    public void bind(Activity parent, IndividualDetailElement detail) {
        txtLabel.setText(detail.name);
        // A null or empty label is hidden, so the value row takes its place.
        txtLabel.setVisibility((detail.name == null || detail.name.equals(""))
                ? View.GONE : View.VISIBLE);

        txtValue.setText(detail.value);
        TextView apiValue = txtValue;
        Context context = apiValue.getContext();
        // The colour is reset on every bind because holders are reused, and link kinds switch the
        // value to the accent colour.
        int colorResId = android.R.color.primary_text_light;
        apiValue.setTextColor(ContextCompat.getColor(context, colorResId));

        switch (detail.kind) {
            case PHONE:
                setTextColorToLink();
                setDividerAndImageVisibility(detail.isStartOfType);
                imgIcon.setImageResource(R.drawable.ic_phone_grey_24dp);
                break;

            case ADDRESS:
                setDividerAndImageVisibility(detail.isStartOfType);
                setTextColorToLink();
                imgIcon.setImageResource(R.drawable.ic_location_on_grey_24dp);
                break;

            case EMAIL:
                setTextColorToLink();
                setDividerAndImageVisibility(detail.isStartOfType);
                imgIcon.setImageResource(R.drawable.ic_email_grey_24dp);
                break;

            // Date rows always show the icon and divider, whatever `isStartOfType` says.
            case DATE:
            case ADDRESS_DATE:
                setDividerAndImageVisibility(true);
                imgIcon.setImageResource(R.drawable.ic_date_range_grey_24dp);
                break;

            case FAMILY:
                setDividerAndImageVisibility(true);
                updateIconForFamilyMember(detail);
                break;

            case TEXT:
                setDividerAndImageVisibility(true);
                imgIcon.setImageResource(android.R.color.transparent);
                break;

            // Other kinds clear the icon but leave icon and divider visibility as the previous
            // bind set them.
            default:
                imgIcon.setImageResource(android.R.color.transparent);
                break;
        }
    }

    private void setTextColorToLink() {
        Context context = txtValue.getContext();
        int colorResId = R.color.accent_color;
        txtValue.setTextColor(ContextCompat.getColor(context, colorResId));
    }

    private void setDividerAndImageVisibility(boolean isStartOfType) {
        if (isStartOfType) {
            imgIcon.setVisibility(View.VISIBLE);
            itemBorder.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so later values in a run stay aligned with the
            // first, while the divider is removed entirely.
            imgIcon.setVisibility(View.INVISIBLE);
            itemBorder.setVisibility(View.GONE);
        }
    }

    private void updateIconForFamilyMember(IndividualDetailElement detail) {
        if (detail.permissionToViewPhoto) {
            // Both Picasso caches are skipped, so the photo is fetched again on each bind. The
            // transform is keyed by the full URL, so results differ per member and per update
            // value.
            String url = String.format(Locale.US, thumbURL, detail.data,
                    detail.member.updated);
            Picasso.get().load(Uri.parse(url))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(R.drawable.ic_avatar)
                    .resize(44, 44).centerCrop()
                    .transform(new CircleTransform(url))
                    .into(imgIcon);
        } else {
            // Without photo permission the bundled avatar is drawn as a circle under the shared
            // key "ic_avatar".
            Picasso.get().load(R.drawable.ic_avatar)
                    .resize(44, 44).centerCrop()
                    .transform(new CircleTransform("ic_avatar"))
                    .into(imgIcon);
        }
    }

    @Override
    public void onClick(View view) {
        // The listener receives the adapter position, which can be -1 when the row has just been
        // removed.
        mClickListener.onItemClick(view, getAdapterPosition());
    }
}
