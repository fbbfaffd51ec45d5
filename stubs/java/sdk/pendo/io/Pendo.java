// Local stand-in for the Pendo analytics SDK entry point (sdk.pendo.io.Pendo), which no registry
// serves. It sends nothing.
package sdk.pendo.io;

import java.util.Map;

public final class Pendo {

    private Pendo() {
    }

    /** Starts an analytics session for the visitor and account; the stand-in does nothing. */
    public static void startSession(String visitorId, String accountId,
            Map<String, Object> visitorData, Map<String, Object> accountData) {
    }
}
