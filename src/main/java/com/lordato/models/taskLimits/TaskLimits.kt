/*
 * Maps a response whose data array gives, for each team, its name, id and task limits, on top of
 * ApiResponse.
 */
package com.lordato.models.taskLimits

import com.google.gson.annotations.SerializedName
import com.lordato.retrofit2.ApiResponse

import java.util.ArrayList

data class TaskLimits(
    @SerializedName("data")
    val limits: ArrayList<Limits>) :
    ApiResponse() {

    /**
     * One entry of the data array, with property names matching the JSON keys.
     */
    data class Limits(
        @SerializedName("team_id")
        val team_id: Int = 0,

        @SerializedName("cancel_task_limit")
        val cancel_task_limit: Int = 0,

        @SerializedName("fail_task_limit")
        val fail_task_limit: Int = 0,

        @SerializedName("team_name")
        val team_name: String)
}
