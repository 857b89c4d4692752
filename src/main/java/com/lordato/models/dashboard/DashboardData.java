/*
 * Gathers the dashboard payload. The fleet list, fleet and job totals and the task list come from
 * JSON. The online, offline and busy agent lists, the unassigned, assigned and completed task
 * lists and the counters are filled in through setters or the three-list constructor. Every list
 * getter except getTasks returns a new empty list when its field is null, so callers can iterate
 * without a null check. writeToParcel and the Parcel constructor move the lists and nested objects
 * in one shared order.
 */
package com.lordato.models.dashboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lordato.models.Available;

import java.util.ArrayList;
import java.util.List;

public class DashboardData implements Parcelable {
    @SerializedName("fleet")
    private List<Available> fleet;
    @SerializedName("fleet_data")
    private FleetData fleetData;
    @SerializedName("job_counts")
    private JobCounts jobCounts;
    @SerializedName("jobs")
    private ArrayList<TasksItem> tasks;

    private ArrayList<Available> onlineAgentList;
    private ArrayList<Available> offlineAgentList;
    private ArrayList<Available> busyAgentList;

    private ArrayList<TasksItem> unassignedList;
    private ArrayList<TasksItem> assignedList;
    private ArrayList<TasksItem> completedList;
    private DashboardCounts dashboardCounts;

    public DashboardData() {
    }

    /**
     * Parameters come in the order offline, online, busy, which differs from the field order, so
     * swapped arguments would quietly mix up the lists.
     */
    public DashboardData(ArrayList<Available> offlineAgentList, ArrayList<Available> onlineAgentList, ArrayList<Available> busyAgentList) {
        this.onlineAgentList = onlineAgentList;
        this.offlineAgentList = offlineAgentList;
        this.busyAgentList = busyAgentList;
    }

    public ArrayList<TasksItem> getAssignedList() {
        // The fallback list is created on each call and never stored, so items added to it are
        // lost. To change the stored list, pass a list to setAssignedList.
        if (assignedList == null) {
            return new ArrayList<>();
        }
        return assignedList;
    }

    public void setAssignedList(ArrayList<TasksItem> assignedList) {
        this.assignedList = assignedList;
    }

    /**
     * Returns the online agent list, the same one set by setOnlineAgentlist and by the
     * constructor's second argument.
     */
    public ArrayList<Available> getAvailableAgentList() {
        if (onlineAgentList == null) {
            return new ArrayList<>();
        }
        return onlineAgentList;
    }

    public ArrayList<Available> getBusyAgentList() {
        if (busyAgentList == null) {
            return new ArrayList<>();
        }
        return busyAgentList;
    }

    public void setBusyAgentList(ArrayList<Available> busyAgentList) {
        this.busyAgentList = busyAgentList;
    }

    public ArrayList<TasksItem> getCompletedList() {
        if (completedList == null) {
            return new ArrayList<>();
        }
        return completedList;
    }

    public void setCompletedList(ArrayList<TasksItem> completedList) {
        this.completedList = completedList;
    }

    /**
     * May return null, since no getter fallback exists for the counters.
     */
    public DashboardCounts getDashboardCounts() {
        return dashboardCounts;
    }

    public void setDashboardCounts(DashboardCounts dashboardCounts) {
        this.dashboardCounts = dashboardCounts;
    }

    public List<Available> getFleet() {
        if (fleet == null) {
            return new ArrayList<>();
        }
        return fleet;
    }

    public void setFleet(List<Available> fleet) {
        this.fleet = fleet;
    }

    public FleetData getFleetData() {
        return fleetData;
    }


    public ArrayList<Available> getOfflineAgentList() {
        if (offlineAgentList == null) {
            return new ArrayList<>();
        }
        return offlineAgentList;
    }

    public void setOfflineAgentList(ArrayList<Available> offlineAgentList) {
        this.offlineAgentList = offlineAgentList;
    }

    public void setOnlineAgentlist(ArrayList<Available> onlineAgentlist) {
        this.onlineAgentList = onlineAgentlist;
    }

    /**
     * Has no empty-list fallback: when the JSON has no "jobs" key, or a parcel held a null list,
     * this returns null.
     */
    public ArrayList<TasksItem> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<TasksItem> tasks) {
        this.tasks = tasks;
    }

    public ArrayList<TasksItem> getUnassignedList() {
        if (unassignedList == null) {
            return new ArrayList<>();
        }
        return unassignedList;
    }

    public void setUnassignedList(ArrayList<TasksItem> unassignedList) {
        this.unassignedList = unassignedList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null lists are allowed here, because writeTypedList writes a -1 marker and
        // createTypedArrayList turns it back into null. The write order, from fleet through
        // completedList, must match the reads in the Parcel constructor one for one.
        dest.writeTypedList(this.fleet);
        dest.writeParcelable(this.fleetData, flags);
        dest.writeParcelable(this.jobCounts, flags);
        dest.writeTypedList(this.tasks);
        dest.writeTypedList(this.onlineAgentList);
        dest.writeTypedList(this.offlineAgentList);
        dest.writeTypedList(this.busyAgentList);
        dest.writeTypedList(this.unassignedList);
        dest.writeTypedList(this.assignedList);
        dest.writeTypedList(this.completedList);
    }

    DashboardData(Parcel in) {
        this.fleet = in.createTypedArrayList(Available.CREATOR);
        // Nested Parcelables are read with their own class loader so the framework can find the
        // CREATOR of FleetData and JobCounts.
        this.fleetData = in.readParcelable(FleetData.class.getClassLoader());
        this.jobCounts = in.readParcelable(JobCounts.class.getClassLoader());
        this.tasks = in.createTypedArrayList(TasksItem.CREATOR);
        this.onlineAgentList = in.createTypedArrayList(Available.CREATOR);
        this.offlineAgentList = in.createTypedArrayList(Available.CREATOR);
        this.busyAgentList = in.createTypedArrayList(Available.CREATOR);
        this.unassignedList = in.createTypedArrayList(TasksItem.CREATOR);
        this.assignedList = in.createTypedArrayList(TasksItem.CREATOR);
        this.completedList = in.createTypedArrayList(TasksItem.CREATOR);
    }

    public static final Creator<DashboardData> CREATOR = new Creator<DashboardData>() {
        @Override
        public DashboardData createFromParcel(Parcel source) {
            return new DashboardData(source);
        }

        @Override
        public DashboardData[] newArray(int size) {
            return new DashboardData[size];
        }
    };
}
