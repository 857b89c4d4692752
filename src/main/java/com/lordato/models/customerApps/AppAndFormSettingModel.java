/*
 * Groups app settings, form settings and a list of cancel-reason strings, parsed from the JSON
 * keys appSettings, formSettings and cancel_reasons.
 */
package com.lordato.models.customerApps;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppAndFormSettingModel {
    @SerializedName("appSettings")
    public AppSettingsModel appSettingsModel;

    @SerializedName("formSettings")
    public FormSettingModel formSettingModel;

    @SerializedName("cancel_reasons")
    public ArrayList<String> cancelReasonsList;
}
