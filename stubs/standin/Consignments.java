/*
 * Part of the stand-in server (see StandInServer): consignments, hubs and parcels.
 *
 * Data (seed-consignments.json; "TODAY" as a date is read as the day the server starts):
 *   hubs:         {hub_id, hub_name, hub_address, hub_lat, hub_long, hub_teams:[], hub_sub_admins:[], pickup:0|1, delivery:0|1}
 *   consignments: the ConsignmentItem fields (consignment_id, job_status, fleet_id, fleet_name, team_id, team_name,
 *                 job_type, job_pickup_address, job_delivery_address, job_pickup_datetime, job_delivery_datetime,
 *                 job_latitude, job_longitude, created_by_manager, show_check_box, show_assign_button, geofence)
 *                 plus user_id (the manager), date ("yyyy-MM-dd") and task_ids (task_id of data().tasks records).
 *   parcels:      {parcel_id, user_id, date, job_pickup_address, job_delivery_address, task_ids:[]}
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Consignments {
    private Consignments() {
    }

    static void register(StandInServer server) {
        server.seed("seed-consignments.json");
        String today = LocalDate.now().toString();
        for (String key : new String[]{"consignments", "parcels"}) {
            for (JsonElement each : server.data().getAsJsonArray(key)) {
                if (each.getAsJsonObject().get("date").getAsString().equals("TODAY")) {
                    each.getAsJsonObject().addProperty("date", today);
                }
            }
        }

        server.route("/hubs/get_all_hubs", call -> {
            call.manager();
            JsonArray hubs = server.data().getAsJsonArray("hubs");
            JsonObject answer = new JsonObject();
            answer.addProperty("count", hubs.size());
            answer.addProperty("totalPages", 1);
            if ("1".equals(call.param("get_all_hub"))) {
                JsonObject split = new JsonObject();
                split.add("pickup_hubs", hubsFor(hubs, "pickup"));
                split.add("delivery_hubs", hubsFor(hubs, "delivery"));
                answer.add("data", split);
            } else {
                answer.add("data", hubs.deepCopy());
            }
            return answer;
        });

        server.route("/consignment/get_all_consignment", call -> {
            String owner = userId(call);
            String start = call.param("start_date");
            String end = call.param("end_date");
            JsonArray list = new JsonArray();
            for (JsonElement each : server.data().getAsJsonArray("consignments")) {
                JsonObject item = each.getAsJsonObject();
                String date = item.get("date").getAsString();
                if (item.get("user_id").getAsString().equals(owner)
                        && (start == null || start.isEmpty() || date.compareTo(start) >= 0)
                        && (end == null || end.isEmpty() || date.compareTo(end) <= 0)) {
                    list.add(item.deepCopy());
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("total_coint", list.size());
            answer.add("data", list);
            return answer;
        });

        server.route("/consignment/add_consignment", call -> {
            JsonObject manager = call.manager().getAsJsonObject("data");
            if (points(call.param("pickups")).size() == 0 || points(call.param("deliveries")).size() == 0) {
                throw new StandInServer.Refusal(201, "A consignment needs a pickup and a delivery.");
            }
            JsonObject task = TaskEdits.create(server, manager, call.params, call.param("pickups"), call.param("deliveries"), null, null);
            JsonObject pickup = task.getAsJsonArray("jobs").get(0).getAsJsonObject();
            JsonObject delivery = task.getAsJsonArray("jobs").get(task.getAsJsonArray("jobs").size() - 1).getAsJsonObject();
            JsonObject item = new JsonObject();
            int id = server.newId();
            item.addProperty("consignment_id", id);
            item.addProperty("user_id", manager.get("user_id").getAsInt());
            item.addProperty("job_user_id", manager.get("user_id").getAsString());
            item.addProperty("date", task.get("date").getAsString());
            item.addProperty("job_status", task.get("task_status").getAsInt());
            item.addProperty("fleet_id", task.get("fleet_id").getAsInt() == 0 ? "" : task.get("fleet_id").getAsString());
            item.addProperty("fleet_name", text(task, "fleet_name"));
            item.addProperty("team_id", text(task, "team_id"));
            item.addProperty("team_name", text(task, "team_name"));
            item.addProperty("job_type", "0");
            item.addProperty("job_pickup_address", text(pickup, "job_address"));
            item.addProperty("job_delivery_address", text(delivery, "job_address"));
            item.addProperty("job_pickup_datetime", text(pickup, "job_time"));
            item.addProperty("job_delivery_datetime", text(delivery, "job_time"));
            item.addProperty("job_latitude", text(pickup, "job_latitude"));
            item.addProperty("job_longitude", text(pickup, "job_longitude"));
            item.addProperty("pickup_delivery_relationship", String.valueOf(id));
            item.addProperty("geofence", "0");
            item.addProperty("created_by_manager", "1");
            item.addProperty("show_check_box", "1");
            item.addProperty("show_assign_button", "1");
            JsonArray taskIds = new JsonArray();
            taskIds.add(task.get("task_id"));
            item.add("task_ids", taskIds);
            server.data().getAsJsonArray("consignments").add(item);
            call.message = "Consignment created successfully";
            return item.deepCopy();
        });

        server.route("/consignment/edit_consignment", call -> {
            JsonObject item = consignment(server, call);
            if ("1".equals(call.param("is_deleted"))) {
                server.data().getAsJsonArray("consignments").remove(item);
                call.message = "Consignment deleted";
            }
            return new JsonObject();
        });

        server.route("/consignment/add_consignment_tasks", call -> {
            JsonObject item = consignment(server, call);
            JsonArray taskIds = item.getAsJsonArray("task_ids");
            JsonArray invalid = new JsonArray();
            for (String wanted : ids(call.required("task_ids"))) {
                JsonObject task = task(server, wanted);
                if (task == null) {
                    if (wanted.matches("-?\\d+")) {
                        invalid.add(Integer.parseInt(wanted));
                    } else {
                        throw new StandInServer.Refusal(201, "No task has the barcode " + wanted);
                    }
                } else if (!taskIds.contains(task.get("task_id"))) {
                    taskIds.add(task.get("task_id"));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("invalidtasks", invalid);
            call.message = invalid.size() == 0 ? "Tasks added to the consignment" : "Some tasks could not be added";
            return answer;
        });

        server.route("/parcel/scanParcel", call -> {
            JsonObject item = consignment(server, call);
            String barcode = call.required("barcode");
            JsonObject task = task(server, barcode);
            if (task == null) {
                throw new StandInServer.Refusal(201, "No task has the barcode " + barcode);
            }
            if (!item.getAsJsonArray("task_ids").contains(task.get("task_id"))) {
                item.getAsJsonArray("task_ids").add(task.get("task_id"));
            }
            JsonObject answer = new JsonObject();
            answer.add("invalidtasks", new JsonArray());
            return answer;
        });

        server.route("/consignment/remove_consignment_tasks", call -> {
            JsonArray taskIds = consignment(server, call).getAsJsonArray("task_ids");
            for (String each : ids(call.required("task_ids"))) {
                for (int i = taskIds.size() - 1; i >= 0; i--) {
                    if (taskIds.get(i).getAsString().equals(each)) {
                        taskIds.remove(i);
                    }
                }
            }
            call.message = "Tasks removed from the consignment";
            return new JsonObject();
        });

        server.route("/parcel/get_parcel_list", call -> {
            String owner = userId(call);
            String start = null;
            String end = null;
            if (call.param("filter") != null && !call.param("filter").isEmpty()) {
                JsonObject filter = JsonParser.parseString(call.param("filter")).getAsJsonObject();
                start = filter.has("start_date") ? filter.get("start_date").getAsString() : null;
                end = filter.has("end_date") ? filter.get("end_date").getAsString() : null;
            }
            JsonArray list = new JsonArray();
            for (JsonElement each : server.data().getAsJsonArray("parcels")) {
                JsonObject parcel = each.getAsJsonObject();
                String date = parcel.get("date").getAsString();
                if (parcel.get("user_id").getAsString().equals(owner)
                        && (start == null || date.compareTo(start) >= 0) && (end == null || date.compareTo(end) <= 0)) {
                    list.add(parcel.deepCopy());
                }
            }
            return list;
        });
    }

    /**
     * The ids of the tasks a dashboard call is narrowed to: a consignment's (consignment_id) or a parcel's
     * (isParcel=1, mission_id); null when the call names neither (Home sends isParcel=1 with an empty mission_id).
     */
    static Set<String> taskFilter(StandInServer server, StandInServer.Call call) {
        JsonObject holder = null;
        if ("1".equals(call.param("isParcel")) && !valueOf(call.param("mission_id")).isEmpty()) {
            holder = StandInServer.find(server.data().getAsJsonArray("parcels"), "parcel_id", valueOf(call.param("mission_id")));
        } else if (call.param("consignment_id") != null && !call.param("consignment_id").isEmpty()) {
            holder = StandInServer.find(server.data().getAsJsonArray("consignments"), "consignment_id", call.param("consignment_id"));
        } else {
            return null;
        }
        Set<String> only = new LinkedHashSet<>();
        if (holder != null) {
            for (JsonElement each : holder.getAsJsonArray("task_ids")) {
                only.add(each.getAsString());
            }
        }
        return only;
    }

    /** "1" when a task may still be added to a consignment (a job's show_check_box): unfinished and in none yet. */
    static String showCheckBox(StandInServer server, JsonObject task) {
        int status = task.get("task_status").getAsInt();
        if (status != 0 && status != 6) {
            return "0";
        }
        for (JsonElement each : server.data().getAsJsonArray("consignments")) {
            if (each.getAsJsonObject().getAsJsonArray("task_ids").contains(task.get("task_id"))) {
                return "0";
            }
        }
        return "1";
    }

    private static String userId(StandInServer.Call call) {
        return call.manager().getAsJsonObject("data").get("user_id").getAsString();
    }

    private static JsonObject consignment(StandInServer server, StandInServer.Call call) {
        String owner = userId(call);
        JsonObject item = StandInServer.find(server.data().getAsJsonArray("consignments"), "consignment_id", call.required("consignment_id"));
        if (item == null || !item.get("user_id").getAsString().equals(owner)) {
            throw new StandInServer.Refusal(201, "No such consignment.");
        }
        return item;
    }

    /** A task of data().tasks by its task_id or, failing that, by the barcode of one of its jobs. */
    private static JsonObject task(StandInServer server, String idOrBarcode) {
        JsonArray tasks = server.data().getAsJsonArray("tasks");
        JsonObject task = StandInServer.find(tasks, "task_id", idOrBarcode);
        for (int i = 0; task == null && i < tasks.size(); i++) {
            if (StandInServer.find(tasks.get(i).getAsJsonObject().getAsJsonArray("jobs"), "barcode", idOrBarcode) != null) {
                task = tasks.get(i).getAsJsonObject();
            }
        }
        return task;
    }

    private static JsonArray hubsFor(JsonArray hubs, String use) {
        JsonArray list = new JsonArray();
        for (JsonElement each : hubs) {
            if (each.getAsJsonObject().get(use).getAsInt() == 1) {
                list.add(each.deepCopy());
            }
        }
        return list;
    }

    private static JsonArray points(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        JsonElement parsed = JsonParser.parseString(json);
        return parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
    }

    /** "[12, 15]" (as Arrays.toString sends them) or "12" gives 12 and 15. */
    private static List<String> ids(String text) {
        List<String> ids = new ArrayList<>();
        for (String each : text.replace("[", "").replace("]", "").split(",")) {
            if (!each.trim().isEmpty()) {
                ids.add(each.trim());
            }
        }
        return ids;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static String valueOf(String text) {
        return text == null ? "" : text;
    }
}
