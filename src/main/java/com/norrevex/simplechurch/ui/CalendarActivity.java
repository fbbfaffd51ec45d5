/*
 * Shows the church calendar's agenda page in a WebView and makes the session id travel with its
 * requests. On each resume it builds the agenda URL from the settings domain, loads it with an
 * X-SessionId header and shows a loading overlay. The inner client fetches GET requests to church
 * hosts itself, adding the header and converting the reply into a WebView response. After each
 * page finishes it adds the header to jQuery AJAX calls, runs the bundled calendar.js, then hides
 * the overlay. Settings is injected in onCreate, so it is set before onResume reads it.
 */
package com.norrevex.simplechurch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.service.Analytics;
import com.norrevex.simplechurch.service.Settings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.inject.Inject;

public class CalendarActivity extends BaseActivity
{
    /**
     * Filled by the component injection in onCreate; setupCalendarContent and the client both read
     * it.
     */
    @Inject
    Settings settings;

    public static void launch(Activity context)
    {
        context.startActivity(new Intent(context, CalendarActivity.class));
    }

    /**
     * Assigned in the same call that starts the load, so it is set before the client's delayed
     * runnable hides it.
     */
    private RelativeLayout loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // Must run before onResume, which reads settings through setupCalendarContent.
        SimpleChurchApplication.mComponent.inject(this);
        setupToolbar();
    }

    /**
     * Returns true without inflating anything, so the toolbar carries only the up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so coming back reloads the agenda, shows the overlay again and
        // creates a new client that re-reads calendar.js.
        setupCalendarContent();
        Analytics.logView(this, "Calendar");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The up arrow comes from setupToolbar; finishing returns to the calling activity.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupCalendarContent()
    {
        String url = String.format(Locale.US, "https://%s/api/calendar/agenda_view", settings.getFullDomain());
        Map<String, String> headers = new HashMap();
        // This header covers only the top-level load; sub-requests get it from the client's
        // interception or the injected jQuery setup.
        headers.put("X-SessionId", settings.sessionID);

        WebView webView = (WebView)findViewById(R.id.webView);
        // JavaScript is needed for the scripts that onPageFinished injects through javascript:
        // URLs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(-1);
        webView.setWebViewClient(new CalendarClient(this, settings));
        webView.loadUrl(url, headers);

        loadingIndicator = (RelativeLayout)findViewById(R.id.loadingIndicator);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void setupToolbar()
    {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        // An empty title keeps the app name off the toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Keeps the session on every request the calendar page makes, by intercepting GETs and
     * injecting scripts after each page load.
     */
    private class CalendarClient extends WebViewClient
    {
        final Settings mSettings;
        /**
         * Holds the asset's lines joined together; stays empty if the asset cannot be read.
         */
        String calendarJS;

        public CalendarClient(Context context, final Settings settings)
        {
            mSettings = settings;

            StringBuilder contents = new StringBuilder();
            calendarJS = "";

            // On an IOException calendarJS stays empty, and onPageFinished then runs an empty
            // script.
            try
            {
                InputStream input = context.getAssets().open("calendar.js");
                BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));

                String contentLine;
                while((contentLine = reader.readLine()) != null)
                {
                    contents.append(contentLine);
                }
                reader.close();
                calendarJS = contents.toString();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Matches the configured hostname or any subdomain of it, so with hostname church.org,
         * app.church.org passes but notchurch.org fails because of the required dot. Otherwise the
         * host must contain the literal and equal the full domain, or be its part before a port.
         */
        private boolean isChurchHost(String url)
        {
            String host;
            try
            {
                host = new URL(url).getHost();
            }
            catch (MalformedURLException e)
            {
                return false;
            }
            if (host == null || host.isEmpty())
            {
                return false;
            }
            host = host.toLowerCase(Locale.US);
            // A null hostname becomes empty, which skips the first check and leaves only the
            // full-domain rule.
            String hostname = mSettings.hostname == null ? "" : mSettings.hostname.toLowerCase(Locale.US);
            if (!hostname.isEmpty() && (host.equals(hostname) || host.endsWith("." + hostname)))
            {
                return true;
            }
            String fullDomain = mSettings.getFullDomain() == null ? "" : mSettings.getFullDomain().toLowerCase(Locale.US);
            return host.contains("sccrmdev") && (host.equals(fullDomain) || fullDomain.startsWith(host + ":"));
        }

        /**
         * Splits Content-Type into mime type and charset, so text/html; charset="UTF-8" gives
         * text/html and UTF-8. A null Content-Type leaves both null.
         */
        private WebResourceResponse buildResponse(URLConnection urlConnection, InputStream in) throws IOException
        {
            String contentType = urlConnection.getContentType();
            String mimeType = null;
            String charset = null;
            if (contentType != null)
            {
                String[] parts = contentType.split(";");
                mimeType = parts[0].trim();
                for (int i = 1; i < parts.length; i++)
                {
                    String part = parts[i].trim();
                    if (part.toLowerCase(Locale.US).startsWith("charset="))
                    {
                        charset = part.substring(8).trim().replace("\"", "");
                    }
                }
            }
            // A gzip body is decompressed here so the WebView receives plain bytes.
            if ("gzip".equalsIgnoreCase(urlConnection.getContentEncoding()))
            {
                in = new GZIPInputStream(in);
            }
            return new WebResourceResponse(mimeType, charset, in);
        }

        /**
         * The older string-only callback; unlike the request overload it has no method check.
         */
        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            // Don't override external form requests
            if (isChurchHost(url) && !url.contains("external/form"))
            {
                try
                {
                    URL mURL = new URL(url);
                    // The connection is instrumented for Firebase Performance tracing, and every
                    // intercepted fetch carries the session header.
                    URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(mURL.openConnection());
                    urlConnection.addRequestProperty("X-SessionId", mSettings.sessionID);

                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    Log.d("WEB VIEW", String.format(Locale.US, "Loading %s", url));
                    return buildResponse(urlConnection, in);
                }
                catch (Exception e)
                {
                    // Returning null on any failure lets the WebView load the URL on its own,
                    // without the added header.
                    Log.d("WEB VIEW", String.format(Locale.US, "Error loading %s", url));
                    e.printStackTrace();
                    return null;
                }
            }
            // Other hosts and external form pages get default handling.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
        {
            // Only a GET can be replayed here; other methods go out from the WebView itself
            if (!"GET".equalsIgnoreCase(request.getMethod()))
            {
                return null;
            }
            // Don't override external form requests
            if (isChurchHost(request.getUrl().toString())
                    && !request.getUrl().toString().contains("external/form"))
            {
                try
                {
                    URL mURL = new URL(request.getUrl().toString());
                    URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(mURL.openConnection());
                    urlConnection.addRequestProperty("X-SessionId", mSettings.sessionID);

                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    Log.d("WEB VIEW", String.format(Locale.US, "Loading %s", request.getUrl()));
                    return buildResponse(urlConnection, in);
                }
                catch (Exception e)
                {
                    Log.d("WEB VIEW", String.format(Locale.US, "Error loading %s", request.getUrl()));
                    e.printStackTrace();
                    return null;
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {

        }

        /**
         * Runs for every finished page; the session script goes only to church hosts, but
         * calendar.js is injected on any host.
         */
        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Set the session id for AJAX calls
            if (isChurchHost(url))
            {
                // Defines mb_android_bootstrap and runs it at once, adding X-SessionId to jQuery
                // AJAX calls. This covers the non-GET calls that the interception lets through,
                // and assumes the page provides jQuery as $.
                view.loadUrl("javascript:(" +
                        "mb_android_bootstrap = " +
                        "function(){ $.ajaxSetup({" +
                        " beforeSend: function(xhr) {" +
                        String.format(Locale.US, "xhr.setRequestHeader('X-SessionId', '%s');", mSettings.sessionID ) +
                        "}});})();");
            }

            view.loadUrl(String.format(Locale.US, "javascript:%s", calendarJS));

            // Keeps the overlay up for 750 ms after each page finishes, then hides it.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }, 750);
        }
    }
}
