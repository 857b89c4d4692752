/*
 * Part of the stand-in server (see StandInServer): customers: lists, details, adding and editing, blocking, verification.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.regex.Pattern;

final class Customers {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private Customers() {
    }

    static void register(StandInServer server) {
        server.seed("seed-customers.json");
        server.route("/customer/get_customer_tags", call -> tags(server, call).deepCopy());
        server.route("/customer/get_form_settings_by_user", call -> forms(server, call).deepCopy());
        server.route("/customer/view_customers_with_pagination", call -> {
            String search = valueOf(call.param("search_item")).trim().toLowerCase(Locale.ROOT);
            int start = number(call.param("display_start"), 0);
            int count = number(call.param("record_per_page"), 20);
            JsonArray page = new JsonArray();
            int matched = 0;
            for (JsonElement each : customers(server)) {
                JsonObject customer = each.getAsJsonObject();
                if (!owned(call, customer) || !matches(customer, search)) {
                    continue;
                }
                if (matched++ >= start && page.size() < count) {
                    page.add(shown(customer));
                }
            }
            return page;
        });
        server.route("/customer/add_customer", call -> {
            JsonObject manager = call.manager().getAsJsonObject("data");
            String name = call.required("name").trim();
            if (name.isEmpty()) {
                throw new StandInServer.Refusal(100, "Parameter missing: name");
            }
            boolean formUser = "1".equals(call.param("user_type"));
            String email = valueOf(call.param("email"));
            if (!email.isEmpty() && !EMAIL.matcher(email).matches()) {
                throw new StandInServer.Refusal(201, "Please enter a valid email.");
            }
            if (formUser && (email.isEmpty() || call.required("password").length() < 6)) {
                throw new StandInServer.Refusal(201, "A form user needs an email and a password of 6 characters or more.");
            }
            int id = server.newId();
            JsonObject customer = new JsonObject();
            customer.addProperty("customer_id", id);
            customer.addProperty("vendor_id", id);
            customer.add("user_id", manager.get("user_id"));
            customer.addProperty("customer_username", name);
            customer.addProperty("first_name", name);
            customer.addProperty("vendor_image", "");
            customer.addProperty("registration_status", 1);
            customer.addProperty("is_blocked", 0);
            customer.add("jobs", new JsonArray());
            update(server, call, customer);
            customers(server).add(customer);
            addTags(server, call, customer.get("tags").getAsString());
            call.message = "Customer added successfully";
            return new JsonObject();
        });
        server.route("/customer/view_customer_profile", call -> {
            JsonObject customer = customer(server, call, "customer_id");
            JsonObject data = new JsonObject();
            JsonArray details = new JsonArray();
            details.add(shown(customer));
            data.add("cust_details", details);
            data.add("jobs", "1".equals(call.param("view_customer_tasks")) ? customer.get("jobs").deepCopy() : new JsonArray());
            return data;
        });
        server.route("/customer/block_unblock_vendor", call -> {
            JsonObject customer = customer(server, call, "vendor_id");
            int blocked = number(call.required("is_blocked"), -1);
            if (blocked != 0 && blocked != 1) {
                throw new StandInServer.Refusal(201, "is_blocked must be 0 or 1.");
            }
            customer.addProperty("is_blocked", blocked);
            call.message = blocked == 1 ? "Customer blocked" : "Customer unblocked";
            return new JsonObject();
        });
        server.route("/customer/delete_customer", call -> {
            customers(server).remove(customer(server, call, "customer_id"));
            call.message = "Customer deleted";
            return new JsonObject();
        });
        server.route("/customer/edit", call -> {
            JsonObject customer = customer(server, call, "customer_id");
            String name = call.required("name").trim();
            String email = valueOf(call.param("email"));
            if (!email.isEmpty() && !EMAIL.matcher(email).matches()) {
                throw new StandInServer.Refusal(201, "Please enter a valid email.");
            }
            customer.addProperty("customer_username", name);
            customer.addProperty("first_name", name);
            update(server, call, customer);
            addTags(server, call, customer.get("tags").getAsString());
            call.message = "Customer updated successfully";
            return new JsonObject();
        });
        server.route("/customer/fetch_vendor_allowed_form", call -> {
            JsonObject customer = customer(server, call, "vendor_id");
            JsonArray allowed = new JsonArray();
            for (JsonElement id : customer.getAsJsonArray("form_ids")) {
                JsonObject form = id.getAsInt() == -1 ? null : StandInServer.find(forms(server, call), "form_id", id.getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("form_id", id.getAsInt());
                item.add("form_type", form == null ? null : form.get("form_type"));
                allowed.add(item);
            }
            return allowed;
        });
        server.route("/customer/view_signup_vendor", call -> signup(server, customer(server, call, "vendor_id")));
        server.route("/customer/update_signup_vendor_status", call -> {
            JsonObject customer = customer(server, call, "vendor_id");
            String status = call.required("new_registration_status");
            boolean allowed = false;
            for (JsonElement each : actionable(server, customer)) {
                allowed |= each.getAsJsonObject().get("id").getAsString().equals(status);
            }
            if (!allowed) {
                throw new StandInServer.Refusal(201, "This registration status cannot be set.");
            }
            customer.addProperty("registration_status", Integer.parseInt(status));
            call.message = "Registration status updated";
            return new JsonObject();
        });
        server.route("/customer/edit_signup_vendor", call -> {
            JsonObject customer = customer(server, call, "vendor_id");
            if (!customer.has("signup_template_items")) {
                throw new StandInServer.Refusal(201, "This customer has no sign-up form.");
            }
            JsonArray fields = JsonParser.parseString(call.required("fields")).getAsJsonArray();
            for (JsonElement each : fields) {
                JsonObject field = each.getAsJsonObject();
                if ("1".equals(valueOf(field, "required")) && valueOf(field, "data").isEmpty()) {
                    throw new StandInServer.Refusal(201, valueOf(field, "display_name") + " is required.");
                }
                JsonObject stored = StandInServer.find(customer.getAsJsonArray("signup_template_items"), "label", valueOf(field, "label"));
                if (stored != null) {
                    stored.add("data", field.get("data"));
                }
            }
            call.message = "Sign-up details updated";
            return new JsonObject();
        });
    }

    private static JsonArray customers(StandInServer server) {
        return server.data().getAsJsonArray("customers");
    }

    private static JsonArray tags(StandInServer server, StandInServer.Call call) {
        return perManager(server, "customer_tags", call);
    }

    private static JsonArray forms(StandInServer server, StandInServer.Call call) {
        return perManager(server, "customer_forms", call);
    }

    private static JsonArray perManager(StandInServer server, String key, StandInServer.Call call) {
        String user = call.manager().getAsJsonObject("data").get("user_id").getAsString();
        JsonObject all = server.data().getAsJsonObject(key);
        if (!all.has(user)) {
            all.add(user, new JsonArray());
        }
        return all.getAsJsonArray(user);
    }

    private static boolean owned(StandInServer.Call call, JsonObject customer) {
        return customer.get("user_id").getAsString().equals(call.manager().getAsJsonObject("data").get("user_id").getAsString());
    }

    /** The manager's customer whose id the request's field names; status 201 when there is none. */
    private static JsonObject customer(StandInServer server, StandInServer.Call call, String field) {
        String id = call.required(field);
        JsonObject customer = StandInServer.find(customers(server), field, id);
        if (customer == null || !owned(call, customer)) {
            throw new StandInServer.Refusal(201, "Customer not found.");
        }
        return customer;
    }

    private static boolean matches(JsonObject customer, String search) {
        if (search.isEmpty()) {
            return true;
        }
        for (String field : new String[]{"customer_username", "customer_phone", "customer_email", "customer_address"}) {
            if (valueOf(customer, field).toLowerCase(Locale.ROOT).contains(search)) {
                return true;
            }
        }
        return false;
    }

    /** A customer as the lists and the details screens read it: the record without what is stored only here. */
    private static JsonObject shown(JsonObject customer) {
        JsonObject copy = customer.deepCopy();
        for (String hidden : new String[]{"password", "jobs", "signup_template_items", "form_ids"}) {
            copy.remove(hidden);
        }
        return copy;
    }

    /** Sets the fields that adding and editing share, from the request. */
    private static void update(StandInServer server, StandInServer.Call call, JsonObject customer) {
        customer.addProperty("customer_phone", valueOf(call.param("phone")));
        customer.addProperty("customer_email", valueOf(call.param("email")));
        customer.addProperty("customer_address", valueOf(call.param("address")));
        customer.addProperty("customer_latitude", valueOf(call.param("latitude")));
        customer.addProperty("customer_longitude", valueOf(call.param("longitude")));
        customer.addProperty("tags", valueOf(call.param("customer_tags")));
        boolean formUser = "1".equals(call.param("user_type"));
        customer.addProperty("form_user", formUser ? 1 : 0);
        customer.addProperty("company", formUser ? valueOf(call.param("company")) : "");
        customer.addProperty("description", formUser ? valueOf(call.param("description")) : "");
        JsonArray formIds = new JsonArray();
        if (formUser) {
            String ids = valueOf(call.param("form_ids"));
            if (ids.startsWith("[")) {
                formIds = JsonParser.parseString(ids).getAsJsonArray();
            } else if (!ids.isEmpty()) {
                formIds.add(Integer.parseInt(ids));
            }
            if (!valueOf(call.param("password")).isEmpty()) {
                customer.addProperty("password", call.param("password"));
            }
        }
        customer.add("form_ids", formIds);
    }

    /** New tags a customer was given join the manager's tag list. */
    private static void addTags(StandInServer server, StandInServer.Call call, String tags) {
        JsonArray known = tags(server, call);
        for (String tag : tags.split(",")) {
            boolean present = false;
            for (JsonElement each : known) {
                present |= each.getAsString().equals(tag);
            }
            if (!tag.isEmpty() && !present) {
                known.add(tag);
            }
        }
    }

    /** The registration statuses a customer can be moved to: every one but those that mean its current state. */
    private static JsonArray actionable(StandInServer server, JsonObject customer) {
        JsonArray statuses = new JsonArray();
        String current = name(server, customer.get("registration_status").getAsInt());
        for (JsonElement each : server.data().getAsJsonArray("registration_statuses")) {
            if (!each.getAsJsonObject().get("name").getAsString().equals(current)) {
                statuses.add(each.deepCopy());
            }
        }
        return statuses;
    }

    private static String name(StandInServer server, int status) {
        JsonObject found = StandInServer.find(server.data().getAsJsonArray("registration_statuses"), "id", String.valueOf(status));
        return found == null ? "" : found.get("name").getAsString();
    }

    /** A customer's sign-up record, as the review and verification screens read it. */
    private static JsonObject signup(StandInServer server, JsonObject customer) {
        JsonObject data = new JsonObject();
        String name = valueOf(customer, "customer_username");
        data.addProperty("customer_id", customer.get("customer_id").getAsInt());
        data.addProperty("vendor_id", customer.get("vendor_id").getAsInt());
        data.addProperty("user_id", customer.get("user_id").getAsInt());
        data.addProperty("first_name", customer.has("last_name") ? valueOf(customer, "first_name") : name);
        data.addProperty("last_name", valueOf(customer, "last_name"));
        data.addProperty("email", valueOf(customer, "customer_email"));
        data.addProperty("phone_no", valueOf(customer, "customer_phone"));
        data.addProperty("address", valueOf(customer, "customer_address"));
        data.addProperty("latitude", valueOf(customer, "customer_latitude"));
        data.addProperty("longitude", valueOf(customer, "customer_longitude"));
        data.addProperty("company", valueOf(customer, "company"));
        data.addProperty("description", valueOf(customer, "description"));
        data.add("is_blocked", customer.get("is_blocked"));
        data.add("registration_status", customer.get("registration_status"));
        data.addProperty("current_registration_status_name", name(server, customer.get("registration_status").getAsInt()));
        data.add("actionable_registration_statuses", actionable(server, customer));
        data.addProperty("signup_template_name", valueOf(customer, "signup_template_name"));
        data.add("signup_template_items", customer.has("signup_template_items") ? customer.get("signup_template_items").deepCopy() : new JsonArray());
        return data;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            return otherwise;
        }
    }

    private static String valueOf(String text) {
        return text == null ? "" : text;
    }

    private static String valueOf(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }
}
