package com.lordato.models.getCountryCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "original" block of the country-code response: the codes as first looked up, before any
 * correction. Either key may be null.
 */
public class Original implements Serializable {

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
