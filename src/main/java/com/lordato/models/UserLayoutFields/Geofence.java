/*
 * Holds one geofence job type read by Gson from geofence_job_type; it stays -1 when the JSON omits
 * that key, since the default constructor runs the field initializer.
 */
package com.lordato.models.UserLayoutFields;

import com.google.gson.annotations.SerializedName;

public class Geofence {
    @SerializedName("geofence_job_type")
    private int geofenceJobType = -1;

    public int getGeofenceJobType() {
        return geofenceJobType;
    }

    public void setGeofenceJobType(int geofenceJobType) {
        this.geofenceJobType = geofenceJobType;
    }
}
