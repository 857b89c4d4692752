/*
 * Holds the settings for one automatic allocation request as a flat, mutable object. Every field
 * is nullable and starts as null, so a caller sets only what it needs. Nested settings use the
 * ClubbingParameters, Geofence and PoolParameters types. The computed properties at the end add no
 * state of their own.
 */
package com.lordato.models.AutoAllocationUpdateWorkflow

import com.lordato.models.UserLayoutFields.ClubbingParameters
import com.lordato.models.UserLayoutFields.Geofence
import com.lordato.models.UserLayoutFields.PoolParameters

class ReqAutoAssign {
    var acceptTime: Long? = null
    var allocation_fail_cancel_task: Int? = null
    var assign_before_task_time: Long?= null
    var attemptLimit: Long? = null
    var auto_cancel_time_allocation_fail: Long? = null
    var batchSize: Long? = null
    var batchTime: Long? = null
    var broadcast_type: Int? = null
    var clubbing_parameters: ClubbingParameters? = null
    var consider_idle_time: Int? = null
    var expires_in: Long? = null
    var fleet_type: Int? = null
    var geofence: Geofence? = null
    var incRadius: Long? = null
    var isMaxDistance: Int? = null
    var isShortestTime: Int? = null
    var is_enabled: Int? = null
    var is_shortest_time_pool_enabled: Int? = null
    var maxDelay: Long? = null
    var maxTasksPerAgents: Long? = null
    var newTasksForAgentLimit: Long? = null
    var offline_agents: Int? = null
    var pool_parameters: PoolParameters? = null
    var pushDelayPerTask: Long? = null
    var put_agent_busy: Long? = null
    var radius: Long? = null
    var radiusLimit: Long? = null
    var restart_after_decline: Int? = null
    var retryLimit: Long? = null
    var ride_type: Int? = null
    var send_to_all_expires_in: Long? = null
    var shortest_eta_ignorance_time: Long? = null
    var shortest_max_pool_task_timediff: Long? = null
    var shortest_max_pool_tasks: Long? = null
    var shortest_parking_time: Long? = null
    var shortest_pickup_waiting_time: Long? = null
    var shortest_same_pickup_radius: Long? = null
    var shortest_time_sla: Long? = null
    var shortest_waiting_time: Long? = null
    var startingRadius: Long? = null
    var tasks: Long? = null
    /**
     * Typed Any?, so values of any shape fit here; a reader must check the runtime type before
     * using it.
     */
    var teams: Any? = null

    // The allocation screen sets these four flags under shorter names; they are the same fields
    // (no backing field, so the JSON keeps the names above).
    var maxDistance: Int?
        @JvmName("getMaxDistanceValue") get() = isMaxDistance
        /**
         * The JVM names are overridden because isMaxDistance's setter already compiles to
         * setMaxDistance, which is this setter's default name; without the overrides the class
         * would not compile.
         */
        @JvmName("setMaxDistanceValue") set(value) { isMaxDistance = value }
    var shortestTime: Int?
        @JvmName("getShortestTimeValue") get() = isShortestTime
        /**
         * This avoids the same clash with isShortestTime's setter, setShortestTime.
         */
        @JvmName("setShortestTimeValue") set(value) { isShortestTime = value }
    var _enabled: Int?
        @JvmName("getEnabledValue") get() = is_enabled
        /**
         * Writing 1 here makes is_enabled read 1, so the two names can never disagree.
         */
        @JvmName("setEnabledValue") set(value) { is_enabled = value }
    var _shortest_time_pool_enabled: Int?
        @JvmName("getShortestTimePoolEnabledValue") get() = is_shortest_time_pool_enabled
        /**
         * Reads and writes go straight to is_shortest_time_pool_enabled.
         */
        @JvmName("setShortestTimePoolEnabledValue") set(value) { is_shortest_time_pool_enabled = value }
}
