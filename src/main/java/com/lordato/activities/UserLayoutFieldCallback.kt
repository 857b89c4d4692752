/*
 * On success, stores the first entry's autoAssign as the activity's allocation response and shows
 * the allocation types with the current broadcast type preselected. It makes sure the pool
 * parameters hold a time-speed mapping, then applies the broadcast type on the activity. Errors
 * are ignored.
 */
package com.lordato.activities

import com.lordato.adapters.AllocationTypesAdapter
import com.lordato.ViewIds
import com.lordato.enums.AllocationType
import com.lordato.models.UserLayoutFields.ConfigurableTimeSpeedMapping
import com.lordato.models.UserLayoutFields.UserLayoutFieldResponse
import com.lordato.models.UserLayoutFields.WorkFlowData
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError
import androidx.recyclerview.widget.RecyclerView

class UserLayoutFieldCallback(private val activity: AutoAllocationActivity) : ApiCallback<UserLayoutFieldResponse>(activity, false, true) {

    override fun onSuccess(response: UserLayoutFieldResponse) {
        // Empty data throws IndexOutOfBoundsException, and a first entry that is not WorkFlowData
        // throws ClassCastException.
        val autoAssign = (response.data[0] as WorkFlowData).autoAssign
        AutoAllocationActivity.setAllocationResponse(activity, autoAssign)

        val broadcastType = AutoAllocationActivity.getAllocationResponse(activity).broadcastType.toInt()
        // The adapter gets broadcastType minus one (for example 2 becomes 1), while
        // onAllocationSelected below gets the unadjusted value.
        activity.findViewById<RecyclerView>(ViewIds.rvAllocationTypes).adapter = AllocationTypesAdapter(
            activity,
            activity,
            AllocationType.getDefaultAllocationList(),
            broadcastType - 1,
            AutoAllocationActivity.isAllocationDataUpdatable(activity)
        )

        if (AutoAllocationActivity.getAllocationResponse(activity).poolParameters != null) {
            if (AutoAllocationActivity.getAllocationResponse(activity).poolParameters.configurableTimeSpeedMapping == null) {

                // With no mapping, a new one with sameSpeed 32 is created and written back into
                // the pool parameters, so both references point to the same object.
                AutoAllocationActivity.setCustomConfigurableTimeSpeedMapping(activity, ConfigurableTimeSpeedMapping())
                AutoAllocationActivity.getCustomConfigurableTimeSpeedMapping(activity).sameSpeed = 32
                AutoAllocationActivity.getAllocationResponse(activity).poolParameters.configurableTimeSpeedMapping =
                    AutoAllocationActivity.getCustomConfigurableTimeSpeedMapping(activity)
            } else {
                // Otherwise the custom mapping points to the response's own mapping, so changes to
                // one show in the other.
                AutoAllocationActivity.setCustomConfigurableTimeSpeedMapping(activity,
                    AutoAllocationActivity.getAllocationResponse(activity).poolParameters.configurableTimeSpeedMapping)
            }
        }

        activity.onAllocationSelected(broadcastType, false)
    }

    override fun onError(error: ApiError?) {
        // Do nothing
    }
}
