/*
 * Sends the giving features' requests to a remote account API as form-encoded POSTs through
 * OkHttp, each enqueued through Firebase Performance, and turns each reply into calls on the
 * caller's handler. Most request methods build a form with the session credential and the church
 * and person IDs, get a URL from requestForPath, and enqueue a JSONCallback subclass that reads
 * the body either as a JSONObject or as text parsed with Gson. All of them share the injected
 * client and settings and the stored context. syncGivingDetails chains account, organization,
 * budget and payment-method requests in order, saving GivingSession as it goes.
 */
package com.norrevex.giving.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.norrevex.easytithe.R;
import com.norrevex.giving.models.Account;
import com.norrevex.giving.models.Gift;
import com.norrevex.giving.models.Organization;
import com.norrevex.giving.models.OrganizationFund;
import com.norrevex.giving.models.PaymentMethod;
import com.norrevex.giving.service.handler.BaseResponseHandler;
import com.norrevex.giving.service.handler.GiftResponse;
import com.norrevex.giving.service.handler.ResponseHandler;
import com.norrevex.giving.service.handler.ResponseListHandler;
import com.norrevex.giving.service.handler.SimpleResponseHandler;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.util.Logging;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GivingDataService {

    private static final String baseUrl = "https://giving.example/AppAPI/api";

    /**
     * Filled by the dependency component in the constructor; every request method calls newCall on
     * it, so it must be set before any of them run.
     */
    @Inject
    OkHttpClient client;

    /**
     * Supplies the session ID, church ID, person ID and domain that go into each form;
     * syncGivingDetails reloads it before its chain starts.
     */
    @Inject
    Settings settings;

    /**
     * Used to read localized error strings and to load and save GivingSession; taken from the
     * constructor argument.
     */
    private Context mContext;

    /**
     * Only POST with a body changes the builder; GET adds nothing, so the request keeps OkHttp's
     * default method.
     */
    private enum RequestType {
        GET,
        POST
    }

    /**
     * Adapts OkHttp's callback to a BaseResponseHandler. Transport failures go to onRequestFailure
     * and non-200 replies go to onResponseFailure. A 200 body goes to whichever processJSON
     * overload the processResponse flag selects, and subclasses override that overload.
     */
    public class JSONCallback implements Callback {
        public final BaseResponseHandler mHandler;
        public final boolean processResponse;
        /**
         * Holds the body text once it is read, because OkHttp's body string can be consumed only
         * once; subclasses that override onResponse also write their fallback text here.
         */
        public String responseBody;

        public JSONCallback(BaseResponseHandler handler, Boolean automaticallyProcessResponse) {
            mHandler = handler;
            processResponse = automaticallyProcessResponse;
        }

        @Override
        public void onFailure(final Call call, final IOException throwable) {
            mHandler.onRequestFailure(call, throwable);
        }

        @Override
        public void onResponse(final Call call, final Response response) throws IOException {
            String errorMessage;
            if (response.code() == 200) {
                responseBody = response.body().string();
                // With processing on, a body that is not a JSON object, such as a top-level array,
                // fails in the parse below and is reported as a response failure without reaching
                // processJSON.
                if (processResponse) {

                    JSONObject json;
                    try {
                        json = new JSONObject(responseBody);
                    } catch (JSONException e) {
                        mHandler.onResponseFailure(e.getMessage(), e);
                        return;
                    }
                    processJSON(json);
                } else {
                    // The raw text is passed on unchecked; each override decides how to parse it
                    // and what an empty or malformed body means.
                    processJSON(responseBody);
                }
                // Handle a non-200 HTTP response with errorMessage
            } else {
                // For a 404 this gives "API responded with HTTP 404"; the body is read only to log
                // it, and no exception is passed.
                errorMessage = String.format(Locale.US, "API responded with HTTP %d", response.code());
                Log.d("HTTP RESPONSE", response.body().string());
                mHandler.onResponseFailure(errorMessage, null);
            }
        }

        /**
         * Called when processResponse is true. The default does nothing, so a caller that does not
         * override it never hears back about a 200 reply.
         */
        public void processJSON(JSONObject responseJSON) {
            // Override me to handle JSON responses
        }

        /**
         * Called with the raw body when processResponse is false; this default also does nothing.
         */
        public void processJSON(String responseString) {
            // Override me to handle JSON responses
        }

    }

    /**
     * Injection runs first and fills client and settings; only then is the context stored.
     */
    public GivingDataService(Context applicationContext) {
        // Dependency injection
        SimpleChurchApplication.mComponent.inject(this);
        mContext = applicationContext;
    }

    /**
     * The public form always builds a GET for the path under the fixed base URL.
     */
    public Request requestForPath(String path) {
        return requestForPath(path, RequestType.GET, null);
    }

    private Request requestForPath(String path, RequestType type, RequestBody body) {
        String urlString = String.format(Locale.US, "%s/%s", baseUrl, path);

        Log.d("REQUEST", urlString);

        Request.Builder builder = new Request.Builder()
                .url(urlString);

        // A POST with a null body falls through to a GET, because the builder's method is changed
        // only here.
        if (type == RequestType.POST && body != null) {
            builder.post(body);
        }

        return builder.build();
    }

    /**
     * Saves a new card or bank account. The reply is parsed as a JSON object, and only "created":
     * true counts as success, so a missing flag is treated as a failure.
     */
    public Call createPaymentMethod(final PaymentMethod method, final SimpleResponseHandler handler) {
        final FormBody.Builder formBuilder = new FormBody.Builder();
        // Authenticated requests send an empty username and put the session credential from
        // getSessionPassword in the password field.
        formBuilder.add("username", "");
        formBuilder.add("password", getSessionPassword());
        formBuilder.add("churchid", Integer.toString(settings.getGivingChurchId()));
        formBuilder.add("personid", Long.toString(settings.getCurrentUserUID()));

        final String endpoint;
        // Any payment type other than CARD is sent as a bank account: cardNumber is carried as the
        // account number and the ACH endpoint is chosen.
        if (method.getPaymentType() == PaymentMethod.PaymentType.CARD) {
            formBuilder.add("cardNumber", method.cardNumber);
            formBuilder.add("expMonth", Integer.toString(method.expMonth));
            formBuilder.add("expYear", Integer.toString(method.expYear));
            endpoint = "account/nativeAddPaymentMethod";
        } else {
            formBuilder.add("accountNumber", method.cardNumber);
            formBuilder.add("routingNumber", method.routingNumber);
            endpoint = "account/nativeAddACHPaymentMethod";
        }

        RequestBody formBody = formBuilder.build();

        Request request = requestForPath(endpoint, RequestType.POST, formBody);
        // The call is returned so the caller can cancel it; the handler is reached only through
        // the callback below.
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(final JSONObject json) {
                if (json.optBoolean("created", false)) {
                    handler.onSuccess();
                } else {
                    // The reply's own error text is not read here, unlike in the remove methods.
                    final String errorMsg = "Payment method save failed";
                    handler.onResponseFailure(errorMsg, null);
                }
            }
        });

        return call;
    }

    /**
     * Fetches past gifts as a JSON array. A 200 reply always ends in onSuccess, because unparsable
     * or empty text gives an empty list rather than a failure.
     */
    public Call getGivingHistory(final ResponseListHandler<Gift> handler) {
        final FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("username", "");
        formBuilder.add("password", getSessionPassword());
        formBuilder.add("churchid", Integer.toString(settings.getGivingChurchId()));
        formBuilder.add("personid", Long.toString(settings.getCurrentUserUID()));

        RequestBody formBody = formBuilder.build();

        final Request request = requestForPath("account/historyList", RequestType.POST, formBody);
        final Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(final String responseBodyString) {
                final Type listType = new TypeToken<ArrayList<Gift>>() {}.getType();

                ArrayList<Gift> gifts;
                try {
                    final Gson gson = new Gson();
                    // Gson returns null for an empty body, and the null check below turns that
                    // into an empty list.
                    gifts = gson.fromJson(responseBodyString, listType);
                } catch (JsonParseException e) {
                    gifts = new ArrayList<>();
                }

                if (gifts == null) {
                    gifts = new ArrayList<>();
                }

                // Comparing b to a reverses the natural order, so gifts are sorted by their
                // datestamp text from greatest to least, ignoring case; the order comes from the
                // text, not from parsed dates.
                Collections.sort(gifts, new Comparator<Gift>() {
                    public int compare(final Gift a, final Gift b) {
                        return b.datestamp.compareToIgnoreCase(a.datestamp);
                    }
                });
                handler.onSuccess(gifts);
            }
        });

        return call;
    }

    /**
     * Looks up the giving account by the session ID, the given churchID (not the one in settings)
     * and the domain. Parse errors are reported with the Gson exception, and a null account or
     * non-positive pid is reported with a localized message.
     */
    public Call getGivingAccountForUser(final long churchID, final ResponseHandler<Account> handler) {

        Logging.d(settings.toString());
        final FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("sessionId", settings.sessionID);
        formBuilder.add("churchid", Long.toString(churchID));
        formBuilder.add("domain", settings.getFullDomain());

        final RequestBody formBody = formBuilder.build();
        final Request request = requestForPath("account/loginWithCRMPersonID", RequestType.POST, formBody);
        final Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(final String responseBodyString) {
                try {
                    final Type type = new TypeToken<Account>() {}.getType();
                    final Gson gson = new Gson();
                    final Account account = gson.fromJson(responseBodyString, type);
                    // A missing account or a pid of zero or less means no giving account matched, and
                    // it is reported as a failure with InvalidParameterException.
                    if (account != null && account.pid > 0) {
                        handler.onSuccess(account);
                    } else {
                        String errorMessage = mContext.getString(R.string.error_message_invalid_id);
                        // The message comes from resources through the stored context; the
                        // exception carries no message of its own.
                        handler.onResponseFailure(errorMessage, new InvalidParameterException());
                    }
                } catch (final JsonParseException e) {
                    handler.onResponseFailure(e.getMessage(), e);
                }
            }
        });

        return call;
    }

    /**
     * Loads organization details for churchID. No null check follows the parse, so an empty body
     * makes Gson return null and onSuccess receives null.
     */
    public Call getOrganizationDetails(final long churchID, final ResponseHandler<Organization> handler) {
        final FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("churchid", Long.toString(churchID));
        formBuilder.add("username", "");
        formBuilder.add("password", getSessionPassword());
        formBuilder.add("personid", Long.toString(settings.getCurrentUserUID()));

        RequestBody formBody = formBuilder.build();

        final Request request = requestForPath("account/churchInfo", RequestType.POST, formBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(final String responseBodyString) {
                try {
                    final Type type = new TypeToken<Organization>() {}.getType();
                    final Gson gson = new Gson();
                    final Organization organization = gson.fromJson(responseBodyString, type);
                    handler.onSuccess(organization);
                } catch (JsonParseException e) {
                    handler.onResponseFailure(e.getMessage(), e);
                }
            }
        });

        return call;
    }

    /**
     * Fetches recurring gifts with the same empty-list fallbacks as getGivingHistory, but keeps
     * the server's order.
     */
    public Call getRecurringGiftsForCurrentSession(final ResponseListHandler<Gift> handler) {
        final FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("username", "");
        formBuilder.add("password", getSessionPassword());
        formBuilder.add("churchid", Integer.toString(settings.getGivingChurchId()));
        formBuilder.add("personid", Long.toString(settings.getCurrentUserUID()));

        RequestBody formBody = formBuilder.build();

        final Request request = requestForPath("account/getRecurring", RequestType.POST, formBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(final String responseBodyString) {
                final Type listType = new TypeToken<ArrayList<Gift>>() {}.getType();

                ArrayList<Gift> gifts;
                try {
                    final Gson gson = new Gson();
                    gifts = gson.fromJson(responseBodyString, listType);
                } catch (JsonParseException e) {
                    gifts = new ArrayList<>();
                }

                // Same guard as in getGivingHistory: an empty body parses to null and becomes an
                // empty list.
                gifts = (gifts != null) ? gifts : new ArrayList<Gift>();
                handler.onSuccess(gifts);
            }
        });

        return call;
    }

    /**
     * Cancels a recurring gift by its recurringId. Success needs "removed": true; otherwise the
     * server's errorMessage is used, or a fixed message when that is absent or empty.
     */
    public Call removeGift(final Gift gift, final SimpleResponseHandler handler) {
        final FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("username", "");
        formBuilder.add("password", getSessionPassword());
        formBuilder.add("churchid", Integer.toString(settings.getGivingChurchId()));
        formBuilder.add("personid", Long.toString(settings.getCurrentUserUID()));
        formBuilder.add("recurringGiftId", Integer.toString(gift.recurringId));

        RequestBody formBody = formBuilder.build();

        final Request request = requestForPath("account/nativeRemoveRecurringMethod", RequestType.POST, formBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(final JSONObject json) {
                if (json.optBoolean("removed", false)) {
                    handler.onSuccess();
                } else {
                    String errorMsg = json.optString("errorMessage", "");
                    // optString returns the "" default for a missing key, so both an absent
                    // message and an empty one reach the fallback.
                    if (errorMsg.equals("")) {
                        errorMsg = "Recurring gift removal failed";
                    }
                    handler.onResponseFailure(errorMsg, null);
                }
            }
        });

        return call;
    }

    /**
     * Same reply handling as removeGift, keyed by the method's paymentId.
     */
    public Call removePaymentMethod(final PaymentMethod method, final SimpleResponseHandler handler) {
        final FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("username", "");
        formBuilder.add("password", getSessionPassword());
        formBuilder.add("churchid", Integer.toString(settings.getGivingChurchId()));
        formBuilder.add("personid", Long.toString(settings.getCurrentUserUID()));
        formBuilder.add("paymentId", Integer.toString(method.paymentId));

        RequestBody formBody = formBuilder.build();

        final Request request = requestForPath("account/nativeRemovePaymentMethod", RequestType.POST, formBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(final JSONObject json) {
                if (json.optBoolean("removed", false)) {
                    handler.onSuccess();
                } else {
                    String errorMsg = json.optString("errorMessage", "");
                    if (errorMsg.equals("")) {
                        errorMsg = "Payment method removal failed";
                    }
                    handler.onResponseFailure(errorMsg, null);

                }
            }
        });

        return call;
    }

    /**
     * Submits a one-time or recurring gift. The comment field is sent as "budget", and amount goes
     * through Double.toString, so 25 is sent as "25.0". Success is read from the successful flag
     * of GiftResponse.
     */
    public Call submitGift(final Gift gift, final SimpleResponseHandler handler) {
        final FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("username", "");
        formBuilder.add("password", getSessionPassword());
        formBuilder.add("churchid", Integer.toString(settings.getGivingChurchId()));
        formBuilder.add("personid", Long.toString(settings.getCurrentUserUID()));
        formBuilder.add("amount", Double.toString(gift.amount));
        formBuilder.add("budget", gift.comment);
        formBuilder.add("paymentId", Integer.toString(gift.paymentId));

        final String endpoint;
        // Recurring gifts add frequency and startDate and use a separate endpoint; one-time gifts
        // send neither.
        if (gift.isRecurring()) {
            formBuilder.add("frequency", Integer.toString(gift.getFrequency()));
            formBuilder.add("startDate", gift.startDate);
            endpoint = "account/nativeSubmitRecurringGift";
        } else {
            endpoint = "account/nativeSubmitGift";
        }

        RequestBody formBody = formBuilder.build();

        final Request request = requestForPath(endpoint, RequestType.POST, formBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(final String responseBodyString) {
                try {
                    final Gson gson = new Gson();
                    final GiftResponse response = gson.fromJson(responseBodyString, GiftResponse.class);
                    // Gson yields null for an empty body, which is reported with a fixed message
                    // instead of a parse exception.
                    if (response == null) {
                        handler.onResponseFailure("Gift submission failed", null);
                    } else if (response.successful) {
                        handler.onSuccess();
                    } else {
                        handler.onResponseFailure(response.errorMessage, null);
                    }
                } catch (JsonParseException e) {
                    handler.onResponseFailure(e.getMessage(), e);
                }
            }
        });

        return call;
    }

    /**
     * First step of the metadata chain: fetches the church's budget funds, stores them on the
     * session, then starts updatePaymentMethodsForSession with the same handler. Its overrides
     * turn errors into an empty list, so this step passes no failure to the handler and the chain
     * goes on.
     */
    private Call updateBudgetsForSession(final GivingSession session, final SimpleResponseHandler responseHandler) {
        final FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("churchid", Integer.toString(settings.getGivingChurchId()));

        RequestBody formBody = formBuilder.build();

        final Request request = requestForPath("account/getBudgets", RequestType.POST, formBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(responseHandler, false) {

            @Override
            public void processJSON(final String responseBodyString) {
                if (responseBodyString != null) {
                    ArrayList<OrganizationFund> funds = OrganizationFund.fundsFromJSON(responseBodyString);
                    // When fundsFromJSON returns null, an empty list is used, so the chain always
                    // continues to the payment-method step.
                    funds = (funds != null) ? funds : new ArrayList<OrganizationFund>();
                    if (funds != null) {
                        Log.d("FUNDS", funds.toString());
                        session.funds = funds;
                        updatePaymentMethodsForSession(session, responseHandler);
                    }
                }
            }

            // A network failure is treated as an empty fund list, so the session gets no funds but
            // the payment-method step still runs.
            @Override
            public void onFailure(final Call call, final IOException throwable) {
                processJSON("[]");
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // Replaces the base handling: a non-200 reply is logged and then treated as "[]"
                // instead of being reported, and a 200 body is passed through without JSON
                // parsing.
                if (response.code() != 200) {
                    final String errorMessage = String.format(Locale.US, "API responded with HTTP %d", response.code());
                    Log.d("HTTP RESPONSE", errorMessage);
                    Log.d("HTTP RESPONSE", response.body().string());
                    responseBody = "[]";
                } else {
                    responseBody = response.body().string();
                }
                processJSON(responseBody);
            }
        });

        return call;
    }

    /**
     * Edits an existing recurring gift, identified by recurringId, with the same amount, budget
     * and payment fields as submitGift; success is read from the reply's updated flag rather than
     * from successful.
     */
    public Call updateGift(final Gift gift, final SimpleResponseHandler handler) {
        final FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("username", "");
        formBuilder.add("password", getSessionPassword());
        formBuilder.add("churchid", Integer.toString(settings.getGivingChurchId()));
        formBuilder.add("personid", Long.toString(settings.getCurrentUserUID()));
        formBuilder.add("amount", Double.toString(gift.amount));
        formBuilder.add("budget", gift.comment);
        formBuilder.add("paymentId", Integer.toString(gift.paymentId));
        formBuilder.add("recurringId", Integer.toString(gift.recurringId));

        RequestBody formBody = formBuilder.build();

        final Request request = requestForPath("account/nativeEditRecurringMethod", RequestType.POST, formBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(final String responseBodyString) {
                try {
                    final Gson gson = new Gson();
                    final GiftResponse response = gson.fromJson(responseBodyString, GiftResponse.class);
                    if (response == null) {
                        handler.onResponseFailure("Gift update failed", null);
                    } else if (response.updated) {
                        handler.onSuccess();
                    } else {
                        handler.onResponseFailure(response.errorMessage, null);
                    }
                } catch (JsonParseException e) {
                    handler.onResponseFailure(e.getMessage(), e);
                }
            }
        });

        return call;
    }

    /**
     * Starts the budgets-then-payment-methods chain. The returned call is only the budgets
     * request, so cancelling it does not stop a payment-method request that has already started.
     */
    public Call updateMetaData(final GivingSession session, final SimpleResponseHandler handler) {
        return updateBudgetsForSession(session, handler);
    }

    /**
     * Last step of the metadata chain: stores the payment-method list, saves the whole session and
     * calls onSuccess. As in the budgets step, network errors and non-200 replies become an empty
     * list, so they end in onSuccess rather than in a failure.
     */
    public Call updatePaymentMethodsForSession(final GivingSession session, final SimpleResponseHandler handler) {
        final FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("username", "");
        formBuilder.add("password", getSessionPassword());
        formBuilder.add("personid", Long.toString(settings.getCurrentUserUID()));
        formBuilder.add("churchid", Integer.toString(settings.getGivingChurchId()));

        RequestBody formBody = formBuilder.build();

        final Request request = requestForPath("account/paymentList", RequestType.POST, formBody);
        Call call = client.newCall(request);

        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, false) {
            @Override
            public void processJSON(final String responseBodyString) {
                ArrayList<PaymentMethod> methods = PaymentMethod.methodsFromJSON(responseBodyString);
                methods = (methods != null) ? methods : new ArrayList<PaymentMethod>();
                Log.d("METHODS", methods.toString());
                session.paymentMethods = methods;
                // Saving first means the stored session already holds the funds and methods when
                // onSuccess runs.
                session.save(mContext);
                handler.onSuccess();
            }

            @Override
            public void onFailure(final Call call, final IOException throwable) {
                processJSON("[]");
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response.code() != 200) {
                    final String errorMessage = String.format(Locale.US, "API responded with HTTP %d", response.code());
                    Log.d("HTTP RESPONSE", errorMessage);
                    Log.d("HTTP RESPONSE", response.body().string());
                    responseBody = "[]";
                } else {
                    responseBody = response.body().string();
                }
                processJSON(responseBody);
            }
        });

        return call;
    }

    /**
     * Edits a payment method by paymentId. For cards, a new number is sent along with newCardInfo
     * only when cardNumber is non-empty, so an expiry-only edit leaves the number out, while the
     * expiry fields are always sent. Success needs "updated": true.
     */
    public Call updatePaymentMethod(final PaymentMethod method, final SimpleResponseHandler handler) {
        final FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("username", "");
        formBuilder.add("password", getSessionPassword());
        formBuilder.add("churchid", Integer.toString(settings.getGivingChurchId()));
        formBuilder.add("personid", Long.toString(settings.getCurrentUserUID()));
        formBuilder.add("paymentId", Integer.toString(method.paymentId));

        final String endpoint;
        if (method.getPaymentType() == PaymentMethod.PaymentType.CARD) {
            if (!TextUtils.isEmpty(method.cardNumber)) {
                formBuilder.add("newCardInfo", "true");
                formBuilder.add("cardNumber", method.cardNumber);
            }
            formBuilder.add("expMonth", Integer.toString(method.expMonth));
            formBuilder.add("expYear", Integer.toString(method.expYear));
            endpoint = "account/nativeEditPaymentMethod";
        } else {
            formBuilder.add("accountNumber", method.cardNumber);
            formBuilder.add("routingNumber", method.routingNumber);
            endpoint = "account/nativeEditACHPaymentMethod";
        }

        RequestBody formBody = formBuilder.build();
        final Request request = requestForPath(endpoint, RequestType.POST, formBody);
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new JSONCallback(handler, true) {
            @Override
            public void processJSON(final JSONObject json) {
                if (json.optBoolean("updated", false)) {
                    handler.onSuccess();
                } else {
                    final String errorMsg = "Payment method update failed";
                    handler.onResponseFailure(errorMsg, null);
                }
            }
        });

        return call;
    }

    /**
     * Refreshes the stored GivingSession through ordered requests: the account, then the
     * organization details, then budgets and payment methods through updateMetaData. Each step
     * starts only from the previous step's onSuccess. A failure in either of the first two stops
     * the chain, is logged under "META", and reaches the handler with a null exception.
     */
    public Call syncGivingDetails(final long churchID, final SimpleResponseHandler handler) {
        // Inside the anonymous handlers "this" refers to the handler, so the service is captured
        // here in order to call updateMetaData.
        final GivingDataService self = this;
        final GivingSession givingSession = GivingSession.load(mContext);

        // Reloaded before any request is built, so every form in the chain reads the reloaded
        // values.
        settings.reload(mContext);

        final String failMessage = "META";
        ResponseHandler<Organization> metaDataHandler = new ResponseHandler<Organization>() {
            @Override
            public void onSuccess(final Organization organization) {
                // Saved here so the organization persists even if a later step fails.
                givingSession.organization = organization;
                givingSession.save(mContext);

                self.updateMetaData(givingSession, handler);
            }

            private void onFail(final String message) {
                Logging.log(0, failMessage, String.format(Locale.US, "Giving account retrieval failed because: %s", message));
                handler.onResponseFailure(message, null);
            }

            @Override
            public void onRequestFailure(final Call call, final Exception exception) {
                onFail(exception.getMessage());
            }

            @Override
            public void onResponseFailure(final String message, final Exception exception) {
                onFail(message);
            }
        };

        // The returned call is only the account lookup; later requests in the chain cannot be
        // reached through it.
        Call call = getGivingAccountForUser(churchID, new ResponseHandler<Account>() {
            @Override
            public void onSuccess(final Account account) {
                givingSession.account = account;
                givingSession.save(mContext);

                getOrganizationDetails(churchID, metaDataHandler);
            }

            private void onFail(final String message) {
                Logging.log(0, failMessage, String.format(Locale.US, "Giving account retrieval failed because: %s", message));
                handler.onResponseFailure(message, null);
            }

            @Override
            public void onRequestFailure(final Call call, final Exception exception) {
                onFail(exception.getMessage());
            }

            @Override
            public void onResponseFailure(final String message, final Exception exception) {
                onFail(message);
            }

        });

        return call;
    }

    /**
     * Builds the password field as a fixed marker followed by the session ID; a null sessionID is
     * formatted as the text "null".
     */
    private String getSessionPassword() {
        return String.format(Locale.US, "#!SessionId!#%s", settings.sessionID);
    }

}
