/*
 * Part of the stand-in server (see StandInServer): agents: lists, details, adding and editing, blocking, wallets, API keys and auto-allocation.
 *
 * data().agents: one record per agent, keyed as the app's models read them (Available, agentdetails.FleetDetail,
 * fleetdetailmanager.Fleet): fleet_id, user_id (the manager's), fleet_name, first_name, last_name, username, login_id,
 * email, phone, team_id, team_name, tags (comma-separated), status (0 free, 1 busy, 2/3 offline), is_available,
 * is_active (0 = blocked), is_blocked, is_deleted, jobs, latitude, longitude, transport_type/desc, license, color,
 * fleet_image, fleet_thumb_image, last_updated_location_time, chat_url.
 * data().wallet_transactions: {id, fleet_id, wallet_type (1 wallet, 2 credits), transaction_type (1 debit, 2 credit),
 * amount, reference_id, description, remarks, creation_datetime}. data().api_keys: {user_id, api_key, creation_datetime,
 * key_type}. data().workflows: WorkFlowData records {_id, user_id, layout_type, customer_limit, fields, auto_assign}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Agents {
    /** The most API keys one account may hold. */
    static final int MAX_API_KEYS = 15;

    private Agents() {
    }

    static void register(StandInServer server) {
        server.seed("seed-agents.json");

        server.route("/get_all_fleet_details_manager", call -> {
            JsonObject manager = call.manager();
            JsonObject answer = new JsonObject();
            JsonArray fleets = new JsonArray();
            for (JsonObject agent : agentsOf(server, manager)) {
                fleets.add(agent.deepCopy());
            }
            answer.add("fleets", fleets);
            answer.add("tags", server.data().get("agent_tags").deepCopy());
            answer.add("teams", manager.getAsJsonObject("data").get("teams").deepCopy());
            return answer;
        });

        server.route("/get_agent_details", call -> {
            JsonObject agent = agent(server, call);
            JsonObject answer = new JsonObject();
            JsonArray details = new JsonArray();
            details.add(agent.deepCopy());
            answer.add("fleet_details", details);
            answer.add("jobs", jobsOf(server, agent, call.param("date")));
            return answer;
        });

        server.route("/block_unblock_fleet_account_manager", call -> {
            JsonObject agent = agent(server, call);
            int blocked = "1".equals(call.required("block_status")) ? 1 : 0;
            agent.addProperty("is_blocked", blocked);
            agent.addProperty("is_active", 1 - blocked);
            // A blocked agent shows as status 3 (offline, blocked); unblocked, its duty and tasks set it again.
            int jobs = agent.has("jobs") ? Integer.parseInt(agent.get("jobs").getAsString()) : 0;
            agent.addProperty("status", blocked == 1 ? 3 : agent.get("is_available").getAsInt() == 0 ? 2 : jobs > 0 ? 1 : 0);
            call.message = blocked == 1 ? "Agent blocked successfully" : "Agent unblocked successfully";
            return new JsonObject();
        });

        server.route("/delete_fleet_account_manager", call -> {
            JsonObject agent = agent(server, call);
            server.data().getAsJsonArray("agents").remove(agent);
            call.message = "Agent deleted successfully";
            return new JsonObject();
        });

        server.route("/change_fleet_availability_via_manager", call -> {
            JsonObject agent = agent(server, call);
            int available = "1".equals(call.required("is_available")) ? 1 : 0;
            agent.addProperty("is_available", available);
            // Off duty is offline; on duty is busy while the agent has tasks, else free.
            int jobs = agent.has("jobs") ? Integer.parseInt(agent.get("jobs").getAsString()) : 0;
            agent.addProperty("status", available == 0 ? 2 : jobs > 0 ? 1 : 0);
            call.message = "Availability updated";
            return new JsonObject();
        });

        server.route("/add_fleet_manager", call -> {
            JsonObject manager = call.manager();
            for (String field : new String[]{"first_name", "username", "phone"}) {
                call.required(field);
            }
            // The e-mail is optional (kept empty when none is given); a given one must be new.
            String email = call.param("email") == null ? "" : call.param("email");
            for (JsonObject other : agentsOf(server, manager)) {
                if (!email.isEmpty() && other.get("email").getAsString().equalsIgnoreCase(email)) {
                    throw new StandInServer.Refusal(201, "An agent with this e-mail already exists");
                }
                if (other.get("username").getAsString().equalsIgnoreCase(call.param("username"))) {
                    throw new StandInServer.Refusal(201, "This username is already taken");
                }
            }
            JsonObject agent = new JsonObject();
            agent.addProperty("fleet_id", server.newId());
            agent.addProperty("user_id", manager.getAsJsonObject("data").get("user_id").getAsInt());
            agent.addProperty("status", 2);
            agent.addProperty("is_available", 0);
            agent.addProperty("is_active", 1);
            agent.addProperty("is_blocked", 0);
            agent.addProperty("is_deleted", 0);
            agent.addProperty("jobs", "0");
            agent.addProperty("latitude", "0");
            agent.addProperty("longitude", "0");
            agent.addProperty("chat_url", "");
            agent.addProperty("fleet_image", "");
            agent.addProperty("fleet_thumb_image", "");
            agent.addProperty("last_updated_location_time", now());
            agent.addProperty("creation_datetime", now());
            agent.addProperty("team_id", 0);
            agent.addProperty("team_name", "");
            agent.addProperty("tags", "");
            agent.addProperty("email", email);
            write(server, manager, call, agent);
            server.data().getAsJsonArray("agents").add(agent);
            call.message = "Agent added successfully";
            return new JsonObject();
        });

        server.route("/edit_fleet_manager", call -> {
            JsonObject agent = agent(server, call);
            write(server, call.manager(), call, agent);
            call.message = "Agent updated successfully";
            return new JsonObject();
        });

        server.route("/fleet/wallet/read_transaction_history", call -> {
            JsonObject manager = call.manager();
            String from = call.required("starting_date");
            String to = call.required("ending_date");
            String fleetId = call.param("fleet_id");
            String walletType = call.param("wallet_type");
            JsonArray history = new JsonArray();
            Map<Integer, Double> balances = new LinkedHashMap<>();
            balances.put(1, 0.0);
            balances.put(2, 0.0);
            for (JsonElement each : server.data().getAsJsonArray("wallet_transactions")) {
                JsonObject entry = each.getAsJsonObject();
                JsonObject agent = agentOf(server, manager, entry.get("fleet_id").getAsString());
                if (agent == null || fleetId != null && !fleetId.equals(entry.get("fleet_id").getAsString())) {
                    continue;
                }
                int type = entry.get("wallet_type").getAsInt();
                double amount = entry.get("amount").getAsDouble();
                // Balances run over every entry of the agent; the history only over the dates and type asked.
                balances.merge(type, entry.get("transaction_type").getAsInt() == 2 ? amount : -amount, Double::sum);
                // Stored in UTC; the app asks by its own (this machine's) days.
                String day = java.time.Instant.parse(entry.get("creation_datetime").getAsString())
                        .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString();
                if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0
                        && (walletType == null || walletType.equals(String.valueOf(type)))) {
                    JsonObject shown = entry.deepCopy();
                    shown.addProperty("username", agent.get("username").getAsString());
                    history.add(shown);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("transaction_history", history);
            JsonArray walletBalance = new JsonArray();
            if (fleetId != null) {
                for (Map.Entry<Integer, Double> balance : balances.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("wallet_type", balance.getKey());
                    item.addProperty("wallet_balance", balance.getValue());
                    walletBalance.add(item);
                }
            }
            answer.add("wallet_balance", walletBalance);
            return answer;
        });

        server.route("/fleet/wallet/create_transaction", call -> {
            JsonObject manager = call.manager();
            String fleetId = call.required("fleet_id");
            if (agentOf(server, manager, fleetId) == null) {
                throw new StandInServer.Refusal(201, "Please select an agent");
            }
            double amount;
            try {
                amount = Double.parseDouble(call.required("amount"));
            } catch (NumberFormatException e) {
                amount = -1;
            }
            if (amount <= 0) {
                throw new StandInServer.Refusal(201, "Please enter a valid amount");
            }
            int type = Integer.parseInt(call.required("transaction_type"));
            int wallet = Integer.parseInt(call.required("wallet_type"));
            JsonObject entry = new JsonObject();
            entry.addProperty("id", server.newId());
            entry.addProperty("fleet_id", Integer.parseInt(fleetId));
            entry.addProperty("wallet_type", wallet);
            entry.addProperty("transaction_type", type);
            entry.addProperty("amount", amount);
            for (String field : new String[]{"reference_id", "description", "remarks"}) {
                entry.addProperty(field, call.param(field) == null ? "" : call.param(field));
            }
            // In UTC, in the ISO form that the wallet's rows read (DateUtils.formatIsoTimestamp).
            entry.addProperty("creation_datetime", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now()));
            server.data().getAsJsonArray("wallet_transactions").add(entry);
            call.message = "Transaction added successfully";
            return new JsonObject();
        });

        server.route("/v2/view_user_api_key", call -> keysOf(server, call.manager()));

        server.route("/v2/generate_api_key", call -> {
            JsonObject manager = call.manager();
            if (keysOf(server, manager).size() >= MAX_API_KEYS) {
                throw new StandInServer.Refusal(201, "You can have at most " + MAX_API_KEYS + " API keys");
            }
            JsonObject key = new JsonObject();
            key.addProperty("user_id", userId(manager));
            key.addProperty("api_key", UUID.randomUUID().toString().replace("-", ""));
            key.addProperty("creation_datetime", now());
            key.addProperty("key_type", 2);
            server.data().getAsJsonArray("api_keys").add(key);
            call.message = "API key generated";
            JsonObject answer = new JsonObject();
            answer.addProperty("api_key", key.get("api_key").getAsString());
            return answer;
        });

        server.route("/v2/delete_user_api_key", call -> {
            JsonObject manager = call.manager();
            String apiKey = call.required("api_key");
            for (JsonElement each : server.data().getAsJsonArray("api_keys")) {
                JsonObject key = each.getAsJsonObject();
                if (key.get("user_id").getAsInt() == userId(manager) && key.get("api_key").getAsString().equals(apiKey)) {
                    server.data().getAsJsonArray("api_keys").remove(key);
                    call.message = "API key deleted";
                    return new JsonObject();
                }
            }
            throw new StandInServer.Refusal(201, "No such API key");
        });

        server.route("/get_user_layout_fields_manager", call -> {
            JsonObject manager = call.manager();
            String layoutType = call.param("layout_type");
            JsonArray answer = new JsonArray();
            for (JsonElement each : server.data().getAsJsonArray("workflows")) {
                JsonObject workflow = each.getAsJsonObject();
                if (workflow.get("user_id").getAsInt() == userId(manager) && (layoutType == null || layoutType.isEmpty()
                        || layoutType.equals(workflow.get("layout_type").getAsString()))) {
                    answer.add(workflow.deepCopy());
                }
            }
            return answer;
        });

        server.route("/manager/update_workflow", call -> {
            JsonObject manager = call.manager();
            String layoutType = call.param("layout_type");
            JsonObject changed = null;
            for (JsonElement each : server.data().getAsJsonArray("workflows")) {
                JsonObject workflow = each.getAsJsonObject();
                if (workflow.get("user_id").getAsInt() == userId(manager) && (layoutType == null
                        || layoutType.equals(workflow.get("layout_type").getAsString()))) {
                    changed = workflow;
                    break;
                }
            }
            JsonObject data = manager.getAsJsonObject("data");
            String current = data.has("layout_type") ? data.get("layout_type").getAsString() : "0";
            if (changed == null && layoutType != null && !layoutType.equals(current)) {
                // Switching the business type: the new type's workflow starts as a copy of the current type's.
                for (JsonElement each : server.data().getAsJsonArray("workflows")) {
                    JsonObject workflow = each.getAsJsonObject();
                    if (workflow.get("user_id").getAsInt() == userId(manager)
                            && workflow.get("layout_type").getAsString().equals(current)) {
                        changed = workflow.deepCopy();
                    }
                }
                if (changed != null) {
                    changed.addProperty("_id", "wf-" + server.newId());
                    changed.addProperty("layout_type", Integer.parseInt(layoutType));
                    server.data().getAsJsonArray("workflows").add(changed);
                }
            }
            if (changed == null) {
                throw new StandInServer.Refusal(201, "No workflow of this type");
            }
            // Auto-allocation (action_type 3) sends the auto_assign settings as an object under "fields", merged field by
            // field; the other screens send the list of optional fields, which replaces the stored one.
            JsonElement fields = call.body == null ? null : call.body.get("fields");
            if (fields == null || fields.isJsonNull()) {
                throw new StandInServer.Refusal(100, "Parameter missing: fields");
            } else if (fields.isJsonObject()) {
                for (Map.Entry<String, JsonElement> field : fields.getAsJsonObject().entrySet()) {
                    changed.getAsJsonObject("auto_assign").add(field.getKey(), field.getValue());
                }
            } else {
                changed.getAsJsonObject("fields").add("app_optional_fields", fields);
            }
            // The account works with the business type of the workflow it last saved.
            if (layoutType != null) {
                data.addProperty("layout_type", Integer.parseInt(layoutType));
            }
            call.message = "Workflow updated";
            return new JsonObject();
        });
    }

    /** Sets an agent's fields from an add or edit form. */
    private static void write(StandInServer server, JsonObject manager, StandInServer.Call call, JsonObject agent) {
        for (String field : new String[]{"first_name", "last_name", "email", "username", "login_id", "password", "phone",
                "transport_type", "transport_desc", "license", "color", "tags"}) {
            if (call.param(field) != null) {
                agent.addProperty(field, call.param(field));
            }
        }
        if (!agent.has("username") && call.param("login_id") != null) {
            agent.addProperty("username", call.param("login_id"));
        }
        String first = agent.has("first_name") ? agent.get("first_name").getAsString() : "";
        String last = agent.has("last_name") ? agent.get("last_name").getAsString() : "";
        agent.addProperty("fleet_name", (first + " " + last).trim());
        if (call.param("can_view") != null) {
            agent.addProperty("view_status", Integer.parseInt(call.param("can_view")));
        }
        if (call.param("can_edit") != null) {
            agent.addProperty("edit_status", Integer.parseInt(call.param("can_edit")));
        }
        String teamIds = call.param("team_ids");
        if (teamIds != null && !teamIds.isEmpty()) {
            JsonObject team = StandInServer.find(manager.getAsJsonObject("data").getAsJsonArray("teams"), "team_id",
                    teamIds.split(",")[0].trim());
            if (team == null) {
                throw new StandInServer.Refusal(201, "No such team");
            }
            agent.add("team_id", team.get("team_id"));
            agent.add("team_name", team.get("team_name"));
        }
        if (call.files.containsKey("fleet_image")) {
            // This stub does not store the uploaded file; it only records a path built from the
            // fleet_id as both the full image and the thumbnail.
            String image = "agent-images/" + agent.get("fleet_id").getAsString() + ".jpg";
            agent.addProperty("fleet_image", image);
            agent.addProperty("fleet_thumb_image", image);
        }
    }

    private static int userId(JsonObject manager) {
        return manager.getAsJsonObject("data").get("user_id").getAsInt();
    }

    static java.util.List<JsonObject> agentsOf(StandInServer server, JsonObject manager) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement each : server.data().getAsJsonArray("agents")) {
            if (each.getAsJsonObject().get("user_id").getAsInt() == userId(manager)) {
                list.add(each.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject agentOf(StandInServer server, JsonObject manager, String fleetId) {
        for (JsonObject agent : agentsOf(server, manager)) {
            if (agent.get("fleet_id").getAsString().equals(fleetId)) {
                return agent;
            }
        }
        return null;
    }

    /** The manager's agent that the call's fleet_id names; refused when there is none. */
    private static JsonObject agent(StandInServer server, StandInServer.Call call) {
        JsonObject agent = agentOf(server, call.manager(), call.required("fleet_id"));
        if (agent == null) {
            throw new StandInServer.Refusal(201, "No such agent");
        }
        return agent;
    }

    /** The agent's tasks on a day (data().tasks, shaped as Tasks.java describes): one list of jobs per task. */
    private static JsonArray jobsOf(StandInServer server, JsonObject agent, String date) {
        JsonArray answer = new JsonArray();
        JsonElement tasks = server.data().get("tasks");
        if (tasks == null || !tasks.isJsonArray()) {
            return answer;
        }
        String day = date == null ? "" : date.length() > 10 ? date.substring(0, 10) : date;
        for (JsonElement each : tasks.getAsJsonArray()) {
            JsonObject task = each.getAsJsonObject();
            if (!Tasks.text(task, "fleet_id").equals(agent.get("fleet_id").getAsString())
                    || !day.isEmpty() && !Tasks.text(task, "date").equals(day)) {
                continue;
            }
            JsonArray jobs = new JsonArray();
            for (JsonElement job : task.getAsJsonArray("jobs")) {
                JsonObject shown = job.getAsJsonObject().deepCopy();
                shown.add("fleet_id", task.get("fleet_id"));
                shown.addProperty("fleet_name", agent.get("fleet_name").getAsString());
                shown.addProperty("pickup_delivery_relationship", Tasks.text(task, "task_id"));
                jobs.add(shown);
            }
            answer.add(jobs);
        }
        return answer;
    }

    private static JsonArray keysOf(StandInServer server, JsonObject manager) {
        JsonArray keys = new JsonArray();
        for (JsonElement each : server.data().getAsJsonArray("api_keys")) {
            if (each.getAsJsonObject().get("user_id").getAsInt() == userId(manager)) {
                keys.add(each.deepCopy());
            }
        }
        return keys;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
