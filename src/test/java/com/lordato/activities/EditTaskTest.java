package com.lordato.activities;

import static com.lordato.activities.TaskSteps.*;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** T9: a task opened from Home is edited, and duplicated, from its details' options (EditTaskActivity). */
@RunWith(RobolectricTestRunner.class)
public class EditTaskTest {
    private StandInServer server;
    private TaskDetailsActivity details;

    @Before
    public void start() throws Exception {
        server = App.startServer();
        details = details(home(), "Ann Lee");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void editChangesTheServersTask() throws Exception {
        option(details, "Edit Task");
        EditTaskActivity edit = App.next(EditTaskActivity.class);
        App.waitUntil(() -> App.texts(edit.getWindow().getDecorView()).contains("Ann Lee"));
        type(edit, R.id.task_point_et_description, "Three boxes now");
        tap(edit, R.id.edit_task_btn_update);
        App.waitUntil(edit::isFinishing);
        JsonObject job = StandInServer.find(server.data().getAsJsonArray("tasks").get(0).getAsJsonObject().getAsJsonArray("jobs"), "job_id", "7001");
        assertEquals("Three boxes now", job.get("job_description").getAsString());
    }

    @Test
    public void duplicateIsANewTask() throws Exception {
        int before = server.data().getAsJsonArray("tasks").size();
        option(details, "Duplicate Task");
        EditTaskActivity copy = App.next(EditTaskActivity.class);
        App.waitUntil(() -> App.texts(copy.getWindow().getDecorView()).contains("Ann Lee"));
        tap(copy, R.id.edit_task_btn_update);
        App.waitUntil(copy::isFinishing);
        assertEquals(before + 1, server.data().getAsJsonArray("tasks").size());
        assertEquals("Ann Lee", last(server).getAsJsonArray("jobs").get(0).getAsJsonObject().get("customer_username").getAsString());
    }
}
