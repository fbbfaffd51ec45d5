/*
 * Local stand-in for the church's web API (not the real service): mass contact of the local
 * server. It sends nothing; it keeps each message it accepts, in memory until the next reset.
 */
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * POST /api/masscontact/send, a form (email, sms) or multipart form (voice, the WAV as part
 * "file") with type, gid, subject, body, number and aid.
 */
public final class MassContactApi {
    static final int MAX_SMS_LENGTH = 612;

    /** One accepted message. */
    public static final class Message {
        public long from;
        public String type;
        public long gid;
        public String subject;
        public String body;
        public String number;
        public Long aid;
        public byte[] file;
    }

    /** The messages accepted since the last reset, oldest first. */
    public static final List<Message> sent = new ArrayList<>();

    private MassContactApi() {
    }

    static void register(Router router) {
        Store store = router.store;
        store.onReset(seed -> sent.clear());

        router.post("/api/masscontact/send", req -> {
            Store.User u = req.user();
            Message m = new Message();
            m.from = u.uid;
            m.type = req.form("type");
            m.subject = trimmed(req.form("subject"));
            m.body = trimmed(req.form("body"));
            m.number = trimmed(req.form("number"));
            m.file = req.file("file");
            if (!"email".equals(m.type) && !"sms".equals(m.type) && !"voice".equals(m.type)) {
                throw new Reply.Failure(400, "Unknown message type.");
            }
            try {
                m.gid = Long.parseLong(req.form("gid"));
            } catch (NumberFormatException e) {
                throw new Reply.Failure(400, "No group has been selected.");
            }
            if (!store.groups.containsKey(m.gid)) {
                throw new Reply.Failure(400, "That group doesn't exist.");
            }
            if (!store.perm(u, "mass " + m.type, m.gid)) {
                throw new Reply.Failure(400, "You may not send this kind of message to that group.");
            }
            if (m.type.equals("email") && m.subject.isEmpty()) {
                throw new Reply.Failure(400, "No subject has been entered.");
            }
            if (!m.type.equals("voice") && m.body.isEmpty()) {
                throw new Reply.Failure(400, "No message has been entered.");
            }
            if (m.type.equals("sms") && m.body.length() > MAX_SMS_LENGTH) {
                throw new Reply.Failure(400, "A text message can't be longer than " + MAX_SMS_LENGTH + " characters.");
            }
            if (m.type.equals("voice") && !isWav(m.file)) {
                throw new Reply.Failure(400, "No voice message (a WAV file) is attached.");
            }
            if (!m.type.equals("email") && !store.setting("hgsEnabled") && !outgoingNumber(store, m.number)) {
                throw new Reply.Failure(400, "No outgoing number has been selected.");
            }
            String aid = req.form("aid");
            if (aid != null) {
                m.aid = Long.parseLong(aid);
                if (InteractionTypesApi.type(m.aid) == null) {
                    throw new Reply.Failure(400, "Unknown interaction type.");
                }
            }
            sent.add(m);
            return Reply.ok(null);
        });
    }

    private static String trimmed(String value) {
        return value == null ? "" : value.trim();
    }

    private static boolean outgoingNumber(Store store, String number) {
        JsonArray numbers = store.church.getAsJsonObject("userMeta").getAsJsonArray("outgoingNumbersAndNames");
        for (JsonElement n : numbers) {
            if (n.getAsJsonObject().get("number").getAsString().equals(number)) {
                return true;
            }
        }
        return false;
    }

    /** A RIFF file of type WAVE with more than its 44-byte header. */
    private static boolean isWav(byte[] file) {
        return file != null && file.length > 44
                && new String(file, 0, 4, StandardCharsets.ISO_8859_1).equals("RIFF")
                && new String(file, 8, 4, StandardCharsets.ISO_8859_1).equals("WAVE");
    }
}
