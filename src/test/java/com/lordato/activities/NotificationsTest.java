/*
 * Drives the notifications screen under Robolectric against a local server that each test starts
 * fresh and stops afterwards, with the manager's access token saved first so the app opens signed
 * in. Both tests reach the screen through Home's drawer. One pages the list and taps a row through
 * to its task. The other flips the alert toggles and checks that each change lands both in the
 * server's account data and in the device's preferences.
 */
package com.lordato.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lordato.session.AppPreferences;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The notifications from Home's drawer, a tap opening the task, and the notification toggles. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Set in start and stopped in stop, so every test reads and changes its own copy of the server
     * data.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = App.startServer();
        // Saved before any launch, so App.launch lands on Home rather than a login screen.
        AppPreferences.saveAccessToken(App.context(), "tok-manager");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * App.next expects Home as the launched screen, then the drawer's updates entry must start
     * NotificationsActivity.
     */
    private NotificationsActivity openNotifications() throws Exception {
        App.launch();
        App.next(HomeActivity.class).findViewById(R.id.tvSliderUpdates).performClick();
        return App.next(NotificationsActivity.class);
    }

    @Test
    public void listIsPagedAndATapOpensThatTask() throws Exception {
        NotificationsActivity notifications = openNotifications();
        RecyclerView list = notifications.findViewById(R.id.activity_notifications_rv_notifications);
        // The list loads asynchronously: the wait covers both the adapter being set and the first
        // rows being laid out.
        App.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The newest notification comes first; the message argument prints the whole list text
        // when the check fails.
        assertTrue(App.texts(list), App.texts(list).startsWith("Task 5023 was completed"));
        // Scrolling to the end fetches the next page (offset 20): the three oldest.
        list.scrollToPosition(19);
        // 23 is the first page of 20 plus the three fetched at offset 20.
        App.waitUntil(() -> list.getAdapter().getItemCount() == 23);

        list.scrollToPosition(0);
        // A view holder exists only once its row is laid out again after scrolling back.
        App.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TaskDetailsActivity task = App.next(TaskDetailsActivity.class);
        assertEquals("5023", task.getIntent().getStringExtra("job_id"));
    }

    @Test
    public void togglesAreSavedOnTheServerAndTheDevice() throws Exception {
        openNotifications().findViewById(R.id.rlNotificationSettings).performClick();
        NotificationAlertActivity alert = App.next(NotificationAlertActivity.class);
        // Each wait below reads this object again, so the test relies on the server updating the
        // account in place.
        JsonObject account = server.data().getAsJsonArray("managers").get(0).getAsJsonObject().getAsJsonObject("data");

        alert.findViewById(R.id.rlBackground).performClick();
        // Asserted right after the click, so the background toggle is written to preferences
        // without any server round trip.
        assertTrue(AppPreferences.isBackgroundNotification(alert));
        alert.findViewById(R.id.rlAppNotification).performClick();
        // 0 is the server's value for notifications off; the cached user data must follow it, as
        // the next wait checks.
        App.waitUntil(() -> account.get("notification_settings").getAsInt() == 0);
        App.waitUntil(() -> !AppPreferences.getUserData(alert).getData().isNotificationEnable());
        // With notifications off the dependent rows are disabled.
        assertFalse(alert.findViewById(R.id.rlBackground).isEnabled());

        // Switching back on sends 1; the background preference set earlier must still be on
        // afterwards.
        alert.findViewById(R.id.rlAppNotification).performClick();
        App.waitUntil(() -> account.get("notification_settings").getAsInt() == 1);
        App.waitUntil(() -> AppPreferences.getUserData(alert).getData().isNotificationEnable());
        assertTrue(AppPreferences.isBackgroundNotification(alert));
    }
}
