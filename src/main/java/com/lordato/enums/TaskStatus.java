/*
 * Describes every task status with a numeric code, a status text resource, a color resource, a
 * text label and icons for pickup, delivery and appointment tasks. Codes do not follow declaration
 * order and run from -1 for NONE up to 20, so the code, not the ordinal, is the value to store or
 * compare. fromCode and fromName map back to a constant and return NONE when nothing matches.
 * getColorByCode goes straight to a color and has its own fallback. Several statuses share labels,
 * texts, colors or icons, so one label can stand for more than one code.
 */
package com.lordato.enums;

import com.operationsteam.manager.R;

public enum TaskStatus {
    UNASSIGNED(6, R.string.unassigned_text, R.string.unassigned_text, R.color.status_unassigned,"Unassigned", R.drawable.unassigned_pickup, R.drawable.unassigned_delivery, R.drawable.unassigned_appointment),
    ASSIGNED(0, R.string.assigned_text, R.string.assigned_text, R.color.status_assigned,"Assigned", R.drawable.assigned_pickup, R.drawable.assigned_delivery, R.drawable.assigned_appointment),
    ACKNOWLEDGED(7, R.string.acknowledge_text, R.string.acknowledged_text, R.color.status_accepted,"Accepted", R.drawable.accepted_pickup, R.drawable.accepted_delivery, R.drawable.accepted_appointment),
    STARTED(1, R.string.start_text, R.string.started_text, R.color.status_started,"Started", R.drawable.intransit_pickup, R.drawable.intransit_delivery, R.drawable.intransit_appointment),
    ARRIVED(4, R.string.in_progress_text, R.string.in_progress_text, R.color.status_in_progress,"InProgress", R.drawable.arrived_pickup, R.drawable.arrived_delivery, R.drawable.arrived_appointment),
    SUCCESSFUL(2, R.string.successful_text, R.string.successful_text, R.color.status_successful,"Successful", R.drawable.completed_pickup, R.drawable.completed_delivery, R.drawable.completed_appointment),
    FAILED(3, R.string.fail_text, R.string.failed_text, R.color.status_failed,"Failed", R.drawable.failed_pickup, R.drawable.failed_delivery, R.drawable.failed_appointment),
    DECLINED(8, R.string.decline_text, R.string.declined_text, R.color.status_declined,"Declined", R.drawable.unassigned_pickup, R.drawable.unassigned_delivery, R.drawable.unassigned_appointment),
    CANCELED(9, R.string.status_cancel_text, R.string.canceled_text, R.color.status_canceled,"Cancelled", R.drawable.failed_pickup, R.drawable.failed_delivery, R.drawable.failed_appointment),
    NONE(-1, R.string.empty, R.string.empty, R.color.status_unassigned,"", R.drawable.unassigned_pickup, R.drawable.unassigned_delivery, R.drawable.unassigned_appointment),
    PARTIAL(5, R.string.partial_text, R.string.partial_text, R.color.status_failed,"Failed", R.drawable.completed_pickup, R.drawable.completed_delivery, R.drawable.completed_appointment),
    DELETED(10, R.string.deleted_text, R.string.deleted_text, R.color.status_deleted,"Deleted", R.drawable.failed_pickup, R.drawable.unassigned_delivery, R.drawable.unassigned_appointment),
    IGNORED(11, R.string.ignored_text, R.string.ignored_text, R.color.status_declined,"Ignored", R.drawable.failed_pickup, R.drawable.unassigned_delivery, R.drawable.unassigned_appointment),
    SEEN_BY_AGENT(12, R.string.seen_by_agent, R.string.seen_by_agent, R.color.status_unassigned,"Unassigned", R.drawable.unassigned_pickup, R.drawable.unassigned_delivery, R.drawable.unassigned_appointment),
    FAILED_2(13, R.string.fail_text, R.string.failed_text, R.color.status_failed,"Failed", R.drawable.failed_pickup, R.drawable.failed_delivery, R.drawable.unassigned_appointment),
    CANCELED_2(14, R.string.status_cancel_text, R.string.canceled_text, R.color.status_canceled,"Cancelled", R.drawable.failed_pickup, R.drawable.unassigned_delivery, R.drawable.unassigned_appointment),
    SUCCESSFUL_2(15, R.string.successful_text, R.string.successful_text, R.color.status_successful,"Successful", R.drawable.completed_pickup, R.drawable.unassigned_delivery, R.drawable.unassigned_appointment),
    ASSIGNING(16, R.string.assigning, R.string.assigning, R.color.status_assigned,"Assigning", R.drawable.unassigned_pickup, R.drawable.unassigned_delivery, R.drawable.unassigned_appointment),
    SCHEDULED(17, R.string.scheduled, R.string.scheduled, R.color.status_unassigned,"Scheduled", R.drawable.accepted_pickup , R.drawable.unassigned_delivery, R.drawable.unassigned_appointment),
    IN_PROGRESS(18, R.string.in_progress_text, R.string.in_progress_text, R.color.status_in_progress,"InProgress", R.drawable.arrived_pickup, R.drawable.unassigned_delivery, R.drawable.unassigned_appointment),
    UNFULFILLED(19, R.string.unfullfilled, R.string.unfullfilled, R.color.status_unassigned,"Unfulfilled", R.drawable.failed_pickup, R.drawable.unassigned_delivery, R.drawable.unassigned_appointment),
    START_END(20, R.string.start_end, R.string.start_end, R.color.status_unassigned,"StartEnd", R.drawable.failed_pickup, R.drawable.unassigned_delivery, R.drawable.unassigned_appointment);

