/*
 * Holds the signed-in user's session, church address and permissions, and keeps them in one
 * SharedPreferences file. Each instance loads every field from that file when it is built. Callers
 * change the public fields or call setUserMeta, updateSession or logout, and the values only last
 * once save runs. The address fields build the church domain and picture URLs. Permission and
 * display checks re-parse the stored userMeta JSON on every call and mostly read its "permissions"
 * → "perms" object, which maps a permission name to either "ALL" or a list of group ids.
 */
package com.norrevex.simplechurch.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.norrevex.simplechurch.data.LoginResponse;
import com.norrevex.simplechurch.data.OutgoingNumber;
import com.norrevex.simplechurch.model.UserSession;
import com.norrevex.simplechurch.util.Constants;
import com.norrevex.simplechurch.util.DBUtils;
import com.norrevex.testing.SampleData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not synchronized as a whole: only reload and save lock on the instance, and separate instances
 * share only what they have saved to the preferences file.
 */
public class Settings {
    /**
     * Marker for "not set". It is the default for directoryID and both version codes, and the
     * value extractPermissions uses when directoryID is missing.
     */
    public static final int DOESNT_EXIST = -1;
    public boolean calendarEnabled;
    public boolean memberUpdateOwnInfo;
    public boolean directoryEnabled;
    /**
     * Comes from the "directoryID" permission entry and is DOESNT_EXIST when that entry is absent.
     */
    public int directoryID;
    public String hostname;
    public boolean isAdmin;
    /**
     * Kept as Long values in memory, but stored as a JSON number list, which reload turns back
     * into longs.
     */
    public ArrayList<Long> groupLeaderOnlyGids;
    public String sessionID;
    public String subdomain;
    public boolean subdomainFromManifest;
    public boolean twilioEnabled;
    public boolean hgsEnabled;
    /**
     * Set by syncWithManifest. When the stored value differs from the built-in code, the old value
     * moves to previousVersionCode.
     */
    public int currentVersionCode;
    public int previousVersionCode;
    /**
     * Only saveLastSyncTimeOnly and save write this value, and logout resets it to 0, which reload
     * also uses as its default.
     */
    public long lastSuccessfulSync;
    public boolean childCheckinSelfEnabled;
    /**
     * Saved as one "|"-joined string, so an entry that contains "|" comes back from reload as two
     * entries.
     */
    public ArrayList<String> allowedDirectoryFields;
    public String username;

    /**
     * The JSON text of the session. reload rebuilds the session object from it, so it must stay in
     * step with session and sessionID.
     */
    protected String sessionJSON;
    /**
     * Raw JSON text of the user metadata. Every permission, label and term lookup parses it again,
     * and an empty or unparsable value makes those lookups fall back to their defaults.
     */
    protected String userMeta;
    protected UserSession session;
    /**
     * Only read from and written to preferences here. logout resets it to 0.
     */
    protected long churchId;

    /**
     * Mode 0 passed with this name is Context.MODE_PRIVATE.
     */
    private static final String PREFS_NAME = "SimpleChurchPrefs";

    public static final String SEARCH_ALL_ADD_TO_GROUP = "search all add to group";
    public static final String ADD_GROUPS = "add groups";
    public static final String EDIT_GROUP_MEMBERSHIP = "edit group memberships";
    public static final String ADD_EDIT_MEMBERS = "add/edit members";
    /**
     * Key inside the "permissions" object whose value maps each permission name to "ALL" or to an
     * array of group ids.
     */
    private static final String PERMISSION_FIELD_NAME = "perms";

    public static final String ASSIGN_INTERACTIONS = "assign interactions";
    public static final String LOG_INTERACTIONS = "log interactions";
    public static final String VIEW_INTERACTIONS = "view interactions";
    public static final String EDIT_GROUPS = "edit groups";

    //load with saved values
    public Settings(Context context) {
        // Every field, including the lists, is filled here, so save can rely on
        // allowedDirectoryFields being non-null.
        reload(context);
    }

    public static Settings load(Context context) {
        return new Settings(context);
    }

    /**
     * Starts a session from a bundled JSON file named after the subdomain, for example
     * "session-abc.json" for subdomain "abc". It logs out first, which stops syncing and wipes
     * local data. After that it sets the address and session and saves them.
     */
    public static Settings loadExistingSession(String subdomain, Context context) {
        Settings settings = new Settings(context);
        // logout clears subdomain and the session, so both must be set after this call and not
        // before.
        settings.logout(context);
        String jsonString = SampleData.load(context, String.format(Locale.US, "session-%s.json", subdomain));
        LoginResponse response = new Gson().fromJson(jsonString, LoginResponse.class);
        settings.hostname = MetaData.getHostname(context);
        settings.subdomain = subdomain;
        settings.username = "";
        // updateSession already saves. The save that follows stores hostname, subdomain and
        // username together with it.
        settings.updateSession(response.data, context);
        settings.save(context);
        return settings;
    }

