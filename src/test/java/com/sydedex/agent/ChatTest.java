package com.sydedex.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordato.activities.AllAgentsActivity;
import com.lordato.activities.HomeActivity;
import com.lordato.session.AppPreferences;
import com.lordato.testing.App;
import com.operationsteam.manager.R;
import com.sydedex.agent.helper.UploadingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/** The support chat from Home's drawer: send a message, receive the other side's, send a picked file; an agent's chat from the agents list, with its unread count. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void supportChatSendsAndReceives() throws Exception {
        AgentChatActivity chat = openSupportChat();

        ((EditText) chat.findViewById(R.id.etMessage)).setText("Where is my invoice?");
        chat.findViewById(R.id.ivSend).performClick();
        App.waitUntil(() -> channel() != null && channel().getAsJsonArray("messages").size() == 1);

        JsonObject support = post("chat/put_user_details", "app_secret_key", "chat-2", "user_unique_key", "support");
        post("chat/send_message", "app_secret_key", "chat-2", "en_user_id", support.get("en_user_id").getAsString(),
                "channel_id", channel().get("channel_id").getAsString(), "muid", "m-1", "message", "Sent this morning");
        App.waitUntil(() -> shown(chat).contains("Sent this morning"));
        assertTrue(shown(chat).contains("Where is my invoice?"));
        App.waitUntil(() -> unreadOfManager() == 0);
    }

    @Test
    public void pickedFileIsUploadedAndSent() throws Exception {
        AgentChatActivity chat = openSupportChat();
        chat.findViewById(R.id.ivAttachment).performClick();
        Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://picker.files/invoice.pdf");
        shadowOf(chat.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("%PDF-1.4 invoice".getBytes()));
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        Intent upload = shadowOf(App.context()).getNextStartedService();
        Robolectric.buildService(UploadingService.class, upload).create().startCommand(0, 1);
        App.waitUntil(() -> channel().getAsJsonArray("messages").size() == 1);
        JsonObject sent = channel().getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("invoice.pdf", sent.get("file_name").getAsString());
        HttpURLConnection file = (HttpURLConnection) new URL(sent.get("file_url").getAsString()).openConnection();
        assertEquals("%PDF-1.4 invoice", new String(file.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        App.waitUntil(() -> shown(chat).contains("invoice.pdf"));
    }

    @Test
    public void agentsListCountsUnreadAndOpensTheAgentChat() throws Exception {
        server = App.startServer();
        // Ava (fleet 201) works for the account with chat, and has a chat.
        JsonObject ava = StandInServer.find(server.data().getAsJsonArray("agents"), "fleet_id", "201");
        ava.addProperty("user_id", 2);
        ava.addProperty("chat_url", "chat");
        String agent = post("chat/put_user_details", "app_secret_key", "chat-2", "user_unique_key", "driver201").get("en_user_id").getAsString();
        String channel = post("chat/create_conversation", "app_secret_key", "chat-2", "en_user_id", agent,
                "other_user_unique_key", "manager2").get("channel_id").getAsString();
        for (String text : new String[]{"Arrived at pickup", "Customer not home"}) {
            post("chat/send_message", "app_secret_key", "chat-2", "en_user_id", agent, "channel_id", channel, "muid", text, "message", text);
        }
        AppPreferences.saveAccessToken(App.context(), "tok-chat");
        App.launch();
        App.next(HomeActivity.class).findViewById(R.id.frag_dashboard_rl_all_agents).performClick();
        AllAgentsActivity agents = App.next(AllAgentsActivity.class);
        App.waitUntil(() -> shownView(agents.getWindow().getDecorView(), R.id.tvNotificationsCount) != null);
        assertEquals("2", ((TextView) shownView(agents.getWindow().getDecorView(), R.id.tvNotificationsCount)).getText().toString());

        // A while later (the app ignores a second tap within a second of the first).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shownView(agents.getWindow().getDecorView(), R.id.rlAgentChat).performClick();
        AgentChatActivity chat = App.next(AgentChatActivity.class);
        App.waitUntil(() -> shown(chat).contains("Customer not home"));
        App.waitUntil(() -> StandInServer.find(server.data().getAsJsonObject("chat").getAsJsonArray("channels"), "channel_id", channel)
                .getAsJsonObject("unread").entrySet().stream().allMatch(e -> e.getValue().getAsInt() == 0));
    }

    /** The first shown view with that id under the view. */
    private static View shownView(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private AgentChatActivity openSupportChat() throws Exception {
        server = App.startServer();
        AppPreferences.saveAccessToken(App.context(), "tok-chat");
        App.launch();
        HomeActivity home = App.next(HomeActivity.class);
        home.findViewById(R.id.tvSliderChat).performClick();
        AgentChatActivity chat = App.next(AgentChatActivity.class);
        App.waitUntil(() -> chat.findViewById(R.id.tvNoMessages).isShown());
        return chat;
    }

    /** The screen's texts; received messages show their spaces as no-break spaces. */
    private static String shown(Activity activity) {
        return App.texts(activity.getWindow().getDecorView()).replace('\u00a0', ' ');
    }

    private JsonObject channel() {
        JsonArray channels = server.data().getAsJsonObject("chat").getAsJsonArray("channels");
        return channels.size() == 0 ? null : channels.get(0).getAsJsonObject();
    }

    private int unreadOfManager() {
        JsonObject unread = channel().getAsJsonObject("unread");
        int total = 0;
        for (String key : unread.keySet()) {
            total += key.equals(support()) ? 0 : unread.get(key).getAsInt();
        }
        return total;
    }

    private String support() {
        for (var user : server.data().getAsJsonObject("chat").getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("user_unique_key").getAsString().equals("support")) {
                return user.getAsJsonObject().get("en_user_id").getAsString();
            }
        }
        return "";
    }

    private JsonObject post(String path, String... fields) throws Exception {
        return post(server, path, fields);
    }

    /** A form POST to the stand-in server, as the other side's app would send it; answers its data. */
    public static JsonObject post(StandInServer server, String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(answer.toString(), 200, answer.get("status").getAsInt());
        return answer.getAsJsonObject("data");
    }
}
