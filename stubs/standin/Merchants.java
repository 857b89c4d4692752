/*
 * Part of the stand-in server (see StandInServer): merchants and the customer apps: merchants, catalogues, prices, promotions, app settings.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

final class Merchants {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final int MIN_PASSWORD = 6;
    private static final String UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private Merchants() {
    }

    static void register(StandInServer server) {
        server.seed("seed-merchants.json");
        JsonObject data = server.data();
        // The images that upload_ref_images keeps (base64, by file name), served under /ref/.
        data.add("ref_files", new JsonObject());

        // ---------- merchants ----------
        server.route("/manager/merchant/get_merchant", call -> {
            int owner = userId(server, call);
            JsonArray out = new JsonArray();
            for (JsonObject merchant : merchantsOf(data, owner)) {
                JsonObject item = new JsonObject();
                item.addProperty("user_id", merchant.get("merchant_id").getAsInt());
                item.addProperty("username", name(merchant));
                out.add(item);
            }
            return out;
        });
        server.route("/manager/merchant/view_merchant_with_pagination_filter", call -> {
            int owner = userId(server, call);
            JsonArray rows = new JsonArray();
            for (JsonObject merchant : merchantsOf(data, owner)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", merchant.get("merchant_id").getAsInt());
                row.addProperty("username", name(merchant));
                row.addProperty("email", merchant.get("email").getAsString());
                row.addProperty("phone", merchant.get("phone").getAsString());
                row.addProperty("company_address", merchant.get("company_address").getAsString());
                row.addProperty("is_active", merchant.get("is_active").getAsInt());
                rows.add(row);
            }
            JsonObject page = new JsonObject();
            page.addProperty("iTotalRecords", rows.size());
            page.addProperty("iTotalDisplayRecords", rows.size());
            page.addProperty("sEcho", 1);
            page.add("aaData", rows);
            return page;
        });
        server.route("/manager/merchant/report", call -> {
            JsonObject merchant = merchant(server, call, "merchant_id");
            JsonObject report = new JsonObject();
            report.addProperty("merchant_id", merchant.get("merchant_id").getAsInt());
            report.addProperty("first_name", merchant.get("first_name").getAsString());
            report.addProperty("last_name", merchant.get("last_name").getAsString());
            report.addProperty("email", merchant.get("email").getAsString());
            report.addProperty("phone", merchant.get("phone").getAsString());
            report.addProperty("address", merchant.get("company_address").getAsString());
            report.addProperty("is_active", merchant.get("is_active").getAsInt());
            for (String count : new String[]{"total_agents", "completed_task", "failed_task", "merchant_rating"}) {
                report.add(count, merchant.get(count));
            }
            JsonArray documents = new JsonArray();
            for (JsonElement field : merchant.getAsJsonArray("custom_fields")) {
                if ("document".equals(text(field.getAsJsonObject(), "data_type"))) {
                    documents.add(field);
                }
            }
            report.add("document", documents);
            report.add("geofence", new JsonArray());
            return report;
        });
        server.route("/manager/merchant/get_merchant_data", call -> {
            JsonObject merchant = merchant(server, call, "user_id");
            JsonObject out = new JsonObject();
            for (String field : new String[]{"first_name", "last_name", "email", "company_name", "company_address",
                    "company_latitude", "company_longitude", "commission_percentage", "custom_fields"}) {
                out.add(field, merchant.get(field));
            }
            JsonObject phone = new JsonObject();
            phone.addProperty("phone", merchant.get("phone").getAsString());
            phone.addProperty("country_code", text(merchant, "country_code"));
            phone.addProperty("label", "");
            out.add("phone_directory", phone);
            JsonObject permission = merchant.has("merchant_permission")
                    ? merchant.getAsJsonObject("merchant_permission").deepCopy() : new JsonObject();
            permission.addProperty("merchant_id", merchant.get("merchant_id").getAsInt());
            out.add("merchant_permission", permission);
            out.add("geofence", new JsonArray());
            return out;
        });
        server.route("/manager/merchant/sign_up", call -> {
            int owner = userId(server, call);
            String email = call.required("email").trim();
            checkEmail(email);
            for (JsonElement each : data.getAsJsonArray("merchants")) {
                if (each.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                    throw new StandInServer.Refusal(201, "A merchant with this e-mail already exists.");
                }
            }
            checkPassword(call.required("password"));
            JsonObject merchant = new JsonObject();
            merchant.addProperty("merchant_id", server.newId());
            merchant.addProperty("owner_id", owner);
            merchant.addProperty("email", email);
            merchant.addProperty("is_active", 1);
            merchant.add("custom_fields", new JsonArray());
            merchant.addProperty("total_agents", 0);
            merchant.addProperty("completed_task", 0);
            merchant.addProperty("failed_task", 0);
            merchant.addProperty("merchant_rating", "0");
            write(merchant, call);
            data.getAsJsonArray("merchants").add(merchant);
            call.message = "Merchant added successfully.";
            return new JsonObject();
        });
        server.route("/manager/merchant/edit_merchant", call -> {
            JsonObject merchant = merchant(server, call, "merchant_id");
            String password = call.param("password");
            if (password != null) {
                checkPassword(password);
            }
            write(merchant, call);
            call.message = "Merchant updated successfully.";
            return new JsonObject();
        });
        server.route("/manager/merchant/block_merchant", call -> {
            JsonObject merchant = merchant(server, call, "merchant_id");
            // is_blocked is 1 to block the merchant and 0 to unblock it.
            int active = 1 - Integer.parseInt(call.required("is_blocked"));
            merchant.addProperty("is_active", active);
            call.message = active == 0 ? "Merchant blocked." : "Merchant unblocked.";
            return new JsonObject();
        });
        server.route("/manager/merchant/delete", call -> {
            JsonObject merchant = merchant(server, call, "merchant_id");
            data.getAsJsonArray("merchants").remove(merchant);
            call.message = "Merchant deleted.";
            return new JsonObject();
        });
        server.route("/manager/merchant/upload_merchant_docs", call -> {
            call.manager();
            byte[] file = call.files.get("merchant_docs");
            if (file == null || file.length == 0) {
                throw new StandInServer.Refusal(100, "Parameter missing: merchant_docs");
            }
            return new com.google.gson.JsonPrimitive(server.url() + "docs/" + server.newId());
        });

        // ---------- customer apps ----------
        server.route("/fetch_customer_apps", call -> {
            int owner = userId(server, call);
            // Category -> {category key -> forms}, the shape CustomerAppsActivity reads.
            JsonObject out = new JsonObject();
            for (JsonElement each : data.getAsJsonArray("customer_apps")) {
                JsonObject app = each.getAsJsonObject();
                if (app.get("user_id").getAsInt() != owner) {
                    continue;
                }
                String category = app.get("category").getAsString();
                if (!out.has(category)) {
                    JsonObject inner = new JsonObject();
                    inner.add(category.toLowerCase(Locale.ROOT), new JsonArray());
                    out.add(category, inner);
                }
                out.getAsJsonObject(category).getAsJsonArray(category.toLowerCase(Locale.ROOT)).add(app.deepCopy());
            }
            return out;
        });
        server.route("/get_app_catalogue", call -> {
            int form = form(server, call);
            JsonArray level = new JsonArray();
            for (JsonElement each : data.getAsJsonArray("catalogues")) {
                if (each.getAsJsonObject().get("form_id").getAsInt() == form) {
                    level.add(each.deepCopy());
                }
            }
            JsonArray out = new JsonArray();
            out.add(level);
            return out;
        });
        server.route("/fetch_regions_of_a_user", call -> {
            int owner = userId(server, call);
            JsonArray out = new JsonArray();
            for (JsonElement each : data.getAsJsonArray("regions")) {
                if (each.getAsJsonObject().get("user_id").getAsInt() == owner) {
                    out.add(each.deepCopy());
                }
            }
            return out;
        });
        server.route("/get_dynamic_products", call -> {
            int form = form(server, call);
            String catalogue = call.param("catalogue_id");
            String region = call.param("region_id");
            JsonArray rows = new JsonArray();
            for (JsonElement each : data.getAsJsonArray("products")) {
                JsonObject product = each.getAsJsonObject();
                if (product.get("form_id").getAsInt() != form
                        || catalogue != null && !catalogue.equals(product.get("catalogue_id").getAsString())
                        || region != null && price(product, Integer.parseInt(region)) == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("product_id", product.get("product_id").getAsInt());
                row.addProperty("name", product.get("name").getAsString());
                JsonObject parent = StandInServer.find(data.getAsJsonArray("catalogues"), "catalogue_id",
                        product.get("catalogue_id").getAsString());
                row.addProperty("parent_category_name", parent == null ? "" : parent.get("name").getAsString());
                row.addProperty("region_name", region == null ? "" : regionName(data, Integer.parseInt(region)));
                rows.add(row);
            }
            // The products are the answer's own "data", which the model reads as the list.
            return rows;
        });
        server.route("/get_product_price_detail", call -> {
            JsonObject product = product(server, call);
            JsonArray prices = new JsonArray();
            for (JsonElement each : product.getAsJsonArray("prices")) {
                JsonObject price = each.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("name", product.get("name").getAsString());
                row.addProperty("pricing_id", price.get("pricing_id").getAsInt());
                row.addProperty("price", price.get("price").getAsInt());
                row.addProperty("base_unit_id", product.get("base_unit_id").getAsInt());
                int region = price.get("region_id").getAsInt();
                row.addProperty("region_id", region);
                if (region != 0) {
                    row.addProperty("region_name", regionName(data, region));
                }
                prices.add(row);
            }
            JsonObject out = new JsonObject();
            out.addProperty("currency", "USD");
            out.add("data", prices);
            return out;
        });
        server.route("/set_dynamic_pricing_products", call -> {
            JsonObject product = product(server, call);
            int base = wholePrice(call.required("price"));
            setPrice(server, product, 0, base);
            if (call.body.has("geofence_price_map")) {
                for (JsonElement each : call.body.getAsJsonArray("geofence_price_map")) {
                    JsonObject entry = each.getAsJsonObject();
                    int price = wholePrice(entry.get("price").getAsString());
                    if (entry.has("region_id") && !entry.get("region_id").isJsonNull()) {
                        int region = entry.get("region_id").getAsInt();
                        if (StandInServer.find(data.getAsJsonArray("regions"), "region_id", String.valueOf(region)) == null) {
                            throw new StandInServer.Refusal(201, "No such geofence.");
                        }
                        setPrice(server, product, region, price);
                    } else if (entry.has("pricing_id") && !entry.get("pricing_id").isJsonNull()) {
                        JsonObject stored = StandInServer.find(product.getAsJsonArray("prices"), "pricing_id",
                                entry.get("pricing_id").getAsString());
                        if (stored != null) {
                            stored.addProperty("price", price);
                        }
                    }
                }
            }
            call.message = "Pricing updated.";
            return new JsonObject();
        });

        // ---------- promotions ----------
        server.route("/get_all_promos_for_user", call -> {
            int owner = userId(server, call);
            JsonArray out = new JsonArray();
            for (JsonElement each : data.getAsJsonArray("promos")) {
                if (each.getAsJsonObject().get("user_id").getAsInt() == owner) {
                    out.add(each.deepCopy());
                }
            }
            return out;
        });
        server.route("/add_promo", call -> {
            int owner = userId(server, call);
            JsonObject promo = new JsonObject();
            promo.addProperty("promo_id", server.newId());
            promo.addProperty("user_id", owner);
            promo.addProperty("form_id", 0);
            promo.addProperty("creation_datetime", new SimpleDateFormat(UTC, Locale.US).format(new Date()));
            promo.addProperty("promo_code", "");
            writePromo(data, promo, call, true);
            data.getAsJsonArray("promos").add(promo);
            call.message = "Promotion added.";
            return new JsonObject();
        });
        server.route("/edit_promo_settings", call -> {
            int owner = userId(server, call);
            JsonObject promo = StandInServer.find(data.getAsJsonArray("promos"), "promo_id", call.required("promo_id"));
            if (promo == null || promo.get("user_id").getAsInt() != owner) {
                throw new StandInServer.Refusal(201, "No such promotion.");
            }
            writePromo(data, promo, call, false);
            call.message = "Promotion updated.";
            return new JsonObject();
        });

        // ---------- app and form settings ----------
        server.route("/get_app_settings_and_form_settings", call -> settings(server, call));
        server.route("/edit_app_settings", call -> {
            int owner = userId(server, call);
            JsonObject settings = appSettings(data, owner);
            for (Map.Entry<String, JsonElement> entry : call.body.getAsJsonObject("settings").entrySet()) {
                if (!settings.has(entry.getKey())) {
                    throw new StandInServer.Refusal(100, "Unknown setting: " + entry.getKey());
                }
                settings.add(entry.getKey(), entry.getValue());
            }
            if (settings.get("subscription_amount").getAsDouble() < 0) {
                throw new StandInServer.Refusal(100, "The subscription amount cannot be negative.");
            }
            call.message = "Settings saved.";
            return new JsonObject();
        });
        server.route("/edit_form_settings_dashboard", call -> {
            JsonObject settings = formSettings(data, form(server, call));
            for (Map.Entry<String, JsonElement> entry : call.body.getAsJsonObject("settings").entrySet()) {
                JsonElement value = entry.getValue();
                // Switches arrive as booleans; the settings keep them as 1/0.
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
                    value = new com.google.gson.JsonPrimitive(value.getAsBoolean() ? 1 : 0);
                }
                if ("color".equals(entry.getKey()) && !value.getAsString().matches("#[0-9A-Fa-f]{6}([0-9A-Fa-f]{2})?")) {
                    throw new StandInServer.Refusal(100, "Invalid colour: " + value.getAsString());
                }
                settings.add(entry.getKey(), value);
            }
            JsonArray reasons = call.body.getAsJsonArray("cancel_reasons");
            // An empty list leaves the stored reasons as they are: the settings save sends none.
            if (reasons != null && reasons.size() > 0) {
                settings.add("cancel_reasons", reasons);
            }
            call.message = "Settings saved.";
            return new JsonObject();
        });
        server.route("/upload_ref_images", call -> {
            call.manager();
            if (call.files.get("ref_image") == null) {
                throw new StandInServer.Refusal(100, "Parameter missing: ref_image");
            }
            int id = server.newId();
            data.getAsJsonObject("ref_files").addProperty(id + ".png", java.util.Base64.getEncoder().encodeToString(call.files.get("ref_image")));
            JsonObject out = new JsonObject();
            out.addProperty("ref_image", server.url() + "ref/" + id + ".png");
            return out;
        });
        server.route("/delete_app_offering", call -> {
            JsonObject manager = call.manager();
            int form = form(server, call);
            if (!manager.get("password").getAsString().equals(call.param("password"))) {
                throw new StandInServer.Refusal(201, "Incorrect password.");
            }
            JsonArray apps = data.getAsJsonArray("customer_apps");
            apps.remove(StandInServer.find(apps, "form_id", String.valueOf(form)));
            data.getAsJsonObject("form_settings").remove(String.valueOf(form));
            call.message = "Offering deleted.";
            return new JsonObject();
        });
    }

    // ---------- helpers ----------

    /** The user id of the manager whose token (access_token or user_access_token) the call carries. */
    private static int userId(StandInServer server, StandInServer.Call call) {
        if (call.param("access_token") == null && call.param("user_access_token") != null) {
            call.params.put("access_token", call.param("user_access_token"));
        }
        return call.manager().getAsJsonObject("data").get("user_id").getAsInt();
    }

    private static java.util.List<JsonObject> merchantsOf(JsonObject data, int owner) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement each : data.getAsJsonArray("merchants")) {
            if (each.getAsJsonObject().get("owner_id").getAsInt() == owner) {
                out.add(each.getAsJsonObject());
            }
        }
        return out;
    }

    /** The caller's merchant whose id is in the given field; status 201 when there is none. */
    private static JsonObject merchant(StandInServer server, StandInServer.Call call, String field) {
        int owner = userId(server, call);
        JsonObject merchant = StandInServer.find(server.data().getAsJsonArray("merchants"), "merchant_id", call.required(field));
        if (merchant == null || merchant.get("owner_id").getAsInt() != owner) {
            throw new StandInServer.Refusal(201, "No such merchant.");
        }
        return merchant;
    }

    private static String name(JsonObject merchant) {
        return (merchant.get("first_name").getAsString() + " " + merchant.get("last_name").getAsString()).trim();
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    private static void checkEmail(String email) {
        if (!EMAIL.matcher(email).matches()) {
            throw new StandInServer.Refusal(100, "Invalid e-mail address.");
        }
    }

    private static void checkPassword(String password) {
        if (password.length() < MIN_PASSWORD) {
            throw new StandInServer.Refusal(100, "The password must have at least " + MIN_PASSWORD + " characters.");
        }
    }

    /** Copies the merchant form's fields (as AddMerchantActivity sends them) onto a merchant. */
    private static void write(JsonObject merchant, StandInServer.Call call) {
        merchant.addProperty("first_name", call.required("first_name"));
        merchant.addProperty("last_name", call.param("last_name") == null ? "" : call.param("last_name"));
        merchant.addProperty("company_name", call.required("company_name"));
        merchant.addProperty("company_address", call.required("company_address"));
        merchant.addProperty("company_latitude", Double.parseDouble(call.required("company_latitude")));
        merchant.addProperty("company_longitude", Double.parseDouble(call.required("company_longitude")));
        double commission;
        try {
            commission = Double.parseDouble(call.required("commission_percentage"));
        } catch (NumberFormatException e) {
            throw new StandInServer.Refusal(100, "Invalid commission.");
        }
        if (commission < 0 || commission > 100) {
            throw new StandInServer.Refusal(100, "The commission must be between 0 and 100 per cent.");
        }
        merchant.addProperty("commission_percentage", commission);
        JsonObject phone = JsonParser.parseString(call.required("phone_directory")).getAsJsonObject();
        merchant.addProperty("phone", phone.get("phone").getAsString());
        merchant.addProperty("country_code", text(phone, "country_code"));
        merchant.add("merchant_permission", JsonParser.parseString(call.required("merchant_permission")));
        if (call.param("custom_fields") != null) {
            merchant.add("custom_fields", JsonParser.parseString(call.param("custom_fields")));
        }
        if (call.param("password") != null) {
            merchant.addProperty("password", call.param("password"));
        }
        if (call.param("email") != null && !merchant.get("email").getAsString().equalsIgnoreCase(call.param("email"))) {
            throw new StandInServer.Refusal(201, "A merchant's e-mail cannot be changed.");
        }
    }

    /** The form id of the call, which must be one of the caller's customer apps. */
    private static int form(StandInServer server, StandInServer.Call call) {
        int owner = userId(server, call);
        String form = call.required("form_id");
        JsonObject app = StandInServer.find(server.data().getAsJsonArray("customer_apps"), "form_id", form);
        if (app == null || app.get("user_id").getAsInt() != owner) {
            throw new StandInServer.Refusal(201, "No such form.");
        }
        return Integer.parseInt(form);
    }

    private static JsonObject product(StandInServer server, StandInServer.Call call) {
        int form = form(server, call);
        JsonObject product = StandInServer.find(server.data().getAsJsonArray("products"), "product_id", call.required("product_id"));
        if (product == null || product.get("form_id").getAsInt() != form) {
            throw new StandInServer.Refusal(201, "No such product.");
        }
        return product;
    }

    /** The product's price entry for a region (0 = the base price), or null. */
    private static JsonObject price(JsonObject product, int region) {
        return StandInServer.find(product.getAsJsonArray("prices"), "region_id", String.valueOf(region));
    }

    private static void setPrice(StandInServer server, JsonObject product, int region, int value) {
        JsonObject price = price(product, region);
        if (price == null) {
            price = new JsonObject();
            price.addProperty("pricing_id", server.newId());
            price.addProperty("region_id", region);
            product.getAsJsonArray("prices").add(price);
        }
        price.addProperty("price", value);
    }

    /** Prices are whole amounts, not negative. */
    private static int wholePrice(String text) {
        try {
            double value = Double.parseDouble(text.trim());
            if (value >= 0 && value == Math.rint(value)) {
                return (int) value;
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new StandInServer.Refusal(100, "Invalid price: " + text);
    }

    private static String regionName(JsonObject data, int region) {
        JsonObject found = StandInServer.find(data.getAsJsonArray("regions"), "region_id", String.valueOf(region));
        return found == null ? "" : found.get("region_name").getAsString();
    }

    /** Copies the promotion form (as AddPromotionsActivity sends it) onto a promotion. */
    private static void writePromo(JsonObject data, JsonObject promo, StandInServer.Call call, boolean adding) {
        String description = call.required("description");
        String details = call.required("details");
        int promoType = Integer.parseInt(call.required("promo_type"));
        int benefitType = Integer.parseInt(call.required("benefit_type"));
        if (benefitType < 0 || benefitType > 3) {
            throw new StandInServer.Refusal(100, "Invalid benefit type.");
        }
        double value;
        try {
            value = Double.parseDouble(call.required("promo_value"));
        } catch (NumberFormatException e) {
            throw new StandInServer.Refusal(100, "Invalid promotion value.");
        }
        if (value <= 0 || benefitType == 3 && value > 100) {
            throw new StandInServer.Refusal(100, "Invalid promotion value.");
        }
        String code = call.param("promo_code") == null ? "" : call.param("promo_code").trim();
        if (promoType == 1) {
            if (code.isEmpty()) {
                throw new StandInServer.Refusal(100, "A coupon needs a code.");
            }
            for (JsonElement each : data.getAsJsonArray("promos")) {
                JsonObject other = each.getAsJsonObject();
                if (other != promo && other.get("promo_code").getAsString().equalsIgnoreCase(code)) {
                    throw new StandInServer.Refusal(201, "This coupon code is already in use.");
                }
            }
        } else {
            code = "";
        }
        int offset = call.param("timezone") == null ? 0 : Integer.parseInt(call.param("timezone"));
        // A date left empty on an edit keeps the stored one.
        String start = utc(call.param("start_datetime"), offset);
        String expiry = utc(call.param("expiry_datetime"), offset);
        if (start == null && (adding || !promo.has("start_datetime_utc"))
                || expiry == null && (adding || !promo.has("expiry_datetime_utc"))) {
            throw new StandInServer.Refusal(100, "Start and expiry dates are required.");
        }
        if (start != null) {
            promo.addProperty("start_datetime_utc", start);
        }
        if (expiry != null) {
            promo.addProperty("expiry_datetime_utc", expiry);
        }
        if (promo.get("expiry_datetime_utc").getAsString().compareTo(promo.get("start_datetime_utc").getAsString()) <= 0) {
            throw new StandInServer.Refusal(100, "The promotion must end after it starts.");
        }
        promo.addProperty("description", description);
        promo.addProperty("details", details);
        promo.addProperty("promo_type", promoType);
        promo.addProperty("benefit_type", benefitType);
        promo.addProperty("promo_value", value);
        promo.addProperty("promo_code", code);
        promo.addProperty("per_customer_limit", Integer.parseInt(call.param("per_customer_limit") == null ? "0" : call.param("per_customer_limit")));
        promo.addProperty("max_count", Integer.parseInt(call.param("max_count") == null ? "0" : call.param("max_count")));
        promo.addProperty("minimum_transactions", Integer.parseInt(call.param("minimum_transactions") == null ? "1" : call.param("minimum_transactions")));
    }

    /** "MM/dd/yyyy hh:mm aa" local time, with the app's timezone field (minus the offset, in minutes), as UTC; null when empty. */
    private static String utc(String local, int timezone) {
        if (local == null || local.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = new Date(in.parse(local.trim()).getTime() + timezone * 60000L);
            SimpleDateFormat out = new SimpleDateFormat(UTC, Locale.US);
            out.setTimeZone(TimeZone.getTimeZone("UTC"));
            return out.format(date);
        } catch (ParseException e) {
            throw new StandInServer.Refusal(100, "Invalid date: " + local);
        }
    }

    private static JsonObject appSettings(JsonObject data, int owner) {
        JsonObject all = data.getAsJsonObject("app_settings");
        if (!all.has(String.valueOf(owner))) {
            all.add(String.valueOf(owner), all.entrySet().iterator().next().getValue().deepCopy());
        }
        return all.getAsJsonObject(String.valueOf(owner));
    }

    private static JsonObject formSettings(JsonObject data, int form) {
        JsonObject settings = data.getAsJsonObject("form_settings").getAsJsonObject(String.valueOf(form));
        if (settings == null) {
            throw new StandInServer.Refusal(201, "No such form.");
        }
        return settings;
    }

    private static JsonElement settings(StandInServer server, StandInServer.Call call) {
        int form = form(server, call);
        JsonObject out = new JsonObject();
        out.add("appSettings", appSettings(server.data(), userId(server, call)).deepCopy());
        JsonObject formSettings = formSettings(server.data(), form).deepCopy();
        out.add("cancel_reasons", formSettings.remove("cancel_reasons"));
        out.add("formSettings", formSettings);
        return out;
    }

    /** An image that upload_ref_images kept, by its path under /ref/; null when there is none. */
    static byte[] refFile(StandInServer server, String path) {
        JsonElement file = server.data().getAsJsonObject("ref_files").get(path.substring("/ref/".length()));
        return file == null ? null : java.util.Base64.getDecoder().decode(file.getAsString());
    }
}
