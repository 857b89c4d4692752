package com.lordato.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

import standin.StandInServer;

/** Steps through the task screens as a user would, shared by the task-editing tests. */
final class TaskSteps {
    static final LocalDate DAY = LocalDate.now().plusDays(1);

    private TaskSteps() {
    }

    /** Logs in by the stored token and waits for Home. */
    static HomeActivity home() throws Exception {
        // A new app process starts with no tap recorded; the tests share one.
        java.lang.reflect.Field lastTap = com.lordato.utils.AppUtils.class.getDeclaredField("mLastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        return App.home();
    }

    /** A tap, after the app's double-tap guard has passed. */
    static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void back(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks day and hour in the date and time pickers the field opens. */
    static void pickTime(Activity activity, int field, LocalDate day, int hour) {
        tap(activity, field);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills and saves one point in AddTaskPointActivity, and hands it back. */
    static void addPoint(CreateTaskActivity create, int addButton, String name, String address, int hour) throws Exception {
        tap(create, addButton);
        AddTaskPointActivity point = App.next(AddTaskPointActivity.class);
        type(point, R.id.task_point_atv_client_name, name);
        type(point, R.id.task_point_et_location, address);
        type(point, R.id.task_point_et_latitude, "40.75");
        type(point, R.id.task_point_et_longitude, "-73.98");
        pickTime(point, R.id.task_point_et_start_date, DAY, hour);
        tap(point, R.id.task_point_btn_add);
        back(create, point);
    }

    /** Picks a day in Home's date picker and waits until Home lists the text. */
    static void showDay(HomeActivity home, LocalDate day, String text) {
        tap(home, R.id.frag_dashboard_ll_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitUntil(() -> App.texts(home.getWindow().getDecorView()).contains(text));
    }

    /** The task the server stored last. */
    static JsonObject last(StandInServer server) {
        JsonArray tasks = server.data().getAsJsonArray("tasks");
        return tasks.get(tasks.size() - 1).getAsJsonObject();
    }

    /** Waits for Home's list to show the text, taps that row, and opens the task details the app starts. */
    static TaskDetailsActivity details(HomeActivity home, String shown) throws Exception {
        App.waitUntil(() -> App.texts(home.getWindow().getDecorView()).contains(shown));
        View view = App.row(home.findViewById(R.id.content_home_vp), shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        TaskDetailsActivity details = App.next(TaskDetailsActivity.class);
        App.waitUntil(() -> App.texts(details.getWindow().getDecorView()).contains(shown));
        return details;
    }

    /** Opens the task details' options and picks an entry of the popup menu. */
    static void option(TaskDetailsActivity details, String title) {
        tap(details, R.id.task_details_ll_options);
        pick(title);
    }

    /** Picks an entry of the popup menu shown last. */
    static void pick(String title) {
        ListView list = App.find(shadowOf(App.context()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()).equals(title)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + title);
    }
}
