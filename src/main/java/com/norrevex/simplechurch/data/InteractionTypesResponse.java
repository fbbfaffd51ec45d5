/*
 * Envelope whose data lists the interaction types to choose from.
 */
package com.norrevex.simplechurch.data;

import java.util.ArrayList;

public class InteractionTypesResponse extends APIResponse {
    public ArrayList<InteractionType> data;
}
