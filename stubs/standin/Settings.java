/*
 * Part of the stand-in server (see StandInServer): the profile, company settings, preferences, agent-app settings and notifications.
 *
 * Profile and settings edits change the manager's login record (managers[].data), so the next login returns them.
 * seed-settings.json: "profiles" (per user_id, the profile fields the login record lacks, merged into it at start),
 * "notifications" {user_id, job_id, notification_text, creation_datetime}, "templates" {user_id, template_id, template,
 * layout_type, template_expressions}, "task_limits" {user_id, cancel/failed limits}, "vendor_signup" {user_id, ...},
 * "fleet_notifications" {user_id, message, send_to_agents, send_to_drivers, send_all, team_ids, agent_ids}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

final class Settings {
    /** Notifications per page, as NotificationsActivity pages them. */
    static final int PAGE = 20;

    private Settings() {
    }

    static void register(StandInServer server) {
        server.seed("seed-settings.json");
        for (JsonElement each : server.data().getAsJsonArray("managers")) {
            JsonObject data = each.getAsJsonObject().getAsJsonObject("data");
            JsonObject profile = StandInServer.find(server.data().getAsJsonArray("profiles"), "user_id", data.get("user_id").getAsString());
            if (profile != null) {
                for (Map.Entry<String, JsonElement> field : profile.entrySet()) {
                    if (!data.has(field.getKey()) || field.getValue().isJsonObject()) {
                        merge(data, field.getKey(), field.getValue());
                    }
                }
            }
        }

        registerPreferences(server);

        server.route("/edit_profile", call -> {
            JsonObject account = call.manager();
            JsonObject data = account.getAsJsonObject("data");
            String email = call.required("email");
            JsonObject other = StandInServer.find(server.data().getAsJsonArray("managers"), "email", email);
            if (other != null && other != account) {
                throw new StandInServer.Refusal(201, "This email is already registered.");
            }
            String phone = call.required("phone");
            if (!phone.matches("\\+?[0-9]{6,15}")) {
                throw new StandInServer.Refusal(201, "Please enter a valid phone number.");
            }
            account.addProperty("email", email);
            data.addProperty("email", email);
            data.addProperty("phone", phone);
            data.addProperty("name", call.required("name"));
            data.addProperty("first_name", call.required("first_name"));
            data.addProperty("last_name", value(call.param("last_name")));
            data.addProperty("username", (call.required("first_name") + " " + value(call.param("last_name"))).trim());
            data.addProperty("company_name", call.required("org_name"));
            data.addProperty("company_address", call.required("org_address"));
            data.addProperty("company_latitude", value(call.param("latitude")));
            data.addProperty("company_longitude", value(call.param("longitude")));
            data.addProperty("country", value(call.param("country")));
            data.addProperty("country_phone_code", value(call.param("country_phone_code")));
            call.message = "Profile updated successfully";
            return data.deepCopy();
        });

        server.route("/change_password", call -> {
            JsonObject account = call.manager();
            if (!account.get("password").getAsString().equals(call.required("old_password"))) {
                throw new StandInServer.Refusal(201, "Your old password is incorrect.");
            }
            account.addProperty("password", call.required("new_password"));
            JsonObject answer = new JsonObject();
            answer.add("app_access_token", account.getAsJsonObject("data").get("app_access_token"));
            call.message = "Password changed successfully";
            return answer;
        });

        server.route("/edit_settings", call -> {
            JsonObject data = call.manager().getAsJsonObject("data");
            data.addProperty("is_company_image_view", Integer.parseInt(call.required("is_company_image_view")));
            data.addProperty("is_driver_image_view", Integer.parseInt(call.required("is_driver_image_view")));
            data.addProperty("call_fleet_as", call.required("call_fleet_as"));
            data.addProperty("language", call.required("language"));
            data.addProperty("distance_in", call.required("distance_unit").toLowerCase());
            byte[] image = call.files.get("company_image");
            if (image != null) {
                // The upload is kept with the account; its address names it by the account.
                JsonObject uploads = server.data().getAsJsonObject("uploads");
                String name = "logo-" + data.get("user_id").getAsString() + "-" + server.newId() + ".png";
                uploads.addProperty(name, Base64.getEncoder().encodeToString(image));
                data.addProperty("company_image", server.url() + "settings/files/" + name);
            }
            call.message = "Settings updated successfully.";
            return data.deepCopy();
        });

        server.route("/get_all_notifications", call -> {
            String user = call.manager().getAsJsonObject("data").get("user_id").getAsString();
            int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
            JsonArray page = new JsonArray();
            int index = 0;
            JsonArray all = server.data().getAsJsonArray("notifications");
            // Newest first: the list is stored oldest first.
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject each = all.get(i).getAsJsonObject();
                if (each.get("user_id").getAsString().equals(user) && index++ >= offset && page.size() < PAGE) {
                    page.add(each.deepCopy());
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("notifications", page);
            return answer;
        });

        server.route("/update_notification_settings", call -> {
            call.manager().getAsJsonObject("data").addProperty("notification_settings", flag(call.required("notification_settings")));
            return new JsonObject();
        });

        server.route("/manager/create_layout_template", call -> {
            JsonObject data = call.manager().getAsJsonObject("data");
            String id = call.required("template_id");
            JsonArray templates = server.data().getAsJsonArray("templates");
            // A template is created, or replaced when the account already has one of that id.
            for (JsonElement each : templates) {
                JsonObject template = each.getAsJsonObject();
                if (template.get("user_id").getAsString().equals(data.get("user_id").getAsString())
                        && template.get("template_id").getAsString().equals(id)) {
                    templates.remove(template);
                    break;
                }
            }
            JsonObject template = new JsonObject();
            template.add("user_id", data.get("user_id"));
            template.addProperty("template_id", id);
            template.addProperty("template", call.required("template_name"));
            template.addProperty("template_expressions", value(call.param("template_expressions")));
            template.addProperty("layout_type", Integer.parseInt(call.param("layout_type") != null ? call.param("layout_type")
                    : data.has("layout_type") ? data.get("layout_type").getAsString() : "0"));
            templates.add(template);
            call.message = "Template saved successfully";
            return new JsonObject();
        });

        server.route("/manager/send_notification_to_fleets", call -> {
            JsonObject notification = new JsonObject();
            notification.add("user_id", call.manager().getAsJsonObject("data").get("user_id"));
            notification.addProperty("message", call.required("message"));
            for (String field : new String[]{"send_to_agents", "send_to_drivers", "send_all", "team_ids", "agent_ids"}) {
                notification.addProperty(field, value(call.param(field)));
            }
            server.data().getAsJsonArray("fleet_notifications").add(notification);
            call.message = "Notification sent successfully";
            return new JsonObject();
        });

        server.route("/manager/get_all_layout_template_names", call -> {
            String user = call.manager().getAsJsonObject("data").get("user_id").getAsString();
            JsonArray answer = new JsonArray();
            for (JsonElement each : server.data().getAsJsonArray("templates")) {
                JsonObject template = each.getAsJsonObject();
                if (template.get("user_id").getAsString().equals(user)
                        && (call.param("layout_type") == null || template.get("layout_type").getAsString().equals(call.param("layout_type")))) {
                    answer.add(template.deepCopy());
                }
            }
            return answer;
        });
    }

    /** Preferences and the agents' app settings: each change is kept in the manager's login record. */
    private static void registerPreferences(StandInServer server) {
        server.route("/manager/get_user_extras", call -> {
            JsonObject extras = extras(call.manager());
            JsonObject answer = new JsonObject();
            answer.add("tracking_link", extras.get("tracking_link"));
            answer.add("driver_app_settings", extras.get("driver_app_settngs"));
            return answer;
        });
        server.route("/manager/configure_distance_round_off_addon", call -> {
            int config = Integer.parseInt(call.required("distance_roundoff_config"));
            if (config < 0 || config > 3) {
                throw new StandInServer.Refusal(201, "Round-off must be 0 to 3.");
            }
            extras(call.manager()).addProperty("distance_round_off_config", config);
            return new JsonObject();
        });
        server.route("/manager/enable_disable_customer_teams", call -> {
            call.manager().getAsJsonObject("data").addProperty("customer_teams_setting", flag(call.required("activate_tag")));
            return new JsonObject();
        });
        server.route("/manager/set_tracking_link", call -> {
            JsonObject link = call.body == null ? null : call.body.getAsJsonObject("tracking_link");
            if (link == null) {
                throw new StandInServer.Refusal(100, "Parameter missing: tracking_link");
            }
            merge(extras(call.manager()), "tracking_link", link);
            return new JsonObject();
        });
        server.route("/manager/view_vendor_sign_up_addon", call -> vendorSignup(server, call.manager()).deepCopy());
        server.route("/manager/activate_vendor_signup", call -> {
            JsonObject signup = vendorSignup(server, call.manager());
            for (String field : new String[]{"auto_verify_signup", "is_editable", "signup_template_layout_type"}) {
                if (call.param(field) != null) {
                    signup.addProperty(field, Integer.parseInt(call.param(field)));
                }
            }
            signup.addProperty("signup_template_name", value(call.param("signup_template_name")));
            signup.addProperty("vendor_signup_info", value(call.param("vendor_signup_info")));
            call.manager().getAsJsonObject("data").addProperty("vendor_signup", 1);
            return new JsonObject();
        });
        server.route("/manager/set_driver_app_settings", call -> {
            JsonObject extras = extras(call.manager());
            if (call.body == null || !call.body.has("settings") || !call.body.get("settings").isJsonArray()) {
                throw new StandInServer.Refusal(100, "Parameter missing: settings");
            }
            // settings_type names the group the keys belong to; none means the agents' app settings.
            String type = call.param("settings_type");
            String group = type == null ? "driver_app_settngs" : type;
            if (!extras.has(group) || !extras.get(group).isJsonObject()) {
                extras.add(group, new JsonObject());
            }
            for (JsonElement each : call.body.getAsJsonArray("settings")) {
                JsonObject setting = each.getAsJsonObject();
                extras.getAsJsonObject(group).add(setting.get("key").getAsString(), setting.get("value"));
            }
            return new JsonObject();
        });
        server.route("/fleet/activateFleetSignup", call -> {
            if (call.body == null) {
                throw new StandInServer.Refusal(100, "Parameter missing: body");
            }
            JsonObject settings = extras(call.manager()).getAsJsonObject("driver_app_settngs");
            for (Map.Entry<String, JsonElement> field : call.body.entrySet()) {
                if (!field.getKey().equals("access_token") && !field.getKey().equals("user_id") && !field.getKey().equals("action")) {
                    settings.add(field.getKey(), field.getValue());
                }
            }
            call.manager().getAsJsonObject("data").addProperty("fleet_signup", 1);
            return new JsonObject();
        });
        server.route("/fleet/activateOnDemandAddOn", call -> {
            call.manager().getAsJsonObject("data").addProperty("on_demand", flag(call.required("activate_tag")));
            return new JsonObject();
        });
        server.route("/fleet/changeUserAddon", call -> {
            JsonObject data = call.manager().getAsJsonObject("data");
            // An add-on is switched by its id; the login record shows it under its field name.
            JsonObject fields = server.data().getAsJsonObject("user_addons");
            String id = call.required("add_on_id");
            if (!fields.has(id)) {
                throw new StandInServer.Refusal(201, "No such add-on: " + id);
            }
            String field = fields.get(id).getAsString();
            if (data.has(field) && data.get(field).isJsonObject()) {
                // An add-on with settings (the task delay reminder) keeps its flag and, when sent, its settings token.
                data.getAsJsonObject(field).addProperty("is_enabled", flag(call.required("activate_tag")));
                if (call.param("token") != null) {
                    data.getAsJsonObject(field).addProperty("token", call.param("token"));
                }
            } else {
                data.addProperty(field, flag(call.required("activate_tag")));
            }
            return new JsonObject();
        });
        server.route("/fleet/getTaskLimits", call -> {
            JsonObject data = call.manager().getAsJsonObject("data");
            JsonArray answer = new JsonArray();
            for (JsonElement each : data.getAsJsonArray("teams")) {
                JsonObject team = each.getAsJsonObject();
                JsonObject limits = new JsonObject();
                limits.add("team_id", team.get("team_id"));
                limits.add("team_name", team.get("team_name"));
                limits.addProperty("cancel_task_limit", team.has("cancel_task_limit") ? team.get("cancel_task_limit").getAsInt() : 0);
                limits.addProperty("fail_task_limit", team.has("fail_task_limit") ? team.get("fail_task_limit").getAsInt() : 0);
                answer.add(limits);
            }
            return answer;
        });
        server.route("/fleet/setTaskLimits", call -> {
            JsonArray teams = call.manager().getAsJsonObject("data").getAsJsonArray("teams");
            if (call.body == null || !call.body.has("limits")) {
                throw new StandInServer.Refusal(100, "Parameter missing: limits");
            }
            for (JsonElement each : call.body.getAsJsonArray("limits")) {
                JsonObject limit = each.getAsJsonObject();
                JsonObject team = StandInServer.find(teams, "team_id", limit.get("team_id").getAsString());
                if (team == null) {
                    throw new StandInServer.Refusal(201, "No such team: " + limit.get("team_id").getAsString());
                }
                for (String field : new String[]{"cancel_task_limit", "fail_task_limit"}) {
                    if (limit.has(field)) {
                        if (limit.get(field).getAsInt() < 0) {
                            throw new StandInServer.Refusal(201, "A task limit cannot be negative.");
                        }
                        team.addProperty(field, limit.get(field).getAsInt());
                    }
                }
            }
            return new JsonObject();
        });
        server.route("/fleet/setCustomerLimit", call -> {
            int limit = Integer.parseInt(call.required("customer_limit"));
            String user = call.manager().getAsJsonObject("data").get("user_id").getAsString();
            // The limit is read back with the workflows (the agents' area keeps them).
            for (JsonElement each : server.data().getAsJsonArray("workflows")) {
                if (each.getAsJsonObject().get("user_id").getAsString().equals(user)) {
                    each.getAsJsonObject().addProperty("customer_limit", limit);
                }
            }
            return new JsonObject();
        });
    }

    /** The manager's user_extras, with the agents' app settings object in place. */
    private static JsonObject extras(JsonObject account) {
        JsonObject data = account.getAsJsonObject("data");
        if (!data.has("user_extras") || !data.get("user_extras").isJsonObject()) {
            data.add("user_extras", new JsonObject());
        }
        JsonObject extras = data.getAsJsonObject("user_extras");
        if (!extras.has("driver_app_settngs") || !extras.get("driver_app_settngs").isJsonObject()) {
            extras.add("driver_app_settngs", new JsonObject());
        }
        return extras;
    }

    private static JsonObject vendorSignup(StandInServer server, JsonObject account) {
        String user = account.getAsJsonObject("data").get("user_id").getAsString();
        JsonObject signup = StandInServer.find(server.data().getAsJsonArray("vendor_signup"), "user_id", user);
        if (signup == null) {
            signup = new JsonObject();
            signup.addProperty("user_id", Integer.parseInt(user));
            signup.addProperty("auto_verify_signup", 0);
            signup.addProperty("is_editable", 0);
            signup.add("signup_template_data", new JsonArray());
            server.data().getAsJsonArray("vendor_signup").add(signup);
        }
        return signup;
    }

    private static int flag(String value) {
        if (!value.equals("0") && !value.equals("1")) {
            throw new StandInServer.Refusal(100, "The value must be 0 or 1.");
        }
        return Integer.parseInt(value);
    }

    /** Puts a value into an object; objects are merged field by field. */
    static void merge(JsonObject into, String key, JsonElement value) {
        if (value.isJsonObject() && into.has(key) && into.get(key).isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : value.getAsJsonObject().entrySet()) {
                merge(into.getAsJsonObject(key), field.getKey(), field.getValue());
            }
        } else {
            into.add(key, value.deepCopy());
        }
    }

    private static String value(String text) {
        return text == null ? "" : text;
    }
}
