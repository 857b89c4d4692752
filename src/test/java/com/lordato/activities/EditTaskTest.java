/*
 * Robolectric tests of editing and duplicating a task. Before each test, start turns on barcodes
 * for the account, opens Home and opens Ann Lee's task details. Each test goes from the details'
 * options into EditTaskActivity, presses update, waits for the screen to finish, and then checks
 * the tasks stored in the server's JSON data.
 */
package com.lordato.activities;

import static com.lordato.activities.TaskSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** A task opened from Home is edited (its template's fields too), and duplicated, from its details' options (EditTaskActivity). */
@RunWith(RobolectricTestRunner.class)
public class EditTaskTest {
    private StandInServer server;
    /**
     * Details of Ann Lee's task, opened in start; both tests begin from this screen.
     */
    private TaskDetailsActivity details;

    @Before
    public void start() throws Exception {
        server = App.startServer();
        // The account works with barcodes, so the edit screen shows the barcode field.
        server.data().getAsJsonArray("managers").get(0).getAsJsonObject().getAsJsonObject("data").addProperty("barcode", "1");
        // The barcode flag is set before home() so the data is already changed when Home and the
        // screens after it load.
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
        // The edit screen fills from the task after it opens, so the test waits for the customer's
        // name before typing.
        App.waitUntil(() -> App.texts(edit.getWindow().getDecorView()).contains("Ann Lee"));
        type(edit, R.id.task_point_et_description, "Three boxes now");
        type(edit, R.id.task_point_et_order_id, "PO-9921");
        type(edit, R.id.custom_layout_et_barcode, "BC-9921");
        // The Parcel template, its weight, and a row added to its table of items.
        tap(edit, R.id.task_point_et_template);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_priority_lvw)).performItemClick(null, 0, 0);
        type(edit, R.id.custom_field_text_et_value, "29.5 kg");
        // The Items table field opens SubTaskActivity, where one row is typed and saved before
        // returning to the edit screen.
        App.row(edit.findViewById(R.id.edit_task_ll_template_field), "Items").performClick();
        SubTaskActivity rows = App.next(SubTaskActivity.class);
        type(rows, R.id.table_text_input_et_value, "Crate");
        tap(rows, R.id.sub_task_btn_save);
        back(edit, rows);
        tap(edit, R.id.edit_task_btn_update);
        // The edit screen finishes only after update; the stored job is read after that.
        App.waitUntil(edit::isFinishing);
        // Job 7001 is looked up by its job_id among the first task's jobs.
        JsonObject job = StandInServer.find(server.data().getAsJsonArray("tasks").get(0).getAsJsonObject().getAsJsonArray("jobs"), "job_id", "7001");
        assertEquals("Three boxes now", job.get("job_description").getAsString());
        assertEquals("PO-9921", job.get("order_id").getAsString());
        assertEquals("BC-9921", job.get("barcode").getAsString());

        // Opened again, the edit screen shows what was stored.
        back(details, edit);
        App.waitUntil(() -> App.texts(details.getWindow().getDecorView()).contains("Three boxes now"));
        option(details, "Edit Task");
        EditTaskActivity again = App.next(EditTaskActivity.class);
        App.waitUntil(() -> App.texts(again.getWindow().getDecorView()).contains("PO-9921"));
        String shown = App.texts(again.getWindow().getDecorView());
        // The added table row is checked in the stored job's fields JSON, not on the screen.
        assertTrue(shown, shown.contains("BC-9921") && shown.contains("29.5 kg") && job.get("fields").toString().contains("Crate"));
    }

    @Test
    public void duplicateIsANewTask() throws Exception {
        // The count is taken first so the check below shows exactly one task added.
        int before = server.data().getAsJsonArray("tasks").size();
        option(details, "Duplicate Task");
        EditTaskActivity copy = App.next(EditTaskActivity.class);
        App.waitUntil(() -> App.texts(copy.getWindow().getDecorView()).contains("Ann Lee"));
        tap(copy, R.id.edit_task_btn_update);
        App.waitUntil(copy::isFinishing);
        assertEquals(before + 1, server.data().getAsJsonArray("tasks").size());
        // The copy's first job keeps Ann Lee as its customer; last(server) supplies the task that
        // is checked.
        assertEquals("Ann Lee", last(server).getAsJsonArray("jobs").get(0).getAsJsonObject().get("customer_username").getAsString());
    }
}
