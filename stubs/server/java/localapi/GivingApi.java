/*
 * Local stand-in for the giving site's web API (https://giving.example/AppAPI/api/account/...), not
 * the real service: it processes no payment. It keeps the payment methods and gifts that the app
 * sends in memory until the next reset, with the church, funds and accounts of seed-giving.json.
 */
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Form posts only. The app names the signed-in user by a session of the church's server: raw as
 * sessionId (loginWithCRMPersonID) or as password "#!SessionId!#" + id with personid; an unknown
 * session, another person or another giving church is refused with HTTP 401 / 404. Replies are
 * bare JSON objects and arrays.
 */
public final class GivingApi {
    private static final String BASE = "/AppAPI/api/account/";
    private static final String MARK = "#!SessionId!#";

    /** Saved payment methods, one-time gifts and recurring gifts, each with its personid. */
    public static final List<JsonObject> methods = new ArrayList<>();
    public static final List<JsonObject> gifts = new ArrayList<>();
    public static final List<JsonObject> recurring = new ArrayList<>();
    private static JsonObject seed;
    private static int nextId;

    private GivingApi() {
    }

    static void register(Router router) {
        Store store = router.store;
        store.onReset(s -> {
            seed = store.seedFile("seed-giving.json");
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject o = e.getAsJsonObject();
                Store.User u = new Store.User();
                u.username = o.get("username").getAsString();
                u.password = o.get("password").getAsString();
                u.uid = o.get("uid").getAsLong();
                u.meta = o.getAsJsonObject("meta");
                store.users.add(u);
            }
            methods.clear();
            gifts.clear();
            recurring.clear();
            seed.getAsJsonArray("paymentMethods").forEach(m -> methods.add(m.getAsJsonObject().deepCopy()));
            nextId = 1000;
        });

        router.post(BASE + "loginWithCRMPersonID", req -> {
            Store.User u = user(store, req.form("sessionId"));
            church(req);
            JsonObject account = null;
            for (JsonElement e : seed.getAsJsonArray("accounts")) {
                if (e.getAsJsonObject().get("personid").getAsLong() == u.uid) {
                    account = e.getAsJsonObject().deepCopy();
                }
            }
            if (account == null) {
                account = new JsonObject();
                account.addProperty("pid", 0);
                return Reply.json(200, account);
            }
            JsonObject p = store.people.get(u.uid);
            String[][] fields = { { "fname", "fname" }, { "lname", "lname" }, { "addr", "address" }, { "city", "city" },
                    { "state", "state" }, { "zip", "zipcode" } };
            for (String[] f : fields) {
                account.addProperty(f[0], store.str(p, f[1]));
            }
            account.addProperty("username", u.username);
            account.addProperty("cardOnFile", !of(methods, u.uid).isEmpty());
            return Reply.json(200, account);
        });

        router.post(BASE + "churchInfo", req -> {
            person(store, req);
            return Reply.json(200, seed.getAsJsonObject("church"));
        });

        router.post(BASE + "getBudgets", req -> {
            church(req);
            return array(seed.getAsJsonArray("funds"));
        });

        router.post(BASE + "paymentList", req -> array(of(methods, person(store, req))));

        router.post(BASE + "getRecurring", req -> array(of(recurring, person(store, req))));

        router.post(BASE + "nativeAddPaymentMethod", req -> {
            long uid = person(store, req);
            String number = digits(req.form("cardNumber"));
            boolean ok = allows("allowCard") && number.length() >= 13 && number.length() <= 19 && expiry(req);
            if (ok) {
                JsonObject m = newMethod(uid, 0, number);
                m.addProperty("expMonth", Integer.parseInt(req.form("expMonth")));
                m.addProperty("expYear", Integer.parseInt(req.form("expYear")));
            }
            return result("created", ok ? null : "The card was not accepted.");
        });

        router.post(BASE + "nativeAddACHPaymentMethod", req -> {
            long uid = person(store, req);
            boolean ok = allows("allowACH") && bank(req);
            if (ok) {
                newMethod(uid, 1, digits(req.form("accountNumber"))).addProperty("routingNumber", req.form("routingNumber"));
            }
            return result("created", ok ? null : "The bank account was not accepted.");
        });

        router.post(BASE + "nativeEditPaymentMethod", req -> {
            JsonObject m = method(person(store, req), req.form("paymentId"));
            String number = digits(req.form("cardNumber"));
            boolean newCard = "true".equals(req.form("newCardInfo"));
            boolean ok = m != null && m.get("paymentType").getAsInt() == 0 && expiry(req)
                    && (!newCard || (number.length() >= 13 && number.length() <= 19));
            if (ok) {
                if (newCard) {
                    m.addProperty("cardNumber", masked(number));
                }
                m.addProperty("expMonth", Integer.parseInt(req.form("expMonth")));
                m.addProperty("expYear", Integer.parseInt(req.form("expYear")));
            }
            return result("updated", ok ? null : "The card was not updated.");
        });

        router.post(BASE + "nativeEditACHPaymentMethod", req -> {
            JsonObject m = method(person(store, req), req.form("paymentId"));
            boolean ok = m != null && m.get("paymentType").getAsInt() == 1 && bank(req);
            if (ok) {
                m.addProperty("cardNumber", masked(digits(req.form("accountNumber"))));
                m.addProperty("routingNumber", req.form("routingNumber"));
            }
            return result("updated", ok ? null : "The bank account was not updated.");
        });

        router.post(BASE + "nativeRemovePaymentMethod", req -> {
            JsonObject m = method(person(store, req), req.form("paymentId"));
            return result("removed", m != null && methods.remove(m) ? null : "Payment method not found.");
        });

