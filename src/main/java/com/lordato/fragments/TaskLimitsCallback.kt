/*
 * Merges server task limits into the fragment's taskLimits map and redraws them. It decrements the
 * fragment's shared loadingCount and closes LoadingDialog only when that count reaches zero.
 */
package com.lordato.fragments

import android.app.Activity
import com.lordato.common.dialog.LoadingDialog
import com.lordato.models.taskLimits.TaskLimits
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError

internal class TaskLimitsCallback(
    private val fragment: AgentAppSettingsFragment,
    activity: Activity
) : ApiCallback<TaskLimits?>(activity, true, true) {
    override fun onError(error: ApiError?) {
        fragment.loadingCount--
        if (fragment.loadingCount == 0) {
            LoadingDialog.dismiss()
        }
    }

    override fun onSuccess(taskLimits: TaskLimits?) {
        fragment.loadingCount--
        if (fragment.loadingCount == 0) {
            LoadingDialog.dismiss()
        }
        if (taskLimits == null) return
        for (limit in taskLimits.limits) {
            // The map is not cleared, so teams absent from this response keep their earlier
            // limits, and a repeated team_id keeps the last entry.
            fragment.taskLimits[limit.team_id] = limit
        }
        fragment.refreshTaskLimits()
    }

}
