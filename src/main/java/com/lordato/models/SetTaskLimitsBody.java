/*
 * Pairs an access token with an untyped list of limits. The token can be set but has no getter
 * here.
 */
package com.lordato.models;

import java.util.ArrayList;

public class SetTaskLimitsBody {

    private String access_token;
    private ArrayList<Object> limits;

    public ArrayList<Object> getLimits() {
        return limits;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setLimits(ArrayList<Object> limits) {
        this.limits = limits;
    }
}
