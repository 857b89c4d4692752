/*
 * Parses error JSON with Gson and checks the order in which ApiError picks its message and its
 * status code. When no message field is present, the message falls back to a fixed default text;
 * when no status is present, the code falls back to 900.
 */
package com.lordato.retrofit2;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/** How an error answer of the server is read: the message fallbacks and the status code fallbacks. */
public class ApiErrorTest {
    private final Gson gson = new Gson();

    @Test
    public void messageFallsBackFromMessageToErrorToErrorMessageToDefault() {
        // When message and error are both present, message wins.
        assertEquals("Wrong password", gson.fromJson("{\"message\":\"Wrong password\",\"error\":\"x\"}", ApiError.class).getMessageOrDefault());
        assertEquals("Token expired", gson.fromJson("{\"error\":\"Token expired\",\"error_message\":\"y\"}", ApiError.class).getMessageOrDefault());
        assertEquals("No such user", gson.fromJson("{\"error_message\":\"No such user\"}", ApiError.class).getMessageOrDefault());
        assertEquals("Something went wrong. Please try again later", gson.fromJson("{}", ApiError.class).getMessageOrDefault());
    }

    @Test
    public void statusCodeFallsBackToCodeThenTo900() {
        assertEquals(401, new ApiError(401, "m").resolveStatusCode());
        // With no status given, the code field is used.
        assertEquals(101, gson.fromJson("{\"code\":101}", ApiError.class).resolveStatusCode());
        ApiError none = gson.fromJson("{\"message\":\"m\"}", ApiError.class);
        assertEquals(900, none.resolveStatusCode());
        // Asked twice, so the fallback gives the same 900 on a repeat call.
        assertEquals(900, none.resolveStatusCode());
    }
}