    /**
     * Overrides saved values with values from AndroidManifest: the hostname, the subdomain
     * (when one is given) and the version code.
     */
    public static Settings syncWithManifest(Context context) {
        Settings settings = new Settings(context);
        settings.hostname = MetaData.getHostname(context);
        // The literal is written as currentVersionCode. For example, a stored 110010 becomes
        // previousVersionCode 110010 and current 110020. A first run with DOESNT_EXIST leaves
        // previous at DOESNT_EXIST, and an equal stored value changes nothing.
        if (settings.currentVersionCode != 110020) {
            if (settings.currentVersionCode == DOESNT_EXIST) {
                settings.previousVersionCode = DOESNT_EXIST;
                settings.currentVersionCode = 110020;
            } else {
                settings.previousVersionCode = settings.currentVersionCode;
                settings.currentVersionCode = 110020;
            }
        }
        String tempSubdomain = MetaData.getSubdomain(context);
        // An empty or missing manifest subdomain keeps whatever subdomain was saved before and
        // only clears the flag.
        if (tempSubdomain == null||tempSubdomain.equals("")) {
            settings.subdomainFromManifest = false;
        } else {
            settings.subdomain = tempSubdomain;
            settings.subdomainFromManifest = true;
        }
        settings.save(context);
        return settings;
    }

    public String getFullDomain() {
        // Development subdomains go to a fixed development host and ignore the hostname. All other
        // subdomains become "<subdomain>.<hostname>".
        if (isDevDomain()) {
            return String.format(Locale.US, "%s.sccrmdev.com", subdomain);
        }
        return String.format(Locale.US, "%s.%s", subdomain, hostname);
    }

    public String getFamilyPicturePath() {
        return getFamilyPicturePath("orig");
    }

    public String getFamilyPicturePath(String sizeString) {
        String urlPattern = "%s://%s/upload/%s/familyPictures";
        // Returns a format string, not a finished URL. It ends in "/%d_<size>.jpg?%d", and the Uri
        // methods fill in the family id and the cache-buster, for example "/12_orig.jpg?1700".
        return String.format(Locale.US, urlPattern, "https", getFullDomain(), subdomain)+"/%d_"+sizeString+".jpg?%d";
    }

    public Uri getFamilyPictureUri(long fid) {
        // The current time in milliseconds is the cache-buster, so each call gives a different
        // query and bypasses cached copies.
        return getFamilyPictureUri(fid, System.currentTimeMillis());
    }

    public Uri getFamilyPictureUri(long fid, String size) {
        return getFamilyPictureUri(fid, size, System.currentTimeMillis());
    }

    public Uri getFamilyPictureUri(long fid, long cacheBuster){
        String pictureURLPattern = this.getFamilyPicturePath();
        // The two %d slots take fid first and then cacheBuster, in that order.
        return Uri.parse(String.format(Locale.US, pictureURLPattern, fid, cacheBuster));
    }

    public Uri getFamilyPictureUri(long fid, String size, long cacheBuster){
        String pictureURLPattern = this.getFamilyPicturePath(size);
        return Uri.parse(String.format(Locale.US, pictureURLPattern, fid, cacheBuster));
    }

    public String getProfilePicturePath(){
        return getProfilePicturePath("orig");
    }

    public String getProfilePicturePath(String sizeString) {
        String urlPattern = "%s://%s/upload/%s/profilePictures";
        // Same layout as the family picture path but under profilePictures. The first %d is the
        // user id.
        return String.format(Locale.US, urlPattern, "https", getFullDomain(), subdomain)+"/%d_"+sizeString+".jpg?%d";
    }

    public Uri getProfilePictureUri(long uid) {
        return getProfilePictureUri(uid, System.currentTimeMillis());
    }

    public Uri getProfilePictureUri(long uid, String size) {
        return getProfilePictureUri(uid, size, System.currentTimeMillis());
    }

    public Uri getProfilePictureUri(long uid, long cacheBuster){
        String pictureURLPattern = this.getProfilePicturePath();
        return Uri.parse(String.format(Locale.US, pictureURLPattern, uid, cacheBuster));
    }

    public Uri getProfilePictureUri(long uid, String size, long cacheBuster){
        String pictureURLPattern = this.getProfilePicturePath(size);
        return Uri.parse(String.format(Locale.US, pictureURLPattern, uid, cacheBuster));
    }

    public boolean isDevDomain() {
        // String.matches needs the whole subdomain to fit. "dev", "qa", "dev3" and "qa12" are
        // development domains, while "devx" and "mydev" are not.
        return subdomain != null && (subdomain.equals("mobdev") || subdomain.matches("((dev|qa)(\\d+|$))$"));
    }

    public boolean isValidSession() {
        // Only checks that an address exists. A true result does not mean a user is signed in,
        // which isLoggedIn checks.
        return hostname != null && hostname.length() != 0 && subdomain != null && subdomain.length() != 0;
    }

    public boolean isLoggedIn() {
        return sessionID != null;
    }

    /**
     * Logs out the user: clears the session data, reloads the instance from SP,
     * stops syncing and deletes all local database data.
     */
    public void logout(Context context) {
        this.sessionID = null;
        this.sessionJSON = null;
        this.subdomain = null;
        this.userMeta = null;
        this.username = null;
        this.isAdmin = false;
        this.lastSuccessfulSync = 0;
        this.churchId = 0;
        // The cleared fields are written before reload, so reload reads back the cleared session
        // and not the old one.
        this.save(context);
        this.reload(context);

        SyncService.stop(context);

        // A failed database wipe is only logged. By then logout has already cleared the session
        // and stopped syncing.
        try {
            DBUtils utils = new DBUtils();
            utils.DeleteAllDBData();
        } catch (Exception ex) {
            Log.w("Settings", ex.getMessage());
        }
    }

