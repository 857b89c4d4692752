/*
 * Package-private holder for the integer parsed from the terms_and_conditions key.
 */
package com.sydedex.agent.api.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class TermsConfig {
    @Expose
    @SerializedName("terms_and_conditions")
    private Integer termsAndConditions;
}
