/*
 * Each test opens AgentAppSettingsFragment from Home's drawer entry and changes its widgets. It
 * then waits until the manager record held in server.data() shows the change, opens the screen
 * again with openSettings, and checks that the widgets were filled back from what was saved. The
 * @Before stores tok-manager, whose record the tests read as the first entry of managers through
 * account() and driverSettings(). The sign-up test logs in with tok-addons instead and reads the
 * third entry. Each wait polls the server data until the condition holds, and the asserts that
 * follow check exact values.
 */
package com.lordato.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The agents' app settings, from Home's drawer: saved on the server and shown again after the next login. */
@RunWith(RobolectricTestRunner.class)
public class AgentAppSettingsTest {
    /**
     * Started again for every test in start() and stopped in stop(), so no saved setting carries
     * over from one test to the next.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = App.startServer();
        // Stored before any launch so App.launch goes straight to Home, as openSettings expects.
        AppPreferences.saveAccessToken(App.context(), "tok-manager");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Walks down from server.data() on every call, so each wait sees whatever the server has
     * written by then.
     */
    private JsonObject account() {
        return server.data().getAsJsonArray("managers").get(0).getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * Launches the app from the start on each call, so a second call shows what the server returns
     * after a new login, not widget state left over from earlier steps.
     */
    private HomeActivity openSettings() throws Exception {
        App.launch();
        HomeActivity home = App.next(HomeActivity.class);
        home.findViewById(R.id.tvAgentAppSetting).performClick();
        // The cancel-limit team spinner having an adapter is used as the sign that the fragment
        // has bound its data; all three conditions must hold before any widget is touched.
        App.waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.main_frag_container) instanceof AgentAppSettingsFragment
                && home.findViewById(R.id.spinnerCancelTaskLimitTeams) != null
                && ((Spinner) home.findViewById(R.id.spinnerCancelTaskLimitTeams)).getAdapter() != null);
        return home;
    }

    @Test
    public void togglesAndTaskLimitsAreSavedAndComeBack() throws Exception {
        HomeActivity home = openSettings();
        home.findViewById(R.id.cbEnableAutoCancelDelivery).performClick();
        home.findViewById(R.id.cbEnableRestrictedTaskView).performClick();
        home.findViewById(R.id.cbCancelTaskLimit).performClick();
        // A limit must be above 0: refused by the screen before anything is sent.
        ((EditText) home.findViewById(R.id.etCancelTaskLimit)).setText("0");
        home.findViewById(R.id.tvCancelTaskLimitsUpdate).performClick();
        // The toast text is matched exactly, so rewording the message breaks this wait.
        App.waitUntil(() -> "Please enter a valid Cancel task limit value".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) home.findViewById(R.id.etCancelTaskLimit)).setText("4");
        home.findViewById(R.id.tvCancelTaskLimitsUpdate).performClick();
        // The two toggles and the limit are stored in three different places (driver_app_settngs,
        // a top-level field and the first team), so the wait checks all of them and also that the
        // update button is enabled again.
        App.waitUntil(() -> account().getAsJsonObject("user_extras").getAsJsonObject("driver_app_settngs").get("cancel_related_tasks").getAsInt() == 1
                && account().get("task_sorting").getAsInt() == 1
                && account().getAsJsonArray("teams").get(0).getAsJsonObject().has("cancel_task_limit")
                && home.findViewById(R.id.tvCancelTaskLimitsUpdate).isEnabled());
        // The first team now holds exactly the limit typed, 4.
        assertEquals(4, account().getAsJsonArray("teams").get(0).getAsJsonObject().get("cancel_task_limit").getAsInt());
        // The team's saved limit stays shown, so an update for all teams keeps it.
        assertTrue(((CompoundButton) home.findViewById(R.id.cbCancelTaskLimit)).isChecked());
        home.findViewById(R.id.cbFailedTaskLimit).performClick();
        ((EditText) home.findViewById(R.id.etFailedTaskLimit)).setText("2");
        // The for-all update is used here, so every team is sent the failed limit, 2.
        home.findViewById(R.id.tvUpdateFailedTaskLimitsForAll).performClick();
        App.waitUntil(() -> account().getAsJsonArray("teams").get(1).getAsJsonObject().has("fail_task_limit"));
        // The second team never had its cancel limit set on its own; finding 4 there shows that
        // the for-all request also carried the cancel limit still on screen.
        assertEquals(4, account().getAsJsonArray("teams").get(1).getAsJsonObject().get("cancel_task_limit").getAsInt());

        // A new login: every check below reads widgets that were filled from the server's answer.
        HomeActivity again = openSettings();
        App.waitUntil(() -> ((CompoundButton) again.findViewById(R.id.cbCancelTaskLimit)).isChecked());
        assertEquals("4", ((EditText) again.findViewById(R.id.etCancelTaskLimit)).getText().toString());
        assertTrue(((CompoundButton) again.findViewById(R.id.cbEnableAutoCancelDelivery)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.cbEnableRestrictedTaskView)).isChecked());
    }

    @Test
    public void sectionsAreSavedAndComeBack() throws Exception {
        HomeActivity home = openSettings();
        // The accept/decline radio being checked is taken as the sign that the workflow section
        // has loaded.
        App.waitUntil(() -> ((CompoundButton) home.findViewById(R.id.radioAgentWorkflowAcceptDecline)).isChecked());
        ((Spinner) home.findViewById(R.id.spinnerHeatMapConfig)).setSelection(1);
        // Changing the heat-map spinner saves on its own, with no update button; position 1 is
        // stored as heatMap_type 1.
        App.waitUntil(() -> driverSettings().has("heatMap_type") && driverSettings().get("heatMap_type").getAsInt() == 1);
        // Every section is filled in and sent before any answer comes back.
        home.findViewById(R.id.cbEnableArrivedButton).performClick();
        home.findViewById(R.id.cbAutoArrivalDistance).performClick();
        type(home, R.id.etAutoArrivalDistance, "150");
        home.findViewById(R.id.tvAutoArrivalDistanceUpdate).performClick();
        home.findViewById(R.id.cbSuccessfulDistanceRestriction).performClick();
        type(home, R.id.etSuccessfulDistanceRestriction, "80");
        home.findViewById(R.id.tvSuccessfulDistanceRestrictionUpdate).performClick();
        home.findViewById(R.id.cbEnableDriverOfflineSetting).performClick();
        type(home, R.id.etDriverOfflineAfterHours, "3");
        home.findViewById(R.id.tvDriverOfflineSettingUpdate).performClick();
        home.findViewById(R.id.cbEnableGeoFenceAlert).performClick();
        type(home, R.id.etGeoFenceAlert, "15");
        home.findViewById(R.id.tvGeoFenceAlertUpdate).performClick();
        home.findViewById(R.id.cbEnableTaskDelayAlert).performClick();
        type(home, R.id.etTaskDelayAlertTime, "45");
        type(home, R.id.etTaskDelayAlertText, "Running late");
        home.findViewById(R.id.tvTaskDelayAlertUpdate).performClick();
        home.findViewById(R.id.cbAgentNotification).performClick();
        type(home, R.id.etAgentNotificationMessage, "New task for you");
        home.findViewById(R.id.tvAgentNotificationUpdate).performClick();
        home.findViewById(R.id.tvAddTaskCancelReason).performClick();
        ((EditText) ((ViewGroup) home.findViewById(R.id.llTaskCancelReasons)).getChildAt(0).findViewById(R.id.etTaskCancelReason)).setText("Customer away");
        home.findViewById(R.id.tvTaskCancelReasonsUpdate).performClick();
        App.waitUntil(() -> driverSettings().has("auto_logout_config") && driverSettings().has("pop_up_message") && driverSettings().has("cancel_reasons")
                && account().getAsJsonObject("user_extras").has("geofence_alert_settings")
                && account().getAsJsonObject("mark_task_success_reminder").get("is_enabled").getAsInt() == 1
                && server.data().getAsJsonArray("workflows").get(0).toString().contains("{\"label\":\"successful_radius\",\"value\":80"));

        HomeActivity again = openSettings();
        // Waits for 150, the auto-arrival distance typed earlier, as the sign the screen has
        // refilled; the checks that follow need no waits of their own.
        App.waitUntil(() -> "150".equals(text(again, R.id.etAutoArrivalDistance)));
        assertTrue(((CompoundButton) again.findViewById(R.id.cbEnableArrivedButton)).isChecked());
        assertEquals("80", text(again, R.id.etSuccessfulDistanceRestriction));
        assertTrue(((CompoundButton) again.findViewById(R.id.cbEnableDriverOfflineSetting)).isChecked());
        assertEquals("3", text(again, R.id.etDriverOfflineAfterHours));
        assertTrue(((CompoundButton) again.findViewById(R.id.cbEnableGeoFenceAlert)).isChecked());
        assertEquals("15", text(again, R.id.etGeoFenceAlert));
        assertTrue(((CompoundButton) again.findViewById(R.id.cbEnableTaskDelayAlert)).isChecked());
        assertEquals("45", text(again, R.id.etTaskDelayAlertTime));
        assertEquals("Running late", text(again, R.id.etTaskDelayAlertText));
        assertTrue(((CompoundButton) again.findViewById(R.id.cbAgentNotification)).isChecked());
        assertEquals("New task for you", text(again, R.id.etAgentNotificationMessage));
        // The first row of llTaskCancelReasons is the one tvAddTaskCancelReason added before the
        // save.
        assertEquals("Customer away", text(((ViewGroup) again.findViewById(R.id.llTaskCancelReasons)).getChildAt(0), R.id.etTaskCancelReason));
        // Position 1 matches the heatMap_type of 1 saved earlier.
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinnerHeatMapConfig)).getSelectedItemPosition());
        // Unticked, the alert can still be sent, switched off.
        again.findViewById(R.id.cbEnableGeoFenceAlert).performClick();
        // The update link stays visible after the box is unticked, so the switched-off setting can
        // still be sent.
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvGeoFenceAlertUpdate).getVisibility());
        again.findViewById(R.id.tvGeoFenceAlertUpdate).performClick();
        // After the unticked send, fleet_geofence_alert is stored as 0.
        App.waitUntil(() -> account().getAsJsonObject("user_extras").getAsJsonObject("geofence_alert_settings").get("fleet_geofence_alert").getAsInt() == 0);
    }

    @Test
    public void agentSignUpIsSavedAndComesBack() throws Exception {
        AppPreferences.saveAccessToken(App.context(), "tok-addons");
        HomeActivity home = openSettings();
        // Three templates must be loaded before one is chosen by label.
        App.waitUntil(() -> ((Spinner) home.findViewById(R.id.spinnerSignUpTemplates)).getCount() == 3);
        Spinner templates = home.findViewById(R.id.spinnerSignUpTemplates);
        // Matched by label, so a change in the list's order doesn't matter; if no label matches,
        // nothing is selected and the checks below fail.
        for (int i = 0; i < templates.getCount(); i++) {
            if (templates.getItemAtPosition(i).equals("Agent Signup")) {
                templates.setSelection(i);
            }
        }
        home.findViewById(R.id.switchEnableAgentReverification).performClick();
        type(home, R.id.etAwaitingVerification, "We are checking your papers");
        home.findViewById(R.id.tvAgentSignUpUpdate).performClick();
        // Looked up once, so every wait and assert below reads this same object.
        JsonObject settings = server.data().getAsJsonArray("managers").get(2).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("user_extras").getAsJsonObject("driver_app_settngs");
        App.waitUntil(() -> settings.has("reverification_template"));
        // The chosen template is stored as the number 2, not as its label.
        assertEquals(2, settings.get("reverification_template").getAsInt());

        HomeActivity again = openSettings();
        App.waitUntil(() -> "We are checking your papers".equals(text(again, R.id.etAwaitingVerification)));
        assertEquals("Agent Signup", ((Spinner) again.findViewById(R.id.spinnerSignUpTemplates)).getSelectedItem());

        // Team selection on, by hand, saves the section; opening the screen again must send nothing.
        again.findViewById(R.id.switchAllowSelectTeam).performClick();
        // Ticking the switch saves the section right away, with no update button pressed.
        App.waitUntil(() -> settings.has("is_team_enabled") && settings.get("is_team_enabled").getAsInt() == 1);
        HomeActivity third = openSettings();
        App.waitUntil(() -> "We are checking your papers".equals(text(third, R.id.etAwaitingVerification)));
        assertEquals("Agent Signup", ((Spinner) third.findViewById(R.id.spinnerSignUpTemplates)).getSelectedItem());
        assertTrue(((CompoundButton) third.findViewById(R.id.switchEnableAgentReverification)).isChecked());
        // Read only after the third screen has filled its fields, so these still holding the first
        // save's values shows that opening the screen did not overwrite them.
        assertEquals("We are checking your papers", settings.get("fleet_signup_info").getAsString());
        assertEquals(1, settings.get("review_verified_agents").getAsInt());
    }

    /**
     * The driver_app_settngs object of the first manager record, found again from the top on each
     * call.
     */
    private JsonObject driverSettings() {
        return account().getAsJsonObject("user_extras").getAsJsonObject("driver_app_settngs");
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(HomeActivity home, int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    /**
     * Reads from the whole window, so the id must be unique on Home's screen.
     */
    private static String text(HomeActivity home, int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    /**
     * Searches only under the given view, which lets callers reach a field inside one row of a
     * list such as llTaskCancelReasons.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
