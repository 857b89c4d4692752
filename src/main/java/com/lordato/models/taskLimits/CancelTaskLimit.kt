/*
 * Maps a team's cancel-task limit and its team id from JSON, with both fields marked @Expose for
 * Gson.
 */
package com.lordato.models.taskLimits

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CancelTaskLimit(
    @Expose
    @SerializedName("cancel_task_limit")
    val cancelTaskLimit: Int = 0,

    @Expose
    @SerializedName("team_id")
    val teamId: Int)
