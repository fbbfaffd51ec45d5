/*
 * Persists the signed-in giver's state in one private SharedPreferences file named by a string
 * resource: an account, an organization, its funds, saved payment methods, a reseller id and a
 * locked flag. load reads every key and rebuilds the model objects from their stored JSON. save
 * re-serializes the live objects and commits all keys through one editor. Callers change the
 * public fields and then call save, since nothing reaches disk until then. sync and logout each
 * change the state and finish with save.
 */
package com.norrevex.giving.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrevex.easytithe.R;
import com.norrevex.giving.models.Account;
import com.norrevex.giving.models.Organization;
import com.norrevex.giving.models.OrganizationFund;
import com.norrevex.giving.models.PaymentMethod;
import com.norrevex.simplechurch.service.SyncService;

import java.util.ArrayList;

public class GivingSession {
    public Account account;
    public ArrayList<OrganizationFund> funds;

    public Organization organization;
    public ArrayList<PaymentMethod> paymentMethods;

    private int resellerID;
    private String userJSON;
    private String orgJSON;
    private String fundsJSON;
    private String methodsJSON;

    private boolean locked;

    private GivingSession() {
    }

    public static GivingSession load(Context ctx) {
        // With no context an empty session comes back: account and organization are null, and so
        // are funds and paymentMethods, which a stored load would give as lists.
        if (ctx == null) return new GivingSession();

        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        GivingSession session = new GivingSession();

        session.resellerID = prefs.getInt("resellerID", 0);

        session.userJSON = prefs.getString("userJSON", null);
        if (session.userJSON != null) {
            session.account = Account.fromJSON(session.userJSON);
        }

        session.orgJSON = prefs.getString("orgJSON", null);
        if (session.orgJSON != null) {
            session.organization = Organization.fromJSON(session.orgJSON);
        }

        // Missing fund and method keys default to "[]", so a fresh install gets empty lists rather
        // than null.
        session.fundsJSON = prefs.getString("fundsJSON", "[]");
        session.funds = OrganizationFund.fundsFromJSON(session.fundsJSON);

        session.methodsJSON = prefs.getString("methodsJSON", "[]");
        session.paymentMethods = PaymentMethod.methodsFromJSON(session.methodsJSON);

        session.locked = prefs.getBoolean("locked", false);

        return session;
    }

    public static GivingSession sync(Context ctx) {
        GivingSession session = load(ctx);
        // Only the reseller id is reset; everything else is reloaded and written back unchanged.
        session.resellerID = 0;
        session.save(ctx);
        return session;
    }

    public boolean isLoggedIn() {
        // A stored account whose pid is 0 counts as signed out.
        return (account != null && account.pid != 0);
    }

    public void logout(Context ctx) {
        organization = null;
        orgJSON = null;
        resellerID = 0;
        userJSON = null;
        account = null;
        fundsJSON = "[]";
        funds = new ArrayList<>();
        methodsJSON = "[]";
        paymentMethods = new ArrayList<>();
        locked = false;
        // The cleared fields are written out, so a later load also sees a signed-out session.
        save(ctx);
        SyncService.stop(ctx);
    }

    /**
     * ctx must not be null here. The cached JSON strings are rebuilt from the objects, so edits to
     * account, organization, funds or paymentMethods are what get stored. commit writes
     * synchronously, and its result is returned.
     */
    public boolean save(Context ctx) {
        Context context = ctx;
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("resellerID", resellerID);

        userJSON = account == null ? null : account.toJSONString();
        editor.putString("userJSON", userJSON);

        orgJSON = organization == null ? null : organization.toJSONString();
        editor.putString("orgJSON", orgJSON);

        fundsJSON = OrganizationFund.fundsToJSON(funds);
        editor.putString("fundsJSON", fundsJSON);

        methodsJSON = PaymentMethod.methodsToJSON(paymentMethods);
        editor.putString("methodsJSON", methodsJSON);

        editor.putBoolean("locked", locked);

        return editor.commit();
    }

    public boolean multiplePaymentMethodTypesAllowed() {
        return (organization != null && organization.allowACH && organization.allowCard);
    }
}
