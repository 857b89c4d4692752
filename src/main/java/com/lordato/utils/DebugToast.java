package com.lordato.utils;

import com.lordato.BaseApplication;

import app.config.debug.DebugMode;
import custom.toast.view.StyledToast;

/**
 * Both methods show the same toast and do nothing unless debug mode is enabled. Exceptions from
 * showing it are swallowed, so callers never see a failure.
 */
public class DebugToast {
    /**
     * show debug toast
     *
     * @param message the text to show
     */
    public static synchronized void showDebugToast(String message) {

        if (DebugMode.isEnabled()) {
            try {
                StyledToast.makeText(BaseApplication.getInstanceSafe(), message,
                            0, true).show();
            } catch (Exception ignored) {
            }
        }


    }

    /**
     * show debug message
     *
     * @param message the text to show
     */
    public static synchronized void showDebugMessage(String message) {
        if (DebugMode.isEnabled()) {
            try {
                StyledToast.makeText(BaseApplication.getInstanceSafe(), message
                        , 0, true).show();
            } catch (Exception ignored) {

            }
        }

    }


}
