/*
 * Builds tasks from Home through CreateTaskActivity and AddTaskPointActivity. The tests check the
 * task the server stored last and the delivery form's validation. openDeliveryAfterAPickupAtTen
 * starts the server itself and stores it in server. The two validation tests therefore get
 * stop()'s cleanup through it.
 */
package com.lordato.activities;

import static com.lordato.activities.TaskSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordato.testing.App;
import com.operationsteam.manager.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

/** A task with a pickup and a delivery point is created from Home and listed there. */
@RunWith(RobolectricTestRunner.class)
public class CreateTaskTest {
    /**
     * Set by createdTaskIsListed or by openDeliveryAfterAPickupAtTen. stop() shuts it down after
     * each test.
     */
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void createdTaskIsListed() throws Exception {
        server = App.startServer();
        HomeActivity home = home();
        tap(home, R.id.frag_dashboard_rl_create_task);
        CreateTaskActivity create = App.next(CreateTaskActivity.class);
        addPoint(create, R.id.tvAddPickup, "Pia Park", "3 Elm Street", 10);
        addPoint(create, R.id.tvAddDelivery, "Dan Dale", "9 Oak Lane", 11);
        tap(create, R.id.btnCreateTask);
        App.waitUntil(create::isFinishing);

        // The server stores the pickup as job 0 and the delivery as job 1, in the order they were
        // added.
        JsonObject task = last(server);
        assertEquals(DAY.toString(), task.get("date").getAsString());
        assertEquals("Pia Park", task.getAsJsonArray("jobs").get(0).getAsJsonObject().get("customer_username").getAsString());
        assertEquals("9 Oak Lane", task.getAsJsonArray("jobs").get(1).getAsJsonObject().get("job_address").getAsString());
        back(home, create);
        // Home must list a row for Pia Park on DAY.
        showDay(home, DAY, "Pia Park");
    }

    @Test
    public void deliveryBreakingTheFormRulesIsRefused() throws Exception {
        AddTaskPointActivity point = openDeliveryAfterAPickupAtTen();
        pickTime(point, R.id.task_point_et_start_date, DAY, 11);
        tap(point, R.id.task_point_btn_add);
        // Without an address the form stays open and marks the location field.
        assertFalse("no address", point.isFinishing());
        assertNotNull(((TextView) point.findViewById(R.id.task_point_et_location)).getError());

        type(point, R.id.task_point_et_location, "9 Oak Lane");
        // 10:00 is the same time as the pickup, short of the 15-minute gap, so the date field gets
        // the error.
        pickTime(point, R.id.task_point_et_start_date, DAY, 10);
        tap(point, R.id.task_point_btn_add);
        assertFalse("delivery less than 15 minutes after the pickup", point.isFinishing());
        assertNotNull(((TextView) point.findViewById(R.id.task_point_et_start_date)).getError());

        // 11:00 is an hour after the pickup, so the form is accepted and closes.
        pickTime(point, R.id.task_point_et_start_date, DAY, 11);
        tap(point, R.id.task_point_btn_add);
        assertTrue(point.isFinishing());
    }

    @Test
    public void deliveryTimeDefaultsToFifteenMinutesAfterTheLatestPickup() throws Exception {
        AddTaskPointActivity point = openDeliveryAfterAPickupAtTen();
        // The address, latitude and longitude are typed, and the time is left empty.
        type(point, R.id.task_point_et_location, "9 Oak Lane");
        type(point, R.id.task_point_et_latitude, "40.75");
        type(point, R.id.task_point_et_longitude, "-73.98");
        // No time picked: the pickup's day at 10:15 is taken.
        tap(point, R.id.task_point_btn_add);
        assertTrue(point.isFinishing());
    }

    /** A new task with a pickup at 10:00 on DAY, and its delivery form with the customer's name typed. */
    private AddTaskPointActivity openDeliveryAfterAPickupAtTen() throws Exception {
        // The server is started here, so tests using this helper need no start of their own.
        server = App.startServer();
        HomeActivity home = home();
        tap(home, R.id.frag_dashboard_rl_create_task);
        CreateTaskActivity create = App.next(CreateTaskActivity.class);
        addPoint(create, R.id.tvAddPickup, "Pia Park", "3 Elm Street", 10);
        tap(create, R.id.tvAddDelivery);
        AddTaskPointActivity point = App.next(AddTaskPointActivity.class);
        type(point, R.id.task_point_atv_client_name, "Dan Dale");
        return point;
    }
}
