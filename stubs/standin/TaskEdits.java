/*
 * Part of the stand-in server (see StandInServer): creating, repeating, assigning, editing, duplicating,
 * importing and exporting tasks, the customer-name search of the task form, and the place search of the
 * maps host. Tasks are stored in data().tasks in the shape written at the top of Tasks.java.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class TaskEdits {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter APP = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("dd MMM yyyy, hh:mm a").toFormatter(Locale.ENGLISH);
    private static final DateTimeFormatter US = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("MM/dd/yyyy hh:mm a").toFormatter(Locale.ENGLISH);
    static final String CSV_HEADER = "job_type,name,phone,email,address,latitude,longitude,time,description,order_id";

    private TaskEdits() {
    }

    static void register(StandInServer server) {
        server.seed("seed-taskedits.json");

        // One task from its pickups, deliveries or appointments; a duplicate too.
        server.route("/create_multiple_tasks_manager", call -> {
            JsonObject manager = call.manager().getAsJsonObject("data");
            JsonObject task = create(server, manager, call.params, call.param("pickups"), call.param("deliveries"),
                    call.param("appointments"), null);
            call.message = "Task created successfully";
            JsonObject answer = new JsonObject();
            answer.addProperty("task_id", task.get("task_id").getAsInt());
            return answer;
        });

        // The occurrences of a recurring task, from start_date by the cycle until end_date's day or N occurrences.
        server.route("/create_recurring_tasks_manager", call -> {
            JsonObject manager = call.manager().getAsJsonObject("data");
            JsonObject body = JsonParser.parseString(call.required("task_body")).getAsJsonObject();
            java.util.Map<String, String> fields = new java.util.HashMap<>();
            for (String key : new String[]{"layout_type", "team_id", "fleet_id", "auto_assignment", "tags", "merchant_id"}) {
                fields.put(key, body.has(key) ? plain(body.get(key)) : call.param(key));
            }
            LocalDateTime start = parse(call.required("start_date"));
            LocalDateTime end = parse(call.required("end_date"));
            int cycle = Integer.parseInt(call.required("cycle"));
            String occurrences = call.param("occurences");
            int limit = occurrences == null || occurrences.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(occurrences);
            JsonObject days = call.param("cycle_def") == null ? new JsonObject() : JsonParser.parseString(call.param("cycle_def")).getAsJsonObject();
            JsonArray created = new JsonArray();
            for (LocalDateTime day = start; !day.toLocalDate().isAfter(end.toLocalDate()) && created.size() < limit; day = next(day, cycle, days)) {
                if (cycle == 1 && !onWeekDay(day, days)) {
                    continue;
                }
                JsonObject task = create(server, manager, fields, plain(body.get("pickups")), plain(body.get("deliveries")),
                        plain(body.get("appointments")), day);
                created.add(task.get("task_id").getAsInt());
            }
            if (created.size() == 0) {
                throw new StandInServer.Refusal(201, "No occurrence falls between the start and the end date.");
            }
            call.message = created.size() + " tasks created";
            JsonObject answer = new JsonObject();
            answer.add("task_ids", created);
            return answer;
        });

        // A job's stop, time, description, order id, barcode, images and template fields change in place.
        server.route("/edit_job_via_manager", call -> {
            JsonObject manager = call.manager().getAsJsonObject("data");
            JsonObject task = Tasks.taskOfJob(server, call.required("job_id"));
            if (task == null || task.get("user_id").getAsInt() != manager.get("user_id").getAsInt()) {
                throw new StandInServer.Refusal(201, "No such task.");
            }
            JsonObject job = StandInServer.find(task.getAsJsonArray("jobs"), "job_id", call.required("job_id"));
            boolean pickup = job.get("job_type").getAsInt() == 0;
            set(job, "customer_username", call.param(pickup ? "job_pickup_name" : "customer_username"));
            set(job, "customer_phone", call.param(pickup ? "job_pickup_phone" : "customer_phone"));
            set(job, "customer_email", call.param(pickup ? "job_pickup_email" : "customer_email"));
            set(job, "job_address", call.param(pickup ? "job_pickup_address" : "customer_address"));
            set(job, "job_latitude", call.param(pickup ? "job_pickup_latitude" : "latitude"));
            set(job, "job_longitude", call.param(pickup ? "job_pickup_longitude" : "longitude"));
            set(job, "job_description", call.param("job_description"));
            set(job, "order_id", call.param("order_id"));
            // The edit screen sends "" when the account shows no barcode field: the stored one stays.
            if (call.param("barcode") != null && !call.param("barcode").isEmpty()) {
                job.addProperty("barcode", call.param("barcode"));
            }
            String time = call.param(pickup ? "job_pickup_datetime" : "job_delivery_datetime");
            if (time != null && !time.isEmpty()) {
                LocalDateTime when = parse(time);
                job.addProperty("job_time", when.format(STAMP));
                task.addProperty("date", when.toLocalDate().toString());
            }
            if (call.param("ref_images") != null && call.param("ref_images").startsWith("[")) {
                fields(job).add("ref_images", JsonParser.parseString(call.param("ref_images")));
            }
            // The template's fields, table rows included, come as meta_data's "items" ("" when no template is chosen).
            if (call.param("meta_data") != null && call.param("meta_data").startsWith("{")) {
                JsonElement items = JsonParser.parseString(call.param("meta_data")).getAsJsonObject().get("items");
                if (items != null && items.isJsonArray()) {
                    fields(job).add("custom_field", items);
                }
            }
            call.message = "Task updated successfully";
            return new JsonObject();
        });

        // The agents a task can be given, by team and tag.
        server.route("/get_available_fleets_manager", call -> {
            JsonObject manager = call.manager().getAsJsonObject("data");
            String team = call.param("team_id");
            String tags = call.param("tags");
            JsonArray fleets = new JsonArray();
            for (JsonObject agent : agents(server, manager)) {
                if ((team == null || team.isEmpty() || team.equals("0") || Tasks.text(agent, "team_id").equals(team))
                        && (tags == null || tags.isEmpty() || hasTag(agent, tags))) {
                    fleets.add(agent.deepCopy());
                }
            }
            return fleets;
        });

        // An agent is given a task by hand, or the first online agent of the task's team automatically.
        server.route("/assign_fleet_to_task_manager", call -> {
            JsonObject manager = call.manager().getAsJsonObject("data");
            JsonObject task = Tasks.taskOfJob(server, call.required("job_id"));
            if (task == null || task.get("user_id").getAsInt() != manager.get("user_id").getAsInt()) {
                throw new StandInServer.Refusal(201, "No such task.");
            }
            String fleet = call.param("fleet_id");
            JsonObject agent = fleet == null || fleet.isEmpty() || fleet.equals("0") ? null
                    : StandInServer.find(Tasks.agents(server), "fleet_id", fleet);
            if (agent == null && "1".equals(call.param("auto_assignment"))) {
                agent = firstOnline(server, manager, Tasks.text(task, "team_id"));
            }
            if (agent == null) {
                throw new StandInServer.Refusal(201, "No agent is available for this task.");
            }
            assign(task, agent);
            call.message = "Agent assigned successfully";
            return new JsonObject();
        });

        // "Assign the connected tasks too": every task of the relationship (a task's task_id) gets the agent.
        server.route("/assign_fleet_to_related_task_manager", call -> {
            JsonObject manager = call.manager().getAsJsonObject("data");
            String relationship = call.required("pickup_delivery_relationship");
            JsonObject agent = StandInServer.find(Tasks.agents(server), "fleet_id", call.required("fleet_id"));
            if (agent == null) {
                throw new StandInServer.Refusal(201, "No agent is available for this task.");
            }
            int count = 0;
            for (JsonElement each : server.data().getAsJsonArray("tasks")) {
                JsonObject task = each.getAsJsonObject();
                if (Tasks.text(task, "task_id").equals(relationship) && task.get("user_id").getAsInt() == manager.get("user_id").getAsInt()) {
                    assign(task, agent);
                    count++;
                }
            }
            if (count == 0) {
                throw new StandInServer.Refusal(201, "No such task.");
            }
            call.message = "Agent assigned successfully";
            return new JsonObject();
        });

        // The customer-name search of the task form.
        server.route("/find_customer_with_name_manager", call -> {
            JsonObject manager = call.manager().getAsJsonObject("data");
            String name = call.required("customer_name").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            JsonArray customers = server.data().getAsJsonArray("customers");
            for (JsonElement each : customers == null ? new JsonArray() : customers) {
                JsonObject customer = each.getAsJsonObject();
                String own = Tasks.text(customer, "user_id");
                if ((own.isEmpty() || own.equals(Tasks.text(manager, "user_id")))
                        && (Tasks.text(customer, "customer_username") + Tasks.text(customer, "name")).toLowerCase(Locale.ROOT).contains(name)) {
                    found.add(customer.deepCopy());
                }
            }
            return found;
        });

        // The sample file, and an uploaded CSV whose rows become tasks.
        server.route("/download_bulk_import_sample_manager", call -> {
            call.manager();
            throw new StandInServer.FileAnswer("sample_tasks.csv", (CSV_HEADER + "\n0,Ann Lee,+15550301,ann@example.test,12 Mill Road,30.70,76.71,"
                    + LocalDateTime.now().plusDays(1).withHour(10).withMinute(0).withSecond(0).format(STAMP) + ",Books,ORD-9\n").getBytes(StandardCharsets.UTF_8));
        });
        server.route("/import_task_csv_manager", call -> {
            JsonObject manager = call.manager().getAsJsonObject("data");
            if (call.files.isEmpty()) {
                throw new StandInServer.Refusal(100, "Parameter missing: file");
            }
            int count = importCsv(server, manager, call, new String(call.files.values().iterator().next(), StandardCharsets.UTF_8));
            call.message = count + " tasks imported";
            return new JsonObject();
        });

        // The manager's tasks between two dates (every day for type "all"), as a CSV file; with template_id only
        // the jobs of that template, with its field values; with include_task_history the history's lines too.
        server.route("/export_task_manager", call -> {
            JsonObject manager = call.manager().getAsJsonObject("data");
            boolean all = "all".equals(call.param("type"));
            String from = call.param("start_date");
            String to = call.param("end_date");
            String template = call.param("template_id");
            boolean history = "1".equals(call.param("include_task_history"));
            StringBuilder csv = new StringBuilder("task_id,job_id,job_type,job_status,customer,address,job_time"
                    + (template == null ? "" : ",template_fields") + (history ? ",task_history" : "") + "\n");
            for (JsonElement each : server.data().getAsJsonArray("tasks")) {
                JsonObject task = each.getAsJsonObject();
                String date = Tasks.text(task, "date");
                if (task.get("user_id").getAsInt() != manager.get("user_id").getAsInt()
                        || (!all && from != null && !from.isEmpty() && date.compareTo(from.substring(0, 10)) < 0)
                        || (!all && to != null && !to.isEmpty() && date.compareTo(to.substring(0, 10)) > 0)) {
                    continue;
                }
                for (JsonElement job : task.getAsJsonArray("jobs")) {
                    JsonObject j = job.getAsJsonObject();
                    StringBuilder values = new StringBuilder();
                    boolean ofTemplate = false;
                    for (JsonElement field : j.has("fields") ? array(fields(j).get("custom_field")) : new JsonArray()) {
                        if (template != null && template.equals(Tasks.text(field.getAsJsonObject(), "template_id"))) {
                            ofTemplate = true;
                            values.append(values.length() == 0 ? "" : "; ").append(Tasks.text(field.getAsJsonObject(), "label"))
                                    .append(": ").append(plain(field.getAsJsonObject().get("data")));
                        }
                    }
                    if (template != null && !ofTemplate) {
                        continue;
                    }
                    csv.append(task.get("task_id")).append(',').append(j.get("job_id")).append(',').append(j.get("job_type"))
                            .append(',').append(j.get("job_status")).append(',').append(quote(Tasks.text(j, "customer_username")))
                            .append(',').append(quote(Tasks.text(j, "job_address"))).append(',').append(Tasks.text(j, "job_time"));
                    if (template != null) {
                        csv.append(',').append(quote(values.toString()));
                    }
                    if (history) {
                        StringBuilder lines = new StringBuilder();
                        for (JsonElement entry : j.has("task_history") ? j.getAsJsonArray("task_history") : new JsonArray()) {
                            JsonObject line = entry.getAsJsonObject();
                            lines.append(lines.length() == 0 ? "" : "; ").append(Tasks.text(line, "creation_datetime")).append(' ')
                                    .append(Tasks.text(line, line.has("text") ? "text" : "description"));
                        }
                        csv.append(',').append(quote(lines.toString()));
                    }
                    csv.append('\n');
                }
            }
            throw new StandInServer.FileAnswer("tasks.csv", csv.toString().getBytes(StandardCharsets.UTF_8));
        });

        // The maps host's place search and a place's coordinates, over seed-taskedits.json's places.
        server.route("/api/search", call -> {
            String text = call.required("text").toLowerCase(Locale.ROOT);
            JsonArray predictions = new JsonArray();
            for (JsonElement each : server.data().getAsJsonArray("places")) {
                JsonObject place = each.getAsJsonObject();
                if ((Tasks.text(place, "name") + " " + Tasks.text(place, "address")).toLowerCase(Locale.ROOT).contains(text)) {
                    predictions.add(place.deepCopy());
                }
            }
            return predictions;
        });
        server.route("/api/geocode", call -> {
            JsonObject place = StandInServer.find(server.data().getAsJsonArray("places"), "place_id", call.required("placeId"));
            if (place == null) {
                throw new StandInServer.Refusal(404, "No such place.");
            }
            JsonObject location = new JsonObject();
            location.addProperty("lat", Tasks.text(place, "lat"));
            location.addProperty("lng", Tasks.text(place, "lng"));
            location.addProperty("address", Tasks.text(place, "address"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            result.add("geometry", geometry);
            JsonArray results = new JsonArray();
            results.add(result);
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            return answer;
        });
    }

    /** Stores one task for the manager, with a job per point; the day moves all its times when given. */
    static JsonObject create(StandInServer server, JsonObject manager, java.util.Map<String, String> params,
            String pickups, String deliveries, String appointments, LocalDateTime day) {
        JsonObject task = new JsonObject();
        task.addProperty("task_id", server.newId());
        task.addProperty("user_id", manager.get("user_id").getAsInt());
        String team = params.get("team_id");
        task.addProperty("team_id", team == null || team.isEmpty() ? 0 : Integer.parseInt(team));
        JsonArray teams = manager.getAsJsonArray("teams");
        JsonObject teamRecord = teams == null ? null : StandInServer.find(teams, "team_id", String.valueOf(task.get("team_id")));
        task.addProperty("team_name", teamRecord == null ? "" : Tasks.text(teamRecord, "team_name"));
        String merchant = params.get("merchant_id");
        task.addProperty("merchant_id", merchant == null || merchant.isEmpty() ? 0 : Integer.parseInt(merchant));
        task.addProperty("fleet_id", 0);
        task.addProperty("is_delayed", 0);
        task.addProperty("layout_type", params.getOrDefault("layout_type", "0"));
        task.addProperty("tags", params.getOrDefault("tags", ""));
        JsonArray jobs = new JsonArray();
        LocalDateTime first = null;
        int layout = Integer.parseInt(params.getOrDefault("layout_type", "0"));
        for (Object[] kind : new Object[][]{{pickups, 0}, {deliveries, 1}, {appointments, layout == 2 ? 3 : 2}}) {
            String points = (String) kind[0];
            if (points == null || !points.trim().startsWith("[")) {
                continue;
            }
            for (JsonElement each : JsonParser.parseString(points).getAsJsonArray()) {
                JsonObject point = each.getAsJsonObject();
                LocalDateTime when = parse(Tasks.text(point, "time").isEmpty() ? Tasks.text(point, "start_time") : Tasks.text(point, "time"));
                if (first == null) {
                    first = when;
                }
                if (day != null) {
                    when = day.plusSeconds(java.time.Duration.between(firstOf(points, pickups, deliveries, appointments), when).getSeconds());
                }
                JsonObject job = new JsonObject();
                job.addProperty("job_id", server.newId());
                job.addProperty("job_type", (Integer) kind[1]);
                job.addProperty("job_status", 6);
                job.addProperty("job_time", when.format(STAMP));
                job.addProperty("customer_username", Tasks.text(point, "name"));
                job.addProperty("customer_phone", Tasks.text(point, "phone"));
                job.addProperty("customer_email", Tasks.text(point, "email"));
                job.addProperty("job_address", Tasks.text(point, "address"));
                job.addProperty("job_latitude", Tasks.text(point, "latitude"));
                job.addProperty("job_longitude", Tasks.text(point, "longitude"));
                job.addProperty("job_description", Tasks.text(point, "job_description"));
                job.addProperty("order_id", Tasks.text(point, "order_id"));
                job.addProperty("barcode", Tasks.text(point, "barcode"));
                job.addProperty("template_name", Tasks.text(point, "template_name"));
                job.addProperty("tracking_link", "");
                JsonObject fields = new JsonObject();
                fields.add("custom_field", array(point.get("template_data")));
                fields.add("ref_images", array(point.get("ref_images")));
                job.add("fields", fields);
                JsonArray history = new JsonArray();
                JsonObject created = new JsonObject();
                created.addProperty("id", server.newId());
                created.addProperty("job_id", job.get("job_id").getAsInt());
                created.addProperty("type", "state_changed");
                created.addProperty("text", "Created by " + Tasks.text(manager, "username"));
                created.add("description", created.get("text"));
                created.addProperty("label_description", "Created");
                created.addProperty("creation_datetime", LocalDateTime.now().format(STAMP));
                created.addProperty("fleet_name", Tasks.text(manager, "username"));
                created.addProperty("latitude", Tasks.text(point, "latitude"));
                created.addProperty("longitude", Tasks.text(point, "longitude"));
                history.add(created);
                job.add("task_history", history);
                jobs.add(job);
            }
        }
        if (jobs.size() == 0) {
            throw new StandInServer.Refusal(201, "A task needs at least one pickup, delivery or appointment.");
        }
        task.add("jobs", jobs);
        task.addProperty("date", jobs.get(0).getAsJsonObject().get("job_time").getAsString().substring(0, 10));
        String fleet = params.getOrDefault("fleet_id", "").replaceAll("[^0-9,]", "");
        JsonObject agent = fleet.isEmpty() ? null : StandInServer.find(Tasks.agents(server), "fleet_id", fleet.split(",")[0]);
        if (agent == null && "1".equals(params.get("auto_assignment"))) {
            agent = firstOnline(server, manager, Tasks.text(task, "team_id"));
        }
        if (agent != null) {
            assign(task, agent);
        } else {
            Tasks.status(task);
        }
        server.data().getAsJsonArray("tasks").add(task);
        return task;
    }

    private static LocalDateTime firstOf(String current, String... lists) {
        for (String list : lists) {
            if (list != null && list.trim().startsWith("[") && JsonParser.parseString(list).getAsJsonArray().size() > 0) {
                JsonObject point = JsonParser.parseString(list).getAsJsonArray().get(0).getAsJsonObject();
                return parse(Tasks.text(point, "time").isEmpty() ? Tasks.text(point, "start_time") : Tasks.text(point, "time"));
            }
        }
        throw new IllegalStateException(current);
    }

    /** The task goes to the agent, and to the agent's team when it had none. */
    static void assign(JsonObject task, JsonObject agent) {
        task.addProperty("fleet_id", agent.get("fleet_id").getAsInt());
        task.addProperty("fleet_name", Tasks.text(agent, "fleet_name"));
        if (Tasks.text(task, "team_id").equals("0")) {
            task.addProperty("team_id", agent.get("team_id").getAsInt());
            task.addProperty("team_name", Tasks.text(agent, "team_name"));
        }
        for (JsonElement job : task.getAsJsonArray("jobs")) {
            if (Tasks.isUnassigned(job.getAsJsonObject().get("job_status").getAsInt())) {
                job.getAsJsonObject().addProperty("job_status", 0);
            }
        }
        Tasks.status(task);
    }

    private static JsonObject firstOnline(StandInServer server, JsonObject manager, String team) {
        for (JsonObject agent : agents(server, manager)) {
            if (agent.get("status").getAsInt() == 0 && (team.isEmpty() || team.equals("0") || Tasks.text(agent, "team_id").equals(team))) {
                return agent;
            }
        }
        return null;
    }

    private static List<JsonObject> agents(StandInServer server, JsonObject manager) {
        List<JsonObject> mine = new ArrayList<>();
        JsonArray all = Tasks.agents(server);
        for (JsonElement each : all == null ? new JsonArray() : all) {
            JsonObject agent = each.getAsJsonObject();
            if (Tasks.text(agent, "user_id").equals(Tasks.text(manager, "user_id")) && !"1".equals(Tasks.text(agent, "is_deleted"))) {
                mine.add(agent);
            }
        }
        return mine;
    }

    private static boolean hasTag(JsonObject agent, String tags) {
        for (String tag : tags.split(",")) {
            if (("," + Tasks.text(agent, "tags") + ",").contains("," + tag.trim() + ",")) {
                return true;
            }
        }
        return false;
    }

    private static int importCsv(StandInServer server, JsonObject manager, StandInServer.Call call, String text) {
        String[] lines = text.replace("\r", "").split("\n");
        List<String> head = List.of(lines[0].trim().split(","));
        if (!head.containsAll(List.of("job_type", "name", "address", "time"))) {
            throw new StandInServer.Refusal(201, "The file's columns do not match the sample file.");
        }
        int count = 0;
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].trim().isEmpty()) {
                continue;
            }
            String[] cells = lines[i].split(",", -1);
            JsonObject point = new JsonObject();
            for (int c = 0; c < head.size() && c < cells.length; c++) {
                point.addProperty(head.get(c).equals("description") ? "job_description" : head.get(c), cells[c].trim());
            }
            JsonArray one = new JsonArray();
            one.add(point);
            String type = Tasks.text(point, "job_type");
            java.util.Map<String, String> params = new java.util.HashMap<>(call.params);
            params.putIfAbsent("layout_type", type.equals("2") ? "1" : "0");
            create(server, manager, params, type.equals("0") ? one.toString() : null, type.equals("1") ? one.toString() : null,
                    type.equals("2") ? one.toString() : null, null);
            count++;
        }
        if (count == 0) {
            throw new StandInServer.Refusal(201, "The file holds no tasks.");
        }
        return count;
    }

    private static LocalDateTime next(LocalDateTime day, int cycle, JsonObject weekDays) {
        switch (cycle) {
            case 1:
                return weekDays.size() > 0 ? day.plusDays(1) : day.plusWeeks(1);
            case 2:
                return day.plusMonths(1);
            case 3:
                return day.plusYears(1);
            case 7:
                return day.plusDays(2);
            case 4:
                return day.plusWeeks(2);
            default:
                return day.plusDays(1);
        }
    }

    /** cycle_def keys "0".."6" are Sunday..Saturday, 1 where the task repeats. */
    private static boolean onWeekDay(LocalDateTime day, JsonObject weekDays) {
        if (weekDays.size() == 0) {
            return true;
        }
        String key = String.valueOf(day.getDayOfWeek().getValue() % 7);
        return weekDays.has(key) && plain(weekDays.get(key)).equals("1");
    }

    static LocalDateTime parse(String text) {
        String value = text.trim();
        if (value.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}.*")) {
            return LocalDateTime.parse(value.substring(0, 19), STAMP);
        }
        if (value.matches("\\d{2}/\\d{2}/\\d{4}.*")) {
            return LocalDateTime.parse(value, US);
        }
        return LocalDateTime.parse(value, APP);
    }

    private static String plain(JsonElement value) {
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static JsonArray array(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return new JsonArray();
        }
        if (value.isJsonArray()) {
            return value.getAsJsonArray().deepCopy();
        }
        String text = value.getAsString();
        return text.startsWith("[") ? JsonParser.parseString(text).getAsJsonArray() : new JsonArray();
    }

    private static JsonObject fields(JsonObject job) {
        if (!job.has("fields") || !job.get("fields").isJsonObject()) {
            job.add("fields", new JsonObject());
        }
        return job.getAsJsonObject("fields");
    }

    private static void set(JsonObject job, String key, String value) {
        if (value != null) {
            job.addProperty(key, value);
        }
    }

    private static String quote(String text) {
        return text.contains(",") ? "\"" + text.replace("\"", "\"\"") + "\"" : text;
    }
}
