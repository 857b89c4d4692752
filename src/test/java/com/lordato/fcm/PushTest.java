/*
 * Feeds RemoteMessages straight into MyFirebaseMessagingService through Robolectric.setupService,
 * then checks the result through the NotificationManager shadow, the notification's saved content
 * intent and DataCache's dashboard data. Each test starts its own server, and the @After hook
 * stops it. The chat test first creates a user, a conversation and a message on that server
 * through ChatTest.post, so the conversation it opens has something to show. Tapping a
 * notification is simulated by starting the pending intent's saved intent with App.start and then
 * taking, in order, the activities it launches with App.next.
 */
package com.lordato.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.lordato.activities.HomeActivity;
import com.lordato.activities.NotificationsActivity;
import com.lordato.models.dashboard.TasksItem;
import com.lordato.session.DataCache;
import com.lordato.session.AppPreferences;
import com.lordato.testing.App;
import com.sydedex.agent.AgentChatActivity;
import com.sydedex.agent.ChatTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A push shows a notification that opens the app on its notifications; a chat push opens its conversation; a task-update push refreshes Home's tasks. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Assigned at the start of each test; stop() shuts down the server that test started.
     */
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void chatPushOpensItsConversation() throws Exception {
        server = App.startServer();
        // After the path, the arguments go in name and value pairs; the en_user_id in the reply
        // identifies the agent in the calls that follow.
        String agent = ChatTest.post(server, "chat/put_user_details", "app_secret_key", "chat-2", "user_unique_key", "driver201")
                .get("en_user_id").getAsString();
        String channel = ChatTest.post(server, "chat/create_conversation", "app_secret_key", "chat-2", "en_user_id", agent,
                "other_user_unique_key", "manager2").get("channel_id").getAsString();
        ChatTest.post(server, "chat/send_message", "app_secret_key", "chat-2", "en_user_id", agent, "channel_id", channel,
                "muid", "m-1", "message", "Running late");
        // This test never calls App.home(), so the token is stored here, before the push, for the
        // app that the notification opens.
        AppPreferences.saveAccessToken(App.context(), "tok-chat");
        RemoteMessage push = new RemoteMessage.Builder("manager@fcm").addData("channel_id", channel)
                .addData("label", "Ava Stone").addData("message", "Running late").build();
        // The push carries only the conversation's channel, a label and the message text.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push);

        NotificationManager manager = (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The chat notification's id is channel.hashCode(), so the service must post it under that
        // id; any other id makes getNotification return null and the next line fail.
        Notification shown = shadowOf(manager).getNotification(channel.hashCode());
        assertEquals("Running late", shadowOf(shown).getContentText().toString());
        App.start(shadowOf(shown.contentIntent).getSavedIntent());
        // Home opens first and the conversation second, so the notification's intent lands on
        // Home, which then starts the chat.
        App.next(HomeActivity.class);
        AgentChatActivity chat = App.next(AgentChatActivity.class);
        // The chat's texts may hold non-breaking spaces, which are turned into plain spaces before
        // matching.
        App.waitUntil(() -> App.texts(chat.getWindow().getDecorView()).replace('\u00a0', ' ').contains("Running late"));
    }

    @Test
    public void taskUpdatePushRefreshesHomesTaskList() throws Exception {
        server = App.startServer();
        App.home();
        App.waitUntil(() -> DataCache.getDashboardData() != null && !DataCache.getDashboardData().getTasks().isEmpty());
        // The agent completed task 501's pickup (job 7001): the push carries the updated job and task.
        String taskView = new Gson().toJson(DataCache.getDashboardData().getTasks().get(0).getTaskView());
        // The task_view is the cached task's own view serialized to JSON, so the pushed task
        // matches what Home already shows; job 7001 and task 501 both arrive with status 2.
        RemoteMessage push = new RemoteMessage.Builder("manager@fcm")
                .addData("notification_title", "Task updated")
                .addData("notification_text", "Pickup completed")
                .addData("job_id", "7001")
                .addData("incomplete_data", "false")
                .addData("jobs", "[{\"job_id\": 7001, \"job_status\": 2, \"job_type\": 0}]")
                .addData("task", "{\"task_id\": 501, \"task_status\": 2, \"task_view\": " + taskView + "}").build();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push);
        // The condition already holds, so the cache is read only after whatever a single pass of
        // App.waitUntil does.
        App.waitUntil(() -> true);
        // Task 0 must still be task 501, now with job status 2 and task status 2, so the push
        // changed the existing entry and added none ahead of it.
        TasksItem task = DataCache.getDashboardData().getTasks().get(0);
        assertEquals("501", String.valueOf(task.getTaskId()));
        assertEquals(Integer.valueOf(2), task.getJobs().get(0).getJobStatus());
        assertEquals(Integer.valueOf(2), task.getTaskStatus());
    }

    @Test
    public void pushShowsANotificationThatOpensTheNotifications() throws Exception {
        server = App.startServer();
        App.home();
        RemoteMessage push = new RemoteMessage.Builder("manager@fcm")
                .addData("notification_title", "Task completed")
                .addData("notification_text", "Parcel to 1 Main St was delivered")
                .addData("job_id", "77").build();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push);

        NotificationManager manager = (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // A push with no channel_id is looked up under id 100 and must use the channel named
        // notification_channel.
        Notification shown = shadowOf(manager).getNotification(100);
        assertEquals("notification_channel", shown.getChannelId());
        assertEquals("Task completed", shadowOf(shown).getContentTitle().toString());
        App.start(shadowOf(shown.contentIntent).getSavedIntent());
        NotificationsActivity notifications = App.next(NotificationsActivity.class);
        // The push's job_id, 77, must reach NotificationsActivity as the task_id extra string.
        assertEquals("77", notifications.getIntent().getStringExtra("task_id"));
    }
}
