/*
 * Sends this app's requests to the church server's api over OkHttp and passes each result to a
 * handler the caller supplies, and stores what the background sync downloads in the local
 * repositories. Every request URL is built by getSCCRMUrlBuilder, which rereads Settings first,
 * and then by buildUrl, which adds the session headers. Every enqueued call except login is
 * answered through a JSONCallback, which screens the HTTP status and then either checks the parsed
 * JSON's success flag or hands the raw body to a Gson parse. The sync runs as a chain of
 * callbacks: people pages, then groups with their membership, then a follow-up for groups seen for
 * the first time, and lastSuccessfulSync is saved only at the end of the chain. Each settings.save
 * call is made while holding the lock on settings, and handler methods run on OkHttp's callback
 * thread, except login's, which are posted to the main looper.
 */
package com.norrevex.simplechurch.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.APIResponse;
import com.norrevex.simplechurch.data.AttendanceSession;
import com.norrevex.simplechurch.data.Campaign;
import com.norrevex.simplechurch.data.CampaignsResponse;
import com.norrevex.simplechurch.data.CheckInGroupsResponse;
import com.norrevex.simplechurch.data.CheckInPersonDTO;
import com.norrevex.simplechurch.data.CheckInPersonsResponse;
import com.norrevex.simplechurch.data.CheckInStation;
import com.norrevex.simplechurch.data.CheckInStationsResponse;
import com.norrevex.simplechurch.data.CheckedInPeopleUpdate;
import com.norrevex.simplechurch.data.CheckedInPerson;
import com.norrevex.simplechurch.data.CheckedInPersonResponse;
import com.norrevex.simplechurch.data.Gift;
import com.norrevex.simplechurch.data.GivingCategoriesResponse;
import com.norrevex.simplechurch.data.GivingCategory;
import com.norrevex.simplechurch.data.GivingHistoryResponse;
import com.norrevex.simplechurch.data.GivingURLResponse;
import com.norrevex.simplechurch.data.IndividualInteractionsResponse;
import com.norrevex.simplechurch.data.InteractionBuilder;
import com.norrevex.simplechurch.data.InteractionTypesResponse;
import com.norrevex.simplechurch.data.InteractionsResponse;
import com.norrevex.simplechurch.data.LoginResponse;
import com.norrevex.simplechurch.data.MassMessage;
import com.norrevex.simplechurch.data.Member;
import com.norrevex.simplechurch.data.MemberGroup;
import com.norrevex.simplechurch.data.MemberResponse;
import com.norrevex.simplechurch.data.MemberVisibility;
import com.norrevex.simplechurch.data.Mux;
import com.norrevex.simplechurch.data.PeopleSyncResponse;
import com.norrevex.simplechurch.data.Pledge;
import com.norrevex.simplechurch.data.PledgeResponse;
import com.norrevex.simplechurch.data.PledgesResponse;
import com.norrevex.simplechurch.data.PojoGroup;
import com.norrevex.simplechurch.data.PojoLeader;
import com.norrevex.simplechurch.data.PojoPerson;
import com.norrevex.simplechurch.db.AppDatabase;
import com.norrevex.simplechurch.db.Group;
import com.norrevex.simplechurch.db.GroupPersonJoin;
import com.norrevex.simplechurch.db.Leader;
import com.norrevex.simplechurch.db.Person;
import com.norrevex.simplechurch.model.UserSession;
import com.norrevex.simplechurch.repository.GroupPersonJoinRepository;
import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.repository.LeaderRepository;
import com.norrevex.simplechurch.repository.PersonRepository;
import com.norrevex.simplechurch.ui.MainActivity;
import com.norrevex.simplechurch.util.Logging;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Centralized place for app data loading
public class DataService {

    /**
     * Page size for the people sync. getRowNumber returns this for every page, so one mux request
     * asks for up to 25000 people, and syncPeoplePage moves its offset forward by the same amount.
     */
    public static final int MAX_NUMBER_OF_ROWS_FOR_PEOPLE_API_CALL = 25000;

    private static final String TAG = DataService.class.getName();

    /**
     * These dependencies are filled in by the application component's inject call in the
     * constructor, so they are null until that call has returned.
     */
    @Inject
    PersonRepository personRepository;

    @Inject
    AppDatabase appDatabase;

    @Inject
    GroupRepository groupRepository;

    @Inject
    GroupPersonJoinRepository groupPersonJoinRepository;

    @Inject
    LeaderRepository leaderRepository;

    @Inject
    OkHttpClient client;

    @Inject
    Settings settings;

    /**
     * Copies taken from Settings by reloadSettings. domain and subdomain are checked by
     * validateHostname, and sessionID is sent as the X-SessionId header when it is not empty.
     */
    private String sessionID, domain, subdomain;
    private Context mContext;
    /**
     * Set by logoutUser and never cleared in this class. While it is true, validateHostname only
     * logs a missing host part and does not call MainActivity.logout again.
     */
    private boolean isLoggingOut = false;

    /**
     * Injection has to come before reloadSettings, because reloadSettings reads the injected
     * settings field. A NullPointerException would follow if the order were swapped.
     */
    public DataService(Context context) {
        SimpleChurchApplication.mComponent.inject(this);
        mContext = context;
        this.reloadSettings();
    }

    /**
     * Each call builds a new instance, so each caller gets its own copies of the session and host
     * fields and its own isLoggingOut flag.
     */
    public static DataService load(Context context) {
        return new DataService(context);
    }

    // reload them in case they were just changed
    private void reloadSettings() {
        // The stored values are read again before they are copied, so a login or a host change
        // saved by another component shows up in the next request.
        settings.reload(mContext);
        domain = settings.hostname;
        subdomain = settings.subdomain;
        // When no one is logged in, sessionID keeps whatever it held before. For a new instance
        // that is null, and buildUrl then leaves out the X-SessionId header.
        if (settings.isLoggedIn()) {
            sessionID = settings.sessionID;
        }
    }

    public String toString() {
        return String.format(
                Locale.US,
                "DataService {\nSubdomain: %s;\nHostname: %s;\nSession: %s\n}",
                subdomain, domain, sessionID
        );
    }

    /**
     * Shorthand for a GET with no body and no query parameters. It is the form used by most of the
     * read endpoints below.
     */
    private Request requestForPath(String path) throws InvalidParameterException {
        return this.requestForPath(path, RequestType.GET, null);
    }

    private Request requestForPath(String path, RequestType method, RequestBody requestBody) throws InvalidParameterException {
        return this.requestForPath(path, method, requestBody, null);
    }

    /**
     * Each query pair is added in list order through HttpUrl.Builder, which encodes the value. For
     * example, getInteractions passes the pair ("start", "40"), which becomes ?start=40 on the
     * path.
     */
    private Request requestForPath(String path, RequestType method, RequestBody requestBody, List<Pair<String, String>> queryParams) {
        HttpUrl.Builder urlBuilder = this.getSCCRMUrlBuilder(path);

        if (queryParams != null) {
            for (Pair<String, String> param : queryParams) {
                urlBuilder.addQueryParameter(param.first, param.second);
            }
        }

        HttpUrl url = urlBuilder.build();

        return buildUrl(url.url(), method, requestBody);
    }

    /**
     * Logs the full URL before the request is built. A body is attached only when the method is
     * POST and the body is not null. In every other case the builder keeps OkHttp's default GET,
     * and a body the caller passes is dropped.
     */
    private Request buildUrl(URL url, RequestType method, RequestBody requestBody) {
        Log.d("REQUEST", url.toString());
        Request.Builder builder = new Request.Builder().url(url);
        if (method == RequestType.POST && requestBody != null) {
            builder.post(requestBody);
        }

        // Sent on every request. The session id header below is added only when a non-empty
        // session exists, so the login and registration calls can be made before anyone has signed
        // in.
        builder.addHeader("X-SessionContext", "ChMS");

        if (sessionID != null && !sessionID.equals("")) {
            builder.addHeader("X-SessionId", sessionID);
        }

        return builder.build();
    }

    /**
     * Rereads the settings and checks the host parts on every request. The path is split on
     * slashes by addPathSegments, so "people/12/notes" becomes https, then the full domain from
     * settings, then /api/people/12/notes.
     */
    private HttpUrl.Builder getSCCRMUrlBuilder(String path) {
        this.reloadSettings();
        this.validateHostname();

        return new HttpUrl.Builder()
                .scheme("https")
                .host(settings.getFullDomain())
                .addPathSegments("api/" + path);
    }

    /**
     * The mux body lists two sub-requests whose names, "groups" and "groupMembership", become the
     * keys under data in the reply. processGroup and processGidUid read exactly those keys. The
     * membership path carries lastUpdate, the last sync time in seconds, so only changes made
     * after it come back.
     */
    private String getSyncMuxRequest(final long lastUpdate) {
        List<Mux> muxList = new ArrayList<>();
        Mux groupsMux = new Mux("groups", "/api/groups/sync");
        Mux membershipMux = new Mux("groupMembership", String.format(Locale.US, "/api/people/gid_uid_table/%d", lastUpdate));
        muxList.add(groupsMux);
        muxList.add(membershipMux);

        return new Gson().toJson(muxList);
    }

    /**
     * Builds the one-entry mux for a single page of people. The response key "people" is the one
     * processPeople reads. With lastUpdate 0 and offset 25000 the path ends in
     * /api/people/sync/0?...&rows=25000&offset=25000, which asks for the second page of a full
     * sync.
     */
    private String getPeopleOnlyMuxRequest(final long lastUpdate, final int offset) {
        int numberOfRowsToRequest = getRowNumber(lastUpdate);

        List<Mux> muxList = new ArrayList<>();
        String url = String.format(Locale.US, "/api/people/sync/%d?includeAllAndDirectory=true&includeAddress=true&includePhones=true&includeCheckinNote=true&rows=%d&offset=%d", lastUpdate, numberOfRowsToRequest, offset);
        Mux peopleMux = new Mux("people", url);
        muxList.add(peopleMux);

        return new Gson().toJson(muxList);
    }

    /**
     * The "person" sub-request is always sent. The "family" one is added only for a positive fid,
     * so a null or zero fid produces a one-entry mux and a reply with no family key.
     */
    private String getMuxForPerson(final long uid,
                                   Long fid) {

        List<Mux> muxList = new ArrayList<>();
        Mux mux = new Mux(
                "person",
                String.format(Locale.US, "/api/people/%d", uid),
                Mux.GET
        );
        muxList.add(mux);

        if (fid != null && fid > 0) {
            mux = new Mux(
                    "family",
                    String.format(Locale.US, "/api/v2/families?fids=%d", fid),
                    Mux.GET
            );
            muxList.add(mux);
        }

        return new Gson().toJson(muxList);
    }