    /**
     * statusTextResId comes from the constructor's statusTextId argument, for example
     * R.string.started_text for STARTED. colorResId and the three icon ids are resource ids that
     * the caller resolves.
     */
    public final int code, colorResId, statusTextResId, pickupIconResId, deliveryIconResId, appointmentIconResId;
    /**
     * name is the label that fromName matches, and it is separate from the built-in name() method.
     * For example, FAILED_2.name is "Failed" while FAILED_2.name() is "FAILED_2".
     */
    final String name;

    TaskStatus(int statusCode, int textResId, int statusTextId, int color, String statusLabel, int pickup, int delivery, int appointment) {
        this.code=statusCode;
        this.statusTextResId=statusTextId;
        this.colorResId=color;
        this.name=statusLabel;
        this.pickupIconResId=pickup;
        this.deliveryIconResId=delivery;
        this.appointmentIconResId=appointment;
    }

    /**
     * Returns the color of the status with the given code. An unknown code such as 99 yields
     * R.color.status_started, whereas fromCode(99) yields NONE, whose color is
     * R.color.status_unassigned.
     */
    public static int getColorByCode(int statusCode){
        int color= R.color.status_started;
        for(TaskStatus status: TaskStatus.values()){
            if(status.code==statusCode){
                color= status.colorResId;
                break;
            }
        }
        return color;
    }

    /**
     * Matches against the label field, ignoring case, and keeps the first declared match. So
     * "inprogress" gives ARRIVED rather than IN_PROGRESS, "Failed" gives FAILED rather than
     * PARTIAL or FAILED_2, and "Unassigned" gives UNASSIGNED rather than SEEN_BY_AGENT. An unknown
     * label or null falls back to NONE.
     */
    public static TaskStatus fromName(String statusName){
        TaskStatus status= null;
        for(TaskStatus taskStatus: TaskStatus.values()){
            if(taskStatus.name.equalsIgnoreCase(statusName)){
                status= taskStatus;
                break;
            }
        }
        return status !=null? status : TaskStatus.NONE;
    }

    /**
     * Codes are unique, so at most one constant matches. Both -1 and any unlisted code, such as
     * 21, give NONE, so a caller cannot tell a real NONE from an unknown code.
     */
    public static TaskStatus fromCode(int statusCode){
        TaskStatus status= null;
        for(TaskStatus taskStatus: TaskStatus.values()){
            if(taskStatus.code==statusCode){
                status= taskStatus;
                break;
            }
        }
        return status !=null? status : TaskStatus.NONE;
    }
}
