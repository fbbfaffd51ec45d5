/*
 * Reads JSON assets into strings and parses them into the app's session, member and user-meta
 * objects for simulated data. load does the reading; each other method calls it first and then
 * deserializes, userSession and member with Gson and userMeta with org.json. Every method returns
 * null when the asset cannot be read.
 */
package com.norrevex.testing;

import android.content.Context;

import com.google.gson.Gson;
import com.norrevex.simplechurch.data.LoginResponse;
import com.norrevex.simplechurch.data.Member;
import com.norrevex.simplechurch.data.MemberResponse;
import com.norrevex.simplechurch.model.UserSession;
import com.norrevex.simplechurch.util.Logging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/*
Load sample data from assets for simulation purposes
 */
public class SampleData {
    /**
     * Lines are rejoined with '\n' and no trailing newline, so a file "a\r\nb\n" comes back as
     * "a\nb" and an empty asset gives "". Bytes are decoded with the platform default charset; on
     * IOException it logs and returns null.
     */
    public static String load(Context context, String name) {
        BufferedReader reader = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream json = null;
            json = context.getAssets().open(name);
            reader = new BufferedReader(new InputStreamReader(json));

            boolean firstLine = true;
            String str;
            while ((str = reader.readLine()) != null) {
                if (firstLine) {
                    firstLine = false;
                } else {
                    buf.append('\n');
                }
                buf.append(str);
            }

            return buf.toString();
        } catch (IOException e) {
            Logging.d("Error opening asset " + name);
        } finally {
            // Closing the reader also closes the asset stream it wraps.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logging.d("Error closing asset " + name);
                }
            }
        }
        return null;
    }

    public static UserSession userSession(Context context, String respFile) {
        String json = load(context, respFile);
        // Gson returns null for a null or empty string, so a missing or empty asset ends at the
        // null check; malformed JSON throws JsonSyntaxException, which is not caught here.
        LoginResponse resp = new Gson().fromJson(json, LoginResponse.class);
        if (resp == null) {
            return null;
        }
        return resp.data;
    }

    public static Member member(Context context, String respFile) {
        String json = load(context, respFile);
        // Same path as userSession, unwrapping the data field of a MemberResponse.
        MemberResponse resp = new Gson().fromJson(json, MemberResponse.class);
        if (resp == null) {
            return null;
        }
        return resp.data;
    }

    public static JSONObject userMeta(Context context, String respFile) {

        String json = load(context, respFile);
        if (json == null) {
            return null;
        }
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(json);
            // Only the "data" object is returned, e.g. {"data":{"id":1}} gives {"id":1}; a missing
            // or non-object data field throws JSONException and yields null.
            return jsonObject.getJSONObject("data");
        } catch (JSONException e) {
            Logging.d("Unable to load sample user meta");
            return null;
        }

    }
}
