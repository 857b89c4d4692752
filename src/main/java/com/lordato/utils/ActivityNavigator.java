package com.lordato.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts and closes screens. The callers use several names for the same move; each group below
 * shares one body:
 * <ul>
 * <li>start: opens the target with the given extras. finishCurrent closes the calling screen
 * afterwards; clearTop also closes the screens above an earlier copy of the target, so the
 * user lands back on it with the new extras.</li>
 * <li>for result: opens the target with startActivityForResult and the request code.</li>
 * <li>close: finishes the calling screen.</li>
 * </ul>
 */
public class ActivityNavigator {

    private ActivityNavigator() {
    }

    /**
     * Shared body of every plain start.
     */
    private static void launch(Activity activity, Class<?> target, Bundle extras, boolean finishCurrent, boolean clearTop) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
        if (finishCurrent) {
            activity.finish();
        }
    }

    /**
     * Shared body of every start for a result.
     */
    private static void launchForResult(Activity activity, Class<?> target, int requestCode, Bundle extras) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shared body of every close.
     */
    private static void close(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    // Plain starts

    public static void start(Activity activity, Class<?> target) {
        launch(activity, target, null, false, false);
    }

    public static void open(Activity activity, Class<?> target) {
        launch(activity, target, null, false, false);
    }

    public static void open(Activity activity, Class<?> target, Bundle extras, boolean finishCurrent, boolean clearTop) {
        launch(activity, target, extras, finishCurrent, clearTop);
    }

    public static void openActivity(Activity activity, Class<?> target, Bundle extras) {
        launch(activity, target, extras, false, false);
    }

    public static void openActivity(Activity activity, Class<?> target, Bundle extras, boolean finishCurrent) {
        launch(activity, target, extras, finishCurrent, false);
    }

    public static void openActivityWithOptions(Activity activity, Class<?> target, Bundle extras, boolean finishCurrent, boolean clearTop) {
        launch(activity, target, extras, finishCurrent, clearTop);
    }

    public static void navigateTo(Activity activity, Class<?> target, Bundle extras) {
        launch(activity, target, extras, false, false);
    }

    public static void navigateTo(Activity activity, Class<?> target, Bundle extras, boolean finishCurrent, boolean clearTop) {
        launch(activity, target, extras, finishCurrent, clearTop);
    }

    public static void openNext(Activity activity, Class<?> target, Bundle extras) {
        launch(activity, target, extras, false, false);
    }

    /**
     * Goes back to an earlier screen of the flow: the screens above it are closed, and so is the
     * calling one.
     */
    public static void openPrevious(Activity activity, Class<?> target, Bundle extras) {
        launch(activity, target, extras, true, true);
    }

    public static void openWithExtras(Activity activity, Class<?> target, Bundle extras, boolean finishCurrent) {
        launch(activity, target, extras, finishCurrent, false);
    }

    public static void startActivity(Activity activity, Class<?> target) {
        launch(activity, target, null, false, false);
    }

    public static void startActivity(Activity activity, Class<?> target, Bundle extras) {
        launch(activity, target, extras, false, false);
    }

    public static void startActivity(Activity activity, Class<?> target, Bundle extras, boolean finishCurrent) {
        launch(activity, target, extras, finishCurrent, false);
    }

    public static void startActivityWithBundle(Activity activity, Class<?> target, Bundle extras, boolean finishCurrent) {
        launch(activity, target, extras, finishCurrent, false);
    }

    public static void startWithExtras(Activity activity, Class<?> target, Bundle extras) {
        launch(activity, target, extras, false, false);
    }

    /**
     * Starts the target as the only screen of a new task: every other screen of the app closes.
     */
    public static void navigateAndClear(Activity activity, Class<?> target, Bundle extras) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    // Starts for a result

    public static void navigate(Activity activity, Class<?> target, int requestCode, Bundle extras) {
        launchForResult(activity, target, requestCode, extras);
    }

    public static void navigateForResult(Activity activity, Class<?> target, int requestCode, Bundle extras) {
        launchForResult(activity, target, requestCode, extras);
    }

    public static void openActivityForResult(Activity activity, Class<?> target, int requestCode, Bundle extras) {
        launchForResult(activity, target, requestCode, extras);
    }

    public static void openForResult(Activity activity, Class<?> target, int requestCode) {
        launchForResult(activity, target, requestCode, null);
    }

    public static void openForResult(Activity activity, Class<?> target, int requestCode, Bundle extras) {
        launchForResult(activity, target, requestCode, extras);
    }

    public static void startActivityForResult(Activity activity, Class<?> target, int requestCode, Bundle extras) {
        launchForResult(activity, target, requestCode, extras);
    }

    public static void startForResult(Activity activity, Class<?> target, int requestCode, Bundle extras) {
        launchForResult(activity, target, requestCode, extras);
    }

    // Closing

    public static void finish(Activity activity) {
        close(activity);
    }

    public static void finishActivity(Activity activity) {
        close(activity);
    }

    public static void closeActivity(Activity activity) {
        close(activity);
    }

    public static void goBack(Activity activity) {
        close(activity);
    }

    public static void navigateBack(Activity activity) {
        close(activity);
    }

    /**
     * Closes every screen of the app's task, which leaves the app.
     */
    public static void exitApp(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
    }
}
