/*
 * Serializable holder for the continent and country codes that Gson reads from the
 * "continent_code" and "country_code" keys. Either code stays null when its key is absent.
 */
package com.lordato.models.getCountryCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

    @Expose
    @SerializedName("continent_code")
    private String continentCode;
    @Expose
    @SerializedName("country_code")
    private String countryCode;

    public String getContinentCode() {
        return continentCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setContinentCode(String continentCode) {
        this.continentCode = continentCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

}
