/*
 * Gson fills these public fields from the form settings block by key, and callers read and change
 * them directly. A missing key leaves an int at 0, which reads as off for the 1-for-on flags. It
 * leaves color and call_tasks_as null.
 */
package com.lordato.models.customerApps;

import com.google.gson.annotations.SerializedName;

/**
 * The customer form's settings under "formSettings". Flags are 1 for on; show_prefilled_data and
 * map_theme are positions in their pickers.
 */
public class FormSettingModel {
    @SerializedName("color")
    public String color;

    @SerializedName("multiple_agents")
    public int multiple_agents;

    @SerializedName("is_multiple_task_allowed")
    public int is_multiple_task_allowed;

    @SerializedName("force_pickup_delivery")
    public int force_pickup_delivery;

    @SerializedName("geofence_enabled")
    public int geofence_enabled;

    @SerializedName("is_rating_required")
    public int is_rating_required;

    @SerializedName("show_prefilled_data")
    public int show_prefilled_data;

    @SerializedName("map_theme")
    public int map_theme;

    @SerializedName("show_service_providers")
    public int show_service_providers;

    @SerializedName("call_tasks_as")
    public String call_tasks_as;
}
