package com.sydedex.retrofit;

/**
 * A failed chat server call: the server's status and message, or status 0 with the reason when
 * the server could not be reached.
 */
public class ApiError {
    private final int statusCode;
    private final String message;

    public ApiError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return statusCode + ": " + message;
    }
}
