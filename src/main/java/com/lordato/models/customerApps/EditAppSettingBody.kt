package com.lordato.models.customerApps

/**
 * geofence_based_data and settings have no defaults, so callers must always supply both maps.
 */
class EditAppSettingBody(
    /**
     * Access token
     */
    var access_token: String? = null,

    /**
     * User Id
     */
    val user_id: Int = 0,

    /**
     * Hashtable, consist of geofence data
     */
    var geofence_based_data: HashMap<String, Any>,


    /**
     * Hashtable, what to be edit
     */
    var settings: HashMap<String, Any>
)
