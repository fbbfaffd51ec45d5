package com.norrevex.simplechurch.data;

/**
 * The online-giving URL endpoint answers with capitalised keys, so this is not an APIResponse.
 */
@SuppressWarnings("WeakerAccess")
public class GivingURLResponse {
    public Boolean Success;
    public String ErrorReason;
}
