/*
 * Drives Home under Robolectric against the server from App.startServer, in two tests that each
 * start their own server, which the @After hook stops. The first taps the real-time analytics
 * entry, then checks the URL last loaded into the page's WebView and the page heading. The second
 * edits the first manager record before logging in so the terms dialog comes up, agrees through
 * the dialog's own views, and then checks both the dashboard and the record the server holds.
 */
package com.lordato.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Home's real-time analytics entry opens the analytics page, signed in with the account's token; the terms are agreed to. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void analyticsPageOpens() throws Exception {
        server = App.startServer();
        HomeActivity home = App.home();
        home.findViewById(R.id.tvSliderRealTime).performClick();
        WebViewActivity page = App.next(WebViewActivity.class);
        // The whole URL is compared as one string, so any change in parameter order, names or
        // values fails this check.
        assertEquals("https://analytics.vendor.example/login?access_token=web-manager&external_parameters=1&user_id=1",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(page.getString(R.string.real_time_analytics),
                ((TextView) page.findViewById(R.id.header_common_tv_heading)).getText().toString());
    }

    /** An account with the terms pending ticks and agrees: the server stores it and the dashboard loads. */
    @Test
    public void agreeingToTheTermsLoadsTheDashboard() throws Exception {
        server = App.startServer();
        // This object is changed before login and read again at the end, so the test counts on
        // edits here reaching the login answer and on the server's write showing here.
        JsonObject account = server.data().getAsJsonArray("managers").get(0).getAsJsonObject().getAsJsonObject("data");
        account.addProperty("terms_and_conditions", 0);
        HomeActivity home = App.home();
        // The dialog only appears after login answers, and an earlier dialog may be the latest one
        // first, so the wait also requires the action button to be found.
        App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnAction) != null);
        // The checkbox row is ticked before the action button is pressed, in the order a user
        // would follow.
        ShadowDialog.getLatestDialog().findViewById(R.id.llCheckbox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        App.waitUntil(() -> App.texts(home.findViewById(R.id.content_home_vp)).contains("Ann Lee"));
        // The first manager record must now hold 1 where it was set to 0 before login.
        assertEquals(1, account.get("terms_and_conditions").getAsInt());
    }
}