    /**
     * Reloads settings from SP.
     */
    public synchronized void reload(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String allowedFieldsString = settings.getString("allowedDirectoryFields", "");
        // An empty stored string splits into a list with one empty entry, not an empty list.
        allowedDirectoryFields = new ArrayList<String>(Arrays.asList(allowedFieldsString.split("\\|")));

        this.calendarEnabled = settings.getBoolean("calendarEnabled", false);
        this.childCheckinSelfEnabled = settings.getBoolean("childCheckinSelfEnabled", false);
        this.memberUpdateOwnInfo = settings.getBoolean("memberUpdateOwnInfo", false);
        this.directoryEnabled = settings.getBoolean("directoryEnabled", false);
        this.directoryID = settings.getInt("directoryID", DOESNT_EXIST);
        this.hostname = settings.getString("hostname", null);
        this.isAdmin = settings.getBoolean("isAdmin", false);
        this.sessionID = settings.getString("session_id", null);
        this.sessionJSON = settings.getString("sessionJSON", null);

        // Rebuilds the session object from the saved JSON, so getCurrentUserUID works without a
        // new login.
        this.session = UserSession.fromJSON(this.sessionJSON);
        this.subdomain = settings.getString("subdomain", null);
        this.subdomainFromManifest = settings.getBoolean("subdomainFromManifest", false);

        // Stored as a JSON list; Gson reads the numbers back as doubles.
        String tempGroupLeaderList = settings.getString("groupLeaderOnlyGids", null);
        List tempGroupLeaderOnlyGids = new Gson().fromJson(tempGroupLeaderList, ArrayList.class);
        if(this.groupLeaderOnlyGids == null ) {
            this.groupLeaderOnlyGids = new ArrayList<>();
        }
        // Whatever the null check above made, it is replaced here. A missing key makes Gson return
        // null, and the helper turns that into an empty list.
        this.groupLeaderOnlyGids = groupLeaderOnlyGidsLongValue(tempGroupLeaderOnlyGids);

        this.twilioEnabled = settings.getBoolean("twilioEnabled", false);
        this.hgsEnabled = settings.getBoolean("hgsEnabled", false);
        this.userMeta = settings.getString("userMeta", null);
        this.username = settings.getString("username", null);
        this.currentVersionCode = settings.getInt("currentVersionCode", DOESNT_EXIST);
        this.previousVersionCode = settings.getInt("previousVersionCode", DOESNT_EXIST);
        this.lastSuccessfulSync = settings.getLong("lastSuccessfulSync", 0);

        this.churchId = settings.getLong("churchId", 0);
    }

    /**
     * Truncates each double to a long, for example 42.0 becomes 42. A null list gives an empty
     * list.
     */
    private ArrayList<Long> groupLeaderOnlyGidsLongValue(List<Double> tempGroupLeaderList) {
        ArrayList<Long> groupLeaderList = new ArrayList<>();
        if (tempGroupLeaderList != null) {
            for (Double groupLeader : tempGroupLeaderList) {
                groupLeaderList.add(groupLeader.longValue());
            }
        }
        return groupLeaderList;
    }

    /**
     * Writes just one key with commit, which blocks until the write is done. The rest of the
     * in-memory settings are left unsaved.
     */
    public void saveLastSyncTimeOnly(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("lastSuccessfulSync", this.lastSuccessfulSync);
        editor.commit();
    }

    /**
     * Saves data into SP for future reference.
     */
    public synchronized void save(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();

        // Copies the list before joining. Entries are split again on "|" in reload.
        editor.putString("allowedDirectoryFields", StringUtils.join(
                new ArrayList<String>(this.allowedDirectoryFields),"|"));
        editor.putBoolean("calendarEnabled", this.calendarEnabled);
        editor.putBoolean("childCheckinSelfEnabled", this.childCheckinSelfEnabled);
        editor.putBoolean("memberUpdateOwnInfo", this.memberUpdateOwnInfo);
        editor.putBoolean("directoryEnabled", this.directoryEnabled);
        editor.putInt("directoryID", this.directoryID);
        editor.putString("hostname", this.hostname);
        editor.putBoolean("isAdmin", this.isAdmin);
        editor.putString("session_id", this.sessionID);
        editor.putString("sessionJSON", this.sessionJSON);
        editor.putString("subdomain", this.subdomain);
        editor.putBoolean("subdomainFromManifest", this.subdomainFromManifest);
        String tempGroupLeaders = new Gson().toJson(this.groupLeaderOnlyGids);
        editor.putString("groupLeaderOnlyGids", tempGroupLeaders);
        editor.putBoolean("twilioEnabled", this.twilioEnabled);
        editor.putBoolean("hgsEnabled", this.hgsEnabled);
        editor.putString("userMeta", this.userMeta);
        editor.putString("username",this.username);
        editor.putInt("currentVersionCode", this.currentVersionCode);
        editor.putInt("previousVersionCode", this.previousVersionCode);
        editor.putLong("lastSuccessfulSync", this.lastSuccessfulSync);

        editor.putLong("churchId", this.churchId);

        // apply writes to disk in the background, so save returns before the write finishes. A
        // reload in the same process still sees the new values.
        editor.apply();
    }

