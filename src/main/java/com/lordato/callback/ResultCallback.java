/*
 * Generic callback that delivers either a typed result or a failure message.
 */
package com.lordato.callback;

public interface ResultCallback<T> {
    void onDataObtained(T result);

    void onFailure(String error);
}
