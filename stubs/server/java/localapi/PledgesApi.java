/*
 * Local stand-in for the church's web API (not the real service): pledge campaigns, pledges and
 * gifts of the local server, read from stubs/server/seed-pledges.json and kept in memory until the
 * next reset.
 */
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * GET /api/pledges/campaigns, GET /api/pledges/for_person/{uid}, GET /api/pledges/{id},
 * POST /api/pledges, POST /api/pledges/{id} and GET /api/people/{uid}/giving. A pledge's given
 * total and its gifts are the person's gifts to its campaign between its dates; the amount expected
 * to date is its amount for each period begun by today, at most its total.
 */
public final class PledgesApi {
    static final List<String> FREQUENCIES = List.of("weekly", "biweekly", "monthly", "semimonthly",
            "bimonthly", "quarterly", "semiannually", "yearly");
    private static final DateTimeFormatter DISPLAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    public static JsonArray campaigns = new JsonArray();
    public static final List<JsonObject> pledges = new ArrayList<>();
    public static final List<JsonObject> gifts = new ArrayList<>();

    private PledgesApi() {
    }

    static void register(Router router) {
        Store store = router.store;
        store.onReset(seed -> {
            JsonObject o = store.seedFile("seed-pledges.json");
            campaigns = o.getAsJsonArray("campaigns");
            pledges.clear();
            gifts.clear();
            o.getAsJsonArray("pledges").forEach(p -> pledges.add(p.getAsJsonObject()));
            o.getAsJsonArray("gifts").forEach(g -> gifts.add(g.getAsJsonObject()));
        });

        router.get("/api/pledges/campaigns", req -> {
            req.user();
            return Reply.ok(campaigns.deepCopy());
        });
        router.get("/api/pledges/for_person/{uid}", req -> {
            long uid = ownOrAdmin(req, req.longParam("uid"));
            JsonArray out = new JsonArray();
            synchronized (store) {
                pledges.stream().filter(p -> p.get("uid").getAsLong() == uid).forEach(p -> out.add(pledge(p)));
            }
            return Reply.ok(out);
        });
        router.get("/api/pledges/{id}", req -> {
            synchronized (store) {
                JsonObject p = find(req);
                ownOrAdmin(req, p.get("uid").getAsLong());
                return Reply.ok(pledge(p));
            }
        });
        router.post("/api/pledges", req -> {
            long uid;
            try {
                uid = Long.parseLong(req.form("uid"));
            } catch (NumberFormatException e) {
                throw new Reply.Failure(400, "No person has been given for this pledge.");
            }
            ownOrAdmin(req, uid);
            JsonObject p = new JsonObject();
            p.addProperty("uid", uid);
            p.addProperty("created", Store.now());
            read(req, p);
            synchronized (store) {
                long id = pledges.stream().mapToLong(x -> x.get("pledgeId").getAsLong()).max().orElse(0) + 1;
                p.addProperty("pledgeId", id);
                pledges.add(p);
                return Reply.ok(pledge(p));
            }
        });
        router.post("/api/pledges/{id}", req -> {
            synchronized (store) {
                JsonObject p = find(req);
                ownOrAdmin(req, p.get("uid").getAsLong());
                read(req, p);
                return Reply.ok(pledge(p));
            }
        });
        router.get("/api/people/{uid}/giving", req -> {
            long uid = ownOrAdmin(req, req.longParam("uid"));
            JsonArray out = new JsonArray();
            synchronized (store) {
                gifts.stream().filter(g -> g.get("uid").getAsLong() == uid)
                        .sorted(Comparator.comparing((JsonObject g) -> g.get("date").getAsString()).reversed())
                        .forEach(g -> out.add(gift(g)));
            }
            return Reply.ok(out);
        });
    }

    /** The uid, when it is the signed-in user's own or the user is an admin; else a 403. */
    private static long ownOrAdmin(Request req, long uid) {
        Store.User u = req.user();
        if (u.uid != uid && !u.admin) {
            throw new Reply.Failure(403, "You may not see or change this person's giving.");
        }
        return uid;
    }

    private static JsonObject find(Request req) {
        long id = req.longParam("id");
        for (JsonObject p : pledges) {
            if (p.get("pledgeId").getAsLong() == id) {
                return p;
            }
        }
        throw new Reply.Failure(404, "That pledge doesn't exist.");
    }