        router.post(BASE + "nativeSubmitGift", req -> {
            JsonObject g = gift(person(store, req), req);
            if (g.has("errorMessage")) {
                return result("successful", g.get("errorMessage").getAsString());
            }
            g.addProperty("datestamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(new Date()));
            gifts.add(g);
            return result("successful", null);
        });

        router.post(BASE + "nativeSubmitRecurringGift", req -> {
            JsonObject g = gift(person(store, req), req);
            int frequency = number(req.form("frequency"));
            String error = g.has("errorMessage") ? g.get("errorMessage").getAsString()
                    : frequency < 0 || frequency > 3 ? "Unknown frequency."
                    : !date(req.form("startDate")) ? "Invalid start date." : null;
            if (error == null) {
                g.addProperty("recurringId", nextId++);
                g.addProperty("frequency", frequency);
                g.addProperty("startDate", req.form("startDate"));
                g.addProperty("status", 1);
                g.addProperty("createdDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
                recurring.add(g);
            }
            return result("successful", error);
        });

        router.post(BASE + "nativeEditRecurringMethod", req -> {
            long uid = person(store, req);
            JsonObject g = recurringGift(uid, req.form("recurringId"));
            JsonObject changed = gift(uid, req);
            String error = g == null ? "Recurring gift not found."
                    : changed.has("errorMessage") ? changed.get("errorMessage").getAsString() : null;
            if (error == null) {
                changed.entrySet().forEach(e -> g.add(e.getKey(), e.getValue()));
            }
            return result("updated", error);
        });

        router.post(BASE + "nativeRemoveRecurringMethod", req -> {
            JsonObject g = recurringGift(person(store, req), req.form("recurringGiftId"));
            return result("removed", g != null && recurring.remove(g) ? null : "Recurring gift not found.");
        });
    }

    private static Store.User user(Store store, String sessionId) {
        Long uid = sessionId == null ? null : store.sessions.get(sessionId);
        Store.User u = uid == null ? null : store.userByUid(uid);
        if (u == null) {
            throw new Reply.Failure(401, "Your session has expired. Please sign in again.");
        }
        return u;
    }

    /** The uid of the session in the password form, which must be the personid sent. */
    private static long person(Store store, Request req) {
        String password = req.form("password");
        Store.User u = user(store, password != null && password.startsWith(MARK) ? password.substring(MARK.length()) : null);
        if (!String.valueOf(u.uid).equals(req.form("personid"))) {
            throw new Reply.Failure(401, "The session is not this person's.");
        }
        church(req);
        return u.uid;
    }

    private static void church(Request req) {
        if (!seed.getAsJsonObject("church").get("churchid").getAsString().equals(req.form("churchid"))) {
            throw new Reply.Failure(404, "No giving is set up for church " + req.form("churchid") + ".");
        }
    }

    private static boolean allows(String flag) {
        return seed.getAsJsonObject("church").get(flag).getAsBoolean();
    }

    private static List<JsonObject> of(List<JsonObject> list, long uid) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : list) {
            if (o.get("personid").getAsLong() == uid) {
                mine.add(o);
            }
        }
        return mine;
    }

    private static JsonObject method(long uid, String paymentId) {
        for (JsonObject m : of(methods, uid)) {
            if (m.get("paymentId").getAsString().equals(paymentId)) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject recurringGift(long uid, String recurringId) {
        for (JsonObject g : of(recurring, uid)) {
            if (g.get("recurringId").getAsString().equals(recurringId)) {
                return g;
            }
        }
        return null;
    }

    /** A new saved method that shows only the last four digits of its number. */
    private static JsonObject newMethod(long uid, int type, String number) {
        JsonObject m = new JsonObject();
        m.addProperty("personid", uid);
        m.addProperty("paymentId", nextId++);
        m.addProperty("paymentType", type);
        m.addProperty("cardNumber", masked(number));
        methods.add(m);
        return m;
    }

    private static String masked(String number) {
        return "*".repeat(number.length() - 4) + number.substring(number.length() - 4);
    }

    /** Amount, budget (also the comment) and paymentId of a gift, or errorMessage. */
    private static JsonObject gift(long uid, Request req) {
        JsonObject g = new JsonObject();
        double amount;
        try {
            amount = Double.parseDouble(req.form("amount"));
        } catch (NullPointerException | NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            g.addProperty("errorMessage", "The amount must be more than zero.");
        } else if (method(uid, req.form("paymentId")) == null) {
            g.addProperty("errorMessage", "Payment method not found.");
        }
        if (!g.has("errorMessage")) {
            String budget = req.form("budget") == null ? "" : req.form("budget");
            g.addProperty("personid", uid);
            g.addProperty("amount", amount);
            g.addProperty("budget", budget);
            g.addProperty("comment", budget);
            g.addProperty("paymentId", number(req.form("paymentId")));
        }
        return g;
    }

    private static boolean expiry(Request req) {
        int month = number(req.form("expMonth"));
        return month >= 1 && month <= 12 && number(req.form("expYear")) > 2000;
    }

    private static boolean bank(Request req) {
        return digits(req.form("accountNumber")).length() >= 4 && digits(req.form("routingNumber")).length() == 9;
    }

    private static boolean date(String text) {
        try {
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(text);
            return true;
        } catch (NullPointerException | ParseException e) {
            return false;
        }
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String digits(String text) {
        return text == null || !text.matches("\\d+") ? "" : text;
    }

    /** {key: true} or {key: false, errorMessage}. */
    private static Reply result(String key, String error) {
        JsonObject o = new JsonObject();
        o.addProperty(key, error == null);
        if (error != null) {
            o.addProperty("errorMessage", error);
        }
        return Reply.json(200, o);
    }

    private static Reply array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return Reply.file("application/json; charset=utf-8", a.toString().getBytes(StandardCharsets.UTF_8));
    }
}
