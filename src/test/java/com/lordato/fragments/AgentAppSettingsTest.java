package com.lordato.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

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

/** P7: the agents' app settings, from Home's drawer: saved on the server and shown again after the next login. */
@RunWith(RobolectricTestRunner.class)
public class AgentAppSettingsTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = App.startServer();
        AppPreferences.saveAccessToken(App.context(), "tok-manager");
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject account() {
        return server.data().getAsJsonArray("managers").get(0).getAsJsonObject().getAsJsonObject("data");
    }

    private HomeActivity openSettings() throws Exception {
        App.launch();
        HomeActivity home = App.next(HomeActivity.class);
        home.findViewById(R.id.tvAgentAppSetting).performClick();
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
        App.waitUntil(() -> "Please enter a valid Cancel task limit value".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) home.findViewById(R.id.etCancelTaskLimit)).setText("4");
        home.findViewById(R.id.tvCancelTaskLimitsUpdate).performClick();
        App.waitUntil(() -> account().getAsJsonObject("user_extras").getAsJsonObject("driver_app_settngs").get("cancel_related_tasks").getAsInt() == 1
                && account().get("task_sorting").getAsInt() == 1
                && account().getAsJsonArray("teams").get(0).getAsJsonObject().has("cancel_task_limit"));
        assertEquals(4, account().getAsJsonArray("teams").get(0).getAsJsonObject().get("cancel_task_limit").getAsInt());

        HomeActivity again = openSettings();
        App.waitUntil(() -> ((CompoundButton) again.findViewById(R.id.cbCancelTaskLimit)).isChecked());
        assertEquals("4", ((EditText) again.findViewById(R.id.etCancelTaskLimit)).getText().toString());
        assertTrue(((CompoundButton) again.findViewById(R.id.cbEnableAutoCancelDelivery)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.cbEnableRestrictedTaskView)).isChecked());
    }
}
