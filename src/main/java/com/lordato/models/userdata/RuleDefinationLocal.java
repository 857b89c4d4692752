package com.lordato.models.userdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The login answer's permission rules, keyed by their action type, as saved in preferences.
 */
public class RuleDefinationLocal {

    @SerializedName("map_action_type")
    @Expose
    private HashMap<Integer, RuleDefination> mapActionType;

    public HashMap<Integer, RuleDefination> getMapActionType() {
        return mapActionType;
    }

    public void setMapActionType(HashMap<Integer, RuleDefination> mapActionType) {
        this.mapActionType = mapActionType;
    }
}
