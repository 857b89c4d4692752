/*
 * Pairs status codes with display text resources. Codes 0 to 9, with no 5, match the TaskStatus
 * codes of like statuses. Codes 12 to 15 mean on time, delayed, ongoing and pending here, whereas
 * TaskStatus gives those codes to other statuses.
 */
package com.lordato.enums;

import com.operationsteam.manager.R;

public enum TaskStatusText {
    UNASSIGNED(6, R.string.unassigned_text),
    ASSIGNED(0, R.string.assigned_text),
    ACCEPTED(7, R.string.acknowledged_text),
    STARTED(1, R.string.started_text),
    IN_PROGRESS(4, R.string.in_progress_text),
    COMPLETED(2, R.string.completed_text),
    FAILED(3, R.string.failed_text),
    DECLINED(8, R.string.declined_text),
    CANCELED(9, R.string.canceled_text),
    ON_TIME(12, R.string.on_time_text),
    DELAYED(13, R.string.delayed_text),
    ONGOING(14, R.string.ongoing_text),
    PENDING(15, R.string.pending);

    public final int textResId, code;

    TaskStatusText(int statusCode, int statusTextId){
        this.code=statusCode;
        this.textResId = statusTextId;
    }
}
