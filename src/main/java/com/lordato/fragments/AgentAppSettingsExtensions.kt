package com.lordato.fragments

import android.widget.TextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Enqueues the call. When the request gets no answer at all (onFailure), a fresh copy is sent
 * again, up to retries more times, before the callback hears of the failure; any answer goes
 * straight to the callback.
 */
fun <T> Call<T>.enqueueWithRetry(callback: Callback<T>, retries: Int = 2) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            callback.onResponse(call, response)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            if (retries > 0 && !call.isCanceled) {
                call.clone().enqueueWithRetry(callback, retries - 1)
            } else {
                callback.onFailure(call, t)
            }
        }
    })
}

/** True when the text, as it stands, is a whole number that fits an Int. */
fun String.isValidInteger(): Boolean = toIntOrNull() != null

/**
 * Puts an update button (or switch) into its busy state while its request runs: disabled and
 * dimmed, until revertAnimation.
 */
fun TextView.startAnimation() {
    isEnabled = false
    alpha = 0.5f
}

/** Ends the busy state set by startAnimation. */
fun TextView.revertAnimation() {
    isEnabled = true
    alpha = 1f
}