    /**
     * Every map entry becomes a query parameter on the v3 people endpoint. The empty form body is
     * dropped by buildUrl because the method is GET. processResponse is false, so the raw body is
     * parsed by Gson here rather than through JSONObject.
     */
    public void tryPeopleMuxSync(Map<String, String> queryParams, final ResponseHandler<PeopleSyncResponse> handler) {

        RequestBody requestBody = new FormBody.Builder()
                .build();

        HttpUrl.Builder urlBuilder = this.getSCCRMUrlBuilder("v3/people");

        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }

        HttpUrl httpUrl = urlBuilder.build();
        Request request = buildUrl(httpUrl.url(), RequestType.GET, requestBody);
        final Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    PeopleSyncResponse response = new Gson().fromJson(jsonString, PeopleSyncResponse.class);
                    // isResponseSuccess needs a non-null response whose success is Boolean.TRUE. A
                    // missing or false flag is reported with the response's own message wrapped in
                    // an Exception.
                    if (!isResponseSuccess(response)) {
                        mHandler.onResponseFailure(jsonString, new Exception(response.getMessage()));
                        return;
                    }

                    handler.onSuccess(response);
                } catch (JsonParseException ex) {
                    DataService.this.logRequestAndResponse(call, "ERROR_MEMBER", jsonString);
                    handler.onResponseFailure(jsonString, ex);
                }
            }
        });
    }

    /**
     * Works the same way as tryPeopleMuxSync, but the path names one group, for example
     * v3/groups/7/people for gid 7, and the result is the same PeopleSyncResponse type.
     */
    public void tryGetGroupPeopleList(long groupId, Map<String, String> queryParams, final ResponseHandler<PeopleSyncResponse> handler) {

        RequestBody requestBody = new FormBody.Builder()
                .build();

        HttpUrl.Builder urlBuilder = this.getSCCRMUrlBuilder(String.format(Locale.US, "v3/groups/%d/people", groupId));

        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }

        HttpUrl httpUrl = urlBuilder.build();
        Request request = buildUrl(httpUrl.url(), RequestType.GET, requestBody);
        final Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    PeopleSyncResponse response = new Gson().fromJson(jsonString, PeopleSyncResponse.class);
                    if (!isResponseSuccess(response)) {
                        mHandler.onResponseFailure(jsonString, new Exception(response.getMessage()));
                        return;
                    }

                    handler.onSuccess(response);
                } catch (JsonParseException ex) {
                    DataService.this.logRequestAndResponse(call, "ERROR_MEMBER", jsonString);
                    handler.onResponseFailure(jsonString, ex);
                }
            }
        });
    }

    // Syncs the people changed since the last sync, a page at a time from offset, then groups and
    // group membership through the mux api
    void TryMux(final SimpleResponseHandler handler, final int offset) {
        // Seconds since the epoch, taken before the first request is sent: 1,700,000,000,500 ms
        // gives 1,700,000,000. It becomes lastSuccessfulSync only after every step has succeeded,
        // so the saved mark is never later than the moment the request left.
        final long currentUpdateTime = System.currentTimeMillis() / 1000L;
        // Paging starts at the given offset. Everything after this point happens in response
        // callbacks, so this method returns before any data has been stored.
        syncPeoplePage(handler, offset, currentUpdateTime);
    }

    // Each page of people is stored and reported as SYNC_CHUNK_PEOPLE before the next page, or,
    // after the last one, the groups mux is requested.
    private void syncPeoplePage(final SimpleResponseHandler handler, final int offset, final long currentUpdateTime) {
        // Every page uses the same settings.lastSuccessfulSync, because that value is saved only
        // when the whole chain ends. The pages therefore all belong to one change window.
        FormBody.Builder requestBuilder = new FormBody.Builder();
        requestBuilder.add("json", getPeopleOnlyMuxRequest(settings.lastSuccessfulSync, offset));
        Request request = requestForPath("mux", RequestType.POST, requestBuilder.build());

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new JSONCallback(handler) {
            @Override
            public void processJSON(JSONObject json) {
                // processPeople stores this page and returns the server's total count, or 1 when
                // the page is empty or the count cannot be read.
                int total = DataService.this.processPeople(json);
                // Example with 60000 people: offsets 0, 25000 and 50000 are fetched. After the
                // third page nextChunk is 75000, which is not below 60000, so the broadcast shows
                // 60000 and the chain moves on to groups. An empty first page gives a total of 1
                // and stops at once.
                int nextChunk = offset + getRowNumber(settings.lastSuccessfulSync);
                // The bar ignores a position past its maximum, so the last page shows total.
                mContext.sendBroadcast(new Intent(SyncService.SYNC_CHUNK_PEOPLE)
                        .putExtra("total", total).putExtra("nextChunk", Math.min(nextChunk, total)));
                if (nextChunk < total) {
                    syncPeoplePage(handler, nextChunk, currentUpdateTime);
                } else {
                    syncGroupsMux(handler, currentUpdateTime);
                }
            }
        });
    }

    // Syncs groups and group membership through the mux api
    private void syncGroupsMux(final SimpleResponseHandler handler, final long currentUpdateTime) {
        // Groups and membership are fetched only after every people page has been stored.
        // processGidUidJson keeps a join only when the person already exists locally, so this
        // order is needed.
        FormBody.Builder requestBuilder = new FormBody.Builder();

        requestBuilder.add("json", getSyncMuxRequest(settings.lastSuccessfulSync));

        RequestBody requestBody = requestBuilder.build();

        Request request = requestForPath("mux", RequestType.POST, requestBody);

        Call call = client.newCall(request);

        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler) {
            @Override
            public void processJSON(JSONObject json) {
                try {
                    // Groups go first because processGidUidJson reads the stored gids to decide
                    // which joins to keep. New groups must already be in the database when
                    // membership is processed.
                    DataService.this.processGroup(json);
                    DataService.this.processGidUid(json);
                    // handleUnsynced either ends the sync or starts the follow-up for groups first
                    // seen in this run. Either way the handler is called from inside that chain.
                    handleUnsynced(handler, currentUpdateTime);
                } catch (JsonParseException ex) {
                    handler.onResponseFailure(json.toString(), ex);
                }
            }
        });
    }

    // Wrapper for the ChMS person & family data api
    public Call tryPersonFamilyMux(final long uid,
                                   final Long fid,
                                   final ResponseHandler<Member> handler) {
        // The mux JSON is sent as the single form field "json". The reply's data object holds the
        // person under "person" and, when a family was requested, the family under "family".
        FormBody.Builder requestBuilder = new FormBody.Builder();
        requestBuilder.add("json", getMuxForPerson(uid, fid));
        final String muxRequest = getMuxForPerson(uid, fid);
        RequestBody requestBody = requestBuilder.build();
        Request request = requestForPath("mux", RequestType.POST, requestBody);
        Call call = client.newCall(request);

        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler) {
            @Override
            public void processJSON(JSONObject json) {
                try {
                    JSONObject data = json.getJSONObject("data");

                    // The person record sits one level down, at data.person.data. A missing key
                    // throws JSONException, which the catch below reports as a response failure.
                    JSONObject personData = data.getJSONObject("person").getJSONObject("data");
                    Member member = new Gson().fromJson(personData.toString(), Member.class);
                    // A default MemberVisibility is put in place when the server leaves it out, so
                    // code that reads the member's visibility never finds null here.
                    if (member.memberVisibility == null) {
                        member.memberVisibility = new MemberVisibility();
                    }

                    // The family reply's data object is keyed by the family id as text. For fid
                    // 314 the greeting is read from data.family.data["314"].familyGreeting.
                    // optStringOrNull gives null when that field is missing or JSON null, while a
                    // missing "314" key throws and becomes a response failure.
                    JSONObject familyData = data.has("family") ? data.getJSONObject("family").optJSONObject("data") : null;
                    if (familyData != null) {
                        member.familyLabel = optStringOrNull(familyData.getJSONObject(String.valueOf(fid)), "familyGreeting");
                    }

                    handler.onSuccess(member);
                } catch (JsonParseException | JSONException ex) {
                    handler.onResponseFailure(json.toString(), ex);
                }
            }
        });

        // The call is returned as soon as it is enqueued, so the caller can cancel it while the
        // person view is still loading.
        return call;
    }

    /**
     * Groups marked unsynced by processGroupJson were seen for the first time since the last sync.
     * When there are none, the sync ends here and the time taken at the start becomes
     * lastSuccessfulSync.
     */
    private void handleUnsynced(final SimpleResponseHandler handler, final long currentUpdatetime) {
        final List<Group> unsyncedGroups = groupRepository.loadUnsyncedGroups(true);

        if (unsyncedGroups.size() < 1) {
            synchronized (settings) {
                settings.lastSuccessfulSync = currentUpdatetime;
                settings.save(mContext);
            }
            handler.onSuccess();
        } else {
            // Get the full people records for people found only in the newly found groups
            final List<Group> syncedGroups = groupRepository.loadUnsyncedGroups(false);
            // The server is asked for people who are in the new groups but in none of the groups
            // already synced. For example, new gids 5 and 9 and synced gid 2 give in=[5,9] and
            // notIn=[2]. With no synced groups, notIn is [-1].
            String unsyncedGidsString = getGroupListToGIDsArgumentString(unsyncedGroups);
            String syncedGidsString;
            if (syncedGroups.size() > 0){
                syncedGidsString = getGroupListToGIDsArgumentString(syncedGroups);
            } else {
                syncedGidsString = Integer.toString(-1);
            }

            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("in", "[" + unsyncedGidsString + "]")
                    .addFormDataPart("notIn", "[" + syncedGidsString + "]")
                    .build();

            // A multipart form is posted here rather than going through requestForPath. buildUrl
            // still adds the same session headers.
            URL httpUrl = getSCCRMUrlBuilder("people/in_these_but_not_those_gids").build().url();

            Request request = buildUrl(httpUrl, RequestType.POST, requestBody);

            // This wrapper forwards failures to the caller's handler and turns success into the
            // membership step for the new groups. Both branches of the reply below lead to that
            // step.
            SimpleResponseHandler inTheseButNotTheseHandler = new SimpleResponseHandler() {
                @Override
                public void onSuccess() {
                    handleUnsyncedGidUidJoins(unsyncedGroups, currentUpdatetime, handler);
                }

                @Override
                public void onRequestFailure(Call call, Exception exception) {
                    handler.onRequestFailure(call, exception);
                }

                @Override
                public void onResponseFailure(String responseBody, Exception exception) {
                    handler.onResponseFailure(responseBody, exception);
                }
            };

            Call call = client.newCall(request);
            FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(inTheseButNotTheseHandler) {
                @Override
                public void processJSON(JSONObject json) {
                    JSONArray data = json.optJSONArray("data");
                    if (data != null && data.length() != 0) {
                        // People returned here are stored before their memberships are fetched.
                        // The later join step drops any uid that is not already in the local
                        // person table.
                        processPeopleJson(data);

                        inTheseButNotTheseHandler.onSuccess();

                    } else {
                        // No records to process
                        inTheseButNotTheseHandler.onSuccess();
                    }

                }
            });
        }
    }

    /**
     * Joins gids with commas and no spaces or brackets, so gids 5 and 9 give "5,9". Callers add
     * the brackets. An empty list gives an empty string, which is why handleUnsynced substitutes
     * -1 for an empty synced list.
     */
    private String getGroupListToGIDsArgumentString(List<Group> groupList){
        StringBuilder gids = new StringBuilder();
        for (int i = 0; i < groupList.size(); i++) {
            gids.append(groupList.get(i).getGid());
            if (i < (groupList.size() - 1)) {
                gids.append(",");
            }
        }
        return gids.toString();
    }

    private void handleUnsyncedGidUidJoins(
            final List<Group> unsyncedGroups,
            final long currentUpdatetime,
            final SimpleResponseHandler handler
    ) {
        // A non-null group list makes syncGidUid ignore the 0 passed here and post the gids. Full
        // membership is then fetched for just these groups.
        syncGidUid(0, unsyncedGroups, new SyncHandler() {
            @Override
            public void onSyncComplete() {
                // All groups are marked synced in one transaction, so either every group is
                // updated or none is. On the next sync they are treated as known groups.
                appDatabase.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        //Mark all groups as synced
                        for (Group group : unsyncedGroups) {
                            group.setUnsynced(false);
                            groupRepository.upsert(group);
                        }
                    }
                });

                // lastSuccessfulSync is set to the time taken before the first request of this
                // run. Changes made on the server while the sync was running fall inside the next
                // window.
                synchronized (settings) {
                    settings.lastSuccessfulSync = currentUpdatetime;
                    settings.save(mContext);
                }

                handler.onSuccess();
            }

            @Override
            public void onRequestFailure(Call call, Exception exception) {
                handler.onRequestFailure(call, exception);
            }

            @Override
            public void onResponseFailure(String responseBody, Exception exception) {
                handler.onResponseFailure(responseBody, exception);
            }
        });
    }

    /**
     * Reads data.people.data and data.people.meta.numFound. A missing "data" or "people" object
     * makes optJSONObject return null, and the next call on it throws NullPointerException, which
     * this method does not catch.
     */
    private int processPeople(JSONObject responseJSON) {
        JSONObject data = responseJSON.optJSONObject("data");
        JSONObject people = data.optJSONObject("people");
        JSONObject meta = people.optJSONObject("meta");
        JSONArray peopleData = people.optJSONArray("data");
        if (peopleData != null && peopleData.length() != 0) {
            processPeopleJson(peopleData);

            try {
                // numFound is the server's total for the whole query, not the size of this page.
                // syncPeoplePage compares it with the next offset to decide whether to fetch
                // another page.
                return meta.getInt("numFound");
            } catch (Exception ex) {
                // We need to catch any error and return a positive number
                return 1;
            }
        }

        // No records to process
        return 1;
    }

    /**
     * An empty group list still runs checkDirectoryAvailable, so the local directory group is
     * created even when the server returns no groups.
     */
    private void processGroup(JSONObject responseJSON) {
        JSONObject data = responseJSON.optJSONObject("data");
        JSONObject groups = data.optJSONObject("groups");
        JSONArray responseData = groups.optJSONArray("data");
        if (responseData != null && responseData.length() != 0) {
            processGroupJson(responseData);
        } else {
            checkDirectoryAvailable();
        }
    }

    private void processGidUid(JSONObject responseJSON) {
        JSONObject data = responseJSON.optJSONObject("data");
        JSONObject groupMembership = data.optJSONObject("groupMembership");
        JSONObject gidUidJSON = groupMembership.optJSONObject("data");

        // Membership is processed when the server sent any, or whenever the directory is enabled.
        // processGidUidJson accepts a null object and then has nothing to write.
        if (gidUidJSON != null && gidUidJSON.length() != 0 || settings.directoryEnabled) {
            try {
                processGidUidJson(gidUidJSON);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Splits each batch into live and deleted records by the "deleted" flag, which defaults to
     * false. Live records are upserted in one call, and deleted ones are removed by primary key. A
     * JSONException anywhere in the batch is logged and ends the processing of that batch.
     */
    private void processPeopleJson(JSONArray jsonArray) {

        JSONArray people = new JSONArray();                                     //This will hold the updated (includes added and updated) people data
        JSONArray peopleDeleted = new JSONArray();                              //This will hold all deleted people data

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject aPerson = jsonArray.getJSONObject(i);
                boolean deleted = aPerson.optBoolean("deleted", false);
                if (!deleted) {
                    people.put(aPerson);
                } else {
                    peopleDeleted.put(aPerson);
                }
            }

            ArrayList<PojoPerson> pojoPeople = new ArrayList<>();
            ArrayList<PojoPerson> deletedPojoPeople = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonPerson = jsonArray.getJSONObject(i);
                // A person that PojoPerson.fromJSON cannot map comes back null. A live null is
                // skipped, so one bad record does not stop the rest of the batch.
                PojoPerson pojoPerson = PojoPerson.fromJSON(jsonPerson.toString());
                boolean deleted = jsonPerson.optBoolean("deleted", false);
                if (!deleted) {
                    if (pojoPerson != null) {
                        pojoPeople.add(pojoPerson);
                    }
                } else {
                    deletedPojoPeople.add(pojoPerson);
                }
            }

            // get array of person object from pojo
            Person p;
            ArrayList<Person> persons = new ArrayList<>();

            ArrayList<Person> deletedPeople = new ArrayList<>();

            for (PojoPerson pojo : pojoPeople) {
                p = Person.getPersonFromPojoPerson(pojo);
                persons.add(p);
            }

            // turn list into array and upsert (force replace)
            Person[] personArray = persons.toArray(new Person[persons.size()]);
            // Upsert replaces a stored row with the same key, so a person changed on the server
            // overwrites the local copy instead of adding a duplicate.
            personRepository.upsert(personArray);

            // delete deleted people from db
            for (PojoPerson pojo : deletedPojoPeople) {
                p = Person.getPersonFromPojoPerson(pojo);
                persons.add(p);
                deletedPeople.add(p);
            }

            personRepository.deletePeople(deletedPeople);
        } catch (JSONException e) {
            e.printStackTrace();
            Logging.logException(e);
        }
    }

    /**
     * Three cases: a non-null list forces lastUpdate to 0 and posts those gids for a full fetch.
     * An empty but non-null list sends a GET for everything from time 0. A null list sends a GET
     * with the given lastUpdate.
     */
    private void syncGidUid(long lastUpdate, final List<Group> specificGroupsToSync, final SyncHandler handler) {
        boolean fullUpdate = specificGroupsToSync != null;
        if (fullUpdate){
            lastUpdate = 0;
        }
        String path = String.format(Locale.US, "people/gid_uid_table/%d", lastUpdate);
        URL url = this.getSCCRMUrlBuilder(path).build().url();

        Request request;
        if(fullUpdate && specificGroupsToSync.size() > 0){
            //need to POST
            String gidsString = getGroupListToGIDsArgumentString(specificGroupsToSync);

            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("gids", "[" + gidsString + "]")
                    .build();

            request = buildUrl(url, RequestType.POST, requestBody);
        } else {
            //normal GET
            request = buildUrl(url, RequestType.GET, null);
        }

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler) {
            @Override
            public void processJSON(JSONObject json) {
                try {

                    JSONObject dataJSON = json.optJSONObject("data");
                    if (dataJSON != null && dataJSON.length() > 0) {
                        // An empty or missing data object is skipped, but onSyncComplete is still
                        // called, so a group with no members does not stall the chain.
                        DataService.this.processGidUidJson(dataJSON);
                    }

                    handler.onSyncComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.onResponseFailure(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * The response maps each gid, as a string key, to "updated" and "deleted" arrays of objects
     * with a uid. Both id sets are loaded once into hash sets, so each membership check is a
     * constant-time lookup.
     */
    private void processGidUidJson(JSONObject gidUidJSON) throws JSONException {
        List<Long> uids = personRepository.loadAllPersonUids();
        List<Long> gids = groupRepository.loadAllGroupGids();
        HashSet<Long> gidHashset = new HashSet<>(gids);
        HashSet<Long> uidHashset = new HashSet<>(uids);

        ArrayList<GroupPersonJoin> groupPersonJoinUpdated = new ArrayList<>();
        ArrayList<GroupPersonJoin> groupPersonJoinDeleted = new ArrayList<>();

        long gid;
        if (gidUidJSON != null) {
            Iterator<String> keys = gidUidJSON.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Keys whose value is not an object, such as a nested array or a number, are
                // passed over. Long.parseLong on a key that is not numeric throws
                // NumberFormatException, which this method does not catch.
                if (gidUidJSON.get(key) instanceof JSONObject) {
                    JSONObject groupPersonJSON = (JSONObject) gidUidJSON.get(key);
                    gid = Long.parseLong(key);
                    JSONArray updated = groupPersonJSON.optJSONArray("updated");
                    if (updated != null && updated.length() != 0) {
                        for (int i = 0; i < updated.length(); i++) {
                            JSONObject obj = updated.getJSONObject(i);
                            //If both the gid (group id) and the uid (user id) are found to exist in one of the databases tables, then it is processed locally
                            if (gidHashset.contains(gid) && uidHashset.contains(obj.getLong("uid"))) {
                                GroupPersonJoin gpj = new GroupPersonJoin();
                                gpj.groupId = gid;
                                gpj.userId = obj.getLong("uid");
                                groupPersonJoinUpdated.add(gpj);
                            }
                        }
                    }

                    JSONArray deleted = groupPersonJSON.optJSONArray("deleted");
                    if (deleted != null && deleted.length() != 0) {
                        for (int i = 0; i < deleted.length(); i++) {
                            // Deleted joins are not checked against the local ids. Removing a pair
                            // that does not exist changes nothing.
                            JSONObject obj = deleted.getJSONObject(i);
                            GroupPersonJoin gpj = new GroupPersonJoin();
                            gpj.groupId = gid;
                            gpj.userId = obj.getLong("uid");
                            groupPersonJoinDeleted.add(gpj);
                        }
                    }
                }
            }
        }

        processGroupPersonRecords(groupPersonJoinUpdated, groupPersonJoinDeleted);
    }

    /**
     * Deletes run before inserts. When the same group and person pair appears in both lists, the
     * insert comes last and the join is left in place.
     */
    private void processGroupPersonRecords(ArrayList<GroupPersonJoin> groupPersonJoinsUpdated, ArrayList<GroupPersonJoin> groupPersonJoinsDeleted) {
        if(!groupPersonJoinsDeleted.isEmpty()) {
            groupPersonJoinRepository.deleteRecords(groupPersonJoinsDeleted);
        }

        if(!groupPersonJoinsUpdated.isEmpty()) {
            groupPersonJoinRepository.insertRecords(groupPersonJoinsUpdated);
        }
    }

    /**
     * A standalone group refresh. It stores groups the same way the mux sync does, but it does not
     * touch membership and does not save a sync time.
     */
    public void syncGroups(final SyncHandler handler) {
        Request request = requestForPath("groups/sync");
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler) {
            @Override
            public void processJSON(JSONObject json) {
                JSONArray data = json.optJSONArray("data");

                if (data != null && data.length() != 0) {
                    DataService.this.processGroupJson(data);
                    handler.onSyncComplete();
                } else {
                    // No records to process
                    handler.onSyncComplete();
                }
            }
        });
    }

    /**
     * Both sets start as the stored gids. One answers whether a gid is already known, and the
     * other collects the gids to delete: each gid the server returns is taken out of it, and
     * whatever is left has gone from the server.
     */
    private void processGroupJson(JSONArray jsonArray) {
        List<Long> currentGroups = groupRepository.loadAllGroupGids();
        HashSet<Long> retrievedGidHashset = new HashSet<>(currentGroups);
        HashSet<Long> currentGroupHashset = new HashSet<>(currentGroups);

        int len = jsonArray.length();

        ArrayList<PojoGroup> pojoGroups = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            JSONObject groupJSON = jsonArray.optJSONObject(i);
            if (groupJSON != null) {
                PojoGroup pojoGroup = PojoGroup.fromJSON(groupJSON.toString());
                if (pojoGroup != null) {
                    pojoGroups.add(pojoGroup);
                }
            }
        }

        long lastSuccessfulSync = settings.lastSuccessfulSync;

        // loop through pojo groups and map to room groups
        ArrayList<Group> groups = new ArrayList<>();
        ArrayList<Leader> leaders = new ArrayList<>();
        for (PojoGroup pojoGroup : pojoGroups) {
            Group group = new Group();
            group.setDescription(pojoGroup.description);
            group.setGid(pojoGroup.gid);
            group.setIndividual(pojoGroup.individual);
            group.setName(pojoGroup.name);
            group.setPeopleCount(pojoGroup.peopleCount);
            group.setVisibilityUsers(pojoGroup.visibilityUsers);
            group.setVisibleMembership(pojoGroup.visibleMembership);

            // On the first sync, when lastSuccessfulSync is 0, no gid is taken out of the delete
            // set and no group is marked unsynced. Every stored group other than the directory
            // group is therefore deleted before the fresh insert.
            if (lastSuccessfulSync > 0) {
                if (retrievedGidHashset.contains(pojoGroup.gid)) {
                    //If it exists in the Room groups data table, then remove it from the current array (the leftovers will be deleted as they have been removed server side)
                    currentGroupHashset.remove(pojoGroup.gid);
                } else {
                    //If it doesn't exists, then we will need to retrieve the records image
                    group.setUnsynced(true);
                }
            }

            // create db data from pojos since we know it exists now
            groups.add(group);

            // Leaders are built from each group's leader list and tagged with that group's gid.
            // They are all replaced together by resyncLeaders after the groups are written.
            for (PojoLeader pojoLeader : pojoGroup.leaders) {
                Leader leader = new Leader(pojoLeader, pojoGroup.gid);
                leaders.add(leader);
            }
        }

        //Delete groups - identified as deleted through the group/sync API.
        ArrayList<Group> groupsToDelete = getGroupsToDelete(currentGroupHashset);
        groupRepository.deleteGroups(groupsToDelete);

        //Insert or Update the current Group records found through the group/sync API.
        Group[] goodGroups = groups.toArray(new Group[groups.size()]);

        // After the first sync, rows that already exist are overwritten. On the first sync a plain
        // insert is enough, because the delete step above has already cleared the old rows.
        if(lastSuccessfulSync > 0) {
            //update - Inserts on a conflict (gid matching)
            groupRepository.upsert(goodGroups);
        } else {
            //insert - only inserting
            groupRepository.insertAllGroups(goodGroups);
        }

        leaderRepository.resyncLeaders(leaders);
        checkDirectoryAvailable();
    }

    /**
     * Builds key-only Group objects, since deleteGroups needs only the gid. When the directory is
     * enabled its gid is skipped, because the server's group list need not contain it and it would
     * otherwise be deleted on every sync.
     */
    private ArrayList<Group> getGroupsToDelete(HashSet<Long> deletedHashset) {
        ArrayList<Group> groupsToDelete = new ArrayList<>();
        for (Long gidToDelete : deletedHashset) {
            if(settings.directoryEnabled && gidToDelete == settings.directoryID){
                continue;
            }
            Group group = new Group();
            group.setGid(gidToDelete);
            groupsToDelete.add(group);
        }

        return groupsToDelete;
    }

    /**
     * Maps a JSON array to PojoGroup objects and skips entries that are not objects or that cannot
     * be parsed. It is the same loop as the first part of processGroupJson, without writing
     * anything.
     */
    private ArrayList<PojoGroup> getGroupsFromJson(JSONArray jsonArray) {
        ArrayList<PojoGroup> groups = new ArrayList<>();

        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject groupJSON = jsonArray.optJSONObject(i);
            if (groupJSON != null) {
                PojoGroup group = PojoGroup.fromJSON(groupJSON.toString());
                if (group != null) {
                    groups.add(group);
                }
            }
        }

        return groups;
    }

    /**
     * Settings are reread first, so a directory id saved by checkDirectoryId on another instance
     * is seen. A stored row with a negative gid counts as missing, and a placeholder group with
     * the directory id is inserted.
     */
    private void checkDirectoryAvailable() {
        this.reloadSettings();

        if (settings.directoryEnabled) {
            // If directory, check if we have it already, if not, create it in DB.
            Group directoryGroup = groupRepository.loadGroupById(settings.directoryID);
            if (directoryGroup == null || directoryGroup.getGid() < 0) {
                // Directory group doesn't exist, so create it.
                Group group = new Group();
                group.setGid(settings.directoryID);
                // The placeholder is given this fixed name, and both membership visibility flags
                // are set to true.
                group.setName("||Directory||");
                group.setVisibleMembership(true);
                group.setVisibilityUsers(true);

                groupRepository.insertGroup(group);
            }
        }
    }

    /**
     * settings.setUserMeta returns whether the stored metadata was updated from this reply. That
     * result is passed on unchanged, and the save is made under the settings lock so it does not
     * interleave with another save.
     */
    void syncMeta(final UserMetaSyncHandler handler) {
        Request request = requestForPath("user/get_meta_data");
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler) {
            @Override
            public void processJSON(JSONObject json) {
                try {
                    JSONObject userMetaJSON = json.getJSONObject("data");
                    Boolean didSync;
                    synchronized (settings) {
                        didSync = settings.setUserMeta(userMetaJSON);
                        settings.save(mContext);
                    }
                    handler.onSyncComplete(didSync);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.onResponseFailure(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * The username comes from settings, and only the password is passed in, so the username must
     * be saved before login is called. The reply is handled by buildLoginResponseHandler instead
     * of JSONCallback.
     */
    public void login(String password, final LoginHandler handler) throws InvalidParameterException {
        reloadSettings();

        FormBody.Builder requestBuilder = new FormBody.Builder();

        requestBuilder
                .add("username", settings.username)
                .add("password", password);

        RequestBody requestBody = requestBuilder.build();

        Request request = requestForPath("user/login", RequestType.POST, requestBody);
        Callback callback = buildLoginResponseHandler(handler);

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    /**
     * Unlike JSONCallback, this callback accepts any status except 404 and parses the body with
     * Gson into LoginResponse. Every handler call goes through invokeCallback.
     */
    private Callback buildLoginResponseHandler(final LoginHandler handler) {
        // simpler version of the JSONCallback class that parses the login response with GSON
        return new Callback() {
            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // A 404 is reported as a login failure carrying an IOException that names the URL.
                // The response is closed here because its body is never read on this path.
                if (DataService.this.is404(response)) {
                    DataService.this.invokeCallback(new Runnable() {
                        public void run() {
                            String warningString = String.format(Locale.US, "404 Not Found: %s", response.request().url());
                            handler.onLoginFailure(response, null, new IOException(warningString));
                        }
                    });

                    response.close();
                    return;
                }
                String responseBody = "";
                if (response.body() != null) {
                    responseBody = response.body().string();
                }

                try {
                    final LoginResponse responseJSON = new Gson().fromJson(responseBody, LoginResponse.class);
                    DataService.this.invokeCallback(new Runnable() {
                        public void run() {
                            // success decides between the two failure overloads: a well-formed
                            // refusal calls the no-argument onLoginFailure, while a body that
                            // cannot be parsed calls the overload with the response, the body and
                            // the exception.
                            if (responseJSON.success) {
                                handler.onLoginSuccess(responseJSON.data);
                            } else {
                                handler.onLoginFailure();
                            }
                        }
                    });
                } catch (JsonParseException ex) {
                    DataService.this.logRequestAndResponse(call, "ERROR_LOGIN", responseBody);
                    final String failedBody = responseBody;
                    DataService.this.invokeCallback(new Runnable() {
                        public void run() {
                            handler.onLoginFailure(response, failedBody, ex);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException exception) {
                DataService.this.invokeCallback(new Runnable() {
                    @Override
                    public void run() {
                        handler.onRequestFailure(call, exception);
                    }
                });
            }
        };
    }

    /**
     * Reads the organization record. It stores the church id when one is present, and it stores or
     * clears the directory group id. All of this runs under the settings lock, so the fields and
     * the save change together.
     */
    void checkDirectoryId(final ResponseHandler handler) {
        this.reloadSettings();
        Request request = requestForPath("organization");
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
              synchronized (settings) {
                try {
                    JSONObject dataJSON = json.getJSONObject("data");
                    JSONObject directoryJSON = dataJSON.getJSONObject("directory");

                    if(dataJSON.has("church")){
                        JSONObject churchJSON = dataJSON.getJSONObject("church");
                        if(churchJSON.has("id")){
                            settings.churchId = churchJSON.getLong("id");
                        }
                    }

                    // The cast needs "enabled" to be a JSON boolean. A missing "directory" object
                    // or a missing "enabled" key throws JSONException, which is logged and
                    // reported below.
                    boolean enabled = (boolean) directoryJSON.get("enabled");
                    if (enabled) {
                        // optInt falls back to -1 when "gid" is missing. For example, enabled true
                        // with gid 42 stores 42 and reports 42, while enabled true with no gid
                        // reports the localized error instead.
                        Integer directoryID = directoryJSON.optInt("gid", -1);
                        if(directoryID >= 0) {
                            settings.directoryID = directoryID;
                            settings.save(mContext);
                            handler.onSuccess(directoryID);
                        } else {
                            Logging.log(0, "ERROR_INVALID_GROUPID_RESPONSE", json.toString());
                            UnsupportedOperationException ex = new UnsupportedOperationException("No DirectoryID found.");
                            String errorMessage = mContext.getString(R.string.directory_enabled_but_ID_not_found);
                            handler.onResponseFailure(errorMessage, ex);
                        }
                    } else {
                        //Directory Access is turned off - make sure Settings is update
                        settings.directoryEnabled = false;
                        settings.directoryID = -1;
                        settings.save(mContext);
                        handler.onSuccess(-1);
                    }

                } catch (JSONException e) {
                    Logging.log(0, "ERROR_INVALID_GROUPID_RESPONSE", json.toString());
                    e.printStackTrace();
                    handler.onResponseFailure(e.getMessage(), e);
                }
              }
            }
        });
    }

    /**
     * Uses the same organization endpoint as checkDirectoryId, but reads only
     * selfRegistration.enabled. A false value becomes a response failure with a localized message
     * rather than a success.
     */
    public void checkUserRegistrationEnabled(final SimpleResponseHandler handler) {
        this.reloadSettings();
        Request request = requestForPath("organization");
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
                try {
                    JSONObject dataJSON = json.getJSONObject("data");
                    JSONObject selfRegistrationJSON = dataJSON.getJSONObject("selfRegistration");

                    boolean selfRegistrationEnabled = (boolean) selfRegistrationJSON.get("enabled");
                    if (selfRegistrationEnabled) {
                        handler.onSuccess();
                    } else {
                        UnsupportedOperationException ex = new UnsupportedOperationException("No church at this domain.");
                        String errorMessage = mContext.getString(R.string.account_creation_not_allowed);
                        handler.onResponseFailure(errorMessage, ex);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.onResponseFailure(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * processResponse is true, so a reply whose success is false is reported through JSONCallback
     * with the server's error text. onSuccess is called only when the server confirms the reset.
     */
    public void requestPasswordReset(String username, final SimpleResponseHandler handler) {
        reloadSettings();

        FormBody.Builder requestBuilder = new FormBody.Builder();

        requestBuilder
                .add("username", username);

        RequestBody requestBody = requestBuilder.build();

        Request request = requestForPath("user/password", RequestType.POST, requestBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
                handler.onSuccess();
            }
        });
    }

    /**
     * The server answers with data.exists. A false value means the name is free and is reported as
     * success. A true value gives a fixed English message.
     */
    public void checkIfUsernameIsAvailable(String username, final SimpleResponseHandler handler) {
        reloadSettings();

        FormBody.Builder requestBuilder = new FormBody.Builder();

        requestBuilder
                .add("username", username);

        RequestBody requestBody = requestBuilder.build();

        Request request = requestForPath("user/check_username", RequestType.POST, requestBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
                try {
                    JSONObject dataJSON = json.getJSONObject("data");
                    boolean exists = (boolean) dataJSON.get("exists");
                    if (!exists) {
                        handler.onSuccess();
                    } else {
                        UnsupportedOperationException ex = new UnsupportedOperationException("Username already exists. Please pick another one.");
                        handler.onResponseFailure("Username already exists. Please pick another one.", ex);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.onResponseFailure(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * The path is attendance/session/{gid}/{date}, with the date string placed into the path as
     * given. A body that Gson parses to null and a session whose success is false both become
     * response failures with no exception.
     */
    public void getAttendanceSession(final long gid, final String date, final ResponseHandler<AttendanceSession> handler) {
        Request request = requestForPath(String.format(Locale.US, "attendance/session/%d/%s", gid, date));
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                AttendanceSession session = new Gson().fromJson(jsonString, AttendanceSession.class);
                if (session != null) {
                    // These values are taken from the request rather than the body.
                    // saveAttendanceSession builds its path from these same two fields, so a
                    // fetched session can be saved back.
                    session.gid = gid;
                    session.date = date;

                    if (!session.success) {
                        mHandler.onResponseFailure(jsonString, null);
                    } else {
                        handler.onSuccess(session);
                    }
                } else {
                    mHandler.onResponseFailure(jsonString, null);
                }
            }
        });
    }

    /**
     * Uses the same path as the fetch, with the session's own toRequestBody as the POST body. The
     * reply is parsed into a new session object, and the one passed in is left unchanged.
     */
    public void saveAttendanceSession(
            final AttendanceSession attendanceSession,
            final ResponseHandler<AttendanceSession> handler
    ) {
        Request request = requestForPath(
                String.format(Locale.US, "attendance/session/%d/%s", attendanceSession.gid, attendanceSession.date),
                RequestType.POST,
                attendanceSession.toRequestBody()
        );
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try{
                    AttendanceSession session = new Gson().fromJson(jsonString, AttendanceSession.class);
                    // The request's gid and date are kept on the returned session for the same
                    // reason. A non-object body is logged and reported as a response failure.
                    session.gid = attendanceSession.gid;
                    session.date = attendanceSession.date;

                    if (!session.success) {
                        mHandler.onResponseFailure(jsonString, null);
                    } else {
                        handler.onSuccess(session);
                    }
                } catch (IllegalStateException | JsonSyntaxException ex){
                    Log.d(TAG, ex.toString());
                    mHandler.onResponseFailure(jsonString, ex);
                }
            }
        });
    }

    // get a list of all children in the family for check in
    public void getCheckinFamily(final long selectedPersonID, final ResponseListHandler<CheckInPersonDTO>handler){
        // The person id goes in the path. processResponse is false, so the reply is parsed with
        // Gson, and a parse error is logged under the member check-in tag before it is reported.
        Request request = requestForPath(String.format(Locale.US, "childcheckin/kids_in_family/%d", selectedPersonID));
        final Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    CheckInPersonsResponse response = new Gson().fromJson(jsonString, CheckInPersonsResponse.class);
                    if (!isResponseSuccess(response)) {
                        mHandler.onResponseFailure(jsonString, null);
                        return;
                    }
                    // An empty family list is not returned as is. The signed-in user is added from
                    // the session, so the check-in screen always has at least one person to show.
                    if ( response.data.size() == 0 ){
                        // add current user when no one is returned
                        CheckInPersonDTO checkInPersonDTO = new CheckInPersonDTO();
                        checkInPersonDTO.fname = settings.session.getFname();
                        checkInPersonDTO.lname = settings.session.getLname();
                        checkInPersonDTO.uid = settings.session.getUid();
                        response.data.add(checkInPersonDTO);
                    }
                    handler.onSuccess(response.data);
                } catch (JsonParseException ex) {
                    logRequestAndResponse(call, mContext.getString(R.string.error_tag_member_checkin), jsonString);
                    handler.onResponseFailure(jsonString, ex);
                }
            }
        });
    }

    // get group list for a child (for selection before checkin)
    public void getCheckInGroups(long uid, final ResponseListHandler<MemberGroup> handler){
        // A response whose success flag is missing or false, or a null response, is reported as a
        // failure with no exception. A NullPointerException while reading the reply is caught and
        // reported with the body.
        Request request = requestForPath(String.format(Locale.US, "childcheckin/groups_for_kid/%d", uid));

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    CheckInGroupsResponse response = new Gson().fromJson(jsonString, CheckInGroupsResponse.class);

                    if ( isResponseSuccess(response) ){
                        handler.onSuccess(response.data);
                    } else {
                        handler.onResponseFailure(jsonString, null);
                    }

                } catch (JsonParseException | NullPointerException ex){
                    handler.onResponseFailure(jsonString, ex);
                }
            }
        });
    }

    // get all check in stations for current user/member
    public void getCheckInStations(final ResponseListHandler<CheckInStation> handler){
        // A successful reply also updates settings.childCheckinSelfEnabled: one or more stations
        // turns it on, and an empty list turns it off. The value is saved before the handler is
        // called.
        Request request = requestForPath("childcheckin/stations");

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    CheckInStationsResponse response = new Gson().fromJson(jsonString, CheckInStationsResponse.class);

                    if ( isResponseSuccess(response) ){
                        synchronized (settings) {
                            settings.childCheckinSelfEnabled = response.data.size() > 0;
                            settings.save(mContext);
                        }
                        handler.onSuccess(response.data);
                    } else {
                        handler.onResponseFailure(jsonString, null);
                    }
                } catch (JsonParseException | NullPointerException ex){
                    handler.onResponseFailure(jsonString, ex);
                }
            }
        });
    }

    // get all checked in people for the current user
    public void getCurrentlyCheckedInPeople(final ResponseListHandler<CheckedInPerson>handler){
        // Returns the people currently checked in for the signed-in user through the same success
        // checks as the other check-in calls.
        Request request = requestForPath("childcheckin/my_kids");
        Call call = client.newCall(request);

        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    CheckedInPersonResponse response = new Gson().fromJson(jsonString, CheckedInPersonResponse.class);

                    if (isResponseSuccess(response) ){
                        handler.onSuccess(response.data);
                    } else {
                        handler.onResponseFailure(jsonString, null);
                    }

                } catch (JsonParseException | NullPointerException ex){
                    handler.onResponseFailure(jsonString, ex);
                }
            }
        });
    }

    // update the people that are checked in for the current user
    public void updateCheckedInPeople(long toCheckInToGroupID, List<Member> people, final ResponseListHandler<CheckedInPerson>handler){
        // The group id and the chosen members are encoded by CheckedInPeopleUpdate, and the reply
        // carries the updated checked-in list in the same form as getCurrentlyCheckedInPeople.
        CheckedInPeopleUpdate checkInUpdate = new CheckedInPeopleUpdate(toCheckInToGroupID, people);
        RequestBody requestBody = checkInUpdate.toRequestBody();

        Request request = requestForPath("childcheckin/my_kids", RequestType.POST, requestBody);
        Call call = client.newCall(request);

        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    CheckedInPersonResponse response = new Gson().fromJson(jsonString, CheckedInPersonResponse.class);

                    if (isResponseSuccess(response) ){
                        handler.onSuccess(response.data);
                    } else {
                        handler.onResponseFailure(jsonString, null);
                    }

                } catch (JsonParseException | NullPointerException ex){
                    handler.onResponseFailure(jsonString, ex);
                }
            }
        });
    }

    public void getBadgeNote(final long selectedPersonID, final ResponseHandler<String> handler){
        // The family is looked up for the signed-in user, and selectedPersonID is only used to
        // choose one member of that family. Someone outside the user's family gets an empty note.
        Request request = requestForPath(String.format(Locale.US, "childcheckin/kids_in_family/%d", settings.getCurrentUserUID()));

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler) {
            ArrayList<Person> people;

            // Returns the first member's "note" whose uid matches. optString gives an empty string
            // when the key is missing, and an empty string is also returned when no one matches.
            String processPeopleData(JSONArray dataJSON) {
                int len = dataJSON.length();
                for (int i = 0; i < len; i++) {
                    JSONObject personJSON = dataJSON.optJSONObject(i);
                    if (personJSON != null) {
                        PojoPerson pojoPerson = PojoPerson.fromJSON(personJSON);
                        if(pojoPerson.uid == selectedPersonID){
                            return personJSON.optString("note");
                        }
                    }
                }
                return "";
            }

            @Override
            public void processJSON(JSONObject json) {
                people = new ArrayList<>();

                JSONArray dataJSON = json.optJSONArray("data");

                if (dataJSON != null) {
                    String badgeNote = processPeopleData(dataJSON);
                    handler.onSuccess(badgeNote);
                } else {
                    handler.onResponseFailure("No one found in current family", null);
                }
            }
        });
    }

    /**
     * Numbers are sent as text: Float.toString turns 25.5f into "25.5" and 100f into "100.0". The
     * dates and frequency strings are passed on unchanged.
     */
    public Call createPledge(Pledge pledge, final SimpleResponseHandler handler) {
        FormBody.Builder requestBuilder =
                new FormBody.Builder();

        requestBuilder
                .add("uid", Long.toString(pledge.uid))
                .add("startDate", pledge.startDate)
                .add("endDate", pledge.endDate)
                .add("frequency", pledge.frequency)
                .add("amount", Float.toString(pledge.amount))
                .add("totalAmount", Float.toString(pledge.totalAmount))
                .add("campaignId", Long.toString(pledge.campaignId));

        RequestBody requestBody = requestBuilder.build();
        Request request = requestForPath("pledges", RequestType.POST, requestBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
                handler.onSuccess();
            }
        });

        return call;
    }

    public Call getCampaigns(final ResponseListHandler<Campaign> handler) {
        Request request = requestForPath("pledges/campaigns");
        final Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    CampaignsResponse response = new Gson().fromJson(jsonString, CampaignsResponse.class);
                    if (!isResponseSuccess(response)) {
                        mHandler.onResponseFailure(jsonString, null);
                    } else {
                        // A success reply with no data is turned into an empty list, so the
                        // handler never receives null.
                        if ( response.data == null ) {
                            response.data = new ArrayList<>();
                        }
                        // Sorted by name, ignoring case. A campaign with a null name throws
                        // NullPointerException inside the sort, which the catch reports as a
                        // response failure.
                        Collections.sort(response.data, new Comparator<Campaign>() {
                            @Override
                            public int compare(Campaign o1, Campaign o2) {
                                return o1.name.compareToIgnoreCase(o2.name);
                            }
                        });

                        handler.onSuccess(response.data);
                    }
                } catch (JsonParseException | NullPointerException ex) {
                    handler.onResponseFailure(jsonString, ex);
                }
            }
        });

        return call;
    }

    public Call getGivingCategories(final ResponseListHandler<GivingCategory> handler) {
        Request request = requestForPath("giving/categories");
        final Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    GivingCategoriesResponse response = new Gson().fromJson(jsonString, GivingCategoriesResponse.class);
                    if (!isResponseSuccess(response)) {
                        mHandler.onResponseFailure(jsonString, null);
                    } else {
                        if (response.data == null){
                            response.data = new ArrayList<>();
                        }

                        // Ordered by sortOrder, then by name, ignoring case. For example, (1,
                        // "b"), (1, "A") and (0, "z") come out as z, A, b. A null sortOrder or
                        // name throws, and the catch below reports it.
                        Collections.sort(response.data, new Comparator<GivingCategory>() {
                            @Override
                            public int compare(GivingCategory o1, GivingCategory o2) {
                                 int result = o1.sortOrder.compareTo(o2.sortOrder);
                                 if ( result == 0 ) {
                                     return o1.name.compareToIgnoreCase(o2.name);
                                 }
                                 return result;
                            }
                        });

                        handler.onSuccess(response.data);
                    }
                } catch (JsonParseException | NullPointerException ex) {
                    handler.onResponseFailure(jsonString, ex);
                }
            }
        });

        return call;
    }

    /**
     * This endpoint's reply uses capitalized Success and ErrorReason fields, so it has its own
     * isResponseSuccess overload, and a refusal reports ErrorReason instead of the body.
     */
    public void getGivingURL(final ResponseHandler<GivingURLResponse> handler) {
        Request request = requestForPath("giving/online_giving_url");
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    GivingURLResponse response = new Gson().fromJson(jsonString, GivingURLResponse.class);
                    if (isResponseSuccess(response)) {
                        handler.onSuccess(response);
                    } else {
                        handler.onResponseFailure(response.ErrorReason, null);
                    }

                } catch (JsonParseException ex) {
                    handler.onResponseFailure(jsonString, ex);
                }
            }
        });
    }

    public Call getGivingHistory(final ResponseListHandler<Gift> handler) {
        Request request = requestForPath(String.format(Locale.US, "people/%d/giving", settings.getCurrentUserUID()));
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    GivingHistoryResponse response = new Gson().fromJson(jsonString, GivingHistoryResponse.class);
                    if (!isResponseSuccess(response)) {
                        mHandler.onResponseFailure(jsonString, null);

                    } else {
                        if (response.data == null){
                            response.data = new ArrayList<>();
                        }
                        // Dates are compared as strings, ignoring case, with the arguments
                        // reversed for descending order. This is newest first only while the
                        // server's date strings put the year first.
                        Collections.sort(response.data, new Comparator<Gift>() {
                            @Override
                            public int compare(Gift o1, Gift o2) {
                                // Sorted by date Descending
                                return o2.date.compareToIgnoreCase(o1.date);
                            }
                        });
                        handler.onSuccess(response.data);
                    }
                } catch (JsonParseException | NullPointerException ex) {
                    handler.onResponseFailure(jsonString, ex);
                }
            }
        });

        return call;
    }


    /**
     * Lists pledges for the signed-in user's uid. Unlike the campaign and gift lists, the data is
     * passed on unsorted and may be null.
     */
    public Call getPledges(final ResponseListHandler<Pledge> handler) {
        Request request = requestForPath(String.format(Locale.US, "pledges/for_person/%d", settings.getCurrentUserUID()));
        final Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    PledgesResponse response = new Gson().fromJson(jsonString, PledgesResponse.class);
                    if (!isResponseSuccess(response)) {
                        mHandler.onResponseFailure(jsonString, null);
                    } else {
                        handler.onSuccess(response.data);
                    }
                } catch (JsonParseException | NullPointerException ex) {
                    handler.onResponseFailure(jsonString, ex);
                }
            }
        });

        return call;
    }

    /**
     * Fetches one pledge by id, with the same Gson parsing and success check as getPledges.
     */
    public Call getPledgeDetails(int pledgeId, final ResponseHandler<Pledge> handler) {
        Request request = requestForPath(String.format(Locale.US, "pledges/%d", pledgeId));
        final Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    PledgeResponse response = new Gson().fromJson(jsonString, PledgeResponse.class);
                    if (!isResponseSuccess(response)) {
                        mHandler.onResponseFailure(jsonString, null);
                    } else {
                        handler.onSuccess(response.data);
                    }
                } catch (JsonParseException | NullPointerException ex) {
                    handler.onResponseFailure(jsonString, ex);
                }
            }
        });

        return call;
    }

    public Call updatePledge(Pledge pledge, final SimpleResponseHandler handler) {

        // The pledge id selects the record in the path. Otherwise the body matches createPledge
        // without the uid.
        String url = String.format(Locale.US, "pledges/%d", pledge.pledgeId);

        FormBody.Builder requestBuilder =
                new FormBody.Builder();

        // Don't update uid
        requestBuilder
                .add("startDate", pledge.startDate)
                .add("endDate", pledge.endDate)
                .add("frequency", pledge.frequency)
                .add("amount", Float.toString(pledge.amount))
                .add("totalAmount", Float.toString(pledge.totalAmount))
                .add("campaignId", Long.toString(pledge.campaignId));

        RequestBody requestBody = requestBuilder.build();
        Request request = requestForPath(url, RequestType.POST, requestBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
                handler.onSuccess();
            }
        });

        return call;
    }

    /**
     * Posts the new password as a form field. processResponse is true, so a refusal arrives
     * through JSONCallback's error path with the server's "error" text.
     */
    public void changePassword(String password, final SimpleResponseHandler handler) {
        FormBody requestBody = new FormBody.Builder()
                .add("password", password)
                .build();

        Request request = requestForPath("user/change_password", RequestType.POST, requestBody);

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
                handler.onSuccess();
            }
        });
    }

    public void logoutUser(String hash, final SimpleResponseHandler handler) {
        // Set before the request so that, if the stored host is missing when the URL is built,
        // validateHostname logs the gap instead of starting another logout.
        isLoggingOut = true;
        FormBody requestBody = new FormBody.Builder()
                .add("logout", hash)
                .build();

        Request request = requestForPath("user/logout", RequestType.POST, requestBody);

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
                handler.onSuccess();
            }
        });
    }

    /**
     * The person goes in the path and the group in the form body. Only the server's success flag
     * decides the result, and nothing is written locally.
     */
    public void addGroupMember(long gid, long uid, final SimpleResponseHandler handler) {
        String url = String.format(Locale.US, "people/%d/add_to_group", uid);

        FormBody requestBody = new FormBody.Builder().add("gid", Long.toString(gid)).build();

        Request request = requestForPath(url, RequestType.POST, requestBody);

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
                handler.onSuccess();
            }
        });
    }

    /**
     * The inverse of addGroupMember, with the same path and body layout. The local join table is
     * not changed here.
     */
    public void removeGroupMember(long gid, long uid, final SimpleResponseHandler handler) {
        String url = String.format(Locale.US, "people/%d/remove_from_group", uid);

        FormBody requestBody = new FormBody.Builder().add("gid", Long.toString(gid)).build();
        Request request = requestForPath(url, RequestType.POST, requestBody);

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
                handler.onSuccess();
            }
        });
    }

    /**
     * The reply's data object groups members under labels, each holding an array. Every array is
     * merged into one list, which is sorted by last name ignoring case, while a label whose value
     * is not an array is skipped.
     */
    public void getGroupMembers(final long gid, final ResponseListHandler<Person> handler) {
        String url = String.format(Locale.US, "groups/%d/people", gid);

        Request request = requestForPath(url);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler) {
            ArrayList<Person> people;

            void processPeopleData(JSONArray dataJSON) {
                int len = dataJSON.length();
                for (int i = 0; i < len; i++) {
                    JSONObject personJSON = dataJSON.optJSONObject(i);
                    if (personJSON != null) {
                        // A person that cannot be mapped to a Person comes back null and is left
                        // out of the list.
                        PojoPerson pojoPerson = PojoPerson.fromJSON(personJSON);
                        Person person = Person.getPersonFromPojoPerson(pojoPerson);
                        if (person != null) {
                            people.add(person);
                        }
                    }
                }
            }

            @Override
            public void processJSON(JSONObject json) {
                // The list is created anew on each response, so an earlier reply does not add
                // people to this one.
                people = new ArrayList<>();

                JSONObject dataJSON = json.optJSONObject("data");

                if (dataJSON != null) {
                    // Iterate through each labelled list of members

                    Iterator<String> keys = dataJSON.keys();
                    while (keys.hasNext()) {

                        String label = keys.next();

                        JSONArray membersJSON = dataJSON.optJSONArray(label);

                        if (membersJSON == null){
                            continue;
                        }

                        processPeopleData(membersJSON);

                    }

                    Collections.sort(people, new Comparator<Person>() {
                        @Override
                        public int compare(Person person1, Person person2) {
                            return person1.getLname().compareToIgnoreCase(person2.getLname());
                        }
                    });
                    handler.onSuccess(people);
                } else {
                    handler.onResponseFailure("No group members found", null);
                }
            }
        });
    }

    /**
     * The request body comes entirely from the builder, and only the success flag is checked
     * before onSuccess.
     */
    public void createInteraction(InteractionBuilder builder, final SimpleResponseHandler handler) {

        RequestBody requestBody = builder.toRequestBody();

        Request request = requestForPath("interactions", RequestType.POST, requestBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
                handler.onSuccess();
            }
        });
    }

    /**
     * type is placed into the path unencoded, and offset is sent as the "start" query parameter
     * for paging. For example, type "open" with offset 20 requests interactions/open?start=20.
     */
    public Call getInteractions(String type, int offset, final ResponseHandler<APIResponse> handler) {
        String url = String.format(Locale.US, "interactions/%s", type);
        List<Pair<String, String>> queryParams = new ArrayList<>();
        queryParams.add(new Pair<>("start", String.valueOf(offset)));
        final Request request = requestForPath(url, RequestType.GET, null, queryParams);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    InteractionsResponse response = new Gson().fromJson(jsonString, InteractionsResponse.class);
                    if (!isResponseSuccess(response)) {
                        mHandler.onResponseFailure(jsonString, null);
                    } else {
                        handler.onSuccess(response);
                    }
                } catch (JsonParseException ex) {
                    DataService.this.logRequestAndResponse(call, "ERROR_INTERACTIONS", jsonString);
                    mHandler.onResponseFailure(jsonString, null);
                }
            }
        });

        return call;
    }

    /**
     * Fetches one person's interactions. A body that is not an object is logged at debug level and
     * reported with the exception attached.
     */
    public Call getInteractionsFor(long uid, final ResponseHandler<APIResponse> handler) {
        String url = String.format(Locale.US, "people/%d/interactions", uid);
        Request request = requestForPath(url);

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    IndividualInteractionsResponse response = new Gson().fromJson(jsonString, IndividualInteractionsResponse.class);
                    if (!isResponseSuccess(response)) {
                        mHandler.onResponseFailure(jsonString, null);
                    } else {
                        handler.onSuccess(response);
                    }
                } catch (IllegalStateException | JsonSyntaxException ex) {
                    Log.d(TAG, ex.toString());
                    mHandler.onResponseFailure(jsonString, ex);
                }
            }
        });

        return call;
    }

    /**
     * Parse failures here are also recorded through Crashlytics before being reported, unlike the
     * other interaction calls.
     */
    public void getInteractionTypes(final ResponseHandler<InteractionTypesResponse> handler) {
        Request request = requestForPath("interactions/types");

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    InteractionTypesResponse response = new Gson().fromJson(jsonString, InteractionTypesResponse.class);
                    if (!isResponseSuccess(response)) {
                        mHandler.onResponseFailure(jsonString, null);
                    } else {
                        handler.onSuccess(response);
                    }
                } catch (IllegalStateException | JsonSyntaxException ex) {
                    Log.e(TAG, ex.getMessage());
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    mHandler.onResponseFailure(jsonString, ex);
                }
            }
        });
    }

    /**
     * The interaction id comes from the builder's existing record, so the builder must have been
     * created from an existing interaction.
     */
    public void updateInteraction(InteractionBuilder interactionBuilder, final SimpleResponseHandler handler) {
        RequestBody requestBody = interactionBuilder.toRequestBody();

        String url = String.format(Locale.US, "interactions/%d", interactionBuilder.existing.id);
        Request request = requestForPath(url, RequestType.POST, requestBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
                handler.onSuccess();
            }
        });
    }

    /**
     * Voice messages are sent with an attachment body and all others with a plain form body. Both
     * go to the same endpoint.
     */
    public void sendMessage(MassMessage message, final SimpleResponseHandler handler) {

        RequestBody requestBody;
        if (message.isVoice()) {
            requestBody = message.toRequestBodyWithAttachment();
        } else {
            requestBody = message.toRequestBody();
        }

        Request request = requestForPath("masscontact/send", RequestType.POST, requestBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
                handler.onSuccess();
            }
        });
    }

    /**
     * Fetches one person through the plain people endpoint. tryPersonFamilyMux also returns a
     * family greeting and a default visibility.
     */
    public Call getMember(long uid, final ResponseHandler<Member> handler) {
        String url = String.format(Locale.US, "people/%d", uid);
        final Request request = requestForPath(url);

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                try {
                    MemberResponse response = new Gson().fromJson(jsonString, MemberResponse.class);
                    if ( !isResponseSuccess(response) ) {
                        mHandler.onResponseFailure(jsonString, null);
                    } else {
                        handler.onSuccess(response.data);
                    }
                } catch (JsonParseException ex) {
                    DataService.this.logRequestAndResponse(call, "ERROR_MEMBER", jsonString);
                    handler.onResponseFailure(jsonString, ex);
                }
            }
        });

        return call;
    }

    /**
     * imageURI is used both as the file name in the form part and as the local path whose file is
     * uploaded with the image/jpg type. The crop origin is fixed at 0,0 with the given height and
     * width.
     */
    public void saveImage(long uid, String imageURI, int height, int width, final SimpleResponseHandler handler) {
        final String url = String.format(Locale.US, "people/%d/profile_picture", uid);

        MultipartBody.Builder requestBuilder = new MultipartBody.Builder();
        requestBuilder.setType(MultipartBody.FORM)
                .addFormDataPart("action", "UPLOAD")
                .addFormDataPart("coordX", "0")
                .addFormDataPart("coordY", "0")
                .addFormDataPart("height", Integer.toString(height))
                .addFormDataPart("width", Integer.toString(width))
                .addFormDataPart(
                        "picture",
                        imageURI,
                        RequestBody.create(MediaType.parse("image/jpg"), new File(imageURI))
                );

        RequestBody requestBody = requestBuilder.build();
        Request request = requestForPath(url, RequestType.POST, requestBody);

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
                handler.onSuccess();
            }
        });
    }

    /**
     * The reply's data object must parse into a UserSession whose uid is positive. A zero or
     * negative uid is reported as a response failure even when the server sent success.
     */
    public void createAccount(Member member, final ResponseHandler<UserSession> handler) {
        final RequestBody requestBody = member.toRequestBody();

        Request request = requestForPath("people", RequestType.POST, requestBody);

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(String jsonString) {
                UserSession session;
                try {
                    JSONObject response = new JSONObject(jsonString);
                    JSONObject data = response.getJSONObject("data");
                    try {
                        session = new Gson().fromJson(data.toString(), UserSession.class);
                        if (session.uid > 0) {
                            handler.onSuccess(session);
                        } else {
                            handler.onResponseFailure(jsonString, null);
                        }
                    } catch (JsonParseException ex) {
                        handler.onResponseFailure(jsonString, ex);
                    }

                } catch (JSONException e) {
                    handler.onResponseFailure(jsonString, e);
                }
            }
        });
    }

    public void createMember(Member member, long pendingGroup, final ResponseHandler<Member> handler) {
        HashMap<String, String> additionalFields = null;
        // A pendingGroup of 0 means no group. Any other value is sent as the form field
        // "groups[]", so the new person is added to that group as part of creation.
        if (pendingGroup != 0) {
            additionalFields = new HashMap<>();
            additionalFields.put("groups[]", Long.toString(pendingGroup));
        }

        final RequestBody requestBody = member.toRequestBody(additionalFields);
        Request request = requestForPath("people", RequestType.POST, requestBody);

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            void saveMember(Member data) {
                // save member to our db now
                Person p = Person.getPersonFromMember(data);
                personRepository.insertPerson(p);
            }

            @Override
            public void processJSON(String jsonString) {
                try {
                    MemberResponse response = new Gson().fromJson(jsonString, MemberResponse.class);
                    if (isResponseSuccess(response)) {

                        saveMember(response.data);

                        handler.onSuccess(response.data);
                    } else {
                        handler.onResponseFailure(jsonString, null);
                    }
                } catch (JsonParseException | NullPointerException ex) {
                    handler.onResponseFailure(jsonString, ex);
                }
            }
        });
    }

    /**
     * The path uses member.uid, and after a success the local row is updated from the member that
     * was sent, not from the reply.
     */
    public void saveMember(final Member member, final SimpleResponseHandler handler) {
        final String url = String.format(Locale.US, "people/%d", member.uid);

        final RequestBody requestBody = member.toRequestBody();
        Request request = requestForPath(url, RequestType.POST, requestBody);

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
                // A failed local update is only logged. The finally block still reports success,
                // because the server has already accepted the change.
                try {
                    Person person = Person.getPersonFromMember(member);
                    personRepository.updatePerson(person);

                } catch(Exception ex) {
                    Logging.log(0, "saveMember", ex.getMessage());
                } finally {
                    handler.onSuccess();
                }
            }
        });
    }

    /**
     * The uid is sent both in the path and as a form field, with the note text as given.
     */
    public void saveNote(long uid, String note, final SimpleResponseHandler handler) {
        String requestUrl = String.format(Locale.US, "people/%d/notes", uid);
        FormBody requestBody = new FormBody.Builder()
                .add("uid", Long.toString(uid))
                .add("note", note)
                .build();

        Request request = requestForPath(requestUrl, RequestType.POST, requestBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(JSONObject json) {
                handler.onSuccess();
            }
        });
    }

    /**
     * Writes the request line and the raw body under tags derived from the given one, so
     * "ERROR_MEMBER" produces ERROR_MEMBER_REQUEST and ERROR_MEMBER_RESPONSE.
     */
    private void logRequestAndResponse(Call call, String tag, String responseString) {
        if (call != null && call.request() != null) {
            Logging.log(0, tag + "_REQUEST", call.request().toString());
        }

        Logging.log(0, tag + "_RESPONSE", responseString);
    }

    /**
     * For calls whose only result is whether the server accepted the request.
     */
    public interface SimpleResponseHandler extends BaseResponseHandler {
        void onSuccess();
    }

    /**
     * For calls that return one parsed value of type T.
     */
    public interface ResponseHandler<T> extends BaseResponseHandler {
        void onSuccess(T responseData);
    }

    /**
     * didSync is the value returned by settings.setUserMeta in syncMeta.
     */
    public interface UserMetaSyncHandler extends BaseResponseHandler {
        void onSyncComplete(Boolean didSync);
    }

    /**
     * Used by the sync steps, where completion carries no data and the next step is started from
     * onSyncComplete.
     */
    public interface SyncHandler extends BaseResponseHandler {
        void onSyncComplete();
    }

    /**
     * Two failure overloads: the no-argument one is for a parsed refusal, and the one with the
     * response is for a 404 or a body that cannot be parsed.
     */
    public interface LoginHandler extends BaseResponseHandler {
        void onLoginSuccess(UserSession session);
        void onLoginFailure();
        void onLoginFailure(Response response, String responseBody, Exception exception);
    }

    /**
     * For calls that return a list of T.
     */
    public interface ResponseListHandler<T> extends BaseResponseHandler {
        void onSuccess(List<T> responseData);
    }

    /**
     * onRequestFailure is for failures OkHttp reports from the call, such as a network
     * IOException. onResponseFailure is for replies that arrived but were rejected, where the
     * exception may be null.
     */
    private interface BaseResponseHandler {
        void onRequestFailure(Call call, Exception exception);
        void onResponseFailure(String responseBody, Exception exception);
    }

    /**
     * Only POST changes buildUrl's output, and any other value leads to a GET request.
     */
    private enum RequestType {
        GET,
        POST
    }

    /**
     * Only the login callback checks this. JSONCallback treats 404 like any other status except
     * 200 and 400.
     */
    private boolean is404(Response response) {
        return response.code() == 404;
    }

    private void invokeCallback(Runnable runnable) {
        // Posts to the main looper. Only the login callback uses this, so every login callback
        // arrives on the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * Each host part is filled from settings when it is empty. When settings lack it too, the
     * error is logged and, unless a logout is in progress, the user is logged out, while the URL
     * is still built afterwards from settings.getFullDomain().
     */
    private void validateHostname() {
        if (subdomain == null || subdomain.length() == 0) {
            if (settings.subdomain != null && !settings.subdomain.isEmpty()) {
                subdomain = settings.subdomain;
            } else {
                Log.e(TAG, "subdomain is missing");
                if (!isLoggingOut) {
                    MainActivity.logout(mContext, settings);
                }
            }
        }

        if (domain == null || domain.length() == 0) {
            if (settings.hostname != null && !settings.hostname.isEmpty()) {
                this.domain = settings.hostname;
            } else {
                Log.e(TAG, "domain is missing");
                if (!isLoggingOut) {
                    MainActivity.logout(mContext, settings);
                }
            }
        }
    }

    /**
     * A Boolean success that is null counts as failure, so a reply without the field is never
     * treated as success.
     */
    private boolean isResponseSuccess(APIResponse apiResponse) {
        return apiResponse != null && apiResponse.success != null && apiResponse.success;
    }

    /**
     * Same rule as the overload above, applied to this response's capitalized Success field.
     */
    private boolean isResponseSuccess(GivingURLResponse apiResponse) {
        return apiResponse != null && apiResponse.Success != null && apiResponse.Success;
    }

    /**
     * isNull is true both for a missing key and for JSON null, so either one gives Java null here
     * instead of the text "null" or an empty string.
     */
    public static String optStringOrNull(JSONObject obj, String key){
        if (obj.isNull(key)) {
            return null;
        } else {
            return obj.optString(key, null);
        }
    }

    /**
     * Base callback for every call except login. Subclasses override one of the processJSON
     * methods, picked by processResponse, and call the handler themselves. Failures found here go
     * straight to mHandler.
     */
    public class JSONCallback implements Callback {
        final BaseResponseHandler mHandler;
        /**
         * Filled only when the body is present. When it is absent it stays null, and the JSON
         * parse below fails and is reported as an unexpected error.
         */
        String responseBody;
        final boolean processResponse;

        /**
         * Defaults to parsed mode, so processJSON(JSONObject) is called, and only after the
         * success flag has been checked.
         */
        JSONCallback(BaseResponseHandler handler) {
            this(handler, true);
        }

        /**
         * With processResponse false, the raw string goes to processJSON(String), and the override
         * must check success itself.
         */
        JSONCallback(BaseResponseHandler handler, Boolean processResponse) {
            mHandler = handler;
            this.processResponse = processResponse;
        }

        /**
         * Transport failures, such as no network or a timeout, go straight to the handler with
         * OkHttp's exception.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.onRequestFailure(call, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Only 200 and 400 are let through to the body handling. A 400 can carry the server's
            // JSON error message, which the success check below reports. Any other status becomes
            // a failure text such as "HTTP 500: ...".
            ArrayList<Integer> goodResponseCodes = new ArrayList<>();
            goodResponseCodes.add(400); // Bad Request For Expected Error
            goodResponseCodes.add(200);
            if (!goodResponseCodes.contains(response.code())) {

                // none of the aborts
                String responseString = "";
                // The failure text is built only when a body exists. Without one an empty string
                // is reported, and the handler's exception is null.
                if (response.body() != null){
                    responseString = String.format(Locale.US, "HTTP %d: %s", response.code(), response.body().string());
                }
                Log.d("RESPONSE: ",responseString);
                mHandler.onResponseFailure(responseString, null);
                return;
            }

            if (response.body() != null){
                responseBody = response.body().string();
            }

            if (this.processResponse) {
                JSONObject responseJSON;
                try {
                    responseJSON = new JSONObject(responseBody);
                } catch (Exception e) {
                    Logging.log(0, "ERROR", e.toString());

                    String unexpectedErrorString = mContext
                            .getString(R.string.unexpected_error_processing_server_response);
                    mHandler.onResponseFailure(unexpectedErrorString, e);
                    return;
                }

                // A missing "success" counts as false. The server's "error" text is passed on,
                // with a generic English line used when it is empty or missing.
                if (!responseJSON.optBoolean("success", false)) {
                    Logging.log(0, "ERROR", responseJSON.toString());
                    String errorString = responseJSON.optString("error", "");
                    if (errorString.equals("")){
                        errorString = "Request failed - please try again";
                    }
                    mHandler.onResponseFailure(errorString, null);
                    return;
                }

                processJSON(responseJSON);
            } else {
                processJSON(responseBody);
            }
        }

        /**
         * Called only in parsed mode, after the success check has passed. The default does
         * nothing, so a subclass that forgets to override it leaves the handler never called.
         */
        public void processJSON(JSONObject json) {
            // override to handle the parsed response object
        }

        /**
         * Called in raw mode with the body as it came, including a 400 body. The override is
         * responsible for reading the success flag.
         */
        public void processJSON(String jsonString) {
            // override to handle the raw response body
        }
    }

    /**
     * lastUpdate is not read, so incremental and full syncs use the same page size, and
     * syncPeoplePage's offset step stays in line with the rows requested.
     */
    private int getRowNumber(long lastUpdate){
        // Always request the maximum number of rows
        return MAX_NUMBER_OF_ROWS_FOR_PEOPLE_API_CALL;
    }
}
