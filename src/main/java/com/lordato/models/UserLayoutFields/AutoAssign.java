/*
 * Holds the automatic assignment configuration that Gson reads from JSON, and passes it between
 * Android components as a Parcel. Nearly every setting is kept as the raw JSON text, and only
 * getIsEnabled turns one into an int, through AppUtils.parseIntSafe. The object can nest another
 * AutoAssign under auto_assign and also holds Geofence, PoolParameters and ClubbingParameters
 * objects. writeToParcel and the protected Parcel constructor must stay in lockstep. The teams and
 * geofence values cross the Parcel as JSON text, while the nested AutoAssign, PoolParameters and
 * ClubbingParameters use their own Parcelable code.
 */
package com.lordato.models.UserLayoutFields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lordato.utils.AppUtils;

public class AutoAssign implements Parcelable {

    @SerializedName("geofence")
    private Geofence geofence;

    @SerializedName("auto_assign")
    private AutoAssign autoAssign;

    @SerializedName("startingRadius")
    private String startingRadius;

    @SerializedName("acceptTime")
    private String acceptTime;

    @SerializedName("attemptLimit")
    private String attemptLimit;

    @SerializedName("retryLimit")
    private String retryLimit;

    @SerializedName("broadcast_type")
    private String broadcastType;

    @SerializedName("batchTime")
    private String batchTime;

    @SerializedName("is_enabled")
    private String isEnabled;

    @SerializedName("radiusLimit")
    private String radiusLimit;

    @SerializedName("offline_agents")
    private String offlineAgents;

    @SerializedName("batchSize")
    private String batchSize;

    @SerializedName("radius")
    private String radius;

    @SerializedName("expires_in")
    private String expiresIn;

    @SerializedName("tasks")
    private String tasks;

    @SerializedName("incRadius")
    private String incRadius;

    @SerializedName("teams")
    private Object teams;

    @SerializedName("send_to_all_expires_in")
    private String sendToAllExpiresIn;

    @SerializedName("assign_before_task_time")
    private String assignBeforeTaskTime;

    @SerializedName("newTasksForAgentLimit")
    private String newTasksForAgentLimit;

    @SerializedName("auto_cancel_time_allocation_fail")
    private String autoCancelTimeAllocationFail;

    @SerializedName("pushDelayPerTask")
    private String pushDelayPerTask;

    @SerializedName("maxDelay")
    private String maxDelay;

    @SerializedName("isMaxDistance")
    private String isMaxDistance;

    @SerializedName("restart_after_decline")
    private String restartAfterDecline;

    @SerializedName("consider_idle_time")
    private String considerIdleTime;

    @SerializedName("isShortestTime")
    private String isShortestTime;

    @SerializedName("allocation_fail_cancel_task")
    private String allocationFailCancelTask;

    @SerializedName("fleet_type")
    private String fleetType;

    @SerializedName("shortest_waiting_time")
    private String shortestWaitingTime;

    @SerializedName("shortest_pickup_waiting_time")
    private String shortestPickupWaitingTime;

    @SerializedName("shortest_parking_time")
    private String shortestParkingTime;

    @SerializedName("shortest_eta_ignorance_time")
    private String shortestEtaIgnoranceTime;

    @SerializedName("shortest_time_sla")
    private String shortestTimeSla;

    @SerializedName("shortest_max_pool_task_timediff")
    private String shortestMaxPoolTaskTimediff;

    @SerializedName("shortest_max_pool_tasks")
    private String shortestMaxPoolTasks;

    @SerializedName("shortest_same_pickup_radius")
    private String shortestSamePickupRadius;

    @SerializedName("maxTasksPerAgents")
    private String maxTasksPerAgents;

    @SerializedName("is_shortest_time_pool_enabled")
    private String isShortestTimePoolEnabled;

    @SerializedName("ride_type")
    private String rideType;

    @SerializedName("put_agent_busy")
    private String putAgentBusy;

    @SerializedName("pool_parameters")
    private PoolParameters poolParameters;

    @SerializedName("clubbing_parameters")
    private ClubbingParameters clubbingParameters;


    /**
     * acceptTime and the other fields declared from acceptTime through teams have getters but no
     * setters, so they change only through Gson or the Parcel constructor.
     */
    public String getAcceptTime() {
        return acceptTime;
    }

    public String getAllocationFailCancelTask() {
        return allocationFailCancelTask;
    }

    public String getAssignBeforeTaskTime() {
        return assignBeforeTaskTime;
    }

    public String getAttemptLimit() {
        return attemptLimit;
    }

