/*
 * Logs in with a saved token against a local StandInServer, opens the preferences screen from
 * Home's drawer, changes the tracking text, date format, task delay and appointment options, and
 * waits until the server's account JSON shows each change. It then relaunches the app and checks
 * that a new Home shows the saved values. Finally it toggles the single tracking link and checks
 * that the layout type stays as it was. The server field is created in start and stopped in stop,
 * so each test runs against its own server. openPreferences is called once per launch.
 */
package com.lordato.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordato.activities.HomeActivity;
import com.lordato.session.AppPreferences;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The preferences, from Home's drawer, saved on the server and shown again after the next login. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * Set before each test by start and stopped after it by stop.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = App.startServer();
        // With a token already stored, the launched app logs in as the manager on its own, so no
        // login screen needs driving.
        AppPreferences.saveAccessToken(App.context(), "tok-manager");
    }

    @After
    public void stop() {
        // Stopping here lets the next test's startServer bring up a server of its own.
        server.stop();
    }

    /** Starts the app (the stored token logs in) and opens the preferences from Home's drawer. */
    private HomeActivity openPreferences() throws Exception {
        // Each call launches the app again, so a second call builds a new HomeActivity from the
        // server's current data, as on a later login.
        App.launch();
        HomeActivity home = App.next(HomeActivity.class);
        home.findViewById(R.id.tvSliderPreference).performClick();
        // The test waits for the date spinner's adapter as well as the fragment, because the later
        // setSelection and getSelectedItemPosition calls act on the spinner's items and would find
        // none before the adapter is set.
        App.waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.main_frag_container) instanceof PreferencesFragment
                && home.findViewById(R.id.frag_prefs_sp_date) != null
                && ((Spinner) home.findViewById(R.id.frag_prefs_sp_date)).getAdapter() != null);
        return home;
    }

    @Test
    public void preferencesAreSavedAndComeBackOnTheNextLogin() throws Exception {
        HomeActivity home = openPreferences();
        // Taken once, then read again inside each wait, so the checks below see the server's
        // account data as it changes.
        JsonObject account = server.data().getAsJsonArray("managers").get(0).getAsJsonObject().getAsJsonObject("data");
        // The account's own formats and tracking text are shown as they are stored.
        App.waitUntil(() -> "Your agent will be assigned soon".equals(text(home, R.id.tv_tracking_link_CustomFieldValue)));
        // Position 0 is expected to match the stored time format "hh:mm aa", which the test later
        // shows is left alone by the date update.
        assertEquals(0, ((Spinner) home.findViewById(R.id.frag_prefs_sp_time)).getSelectedItemPosition());
        // The first click puts the tracking text into edit mode and the second one saves it. The
        // text set in between is what gets sent.
        home.findViewById(R.id.ll_tracking_link_EditSave).performClick();
        ((EditText) home.findViewById(R.id.et_tracking_link_CustomFieldValue)).setText("Your agent is on the way");
        home.findViewById(R.id.ll_tracking_link_EditSave).performClick();
        // Passes once the server holds the new text under
        // user_extras.tracking_link.no_agent_tracking_text.
        App.waitUntil(() -> account.getAsJsonObject("user_extras").getAsJsonObject("tracking_link")
                .get("no_agent_tracking_text").getAsString().equals("Your agent is on the way"));
        ((Spinner) home.findViewById(R.id.frag_prefs_sp_date)).setSelection(1);
        // Sends the date format picked at spinner position 1, which the wait below expects to be
        // "MM/DD/YYYY".
        home.findViewById(R.id.frag_prefs_tv_date_time_update).performClick();
        // Each checkbox click toggles and saves: task delay becomes show_delay_task 1 and
        // appointment becomes layout_type 1.
        home.findViewById(R.id.frag_prefs_cb_task_delay).performClick();
        home.findViewById(R.id.frag_prefs_cb_appointment).performClick();
        App.waitUntil(() -> account.get("date_format").getAsString().equals("MM/DD/YYYY")
                && account.getAsJsonObject("user_extras").getAsJsonObject("show_delay_setting").get("show_delay_task").getAsInt() == 1
                && account.get("layout_type").getAsInt() == 1);
        // Changing the date format must leave the time format untouched.
        assertEquals("hh:mm aa", account.get("time_format").getAsString());

        HomeActivity again = openPreferences();
        // The selection is set only after the fragment loads the user data, so the test polls
        // instead of asserting at once.
        App.waitUntil(() -> ((Spinner) again.findViewById(R.id.frag_prefs_sp_date)).getSelectedItemPosition() == 1);
        assertTrue(((CheckBox) again.findViewById(R.id.frag_prefs_cb_task_delay)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.frag_prefs_cb_appointment)).isChecked());
        assertEquals("Your agent is on the way", text(again, R.id.tv_tracking_link_CustomFieldValue));
        // Checks that the locally stored user data carries the new format too, not just the
        // server.
        assertEquals("MM/DD/YYYY", AppPreferences.getUserData(again).getData().getDateFormat());
        // An optional field's toggle keeps the account's business type.
        again.findViewById(R.id.frag_prefs_cb_single_tracking_link).performClick();
        // Looks for the workflow entry labelled single_tracking with value 1 in the server's
        // serialized workflows.
        App.waitUntil(() -> server.data().getAsJsonArray("workflows").toString().contains("{\"label\":\"single_tracking\",\"value\":1"));
        // Still 1, so the optional field's toggle did not reset the appointment layout chosen
        // earlier.
        assertEquals(1, account.get("layout_type").getAsInt());
    }

    /**
     * Casts without checking, so an id that is not a TextView fails with ClassCastException.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
