/*
 * Envelope whose data is the UserSession returned by a login.
 */
package com.norrevex.simplechurch.data;

import com.norrevex.simplechurch.model.UserSession;

public class LoginResponse extends APIResponse {
    public UserSession data;
}
