/*
 * Builds a JSON body of access_token, password and form_id, with the password travelling in the
 * same body as the token.
 */
package com.lordato.models.customerApps;

import com.google.gson.annotations.SerializedName;

public class DeleteOfferingObject {
    @SerializedName("access_token")
    private String access_token;
    @SerializedName("password")
    private String password;
    /**
     * formId is an int, so it is sent as 0 if it is never set.
     */
    @SerializedName("form_id")
    int formId;


    public String getAccess_token() {
        return access_token;
    }

    public int getFormId() {
        return formId;
    }

    public String getPassword() {
        return password;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
