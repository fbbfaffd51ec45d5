package com.norrevex.simplechurch.widget;

import com.norrevex.simplechurch.data.AppSection;

/**
 * Callback for a tap on a home screen section; it receives the tapped section.
 */
public interface AppSectionTapListener {
    void onSectionTapped(AppSection section);
}
