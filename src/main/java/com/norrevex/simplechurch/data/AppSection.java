package com.norrevex.simplechurch.data;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * One entry of the home screen's section list. iconName names a drawable, e.g. "ic_groups".
 */
public class AppSection {
    public enum SectionType { Individuals, Groups, Interactions, Calendar }

    public String title;
    public String iconName;
    public SectionType sectionType;

    /**
     * The drawable named by iconName, or null when there is no such drawable.
     */
    public Drawable getIcon(Activity activity) {
        int id = activity.getResources().getIdentifier(iconName, "drawable", activity.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(activity, id);
    }
}
