package com.sydedex.retrofit;

/**
 * The error that ResponseCallback reports; the same as an ApiError.
 */
public class RequestError extends ApiError {

    public RequestError(int statusCode, String message) {
        super(statusCode, message);
    }
}
