package com.norrevex.simplechurch.util;

public class Constants {
    /**
     * Key in Settings.getInteractionPermissions for permissions that cover every interaction
     * type. A long, so that it equals the Long keys of that map.
     */
    public static final long INTERACTION_ALL_PERMISSION = 0L;
}
