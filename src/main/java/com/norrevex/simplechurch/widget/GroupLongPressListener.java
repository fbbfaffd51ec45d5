package com.norrevex.simplechurch.widget;

import com.norrevex.simplechurch.db.Group;

/**
 * Callback for a long press on a group row; it receives the pressed group.
 */
public interface GroupLongPressListener {
    void onGroupPressed(Group group);
}
