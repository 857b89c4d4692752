package com.lordato.retrofit2;

/**
 * Represents an error response, including a user-friendly message
 * and a status code.
 */
public class ApiError {
    private int statusCode;
    private String message;
    private String status;
    private Object data;
    private String error;
    private String error_message;
    private int code;

    public ApiError(int statusCode, String message) {
        this.message = message;
        this.statusCode = statusCode;
    }

    /**
     * Returns the error message, or a default message if not exists.
     * @return the error message, or a default message
     */
    public String getMessageOrDefault() {
        // The first non-null field wins, in the order message, error, error_message. An empty but
        // non-null message is returned as is and hides the later fallbacks.
        return (message != null) ? message : error != null ? error : error_message != null ? error_message : "Something went wrong. Please try again later";
    }

    /**
     * Returns the status code, falling back to code, or 900 if neither is set.
     * @return the status code
     */
    public int resolveStatusCode() {
        // This returns code without storing it, so statusCode stays 0.
        if (statusCode == 0 && code != 0) {
            return code;
        }
        // Storing 900 means later calls return 900 directly. Negative codes count as set.
        if (statusCode == 0) {
            statusCode = 900;
        }
        return statusCode;
    }
}
