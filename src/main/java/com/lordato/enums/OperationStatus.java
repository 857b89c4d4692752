/*
 * Holds three operation states, each with a label and a code from 0 to 2.
 */
package com.lordato.enums;

public enum OperationStatus {
    STATUS_PENDING("Pending",0),//status is pending
    STATUS_COMPLETE("Completed",1),//status is completed
    STATUS_CANCEL("Cancelled",2);//status is cancelled

    public final String label;
    public final int code;

    OperationStatus(String statusName, int statusCode){
        label=statusName;
        code=statusCode;
    }

    /**
     * Loops without breaking, so the last match would win, but the codes are distinct; any other
     * code, such as 5, gives STATUS_PENDING.
     */
    public static OperationStatus fromCode(int operationStatusCode){
        OperationStatus status=null;
        for(OperationStatus operationStatus: OperationStatus.values()){
            if(operationStatus.code==operationStatusCode){
                status=operationStatus;
            }
        }
        return status == null ? OperationStatus.STATUS_PENDING : status;
    }
}
