/*
 * Opens the calendar from the home screen's sections list and checks its WebView. It checks the
 * agenda URL that is loaded, the session header that is sent, and what the WebViewClient returns
 * for requests to the church's own host and to a foreign host. The session header must name a
 * session the local server issued at sign-in.
 */
package com.norrevex.simplechurch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.norrevex.simplechurch.AppTestCase;
import com.norrevex.simplechurch.R;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/** The calendar screen from the home screen against the local server. */
public class CalendarTest extends AppTestCase {
    @Test
    public void calendarLoadsTheAgendaWithTheSessionAndFetchesChurchPages() throws Exception {
        MainActivity main = signIn("admin", "admin123");
        section(main.findViewById(R.id.sectionsList), "Calendar").performClick();
        CalendarActivity calendar = follow(main, CalendarActivity.class);

        WebView web = calendar.findViewById(R.id.webView);
        ShadowWebView shadow = Shadows.shadowOf(web);
        assertEquals("https://demo.example/api/calendar/agenda_view", shadow.getLastLoadedUrl());
        String session = shadow.getLastAdditionalHttpHeaders().get("X-SessionId");
        assertTrue(server.sessions.containsKey(session));

        // The page's own requests to the church's host go through the client, with the session.
        WebResourceResponse page = shadow.getWebViewClient().shouldInterceptRequest(web, request("https://demo.example/api/calendar/agenda_view"));
        // The intercepted response carries the page body, which shows that the agenda content and
        // its stylesheet link came through the client.
        String html = new String(page.getData().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("2027-01-06") && html.contains("Youth Group") && html.contains("/api/calendar/agenda.css"));
        WebResourceResponse css = shadow.getWebViewClient().shouldInterceptRequest(web, request("https://demo.example/api/calendar/agenda.css"));
        // The stylesheet must come with a CSS MIME type for the WebView to apply it.
        assertTrue(css.getMimeType().startsWith("text/css"));
        assertTrue(new String(css.getData().readAllBytes(), StandardCharsets.UTF_8).contains(".event"));
        // A null from shouldInterceptRequest leaves the request to the WebView itself, so other
        // hosts do not go through the client.
        assertNull(shadow.getWebViewClient().shouldInterceptRequest(web, request("https://cdn.elsewhere.test/lib.js")));
    }

    private static WebResourceRequest request(String url) {
        // Only the URL matters for these calls. The rest describes a plain GET that is not for the
        // main frame and has no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** The home screen's section row with this title. */
    private static View section(RecyclerView list, String title) {
        // Only children that are currently laid out are searched, so the section must be on
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches on contained text because a row's text joins all of its TextViews.
            if (text(row).contains(title)) {
                return row;
            }
        }
        throw new AssertionError("no section " + title);
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each child's text is followed by a newline, so a row with a title and a subtitle
                // reads as two lines.
                out.append(text(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return out.toString();
    }
}
