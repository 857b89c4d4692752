package com.lordato.models.customerApps

import java.util.ArrayList

/**
 * cancel_reasons, cancel_config and settings have no defaults, so they must always be passed, even
 * when edit_cancellation_config_bool is false.
 */
class EditFormSettingDashboardBody(
    /**
     * Access token
     */
    var access_token: String? = null,

    /**
     * User ID
     */
    var user_id: Int = 0,


    /**
     * form Id to be edited
     */
    var form_id: Int = 0,

    /**
     * bool to check whether the terminate config was changed or not
     */
    var edit_cancellation_config_bool: Boolean = false,

    /**
     * Cancellaton Reasons on terminate
     */
    var cancel_reasons: ArrayList<String>,

    /**
     * Cancellaton config status
     */
    var cancel_config: String,


    /**
     * Hashtable, what to be edit
     */
    var settings: HashMap<String, Any>
)
