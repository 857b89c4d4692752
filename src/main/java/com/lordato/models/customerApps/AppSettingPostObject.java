/*
 * Extends the SetCustomerAppBody request with an integer form id sent as form_id, so a single body
 * carries the inherited fields plus that id.
 */
package com.lordato.models.customerApps;

import com.google.gson.annotations.SerializedName;
import com.lordato.models.SetCustomerAppBody;

public class AppSettingPostObject extends SetCustomerAppBody {
    @SerializedName("form_id")
    int formId;

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }
}