    /**
     * Updates the stored session and saves it.
     */
    public void updateSession(UserSession newSession, Context context) {
        Log.d("SESSION", newSession.toString());
        sessionID = newSession.session_id;
        sessionJSON = newSession.toJSONString();
        session = newSession;
        save(context);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Username: %s\n Domain: %s\n Session: %s", username, getFullDomain(), sessionID);
    }

    /**
     * Returns 0 when no session could be rebuilt, for example after logout or when the saved JSON
     * is missing.
     */
    public long getCurrentUserUID() {
        if (session != null)
            return session.uid;
        return 0;
    }

    /**
     * Each list is rebuilt from scratch, so entries from an earlier user do not remain. Missing
     * flags become false and a missing directoryID becomes DOESNT_EXIST. Nothing is saved here.
     */
    protected void extractPermissions(JSONObject permissionsObject)
    {
        allowedDirectoryFields = new ArrayList<String>();
        JSONArray jsonArray = permissionsObject.optJSONArray("allowedDirectoryFields");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String jsonValue = jsonArray.optString(i);
                allowedDirectoryFields.add(jsonValue);
            }
        }

        calendarEnabled = permissionsObject.optBoolean("calendarEnabled",false);
        memberUpdateOwnInfo =  permissionsObject.optBoolean("memberUpdateOwnInfo",false);
        directoryEnabled =  permissionsObject.optBoolean("directoryEnabled",false);
        directoryID = permissionsObject.optInt("directoryID", DOESNT_EXIST);
        isAdmin =  permissionsObject.optBoolean("isAdmin", false);


        groupLeaderOnlyGids = new ArrayList<Long>();
        JSONArray groupLeaderGidsJsonArray = permissionsObject.optJSONArray("groupLeaderOnlyGids");
        if (groupLeaderGidsJsonArray != null) {
            for (int i = 0; i < groupLeaderGidsJsonArray.length(); i++) {
                // optLong gives 0 for an entry that is not a number, so such entries become group
                // id 0.
                Long jsonValue = groupLeaderGidsJsonArray.optLong(i);
                groupLeaderOnlyGids.add(jsonValue);
            }
        }

        twilioEnabled =  permissionsObject.optBoolean("twilioEnabled",false);
        hgsEnabled =  permissionsObject.optBoolean("hgsEnabled",false);
    }


    /**
     * Gets the users interaction permissions. The key is the gid taken from the end of the
     * permission name, or {@link Constants#INTERACTION_ALL_PERMISSION} for "all" permissions,
     * and the value is a list of the granted interaction permissions:
     * 1 view, 2 assign, 3 log, 4 edit, 5 delete.
     */
    public HashMap<Long, List<Integer>> getInteractionPermissions() {
        HashMap<Long, List<Integer>> toReturn = new HashMap<>();
        JSONObject permisssionObject = getUserPermissions(getUserMeta());

        JSONObject perms = permisssionObject != null ? permisssionObject.optJSONObject(PERMISSION_FIELD_NAME) : null;

        if (perms != null) {
            Iterator<String> permissionKeys = perms.keys();
            String key;
            while (permissionKeys.hasNext()) {
                key = permissionKeys.next();
                if (key.contains("interactions")) {

                    try {
                        Long gid;
                        try
                        {
                            // Reads the text after the last space. For "view interactions 42" that
                            // is "42", which gives gid 42.
                            gid = Long.valueOf( key.substring(key.lastIndexOf(" ")).trim() );
                        }
                        catch( Exception ex )
                        {
                            // For "view interactions all" the number parse fails and the key
                            // counts as an all-groups permission. "view interactions" has no id
                            // and no "all", so it gets -1 and is dropped below.
                            gid = Constants.INTERACTION_ALL_PERMISSION;
                            Log.e("InteractionsPermissions", ex.getMessage(), ex);

                            if( key.contains("all") == false )
                            {
                                gid = -1L;
                            }
                        }

                        Integer itemToAdd = -1;

                        // The first match wins. A key that contains both "view" and "edit" counts
                        // only as view (1).
                        if (key.contains("view")) {
                            itemToAdd = 1;
                        } else if (key.contains("assign")) {
                            itemToAdd = 2;
                        } else if (key.contains("log")) {
                            itemToAdd = 3;
                        } else if (key.contains("edit")) {
                            itemToAdd = 4;
                        } else if (key.contains("delete")) {
                            itemToAdd = 5;
                        }

                        // Keeps a key only when it named a known kind and gave a usable gid. The
                        // same gid collects several kinds in one list, for example "view
                        // interactions 42" and "log interactions 42" give 42 → [1, 3].
                        if (itemToAdd > -1 && gid != -1) {
                            if (toReturn.containsKey(gid)) {
                                toReturn.get(gid).add(itemToAdd);
                            } else {
                                List<Integer> interactionPermissions = new ArrayList<>();
                                interactionPermissions.add(itemToAdd);
                                toReturn.put(gid, interactionPermissions);
                            }
                        }
                    } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                        Log.e("Settings", e.getMessage(), e);
                        //if we can't parse then we don't care about the key!
                    }
                }
            }
        }
        return toReturn;
    }

    /**
     * Returns the "permissions" object of the metadata, or null when the metadata or that key is
     * missing.
     */
    public JSONObject getUserPermissions(JSONObject userMeta) {
        JSONObject permisssionObject = null;
        if ( userMeta != null) {
            permisssionObject = userMeta.optJSONObject("permissions");
        }
        return permisssionObject;
    }

    /**
     * Parses the stored text again on each call. An empty string, null or invalid JSON all give
     * null.
     */
    public JSONObject getUserMeta() {
        if (this.userMeta != null && !this.userMeta.equals("")) {
            try {
                return new JSONObject(this.userMeta);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The argument must be non-null. Returns true when the new JSON text differs from the stored
     * text. When there is no "permissions" object, an empty one is passed, which resets every
     * permission field to its default. The change is not saved here.
     */
    public Boolean setUserMeta(JSONObject sessionObject) {
        String newUserMeta = sessionObject.toString();
        Boolean didMetaDataChange = !newUserMeta.equals(userMeta);
        this.userMeta = newUserMeta;
        JSONObject permissions = getUserPermissions(sessionObject);
        this.extractPermissions(permissions != null ? permissions : new JSONObject());

        return didMetaDataChange;
    }

    public List<String> getExcusedAttendanceOptions() {
        ArrayList<String> options = new ArrayList<>();
        JSONObject userMeta = getUserMeta();
        if (userMeta != null) {
            JSONArray excused = userMeta.optJSONArray("excusedOptions");
            if (excused != null) {
                // optString turns a non-string entry into text, and a null element into "".
                for(int i = 0; i != excused.length(); i++) {
                    options.add(excused.optString(i,""));
                }
            }
        }

        return options;
    }

    public Boolean canViewDirectoryField(String field, List<Long> gids)
    {
        // Short-circuits in this order: admin first, then group-based member access, then the
        // per-field allow list.
        return isAdmin || canViewMembers(gids)  || allowedDirectoryFields.contains(field);
    }

    public Boolean canViewDirectoryField(String field)
    {
        return isAdmin || canViewMembers()  || allowedDirectoryFields.contains(field);
    }

    /**
     * Read from the metadata, so it can differ from the stored churchId that getChurchId returns.
     */
    public int getGivingChurchId() {
        int churchId = 0;
        JSONObject userMeta = getUserMeta();
        if (userMeta != null) {
            churchId = userMeta.optInt("givingChurchId",0);
        }
        return churchId;
    }

    public Long getChurchId() {
        return churchId;
    }

    public int getUserId() {

        int uid = 0;
        JSONObject userMeta = getUserMeta();
        if (userMeta != null) {
            // optInt gives 0 when the metadata has no numeric "uid". This can differ from the
            // session uid in getCurrentUserUID.
            uid = userMeta.optInt("uid",0);
        }
        return uid;
    }

    public boolean givingIsSetup() {
        // A missing metadata object or "givingChurchId" both count as not set up.
        return this.getGivingChurchId() != 0;
    }

    /**
     * All three counts start at 0, so each key is present even when the metadata or its
     * "interactions" object is missing.
     */
    public HashMap<String, Integer> getInteractionTotals() {
        HashMap<String, Integer> interactionTotals = new HashMap<>();
        interactionTotals.put("completed", 0);
        interactionTotals.put("mine", 0);
        interactionTotals.put("outstanding", 0);

        JSONObject userMeta = getUserMeta();
        if (userMeta != null) {
            JSONObject interactions = userMeta.optJSONObject("interactions");
            if (interactions != null) {
                interactionTotals.put("completed", interactions.optInt("completedCount", 0));
                interactionTotals.put("mine", interactions.optInt("myCount", 0));
                interactionTotals.put("outstanding", interactions.optInt("outstandingCount", 0));

                return interactionTotals;
            }
        }

        return interactionTotals;
    }

    public HashMap<String, String> getDateFieldLabels() {
        HashMap<String, String> dateLabels = new HashMap<>();

        JSONObject userMeta = getUserMeta();
        if (userMeta != null) {
            JSONObject labels = userMeta.optJSONObject("dateFieldLabels");
            if (labels != null) {
                Iterator<String> dateKeys = labels.keys();

                ArrayList<Integer> sortedDateKeys = new ArrayList<>();
                while (dateKeys.hasNext()) {
                    // Each key must be "date" followed by an integer. Any other key makes
                    // Integer.parseInt throw, and that exception is not caught here.
                    String key = dateKeys.next();

                    //TODO: should look into a more elegant way to do this, perhaps using json arrays in the future
                    String elementString = key.trim().replace("date", "");
                    sortedDateKeys.add(Integer.parseInt(elementString));
                }

                // Sorts numerically, so "date10" comes after "date2". The key is then rebuilt from
                // the number, so a padded key such as "date02" is looked up as "date2" and gets an
                // empty label.
                Collections.sort(sortedDateKeys);
                for (Integer idx : sortedDateKeys) {
                    String key = String.format(Locale.US, "date%d", idx);
                    String dateTitle = labels.optString(key);

                    dateLabels.put(key, dateTitle);
                }
            }
        }

        return dateLabels;
    }

    public HashMap<String, TextFieldData> getTextFieldData() {

        HashMap<String, TextFieldData> textFieldData = new HashMap<>();

        JSONObject userMeta = getUserMeta();
        if (userMeta != null) {
            JSONObject fields = userMeta.optJSONObject("textFieldData");
            if (fields != null) {
                Iterator<String> keys = fields.keys();
                while(keys.hasNext())
                {
                    String key = keys.next();
                    // Each value under "textFieldData" must be an object. A non-object gives null
                    // here, and the next line then fails.
                    JSONObject data = fields.optJSONObject(key);
                    TextFieldData datum = new TextFieldData();
                    // The type defaults to "text", and options is always an empty or filled list,
                    // never null.
                    datum.type = data.optString("type", "text");

                    datum.options = new ArrayList<>();
                    JSONArray options = data.optJSONArray("options");
                    if( options != null )
                    {
                        for( int i = 0; i != options.length(); i++ )
                        {
                            datum.options.add(options.optString(i, ""));
                        }
                    }

                    textFieldData.put(key, datum);
                }
            }
        }

        return textFieldData;
    }

    public HashMap<String, String> getTextFieldLabels() {
        HashMap<String, String> textLabels = new HashMap<>();

        JSONObject userMeta = getUserMeta();
        if (userMeta != null) {
            JSONObject labels = userMeta.optJSONObject("textFieldLabels");
            if (labels != null) {
                Iterator<String> textKeys = labels.keys();

                ArrayList<Integer> sortedTextKeys = new ArrayList<>();
                while (textKeys.hasNext()) {
                    // The same key rule as the date labels applies, with the prefix "text" instead
                    // of "date".
                    String key = textKeys.next();

                    //TODO: should look into a more elegant way to do this, perhaps using json arrays in the future
                    String elementString = key.trim().replace("text", "");
                    sortedTextKeys.add(Integer.parseInt(elementString));
                }

                Collections.sort(sortedTextKeys);
                for (Integer idx : sortedTextKeys) {
                    String key = String.format(Locale.US, "text%d", idx);
                    String textTitle = labels.optString(key);

                    textLabels.put(key, textTitle);
                }
            }
        }

        return textLabels;
    }

    /**
     * 0.5 is used both when the metadata has no "childCheckin" object and when that object lacks
     * the key.
     */
    public double getMinimumDistanceToCheckin() {
        JSONObject userMeta = getUserMeta();
        if( userMeta != null )
        {
            JSONObject checkin = userMeta.optJSONObject("childCheckin");
            if( checkin != null )
            {
                return checkin.optDouble("minimum_distance_to_checkin", 0.5);
            }
        }

        return 0.5;
    }

    /**
     * Returns [lat, lon]. Both entries stay null when there is no "location" object. A present
     * object fills in 0.0 for any missing coordinate.
     */
    public Double[] getLocationCoordinates()
    {
        Double[] location = new Double[2];

        JSONObject userMeta = this.getUserMeta();
        if( userMeta != null)
        {
            JSONObject locationObj = userMeta.optJSONObject("location");
            if( locationObj != null )
            {
                location[0] = locationObj.optDouble("lat", 0.0);
                location[1] = locationObj.optDouble("lon", 0);
            }
        }

        return location;
    }

    public ArrayList<OutgoingNumber> getOutgoingNumbers() {

        ArrayList<OutgoingNumber> numbers = new ArrayList<>();
        JSONObject userMeta = getUserMeta();
        if (userMeta != null) {
            JSONArray array = userMeta.optJSONArray("outgoingNumbersAndNames");
            if (array != null) {
                // Stops at the first entry that is not an object and returns what it has so far.
                // For [obj, 5, obj], one number comes back.
                for (int i = 0; i != array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null ) {
                        String name = object.optString("name");
                        String number = object.optString("number");

                        OutgoingNumber oNumber = new OutgoingNumber(name, number);
                        numbers.add(oNumber);
                    }
                    else
                        return numbers;
                }
            }
        }

        return numbers;
    }

    public ArrayList<String> getOutgoingNumberNames()
    {
        // Keeps the order of getOutgoingNumbers, so index i of the names matches entry i of that
        // list.
        ArrayList<OutgoingNumber> numbers = getOutgoingNumbers();
        ArrayList<String> names = new ArrayList<>();
        for( OutgoingNumber number : numbers )
        {
            names.add(number.name);
        }
        return names;
    }

    public boolean canEditGroups(long gid)
    {
        // True when the group appears in either list, or when "add/edit members" is "ALL" for the
        // user.
        return checkGroupPermission(gid, ADD_EDIT_MEMBERS) || checkGroupPermission(gid, EDIT_GROUP_MEMBERSHIP) || canEditMembersOfAllGroups();
    }

    public boolean canAddGroups(long gid)
    {
        return checkGroupPermission(gid, ADD_GROUPS);
    }

    public boolean canEditGroupMemberships(long gid)
    {
        return checkGroupPermission(gid, EDIT_GROUP_MEMBERSHIP);
    }

    public boolean canAddEditGroupMemberships(long gid)
    {
        return checkGroupPermission(gid, ADD_EDIT_MEMBERS);
    }

    public boolean canSearchAllToAddToGroup(long gid)
    {
        return checkGroupPermission(gid, SEARCH_ALL_ADD_TO_GROUP);
    }

    /**
     * Admins always pass. Otherwise the group id must appear in the array under "perms" → name.
     * optInt turns an entry that is not a number into 0, and a string value such as "ALL" gives no
     * array and so false.
     */
    public boolean checkGroupPermission(long addGroupID, String name)
    {
        boolean toReturn = false;
        if(isAdmin)
        {
            toReturn = true;
        }
        else
        {
            JSONObject perms = getUserPermissions(getUserMeta());
            if (perms != null && perms.has(PERMISSION_FIELD_NAME)) {
                JSONObject deepPerms = perms.optJSONObject(PERMISSION_FIELD_NAME);
                if (deepPerms == null) {
                    return false;
                }
                JSONArray viewPerms = deepPerms.optJSONArray(name);

                if (viewPerms == null) {
                    return false;
                }

                for (int i = 0; i < viewPerms.length(); i++)
                {
                    // Each entry is read as an int and widened, so the match is a numeric
                    // comparison against addGroupID.
                    long currVal = (long)viewPerms.optInt(i,0);
                    if(currVal == addGroupID)
                    {
                        toReturn = true;
                        break;
                    }
                }
            }
        }

        return toReturn;
    }

    public boolean canViewAllGroups() {
        return canViewAllMembers();
    }

    public boolean canViewAllMembers() {
        boolean toReturn = false;
        if (isAdmin) {
            toReturn = true;
        } else {
            JSONObject perms = getUserPermissions(getUserMeta());
            if (perms != null && perms.has(PERMISSION_FIELD_NAME)) {
                JSONObject deepPerms = perms.optJSONObject(PERMISSION_FIELD_NAME);
                if (deepPerms == null) {
                    return false;
                }
                // optString returns the JSON text of an array, so only the literal string "ALL"
                // grants access to all members.
                String hasAllGroupsPerms = deepPerms.optString("view members");

                if (!TextUtils.isEmpty(hasAllGroupsPerms) && "ALL".equals(hasAllGroupsPerms)) {
                    toReturn = true;
                }
            }
        }

        return toReturn;
    }

    /**
     * Passes for admins, for a "view members" value of "ALL", or when the group id is in the "view
     * members" array.
     */
    public boolean canViewGroup(long viewGroupID) {
        boolean toReturn = false;
        if (isAdmin) {
            toReturn = true;
        } else {
            JSONObject perms = getUserPermissions(getUserMeta());
            if (perms != null && perms.has(PERMISSION_FIELD_NAME)) {
                JSONObject deepPerms = perms.optJSONObject(PERMISSION_FIELD_NAME);
                if (deepPerms == null) {
                    return false;
                }
                String hasAllGroupsPerms = deepPerms.optString("view members");

                if (!TextUtils.isEmpty(hasAllGroupsPerms) && "ALL".equals(hasAllGroupsPerms)) {
                    toReturn = true;
                } else {
                    JSONArray viewPerms = deepPerms.optJSONArray("view members");

                    if (viewPerms == null) {
                        return false;
                    }

                    for (int i = 0; i < viewPerms.length(); i++) {
                        long currGroupID = (long) viewPerms.optInt(i, 0);
                        if (currGroupID == viewGroupID) {
                            toReturn = true;
                            break;
                        }
                    }
                }
            }
        }

        return toReturn;
    }

    public boolean canAddEditAttendance() {
        return userCanAccess("add/edit attendance");
    }

    public boolean canAddEditMembers() {
        return userCanAccess("add/edit members");
    }

    public boolean canEditMembersOfAllGroups(){
        boolean toReturn = false;
        if(isAdmin) {
            toReturn = true;
        }
        else
        {
            JSONObject perms = getUserPermissions(getUserMeta());
            if (perms != null && perms.has(PERMISSION_FIELD_NAME)) {
                JSONObject deepPerms = perms.optJSONObject(PERMISSION_FIELD_NAME);
                // Unlike the other checks, this one has no null guard for the inner "perms" object
                // before reading it.
                String hasAllGroupsPerms = deepPerms.optString("add/edit members");

                if( !TextUtils.isEmpty(hasAllGroupsPerms) && "ALL".equals(hasAllGroupsPerms) ){
                    toReturn = true;
                }
            }
        }

        return toReturn;
    }

    public boolean canSendMassMessage(){
        return canSendMassEmail() || canSendMassSMS() || canSendMassVoice();
    }

    public boolean canSendMassEmail() {
        return userCanAccess("mass email");
    }

    public boolean canSendMassSMS() {
        return userCanAccess("mass sms");
    }

    public boolean canSendMassVoice() {
        return userCanAccess("mass voice");
    }

    public boolean canViewInteractions() { return userCanAccess(VIEW_INTERACTIONS); }

    public boolean canLogInteractions() { return userCanAccess(LOG_INTERACTIONS); }

    public boolean canAssignInteractions() { return userCanAccess(ASSIGN_INTERACTIONS); }

    /**
     * @deprecated Use {@link #canViewMembers(List)} instead.
     */
    @Deprecated
    public boolean canViewMembers() {
        return userCanAccess("view members");
    }

    public boolean canViewMembers(List<Long> viewGroupIds) {
        return userCanAccess("view members", viewGroupIds);
    }

    public boolean canViewNotes() {
        return userCanAccess("view notes");
    }

    /**
     *
     * @return True if user can view, log, or assign interactions.
     */
    public boolean hasAccessToInteractionsScreens() {
        return canViewInteractions() || canLogInteractions() || canAssignInteractions();
    }

    public int[] permittedGroupsForAttendance() {
        return permittedGroupIDsFor("add/edit attendance");
    }

    public int[] permittedGroupsForMassEmail() {
        return permittedGroupIDsFor("mass email");
    }

    public int[] permittedGroupsForMassSMS() {
        return permittedGroupIDsFor("mass sms");
    }

    public int[] permittedGroupsForMassVoice() {
        return permittedGroupIDsFor("mass voice");
    }

    public int[] permittedGroupsViewMembers() {
        return permittedGroupIDsFor("view members");
    }

    /**
     * Returns the ids in the array under "perms" → name. An empty result does not always mean no
     * access: admins and "ALL" users pass userCanAccess but have no array, so they get an empty
     * array too.
     */
    public int[] permittedGroupIDsFor( String name ) {
        if (userCanAccess(name)) {
            JSONObject perms = getUserPermissions(getUserMeta());
            if (perms != null && perms.has(PERMISSION_FIELD_NAME)) {
                JSONArray permsJson = perms.optJSONObject(PERMISSION_FIELD_NAME).optJSONArray(name);
                if (permsJson == null) {
                    return new int[0];
                }

                int[] allowedGroupIds = new int[permsJson.length()];

                for(int i = 0; i < permsJson.length(); i++) {
                    try {
                        // An entry that getInt cannot read stays 0 in the result. The array keeps
                        // its full length.
                        allowedGroupIds[i] = permsJson.getInt(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return allowedGroupIds;
            }
        }

        return new int[0];
    }

    /**
     * Returns null when the metadata, "permissions", "perms" or the named entry is missing, or
     * when that entry is not an array.
     */
    private JSONArray getAccessAreaJsonArray(String accessArea) {
        JSONObject perms = getUserPermissions(getUserMeta());
        if (perms != null && perms.has(PERMISSION_FIELD_NAME)) {
            JSONObject foundPerms = perms.optJSONObject(PERMISSION_FIELD_NAME);
            if (foundPerms == null) {
                return null;
            }

            return foundPerms.optJSONArray(accessArea);
        }

        return null;
    }

    /**
     * optString gives "" for a missing entry and the JSON text for an array, so only a plain
     * string value can equal "ALL".
     */
    private String getAccessAreaStringValue(String accessArea) {
        JSONObject perms = getUserPermissions(getUserMeta());
        if (perms != null && perms.has(PERMISSION_FIELD_NAME)) {
            JSONObject foundPerms = perms.optJSONObject(PERMISSION_FIELD_NAME);
            if (foundPerms == null) {
                return null;
            }

            return foundPerms.optString(accessArea);
        }

        return null;
    }

    /**
     * Checks admin first, then "ALL", then whether any id in the area's array is in viewGroupIds.
     * The list must hold Long values, because contains compares boxed Longs. A null list only
     * passes through the first two checks.
     */
    public boolean userCanAccess(String accessArea, List<Long> viewGroupIds) {
        if (isAdmin) {
            return true;
        }

        String accessStringValue = getAccessAreaStringValue(accessArea);
        if (TextUtils.equals("ALL", accessStringValue)) {
            return true;
        }

        JSONArray accessAreaJsonArray = getAccessAreaJsonArray(accessArea);
        if (accessAreaJsonArray != null && viewGroupIds != null) {
            for (int i = 0; i < accessAreaJsonArray.length(); i++) {
                try {
                    // An entry that is not a number ends the whole check with false, even if later
                    // entries would have matched.
                    if (viewGroupIds.contains(accessAreaJsonArray.getLong(i))) {
                        return true;
                    }
                } catch (JSONException e) {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * @deprecated Only checks whether the user has any access to the area, either "ALL" or a
     * list of groups. Use {@link #canViewAllMembers()} to check for access to everything, or
     * {@link #userCanAccess(String, List)} to check access for specific groups.
     */
    @Deprecated
    public boolean userCanAccess(String tag) {
        // Any array counts, even an empty one, so "view members": [] gives true here, while the
        // list-taking overload gives false.
        return isAdmin || TextUtils.equals("ALL", getAccessAreaStringValue(tag)) || (getAccessAreaJsonArray(tag) != null);
    }

    /**
     * The default is returned when the metadata, its "displayTerms" object or the tag is missing.
     */
    public String getTermFor(String tag, String defaultValue) {
        JSONObject terms = null;
        JSONObject userMeta = getUserMeta();
        if (userMeta != null)
        {
            terms = userMeta.optJSONObject("displayTerms");
        }

        if( terms != null ) {
            return terms.optString(tag,defaultValue);
        }
        else
        {
            return defaultValue;
        }
    }

    public String getTermForGroups() {
        // The tags and their defaults are fixed here. The server's "displayTerms" can override
        // them.
        return getTermFor("groups", "Groups");
    }

    public String getTermForMembers() {
        return getTermFor("members", "People");
    }
}