    /**
     * Returns the nested configuration, or null when the JSON or Parcel had none; the code sets no
     * limit on nesting depth.
     */
    public AutoAssign getAutoAssign() {
        return autoAssign;
    }

    public String getAutoCancelTimeAllocationFail() {
        return autoCancelTimeAllocationFail;
    }

    public String getBatchSize() {
        return batchSize;
    }

    public String getBatchTime() {
        return batchTime;
    }

    public String getBroadcastType() {
        return broadcastType;
    }

    public ClubbingParameters getClubbingParameters() {
        return clubbingParameters;
    }

    public String getConsiderIdleTime() {
        return considerIdleTime;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getFleetType() {
        return fleetType;
    }

    public Geofence getGeofence() {
        return geofence;
    }

    public String getIncRadius() {
        return incRadius;
    }

    /**
     * Unlike the other getters, this one converts the stored text on every call through
     * AppUtils.parseIntSafe, while Gson and the Parcel still carry the String. For example, a JSON
     * value 1 is stored as the text "1" and handed to parseIntSafe.
     */
    public int getIsEnabled() {
        return AppUtils.parseIntSafe(isEnabled);
    }

    public String getIsMaxDistance() {
        return isMaxDistance;
    }

    public String getIsShortestTime() {
        return isShortestTime;
    }

    public String getIsShortestTimePoolEnabled() {
        return isShortestTimePoolEnabled;
    }

    public String getMaxDelay() {
        return maxDelay;
    }

    public String getMaxTasksPerAgents() {
        return maxTasksPerAgents;
    }

    public String getNewTasksForAgentLimit() {
        return newTasksForAgentLimit;
    }

    public String getOfflineAgents() {
        return offlineAgents;
    }

    public PoolParameters getPoolParameters() {
        return poolParameters;
    }

    public String getPushDelayPerTask() {
        return pushDelayPerTask;
    }

    public String getPutAgentBusy() {
        return putAgentBusy;
    }

    public String getRadius() {
        return radius;
    }

    public String getRadiusLimit() {
        return radiusLimit;
    }

    public String getRestartAfterDecline() {
        return restartAfterDecline;
    }

    public String getRetryLimit() {
        return retryLimit;
    }

    public String getRideType() {
        return rideType;
    }

    public String getSendToAllExpiresIn() {
        return sendToAllExpiresIn;
    }

    public String getShortestEtaIgnoranceTime() {
        return shortestEtaIgnoranceTime;
    }

    public String getShortestMaxPoolTaskTimediff() {
        return shortestMaxPoolTaskTimediff;
    }

    public String getShortestMaxPoolTasks() {
        return shortestMaxPoolTasks;
    }

    public String getShortestParkingTime() {
        return shortestParkingTime;
    }

    public String getShortestPickupWaitingTime() {
        return shortestPickupWaitingTime;
    }

    public String getShortestSamePickupRadius() {
        return shortestSamePickupRadius;
    }

    public String getShortestTimeSla() {
        return shortestTimeSla;
    }

    public String getShortestWaitingTime() {
        return shortestWaitingTime;
    }

    public String getStartingRadius() {
        return startingRadius;
    }

    public String getTasks() {
        return tasks;
    }

    /**
     * Gives a Gson-built value such as a Map or List after JSON parsing, but a String of JSON text
     * once the object has come out of a Parcel, so callers must handle both.
     */
    public Object getTeams() {
        return teams;
    }

    public void setAllocationFailCancelTask(String allocationFailCancelTask) {
        this.allocationFailCancelTask = allocationFailCancelTask;
    }

    public void setAssignBeforeTaskTime(String assignBeforeTaskTime) {
        this.assignBeforeTaskTime = assignBeforeTaskTime;
    }

    /**
     * Must not be given this same instance or any object that contains it, or writeToParcel would
     * recurse until the stack overflows.
     */
    public void setAutoAssign(AutoAssign autoAssign) {
        this.autoAssign = autoAssign;
    }

    public void setAutoCancelTimeAllocationFail(String autoCancelTimeAllocationFail) {
        this.autoCancelTimeAllocationFail = autoCancelTimeAllocationFail;
    }

    public void setClubbingParameters(ClubbingParameters clubbingParameters) {
        this.clubbingParameters = clubbingParameters;
    }

    public void setConsiderIdleTime(String considerIdleTime) {
        this.considerIdleTime = considerIdleTime;
    }

    public void setFleetType(String fleetType) {
        this.fleetType = fleetType;
    }

    /**
     * The geofence set here is turned into JSON by Gson on the next writeToParcel.
     */
    public void setGeofence(Geofence geofence) {
        this.geofence = geofence;
    }

    public void setIsMaxDistance(String isMaxDistance) {
        this.isMaxDistance = isMaxDistance;
    }

    public void setIsShortestTime(String isShortestTime) {
        this.isShortestTime = isShortestTime;
    }

    public void setIsShortestTimePoolEnabled(String isShortestTimePoolEnabled) {
        this.isShortestTimePoolEnabled = isShortestTimePoolEnabled;
    }

    public void setMaxDelay(String maxDelay) {
        this.maxDelay = maxDelay;
    }

    public void setMaxTasksPerAgents(String maxTasksPerAgents) {
        this.maxTasksPerAgents = maxTasksPerAgents;
    }

    public void setNewTasksForAgentLimit(String newTasksForAgentLimit) {
        this.newTasksForAgentLimit = newTasksForAgentLimit;
    }

    public void setPoolParameters(PoolParameters poolParameters) {
        this.poolParameters = poolParameters;
    }

    public void setPushDelayPerTask(String pushDelayPerTask) {
        this.pushDelayPerTask = pushDelayPerTask;
    }

    public void setPutAgentBusy(String putAgentBusy) {
        this.putAgentBusy = putAgentBusy;
    }

    public void setRestartAfterDecline(String restartAfterDecline) {
        this.restartAfterDecline = restartAfterDecline;
    }

    public void setRideType(String rideType) {
        this.rideType = rideType;
    }

    public void setSendToAllExpiresIn(String sendToAllExpiresIn) {
        this.sendToAllExpiresIn = sendToAllExpiresIn;
    }

    public void setShortestEtaIgnoranceTime(String shortestEtaIgnoranceTime) {
        this.shortestEtaIgnoranceTime = shortestEtaIgnoranceTime;
    }

    public void setShortestMaxPoolTaskTimediff(String shortestMaxPoolTaskTimediff) {
        this.shortestMaxPoolTaskTimediff = shortestMaxPoolTaskTimediff;
    }

    public void setShortestMaxPoolTasks(String shortestMaxPoolTasks) {
        this.shortestMaxPoolTasks = shortestMaxPoolTasks;
    }

    public void setShortestParkingTime(String shortestParkingTime) {
        this.shortestParkingTime = shortestParkingTime;
    }

    public void setShortestPickupWaitingTime(String shortestPickupWaitingTime) {
        this.shortestPickupWaitingTime = shortestPickupWaitingTime;
    }

    public void setShortestSamePickupRadius(String shortestSamePickupRadius) {
        this.shortestSamePickupRadius = shortestSamePickupRadius;
    }

    public void setShortestTimeSla(String shortestTimeSla) {
        this.shortestTimeSla = shortestTimeSla;
    }

    public void setShortestWaitingTime(String shortestWaitingTime) {
        this.shortestWaitingTime = shortestWaitingTime;
    }

    public void setStartingRadius(String startingRadius) {
        this.startingRadius = startingRadius;
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 43 values in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or moving a field on one side only misreads every value after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the nested fields, so the reader has to
        // supply a ClassLoader that can find AutoAssign.
        dest.writeParcelable(this.autoAssign, flags);
        dest.writeString(this.startingRadius);
        dest.writeString(this.acceptTime);
        dest.writeString(this.attemptLimit);
        dest.writeString(this.retryLimit);
        dest.writeString(this.broadcastType);
        dest.writeString(this.batchTime);
        // isEnabled travels as its raw text, not as the int from getIsEnabled, so the reader
        // receives exactly what came from JSON.
        dest.writeString(this.isEnabled);
        dest.writeString(this.radiusLimit);
        dest.writeString(this.offlineAgents);
        dest.writeString(this.batchSize);
        dest.writeString(this.radius);
        dest.writeString(this.expiresIn);
        dest.writeString(this.tasks);
        dest.writeString(this.incRadius);
        // teams is written as JSON and read back as that string
        dest.writeString(new Gson().toJson(this.teams));
        // Positions from here on rely on the teams entry taking exactly one string slot, whatever
        // shape teams had in memory.
        dest.writeString(this.sendToAllExpiresIn);
        dest.writeString(this.assignBeforeTaskTime);
        dest.writeString(this.newTasksForAgentLimit);
        dest.writeString(this.autoCancelTimeAllocationFail);
        dest.writeString(this.pushDelayPerTask);
        dest.writeString(this.maxDelay);
        dest.writeString(this.isMaxDistance);
        dest.writeString(this.restartAfterDecline);
        dest.writeString(this.considerIdleTime);
        dest.writeString(this.isShortestTime);
        dest.writeString(this.allocationFailCancelTask);
        dest.writeString(this.fleetType);
        dest.writeString(this.shortestWaitingTime);
        dest.writeString(this.shortestPickupWaitingTime);
        dest.writeString(this.shortestParkingTime);
        dest.writeString(this.shortestEtaIgnoranceTime);
        dest.writeString(this.shortestTimeSla);
        dest.writeString(this.shortestMaxPoolTaskTimediff);
        dest.writeString(this.shortestMaxPoolTasks);
        dest.writeString(this.shortestSamePickupRadius);
        dest.writeString(this.maxTasksPerAgents);
        dest.writeString(this.isShortestTimePoolEnabled);
        dest.writeString(this.rideType);
        dest.writeString(this.putAgentBusy);
        // geofence is written as JSON and read back into a Geofence
        dest.writeString(new Gson().toJson(this.geofence));
        // Each goes through its own writeToParcel, and a null object is written as a null marker
        // that reads back as null.
        dest.writeParcelable(this.poolParameters, flags);
        dest.writeParcelable(this.clubbingParameters, flags);
    }

    /**
     * Gson calls this no-argument constructor, so every field starts null and stays null for keys
     * missing from the JSON.
     */
    public AutoAssign() {
    }

    /**
     * Each read takes the value at the matching position written by writeToParcel, 43 reads in
     * all.
     */
    protected AutoAssign(Parcel in) {
        // readParcelable uses the recorded class name to find this class's CREATOR, which calls
        // this constructor again for each nested level.
        this.autoAssign = in.readParcelable(AutoAssign.class.getClassLoader());
        // The 39 string reads from startingRadius through putAgentBusy, teams among them, mirror
        // the string writes in the same order.
        this.startingRadius = in.readString();
        this.acceptTime = in.readString();
        this.attemptLimit = in.readString();
        this.retryLimit = in.readString();
        this.broadcastType = in.readString();
        this.batchTime = in.readString();
        this.isEnabled = in.readString();
        this.radiusLimit = in.readString();
        this.offlineAgents = in.readString();
        this.batchSize = in.readString();
        this.radius = in.readString();
        this.expiresIn = in.readString();
        this.tasks = in.readString();
        this.incRadius = in.readString();
        // The JSON array [3,7], parsed by Gson into teams, is a List of Doubles, so the text read
        // back here is "[3.0,7.0]".
        this.teams = in.readString();
        this.sendToAllExpiresIn = in.readString();
        this.assignBeforeTaskTime = in.readString();
        this.newTasksForAgentLimit = in.readString();
        this.autoCancelTimeAllocationFail = in.readString();
        this.pushDelayPerTask = in.readString();
        this.maxDelay = in.readString();
        this.isMaxDistance = in.readString();
        this.restartAfterDecline = in.readString();
        this.considerIdleTime = in.readString();
        this.isShortestTime = in.readString();
        this.allocationFailCancelTask = in.readString();
        this.fleetType = in.readString();
        this.shortestWaitingTime = in.readString();
        this.shortestPickupWaitingTime = in.readString();
        this.shortestParkingTime = in.readString();
        this.shortestEtaIgnoranceTime = in.readString();
        this.shortestTimeSla = in.readString();
        this.shortestMaxPoolTaskTimediff = in.readString();
        this.shortestMaxPoolTasks = in.readString();
        this.shortestSamePickupRadius = in.readString();
        this.maxTasksPerAgents = in.readString();
        this.isShortestTimePoolEnabled = in.readString();
        this.rideType = in.readString();
        this.putAgentBusy = in.readString();
        // Parses the JSON text back into a Geofence. A null geofence was written as the text null,
        // which Gson turns back into null.
        this.geofence = new Gson().fromJson(in.readString(), Geofence.class);
        // Each nested type is read with its own class loader, so readParcelable can resolve the
        // class name written for it.
        this.poolParameters = in.readParcelable(PoolParameters.class.getClassLoader());
        this.clubbingParameters = in.readParcelable(ClubbingParameters.class.getClassLoader());
    }

    /**
     * Lets Android rebuild an AutoAssign, or an array of them, from a Parcel. The field must be
     * public, static and named CREATOR for the framework to find it.
     */
    public static final Parcelable.Creator<AutoAssign> CREATOR = new Parcelable.Creator<AutoAssign>() {
        @Override
        public AutoAssign createFromParcel(Parcel source) {
            return new AutoAssign(source);
        }

        @Override
        public AutoAssign[] newArray(int size) {
            return new AutoAssign[size];
        }
    };
}