    private static JsonObject campaign(long id) {
        for (JsonElement c : campaigns) {
            if (c.getAsJsonObject().get("campaignId").getAsLong() == id) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** Checks the form's campaign, dates, frequency and amounts, then writes them into p. */
    private static void read(Request req, JsonObject p) {
        JsonObject c;
        try {
            c = campaign(Long.parseLong(req.form("campaignId")));
        } catch (NumberFormatException e) {
            c = null;
        }
        if (c == null) {
            throw new Reply.Failure(400, "That campaign doesn't exist.");
        }
        boolean open = c.get("active").getAsBoolean() && c.get("allowSelfPledge").getAsBoolean();
        if (!open && !req.user().admin) {
            throw new Reply.Failure(400, "This campaign doesn't take pledges from members.");
        }
        LocalDate start = date(req.form("startDate"));
        LocalDate end = date(req.form("endDate"));
        if (end.isBefore(start)) {
            throw new Reply.Failure(400, "The end date is before the start date.");
        }
        String frequency = req.form("frequency").toLowerCase(Locale.US);
        if (!FREQUENCIES.contains(frequency)) {
            throw new Reply.Failure(400, "Unknown frequency.");
        }
        double amount = money(req.form("amount"));
        double total = money(req.form("totalAmount"));
        p.add("campaignId", c.get("campaignId"));
        p.addProperty("startDate", start.toString());
        p.addProperty("endDate", end.toString());
        p.addProperty("frequency", frequency);
        p.addProperty("amount", amount);
        p.addProperty("totalAmount", total);
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new Reply.Failure(400, "A pledge needs a start and an end date.");
        }
    }

    private static double money(String text) {
        try {
            double v = Double.parseDouble(text);
            if (v > 0) {
                return Math.round(v * 100) / 100.0;
            }
        } catch (NumberFormatException | NullPointerException e) {
            // answered below
        }
        throw new Reply.Failure(400, "A pledge needs an amount above zero.");
    }

    static String dollars(double v) {
        return String.format(Locale.US, "$%,.2f", v);
    }

    /** A gift as the app reads it: amount as display text, category {name}, date. */
    private static JsonObject gift(JsonObject g) {
        JsonObject out = new JsonObject();
        out.addProperty("amount", dollars(g.get("amount").getAsDouble()));
        JsonObject category = new JsonObject();
        category.add("name", g.get("category"));
        out.add("category", category);
        out.add("date", g.get("date"));
        return out;
    }

    /** The pledge with its campaign name, display texts, given total, expected total and gifts. */
    private static JsonObject pledge(JsonObject p) {
        JsonObject out = p.deepCopy();
        long campaignId = p.get("campaignId").getAsLong();
        long uid = p.get("uid").getAsLong();
        LocalDate start = LocalDate.parse(p.get("startDate").getAsString());
        LocalDate end = LocalDate.parse(p.get("endDate").getAsString());
        double amount = p.get("amount").getAsDouble();
        double total = p.get("totalAmount").getAsDouble();

        JsonArray own = new JsonArray();
        double given = 0;
        List<JsonObject> sorted = new ArrayList<>(gifts);
        sorted.sort(Comparator.comparing((JsonObject g) -> g.get("date").getAsString()).reversed());
        for (JsonObject g : sorted) {
            LocalDate d = LocalDate.parse(g.get("date").getAsString());
            if (g.get("uid").getAsLong() == uid && g.get("campaignId").getAsLong() == campaignId
                    && !d.isBefore(start) && !d.isAfter(end)) {
                own.add(gift(g));
                given += g.get("amount").getAsDouble();
            }
        }
        LocalDate today = LocalDate.now();
        double expected = Math.min(total, amount * periodsBegun(p.get("frequency").getAsString(), start,
                today.isAfter(end) ? end : today));

        JsonObject c = campaign(campaignId);
        out.addProperty("campaignName", c == null ? "" : c.get("name").getAsString());
        out.addProperty("amountDisplay", dollars(amount));
        out.addProperty("totalAmountDisplay", dollars(total));
        out.addProperty("totalGiven", given);
        out.addProperty("totalGivenDisplay", dollars(given));
        out.addProperty("amountExpectedToDate", expected);
        out.addProperty("amountExpectedToDateDisplay", dollars(expected));
        out.addProperty("startDateDisplay", start.format(DISPLAY));
        out.addProperty("endDateDisplay", end.format(DISPLAY));
        out.add("gifts", own);
        return out;
    }

    /** How many periods of the frequency have begun from start to until (both included). */
    static long periodsBegun(String frequency, LocalDate start, LocalDate until) {
        if (until.isBefore(start)) {
            return 0;
        }
        long days = ChronoUnit.DAYS.between(start, until);
        long months = ChronoUnit.MONTHS.between(start, until);
        switch (frequency) {
            case "weekly":
                return days / 7 + 1;
            case "biweekly":
                return days / 14 + 1;
            case "semimonthly":
                return months * 2 + (ChronoUnit.DAYS.between(start.plusMonths(months), until) >= 15 ? 2 : 1);
            case "bimonthly":
                return months / 2 + 1;
            case "quarterly":
                return months / 3 + 1;
            case "semiannually":
                return months / 6 + 1;
            case "yearly":
                return months / 12 + 1;
            default:
                return months + 1;
        }
    }
}
