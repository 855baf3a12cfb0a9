/*
 * Opens WebExternalLinkActivity from the user-level item of the person home and checks the URL it
 * loads. Robolectric's WebView fetches nothing, so the test fetches the page itself, extracts its
 * title, and calls the page-started, received-title and page-finished callbacks on the clients the
 * activity set. The toolbar must then show that title. Finally the share menu opens a dialog whose
 * last item is SMS, and choosing it starts an ACTION_SENDTO intent whose sms_body is the title, a
 * comma, and the URL.
 */
package com.melrovo.kgamebox.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ListView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * The user level page from the user's home, from README's start: the HTTP stand-in answers
 * app/userLevel.html with a page, and sharing it by SMS opens the composer with the share text.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class WebExternalLinkActivityTest {

    @Test
    public void theUserLevelPageLoadsAndSharesBySms() throws Exception {
        StartHost.startStandIns();
        StartHost.saveAccount("13800220061", "secret61");
        StartHost host = StartHost.launch();
        host.runUntil("HomePageActivity", 20000).findViewById(R.id.vg_user_info_area).performClick();
        host.waitFor(() -> host.top() instanceof PersonHomeActivity);
        host.top().findViewById(R.id.tv_person_home_user_level).performClick();
        host.waitFor(() -> host.top() instanceof WebExternalLinkActivity);
        WebExternalLinkActivity screen = (WebExternalLinkActivity) host.top();
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.webview));
        // ShadowWebView records loadUrl calls, so this stays null until the activity asks for a
        // page.
        host.waitFor(() -> web.getLastLoadedUrl() != null);
        String url = web.getLastLoadedUrl();
        assertEquals(System.getProperty("kgamebox.baseUrl") + "app/userLevel.html", url);

        // the device's web engine loads the page and reports it
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(http.getContentType().startsWith("text/html"));
        String html;
        try (InputStream in = http.getInputStream(); Scanner all = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            html = all.useDelimiter("\\A").next();
        }
        // The dot does not match newlines, so the title element must sit on one line of the page.
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        // On failure the message is the whole page.
        assertTrue(html, title.find());
        WebView view = screen.findViewById(R.id.webview);
        // The three callbacks run in the order of a real load, and the step afterwards lets the
        // activity apply the title.
        web.getWebViewClient().onPageStarted(view, url, null);
        web.getWebChromeClient().onReceivedTitle(view, title.group(1));
        web.getWebViewClient().onPageFinished(view, url);
        host.step();
        assertEquals("用户等级", ((Toolbar) screen.findViewById(R.id.tool_bar)).getTitle().toString());

        Toolbar toolbar = screen.findViewById(R.id.tool_bar);
        // Calls the activity's menu handler directly with the share item.
        screen.onMenuItemClick(toolbar.getMenu().findItem(R.id.banner_share));
        // the share board: the user picks SMS
        ListView board = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // SMS must be the last entry of the share board, and that position is the one chosen.
        assertEquals("SMS", board.getAdapter().getItem(board.getCount() - 1));
        shadowOf(board).performItemClick(board.getCount() - 1);
        // peekNextStartedActivity returns the intent the activity started without removing it.
        Intent composer = shadowOf(screen.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, composer.getAction());
        // The body is the page title, a comma, and the URL, e.g. the title followed by "," and the
        // loaded userLevel.html URL.
        assertEquals("用户等级," + url, composer.getStringExtra("sms_body"));
    }
}
