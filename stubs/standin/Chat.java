/*
 * Part of the stand-in server (see StandInServer): the in-app chat's server — chat users (signed in
 * with a manager's access token, or any user of a business such as an agent, by unique key),
 * conversations between two users with their messages, read marks and unread counts, uploaded
 * files, and the business's campaign messages. Its data lives under "chat" in the server's data.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class Chat {

    /** The unique key of a business's support, the other side of a support chat. */
    static final String SUPPORT_KEY = "support";

    private Chat() {
    }

    static void register(StandInServer server) {
        // The maps host's reverse geocoding (AddressFetchService, MapHelper.reverseGeocode): the
        // address of the nearest of the maps host's known places (data "places", seed-taskedits.json)
        // within a kilometre.
        server.route("/api/search_reverse", call -> {
            double lat = Double.parseDouble(call.required("lat"));
            double lng = Double.parseDouble(call.required("lng"));
            JsonObject nearest = null;
            double best = 1.0;
            for (JsonElement each : server.data().getAsJsonArray("places")) {
                JsonObject place = each.getAsJsonObject();
                double km = kilometres(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
                if (km <= best) {
                    best = km;
                    nearest = place;
                }
            }
            if (nearest == null) {
                throw new StandInServer.Refusal(201, "No address found for this location.");
            }
            return nearest.deepCopy();
        });
        server.route("/chat/put_user_details", call -> putUserDetails(server, call));
        server.route("/chat/create_conversation", call -> {
            JsonObject me = me(server, call);
            JsonObject other = userByKey(server, me, call.required("other_user_unique_key"), call.param("other_user_id"));
            if (other.get("en_user_id").getAsString().equals(me.get("en_user_id").getAsString())) {
                throw new StandInServer.Refusal(201, "A conversation needs another user.");
            }
            JsonObject channel = channelBetween(server, me, other, true);
            JsonObject answer = new JsonObject();
            answer.addProperty("channel_id", channel.get("channel_id").getAsInt());
            answer.addProperty("label", other.get("full_name").getAsString());
            answer.addProperty("user_unique_key", other.get("user_unique_key").getAsString());
            return answer;
        });
        server.route("/chat/get_messages", call -> {
            JsonObject me = me(server, call);
            JsonObject channel = memberChannel(server, me, call.required("channel_id"));
            JsonArray messages = channel.getAsJsonArray("messages");
            int total = messages.size();
            int start = Math.max(1, intParam(call, "page_start", 1));
            int end = Math.max(start, intParam(call, "page_end", start + 99));
            // Pages count back from the newest message; each page is answered oldest first.
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, total - end); i < Math.max(0, total - start + 1); i++) {
                page.add(messages.get(i).deepCopy());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("channel_id", channel.get("channel_id").getAsInt());
            answer.addProperty("label", otherMember(server, channel, me).get("full_name").getAsString());
            answer.add("messages", page);
            answer.addProperty("count", total);
            answer.addProperty("unread_count", unread(channel, me));
            return answer;
        });
        server.route("/chat/send_message", call -> {
            JsonObject me = me(server, call);
            JsonObject channel = memberChannel(server, me, call.required("channel_id"));
            String muid = call.required("muid");
            for (JsonElement each : channel.getAsJsonArray("messages")) {
                if (muid.equals(each.getAsJsonObject().get("muid").getAsString())) {
                    // The same message sent again (a retry) is stored once.
                    return each.deepCopy();
                }
            }
            int type = intParam(call, "message_type", 1);
            String text = call.param("message") == null ? "" : call.param("message");
            if (text.trim().isEmpty() && isEmpty(call.param("file_url"))) {
                throw new StandInServer.Refusal(100, "Parameter missing: message");
            }
            JsonObject message = new JsonObject();
            message.addProperty("id", server.newId());
            message.addProperty("muid", muid);
            message.addProperty("channel_id", channel.get("channel_id").getAsInt());
            message.addProperty("user_id", me.get("user_id").getAsInt());
            message.addProperty("full_name", me.get("full_name").getAsString());
            message.addProperty("message", text);
            message.addProperty("message_type", type);
            message.addProperty("message_status", 1);
            message.addProperty("date_time", now());
            for (String field : new String[]{"file_url", "file_name", "file_size", "document_type", "image_url"}) {
                if (!isEmpty(call.param(field))) {
                    message.addProperty(field, call.param(field));
                }
            }
            channel.getAsJsonArray("messages").add(message);
            channel.addProperty("last_activity", message.get("date_time").getAsString());
            JsonObject unread = channel.getAsJsonObject("unread");
            for (JsonElement member : channel.getAsJsonArray("members")) {
                String en = member.getAsString();
                if (!en.equals(me.get("en_user_id").getAsString())) {
                    unread.addProperty(en, (unread.has(en) ? unread.get(en).getAsInt() : 0) + 1);
                }
            }
            call.message = "Message sent";
            return message.deepCopy();
        });
        server.route("/chat/mark_read", call -> {
            JsonObject me = me(server, call);
            JsonObject channel = memberChannel(server, me, call.required("channel_id"));
            channel.getAsJsonObject("unread").addProperty(me.get("en_user_id").getAsString(), 0);
            for (JsonElement each : channel.getAsJsonArray("messages")) {
                JsonObject message = each.getAsJsonObject();
                if (message.get("user_id").getAsInt() != me.get("user_id").getAsInt()) {
                    message.addProperty("message_status", 3);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("channel_id", channel.get("channel_id").getAsInt());
            answer.addProperty("unread_count", 0);
            return answer;
        });
        server.route("/chat/get_conversations", call -> {
            JsonObject me = me(server, call);
            List<JsonObject> mine = channelsOf(server, me);
            mine.sort((a, b) -> b.get("last_activity").getAsString().compareTo(a.get("last_activity").getAsString()));
            int start = Math.max(1, intParam(call, "page_start", 1));
            int end = Math.max(start, intParam(call, "page_end", start + 19));
            JsonArray list = new JsonArray();
            int totalUnread = 0;
            for (int i = 0; i < mine.size(); i++) {
                JsonObject channel = mine.get(i);
                totalUnread += unread(channel, me);
                if (i + 1 < start || i + 1 > end) {
                    continue;
                }
                JsonObject other = otherMember(server, channel, me);
                JsonArray messages = channel.getAsJsonArray("messages");
                JsonObject last = messages.size() == 0 ? null : messages.get(messages.size() - 1).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("channel_id", channel.get("channel_id").getAsInt());
                item.addProperty("label", other.get("full_name").getAsString());
                item.addProperty("user_unique_key", other.get("user_unique_key").getAsString());
                item.addProperty("last_message", last == null ? "" : last.get("message").getAsString());
                item.addProperty("last_sent_by_full_name", last == null ? "" : last.get("full_name").getAsString());
                item.addProperty("date_time", channel.get("last_activity").getAsString());
                item.addProperty("unread_count", unread(channel, me));
                list.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("conversation_list", list);
            answer.addProperty("count", mine.size());
            answer.addProperty("total_unread", totalUnread);
            return answer;
        });
        server.route("/chat/get_unread_counts", call -> {
            JsonObject me = me(server, call);
            List<String> keys = new ArrayList<>();
            String asked = call.param("user_unique_keys");
            if (!isEmpty(asked)) {
                JsonElement parsed = JsonParser.parseString(asked);
                if (parsed.isJsonArray()) {
                    for (JsonElement key : parsed.getAsJsonArray()) {
                        keys.add(key.getAsString());
                    }
                } else {
                    for (String key : asked.split(",")) {
                        if (!key.trim().isEmpty()) {
                            keys.add(key.trim());
                        }
                    }
                }
            }
            JsonObject counts = new JsonObject();
            int total = 0;
            if (keys.isEmpty()) {
                for (JsonObject channel : channelsOf(server, me)) {
                    int count = unread(channel, me);
                    counts.addProperty(otherMember(server, channel, me).get("user_unique_key").getAsString(), count);
                    total += count;
                }
            } else {
                for (String key : keys) {
                    JsonObject other = findUser(server, me.get("app_secret_key").getAsString(), key);
                    JsonObject channel = other == null ? null : channelBetween(server, me, other, false);
                    int count = channel == null ? 0 : unread(channel, me);
                    counts.addProperty(key, count);
                    total += count;
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("counts", counts);
            answer.addProperty("total_unread", total);
            return answer;
        });
        server.route("/chat/upload_file", call -> {
            JsonObject me = me(server, call);
            byte[] bytes = call.files.get("file");
            if (bytes == null) {
                throw new StandInServer.Refusal(100, "Parameter missing: file");
            }
            String name = isEmpty(call.param("file_name")) ? "file" : call.param("file_name").replaceAll("[/\\\\]", "_");
            int id = server.newId();
            JsonObject file = new JsonObject();
            file.addProperty("id", id);
            file.addProperty("file_name", name);
            file.addProperty("owner", me.get("en_user_id").getAsString());
            file.addProperty("bytes", Base64.getEncoder().encodeToString(bytes));
            state(server).getAsJsonObject("files").add(String.valueOf(id), file);
            JsonObject answer = new JsonObject();
            answer.addProperty("url", server.url() + "chat/files/" + id + "/" + name);
            answer.addProperty("file_name", name);
            answer.addProperty("file_size", bytes.length);
            return answer;
        });
        server.route("/chat/get_campaigns", call -> {
            JsonObject me = me(server, call);
            List<JsonObject> campaigns = new ArrayList<>();
            for (JsonElement each : state(server).getAsJsonArray("campaigns")) {
                String owner = each.getAsJsonObject().get("app_secret_key").getAsString();
                if (owner.equals("*") || owner.equals(me.get("app_secret_key").getAsString())) {
                    campaigns.add(each.getAsJsonObject());
                }
            }
            campaigns.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
            // Offsets from 0, both included: 0 and 19 are the 20 newest.
            int start = Math.max(0, intParam(call, "page_start", 0));
            int end = Math.max(start, intParam(call, "page_end", start + 19));
            JsonArray page = new JsonArray();
            for (int i = start; i <= end && i < campaigns.size(); i++) {
                JsonObject campaign = campaigns.get(i).deepCopy();
                campaign.remove("app_secret_key");
                page.add(campaign);
            }
            JsonObject answer = new JsonObject();
            answer.add("messages", page);
            answer.addProperty("count", campaigns.size());
            return answer;
        });
        server.route("/chat/add_campaign", call -> {
            JsonObject me = me(server, call);
            JsonObject campaign = new JsonObject();
            campaign.addProperty("id", server.newId());
            campaign.addProperty("app_secret_key", me.get("app_secret_key").getAsString());
            campaign.addProperty("title", call.required("title"));
            campaign.addProperty("description", call.param("description") == null ? "" : call.param("description"));
            campaign.addProperty("image_url", call.param("image_url") == null ? "" : call.param("image_url"));
            campaign.addProperty("created_at", now());
            JsonObject payload = new JsonObject();
            payload.addProperty("action", call.param("action") == null ? "" : call.param("action"));
            payload.addProperty("url", call.param("url") == null ? "" : call.param("url"));
            campaign.add("payload", payload);
            state(server).getAsJsonArray("campaigns").add(campaign);
            JsonObject answer = campaign.deepCopy();
            answer.remove("app_secret_key");
            return answer;
        });
    }

    /**
     * The bytes of a file uploaded to the chat, by its path "/chat/files/ID/NAME"; null when there
     * is no such file.
     */
    static byte[] file(StandInServer server, String path) {
        String[] parts = path.replaceAll("^/+", "").split("/");
        if (parts.length < 3 || !parts[0].equals("chat") || !parts[1].equals("files")) {
            return null;
        }
        JsonObject files = state(server).getAsJsonObject("files");
        if (!files.has(parts[2])) {
            return null;
        }
        return Base64.getDecoder().decode(files.getAsJsonObject(parts[2]).get("bytes").getAsString());
    }

    private static JsonElement putUserDetails(StandInServer server, StandInServer.Call call) {
        JsonObject user;
        String token = call.param("access_token");
        if (!isEmpty(token)) {
            // A manager signs in with the web access token of the account (or the app's).
            JsonObject manager = null;
            for (JsonElement each : server.data().getAsJsonArray("managers")) {
                JsonObject data = each.getAsJsonObject().getAsJsonObject("data");
                if (token.equals(string(data, "access_token")) || token.equals(string(data, "app_access_token"))) {
                    manager = data;
                }
            }
            if (manager == null) {
                throw new StandInServer.Refusal(101, "Session expired. Please log in again.");
            }
            String secret = "chat-" + manager.get("user_id").getAsInt();
            user = findUser(server, secret, "manager" + manager.get("user_id").getAsInt());
            if (user == null) {
                user = newUser(server, secret, "manager" + manager.get("user_id").getAsInt(), string(manager, "username"));
            }
            user.addProperty("full_name", string(manager, "username"));
        } else {
            // Any other user of a business (such as an agent's app) signs in by unique key.
            String secret = call.required("app_secret_key");
            if (!knownSecret(server, secret)) {
                throw new StandInServer.Refusal(201, "Unknown app_secret_key.");
            }
            String key = call.required("user_unique_key");
            user = findUser(server, secret, key);
            if (user == null) {
                user = newUser(server, secret, key, isEmpty(call.param("full_name")) ? nameOf(server, secret, key) : call.param("full_name"));
            } else if (!isEmpty(call.param("full_name"))) {
                user.addProperty("full_name", call.param("full_name"));
            }
        }
        for (String field : new String[]{"device_token", "app_type", "custom_attributes", "user_type"}) {
            if (!isEmpty(call.param(field))) {
                user.addProperty(field, call.param(field));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("en_user_id", user.get("en_user_id").getAsString());
        answer.addProperty("user_id", user.get("user_id").getAsInt());
        answer.addProperty("full_name", user.get("full_name").getAsString());
        answer.addProperty("user_unique_key", user.get("user_unique_key").getAsString());
        answer.addProperty("app_secret_key", user.get("app_secret_key").getAsString());
        JsonObject settings = new JsonObject();
        settings.addProperty("hide_powered_by", true);
        settings.addProperty("call_enabled", false);
        answer.add("settings", settings);
        call.message = "Signed in to chat";
        return answer;
    }

    /** The chat's data, made on first use; campaigns come from the seed's "chat_campaigns" when it has them. */
    private static JsonObject state(StandInServer server) {
        JsonObject data = server.data();
        if (!data.has("chat")) {
            JsonObject chat = new JsonObject();
            chat.add("users", new JsonArray());
            chat.add("channels", new JsonArray());
            chat.add("files", new JsonObject());
            JsonArray campaigns = data.has("chat_campaigns") ? data.getAsJsonArray("chat_campaigns").deepCopy() : defaultCampaigns();
            chat.add("campaigns", campaigns);
            data.add("chat", chat);
        }
        return data.getAsJsonObject("chat");
    }

    /** Announcements every business sees (app_secret_key "*"). */
    private static JsonArray defaultCampaigns() {
        JsonArray campaigns = new JsonArray();
        campaigns.add(campaign(1, "Welcome to chat", "Chat with your agents and with our support team right from the app.",
                "2024-01-08T09:00:00.000Z", "", ""));
        campaigns.add(campaign(2, "Schedule tasks in advance", "Tasks can now be created days ahead and assigned automatically.",
                "2024-02-12T09:00:00.000Z", "open_url", "https://example.com/updates"));
        return campaigns;
    }

    private static JsonObject campaign(int id, String title, String description, String createdAt, String action, String url) {
        JsonObject campaign = new JsonObject();
        campaign.addProperty("id", id);
        campaign.addProperty("app_secret_key", "*");
        campaign.addProperty("title", title);
        campaign.addProperty("description", description);
        campaign.addProperty("image_url", "");
        campaign.addProperty("created_at", createdAt);
        JsonObject payload = new JsonObject();
        payload.addProperty("action", action);
        payload.addProperty("url", url);
        campaign.add("payload", payload);
        return campaign;
    }

    /** The signed-in chat user the request names (app_secret_key and en_user_id); status 101 when none. */
    private static JsonObject me(StandInServer server, StandInServer.Call call) {
        String secret = call.required("app_secret_key");
        String en = call.required("en_user_id");
        for (JsonElement each : state(server).getAsJsonArray("users")) {
            JsonObject user = each.getAsJsonObject();
            if (en.equals(string(user, "en_user_id")) && secret.equals(string(user, "app_secret_key"))) {
                return user;
            }
        }
        throw new StandInServer.Refusal(101, "Chat session expired. Please sign in again.");
    }

    private static JsonObject findUser(StandInServer server, String secret, String key) {
        for (JsonElement each : state(server).getAsJsonArray("users")) {
            JsonObject user = each.getAsJsonObject();
            if (secret.equals(string(user, "app_secret_key")) && key.equalsIgnoreCase(string(user, "user_unique_key"))) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject newUser(StandInServer server, String secret, String key, String fullName) {
        int id = server.newId();
        JsonObject user = new JsonObject();
        user.addProperty("user_id", id);
        user.addProperty("en_user_id", "enu-" + id);
        user.addProperty("app_secret_key", secret);
        user.addProperty("user_unique_key", key);
        user.addProperty("full_name", fullName == null || fullName.isEmpty() ? key : fullName);
        state(server).getAsJsonArray("users").add(user);
        return user;
    }

    /** The user of the caller's business with that key, made when the business has none yet. */
    private static JsonObject userByKey(StandInServer server, JsonObject me, String key, String appUserId) {
        String secret = me.get("app_secret_key").getAsString();
        JsonObject user = findUser(server, secret, key);
        if (user == null) {
            user = newUser(server, secret, key, nameOf(server, secret, key));
            if (!isEmpty(appUserId)) {
                user.addProperty("app_user_id", appUserId);
            }
        }
        return user;
    }

    /** The name a new user of the business goes by: "Support", an agent's name from the manager's agents, or the key. */
    private static String nameOf(StandInServer server, String secret, String key) {
        if (key.equalsIgnoreCase(SUPPORT_KEY)) {
            return "Support";
        }
        if (key.toLowerCase(Locale.ENGLISH).startsWith("driver")) {
            String fleetId = key.substring(6);
            JsonObject manager = managerOf(server, secret);
            String name = manager == null ? null : agentName(manager, fleetId);
            if (name == null) {
                name = agentName(server.data(), fleetId);
            }
            return name == null ? "Agent " + fleetId : name;
        }
        return key;
    }

    /** Looks through the arrays of the object (one level down too) for an agent with that fleet id and answers its name. */
    private static String agentName(JsonObject where, String fleetId) {
        for (String field : where.keySet()) {
            JsonElement value = where.get(field);
            if (value.isJsonObject() && !field.equals("chat")) {
                String inner = agentNameIn(value.getAsJsonObject(), fleetId);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return agentNameIn(where, fleetId);
    }

    private static String agentNameIn(JsonObject where, String fleetId) {
        for (String field : where.keySet()) {
            JsonElement value = where.get(field);
            if (!value.isJsonArray()) {
                continue;
            }
            for (JsonElement each : value.getAsJsonArray()) {
                if (!each.isJsonObject()) {
                    continue;
                }
                JsonObject agent = each.getAsJsonObject();
                if (fleetId.equals(string(agent, "fleet_id"))) {
                    for (String name : new String[]{"fleet_name", "username", "name", "full_name"}) {
                        if (!isEmpty(string(agent, name))) {
                            return string(agent, name);
                        }
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject managerOf(StandInServer server, String secret) {
        for (JsonElement each : server.data().getAsJsonArray("managers")) {
            JsonObject data = each.getAsJsonObject().getAsJsonObject("data");
            if (secret.equals("chat-" + data.get("user_id").getAsInt())) {
                return data;
            }
        }
        return null;
    }

    private static boolean knownSecret(StandInServer server, String secret) {
        return managerOf(server, secret) != null;
    }

    private static JsonObject channelBetween(StandInServer server, JsonObject me, JsonObject other, boolean create) {
        String a = me.get("en_user_id").getAsString();
        String b = other.get("en_user_id").getAsString();
        for (JsonElement each : state(server).getAsJsonArray("channels")) {
            JsonObject channel = each.getAsJsonObject();
            JsonArray members = channel.getAsJsonArray("members");
            if (members.size() == 2 && members.contains(new JsonPrimitive(a)) && members.contains(new JsonPrimitive(b))) {
                return channel;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject channel = new JsonObject();
        channel.addProperty("channel_id", server.newId());
        channel.addProperty("app_secret_key", me.get("app_secret_key").getAsString());
        JsonArray members = new JsonArray();
        members.add(a);
        members.add(b);
        channel.add("members", members);
        channel.add("messages", new JsonArray());
        channel.add("unread", new JsonObject());
        channel.addProperty("last_activity", now());
        state(server).getAsJsonArray("channels").add(channel);
        return channel;
    }

    /** The conversation of that id, when the user is in it; status 201 otherwise. */
    private static JsonObject memberChannel(StandInServer server, JsonObject me, String channelId) {
        for (JsonElement each : state(server).getAsJsonArray("channels")) {
            JsonObject channel = each.getAsJsonObject();
            if (channel.get("channel_id").getAsString().equals(channelId)
                    && channel.getAsJsonArray("members").contains(me.get("en_user_id"))) {
                return channel;
            }
        }
        throw new StandInServer.Refusal(201, "No such conversation.");
    }

    private static List<JsonObject> channelsOf(StandInServer server, JsonObject me) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement each : state(server).getAsJsonArray("channels")) {
            JsonObject channel = each.getAsJsonObject();
            if (channel.getAsJsonArray("members").contains(me.get("en_user_id"))) {
                mine.add(channel);
            }
        }
        return mine;
    }

    private static JsonObject otherMember(StandInServer server, JsonObject channel, JsonObject me) {
        for (JsonElement member : channel.getAsJsonArray("members")) {
            if (!member.getAsString().equals(me.get("en_user_id").getAsString())) {
                for (JsonElement each : state(server).getAsJsonArray("users")) {
                    if (member.getAsString().equals(string(each.getAsJsonObject(), "en_user_id"))) {
                        return each.getAsJsonObject();
                    }
                }
            }
        }
        return me;
    }

    private static int unread(JsonObject channel, JsonObject me) {
        JsonObject unread = channel.getAsJsonObject("unread");
        String en = me.get("en_user_id").getAsString();
        return unread.has(en) ? unread.get(en).getAsInt() : 0;
    }

    private static int intParam(StandInServer.Call call, String name, int fallback) {
        String value = call.param(name);
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new StandInServer.Refusal(100, "Parameter is not a number: " + name);
        }
    }

    private static String string(JsonObject object, String field) {
        return object.has(field) && object.get(field).isJsonPrimitive() ? object.get(field).getAsString() : null;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
