/*
 * Maps a team's failed-task limit, read from the JSON key fail_task_limit, and its team id.
 */
package com.lordato.models.taskLimits

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FailedTaskLimit(
    @Expose
    @SerializedName("fail_task_limit")
    val failedTaskLimit: Int = 0,

    @Expose
    @SerializedName("team_id")
    val teamId: Int)
