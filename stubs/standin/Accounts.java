/*
 * Part of the stand-in server (see StandInServer): the manager accounts — log in, log in by access token,
 * sign up, the e-mail check, password reset, log out, the card-region check, the terms consent and the geo-IP lookup.
 */
package standin;

import com.google.gson.JsonObject;

final class Accounts {
    private Accounts() {
    }

    static void register(StandInServer server) {
        server.route("/manager_login", call -> {
            JsonObject account = StandInServer.find(server.data().getAsJsonArray("managers"), "email", call.required("email"));
            if (account == null) {
                throw new StandInServer.Refusal(201, "No account is registered with this email.");
            }
            if (!account.get("password").getAsString().equals(call.required("password"))) {
                throw new StandInServer.Refusal(201, "Incorrect password. Please try again.");
            }
            call.message = "Logged in successfully";
            return account.getAsJsonObject("data").deepCopy();
        });
        server.route("/manager_login_via_access_token", call -> call.manager().getAsJsonObject("data").deepCopy());
        server.route("/check_email_exists_manager", call -> {
            if (StandInServer.find(server.data().getAsJsonArray("managers"), "email", call.required("email")) != null) {
                throw new StandInServer.Refusal(201, "This email is already registered.");
            }
            return new JsonObject();
        });
        server.route("/manager_register", call -> {
            String email = call.required("email");
            if (StandInServer.find(server.data().getAsJsonArray("managers"), "email", email) != null) {
                throw new StandInServer.Refusal(201, "This email is already registered.");
            }
            int id = server.newId();
            JsonObject data = server.data().getAsJsonObject("new_manager").deepCopy();
            data.addProperty("user_id", id);
            data.addProperty("email", email);
            data.addProperty("username", (call.required("first_name") + " " + valueOf(call.param("last_name"))).trim());
            data.addProperty("phone", valueOf(call.param("phone")));
            data.addProperty("app_access_token", "tok-" + id);
            data.getAsJsonArray("teams").get(0).getAsJsonObject().addProperty("team_id", server.newId());
            JsonObject account = new JsonObject();
            account.addProperty("email", email);
            account.addProperty("password", call.required("password"));
            account.add("data", data);
            server.data().getAsJsonArray("managers").add(account);
            call.message = "Registered successfully";
            return data.deepCopy();
        });
        server.route("/forgot_password_manager", call -> {
            String email = call.required("email");
            if (StandInServer.find(server.data().getAsJsonArray("managers"), "email", email) == null) {
                throw new StandInServer.Refusal(201, "No account is registered with this email.");
            }
            // No e-mail is sent in this stub; the message only says that a reset link went out.
            call.message = "A link to reset your password has been sent to " + email;
            return new JsonObject();
        });
        server.route("/manager_logout", call -> {
            call.manager().getAsJsonObject("data").addProperty("app_access_token", "tok-" + server.newId());
            return new JsonObject();
        });
        server.route("/check_skip_card_in_region_manager", call -> {
            JsonObject answer = new JsonObject();
            answer.add("skip_card", call.manager().get("skip_card_in_region"));
            return answer;
        });
        server.route("/manager/update_action", call -> {
            JsonObject data = call.manager().getAsJsonObject("data");
            String action = call.required("action_type");
            data.addProperty(action, call.required("value"));
            if (action.equals("skip_add_card")) {
                data.getAsJsonObject("billing_popup").addProperty("show_card_popup", 0);
            }
            return new JsonObject();
        });
        server.route("/update_user_consent_manager", call -> {
            JsonObject data = call.manager().getAsJsonObject("data");
            data.addProperty("terms_and_conditions", Integer.parseInt(call.required("terms_and_conditions")));
            if (call.param("cookies") != null) {
                data.addProperty("cookies", Integer.parseInt(call.param("cookies")));
            }
            return new JsonObject();
        });
        server.route("/requestCountryCodeGeoIP2", call -> server.data().get("geo_ip").deepCopy());
    }

    private static String valueOf(String text) {
        return text == null ? "" : text;
    }
}
