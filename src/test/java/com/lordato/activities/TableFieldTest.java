/*
 * Builds a task with two points that use the same template. The pickup's table is filled through
 * the rows screen opened from its template field, and the delivery's table is left untouched.
 * After the task is created, the last task stored on the server is read, and each job's fields
 * JSON is checked as text. collect gathers the table's cell inputs by walking the view tree
 * depth-first.
 */
package com.lordato.activities;

import static com.lordato.activities.TaskSteps.*;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** A template's table field is filled in SubTaskActivity (from TableFieldView) and the created task keeps its rows. */
@RunWith(RobolectricTestRunner.class)
public class TableFieldTest {
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void tableRowsAreKeptByTheTask() throws Exception {
        // Started inside the test and stopped after it by stop.
        server = App.startServer();
        HomeActivity home = home();
        tap(home, R.id.frag_dashboard_rl_create_task);
        CreateTaskActivity create = App.next(CreateTaskActivity.class);
        tap(create, R.id.tvAddPickup);
        AddTaskPointActivity point = App.next(AddTaskPointActivity.class);
        type(point, R.id.task_point_atv_client_name, "Kit Noor");
        type(point, R.id.task_point_et_location, "6 Rye Road");
        // Sets the point's start to the test day at hour 9; the delivery below uses hour 10.
        pickTime(point, R.id.task_point_et_start_date, DAY, 9);
        // The template field appears asynchronously, so it is awaited before it is tapped.
        App.waitUntil(() -> point.findViewById(R.id.task_point_et_template).isShown());
        tap(point, R.id.task_point_et_template);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_priority_lvw)).performItemClick(null, 0, 0);
        // The template's table field is the row labelled "Items", and tapping it opens
        // SubTaskActivity.
        App.row(point.findViewById(R.id.task_point_ll_template_field), "Items").performClick();
        SubTaskActivity rows = App.next(SubTaskActivity.class);
        List<EditText> cells = new ArrayList<>();
        // Cells are gathered in layout order, so index 0 and 1 are the first row's first two
        // columns, which hold the item name and the quantity.
        collect(rows.findViewById(R.id.sub_task_ll_table_fields), cells);
        cells.get(0).setText("Box");
        cells.get(1).setText("2");
        tap(rows, R.id.sub_task_btn_save);
        // Returns to the point screen once the rows screen has finished.
        back(point, rows);
        tap(point, R.id.task_point_btn_add);
        back(create, point);
        // A delivery with the same template, its table left untouched.
        tap(create, R.id.tvAddDelivery);
        AddTaskPointActivity delivery = App.next(AddTaskPointActivity.class);
        type(delivery, R.id.task_point_atv_client_name, "Lou Park");
        type(delivery, R.id.task_point_et_location, "8 Elm Road");
        pickTime(delivery, R.id.task_point_et_start_date, DAY, 10);
        App.waitUntil(() -> delivery.findViewById(R.id.task_point_et_template).isShown());
        tap(delivery, R.id.task_point_et_template);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_priority_lvw)).performItemClick(null, 0, 0);
        tap(delivery, R.id.task_point_btn_add);
        back(create, delivery);
        tap(create, R.id.btnCreateTask);
        App.waitUntil(create::isFinishing);

        // The first job of the last stored task is the pickup whose table was filled.
        String fields = last(server).getAsJsonArray("jobs").get(0).getAsJsonObject().get("fields").toString();
        // The quantity is stored as the string "2" rather than as a number.
        assertTrue(fields, fields.contains("Box") && fields.contains("\"2\""));
        // The untouched table's one row has a cell per column.
        String untouched = last(server).getAsJsonArray("jobs").get(1).getAsJsonObject().get("fields").toString();
        // The body is a list of rows, each cell carrying id, head and val; untouched cells have an
        // empty val.
        assertTrue(untouched, untouched.contains("\"body\":[[{\"id\":1,\"head\":\"Item\",\"val\":\"\"},{\"id\":2,\"head\":\"Qty\""));
    }

    /**
     * Adds only EditTexts with the table cell id; other inputs and plain views are skipped but
     * still searched.
     */
    private static void collect(View view, List<EditText> into) {
        if (view instanceof EditText && view.getId() == R.id.table_text_input_et_value) {
            into.add((EditText) view);
        }
        // The instanceof test in the loop condition stops the recursion at views that have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
