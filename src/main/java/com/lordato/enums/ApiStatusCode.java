/*
 * Names integer status codes, and fromCode turns a received code back into its constant.
 */
package com.lordato.enums;

public enum ApiStatusCode {
    NONE(0),
    ACTION_COMPLETE(200),
    CSV_IMPORTED(205),
    SHOW_ERROR_MESSAGE(201),
    INVALID_ACCESS_TOKEN(101),
    PICK_UP_INCOMPLETE(410),
    BILLING_PLAN_EXPIRED(401),
    PARAMETER_MISSING(100),
    TASK_DELETED(501),
    AVAIBALITY_STATUS_CHANGED(210),
    REQUEST_ERROR(400),
    EXECUTION_ERROR(404),
    NETWORK_ERROR(411),
    PARSING_ERROR(413);

    private final int statusCode;

    ApiStatusCode(int code){
        statusCode=code;
    }

    /**
     * Scans the constants linearly; since every code is distinct, the first match is the only one.
     * An unknown code such as 999 yields NONE, and so does 0.
     */
    public static ApiStatusCode fromCode(int code){
        ApiStatusCode statusCode= ApiStatusCode.NONE;
        for (ApiStatusCode code1 : ApiStatusCode.values()){
            if(code1.getStatusCode()==code){
                statusCode= code1;
                break;
            }
        }
        return statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
