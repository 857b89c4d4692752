package com.lordato.models.AutoAllocationUpdateWorkflow

import com.google.gson.annotations.SerializedName

/**
 * Body of /manager/update_workflow for the auto allocation settings (action type 3): the
 * allocation values go under "fields".
 */
class AllocationWorkflow {
    @SerializedName("access_token")
    var accessToken: String? = null
    @SerializedName("action_type")
    var actionType: Int? = null
    @SerializedName("layout_type")
    var layoutType: Int? = null
    @SerializedName("fields")
    var fields: ReqAutoAssign? = null
}
