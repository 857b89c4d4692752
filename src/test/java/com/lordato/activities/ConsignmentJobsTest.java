/*
 * Exercises the consignment and parcel screens with a manager whose server record has the
 * logistics flag set. start() must reset the static double-tap time, start the server and set that
 * flag before App.home() logs in. Otherwise the launcher's consignment and parcel entries are not
 * available to the tests. The private helpers make Robolectric views usable: rows() gives lists a
 * size so their holders bind, click() waits out the guard, and choose(), confirm() and
 * pickConsignment() work the popup menu and the dialogs. Every test checks both the screens and
 * the server's data, read again through consignment() or server.data().
 */
package com.lordato.activities;

import static com.lordato.activities.TaskSteps.back;
import static com.lordato.activities.TaskSteps.pickTime;
import static com.lordato.activities.TaskSteps.tap;
import static com.lordato.activities.TaskSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/** Consignments and parcels, from the launcher, logged in with the logistics add-on. */
@RunWith(RobolectricTestRunner.class)
public class ConsignmentJobsTest {
    /**
     * Started by start() before each test and stopped by stop() after it.
     */
    private StandInServer server;
    /**
     * The logged-in Home screen. Consignments, the parcels list and the scanner are all opened
     * from it.
     */
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        // The app's double-tap guard is static; a fresh process starts it at 0 (the clock restarts per test).
        ReflectionHelpers.setStaticField(com.lordato.utils.AppUtils.class, "mLastClickTime", 0L);
        server = App.startServer();
        // The flag is written into this manager's stored data before App.home() on the next line
        // logs in.
        StandInServer.find(server.data().getAsJsonArray("managers"), "email", "manager@example.test")
                .getAsJsonObject("data").addProperty("logistics", 1);
        home = App.home();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Opens the consignment dashboard and returns once its unassigned count shows text.
     */
    private ConsignmentActivity openConsignments() throws Exception {
        tap(home, R.id.tvConsignment);
        ConsignmentActivity consignments = App.next(ConsignmentActivity.class);
        // The view is checked for null first, because text() would throw while the layout is not
        // yet inflated.
        App.waitUntil(() -> consignments.findViewById(R.id.tvTopUnassigned) != null && !text(consignments, R.id.tvTopUnassigned).isEmpty());
        return consignments;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JsonObject consignment(int id) {
        // Looks the consignment up by its id as a string. The deletion test expects null once it
        // is gone.
        return StandInServer.find(server.data().getAsJsonArray("consignments"), "consignment_id", String.valueOf(id));
    }

    /** Shows every row of a screen's list, so their views can be tapped. */
    private static RecyclerView rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Robolectric gives views no size of their own. An exact 1080 by 4000 measure and layout
        // makes the RecyclerView bind its rows, so findViewHolderForAdapterPosition returns
        // holders for the few rows these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** A tap on a row's view, after the app's double-tap guard has passed. */
    private static void click(View view) {
        // 1100 ms of looper time is let pass before the click so the guard does not drop it as a
        // double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
    }

    /** Picks the item of the open (androidx) popup menu with this title. */
    private static void choose(String title) {
        // The popup opens its own window. The last root view in WindowManagerGlobal's mViews is
        // the newest window, which is the menu.
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView list = App.find(roots.get(roots.size() - 1), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(title)) {
                // The item is clicked by position, with no row view, passing i as both position
                // and id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when no item carries the title.
        throw new AssertionError("no menu item " + title);
    }

    /** Confirms the latest ConfirmDialog. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The positive button performs the action the dialog asks to confirm.
        dialog.findViewById(R.id.btnPositive).performClick();
    }

    /** Adds a consignment's point at one of the server's hubs, as AddTaskPointActivity asks for it. */
    private static void addHubPoint(CreateTaskActivity create, int addButton, String hub, int hour) throws Exception {
        tap(create, addButton);
        AddTaskPointActivity point = App.next(AddTaskPointActivity.class);
        Spinner hubs = point.findViewById(R.id.hubSP);
        // More than one entry means the server's hubs have been added to the spinner.
        App.waitUntil(() -> hubs.getCount() > 1);
        for (int i = 0; i < hubs.getCount(); i++) {
            if (hubs.getItemAtPosition(i).equals(hub)) {
                hubs.setSelection(i);
                // The listener is called directly so the activity takes the hub now. The loop does
                // not stop, so with repeated names the last match wins.
                hubs.getOnItemSelectedListener().onItemSelected(hubs, null, i, i);
            }
        }
        // The point's start time is DAY at the given hour, picked through TaskSteps.pickTime.
        pickTime(point, R.id.task_point_et_start_date, TaskSteps.DAY, hour);
        tap(point, R.id.task_point_btn_add);
        back(create, point);
    }

    /** Picks a consignment in the ConsignmentSelectDialog once it shows. */
    private static void pickConsignment(String startsWith) {
        // A one-slot array lets the waiting lambda hand the found dialog back to this method.
        Dialog[] shown = new Dialog[1];
        App.waitUntil(() -> {
            for (Dialog each : ShadowDialog.getShownDialogs()) {
                // The select dialog is known by its consignmentSP spinner. Dismissed dialogs are
                // skipped, and the last showing match is kept.
                if (each.isShowing() && each.findViewById(R.id.consignmentSP) != null) {
                    shown[0] = each;
                }
            }
            return shown[0] != null;
        });
        Dialog dialog = shown[0];
        Spinner spinner = dialog.findViewById(R.id.consignmentSP);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Spinner items are matched by prefix, as the tests pass "<id> : <address>" or only
            // "<id> : ".
            if (spinner.getItemAtPosition(i).toString().startsWith(startsWith)) {
                spinner.setSelection(i);
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                // The consignment is confirmed right after selecting, so only the first match is
                // used.
                dialog.findViewById(R.id.btnPositive).performClick();
                return;
            }
        }
        throw new AssertionError("no consignment " + startsWith);
    }

    @Test
    public void dashboardCountsAndListsTheServersConsignments() throws Exception {
        ConsignmentActivity consignments = openConsignments();
        assertEquals("1", text(consignments, R.id.tvTopUnassigned));
        assertEquals("1", text(consignments, R.id.tvTopCompleted));
        assertEquals("0", text(consignments, R.id.tvTopAssigned));
        // The summary counts the same consignments.
        assertEquals("1", text(consignments, R.id.frag_dashboard_tv_unassigned_count));
        assertEquals("1", text(consignments, R.id.frag_dashboard_tv_successful_count));
        // The day's agents and tasks of every team, counted as Home counts them: Ava free, Ben busy, Cleo
        // inactive; the unassigned, assigned and started tasks on time or delayed.
        App.waitUntil(() -> "1".equals(text(consignments, R.id.frag_dashboard_tv_online_count)));
        assertEquals("1", text(consignments, R.id.frag_dashboard_tv_busy_count));
        assertEquals("1", text(consignments, R.id.frag_dashboard_tv_offline_count));
        // Only the sum of on-time and delayed tasks is fixed at 3, not how they split.
        assertEquals(3, Integer.parseInt(text(consignments, R.id.frag_dashboard_tv_ontime_count))
                + Integer.parseInt(text(consignments, R.id.frag_dashboard_tv_delayed_count)));
        String shown = App.texts(consignments.getWindow().getDecorView());
        // The shown text is the failure message, so a miss prints what the screen held.
        assertTrue(shown, shown.contains("5 Dock Rd") && shown.contains("9 Yard Ln"));
    }

    @Test
    public void createdConsignmentIsStoredAndATypedBarcodeAddsItsTask() throws Exception {
        ConsignmentActivity consignments = openConsignments();
        tap(consignments, R.id.frag_dashboard_ll_create_task);
        CreateTaskActivity create = App.next(CreateTaskActivity.class);
        addHubPoint(create, R.id.tvAddPickup, "North Depot", 10);
        addHubPoint(create, R.id.tvAddDelivery, "South Depot", 11);
        tap(create, R.id.btnCreateTask);
        App.waitUntil(create::isFinishing);
        back(consignments, create);
        JsonArray all = server.data().getAsJsonArray("consignments");
        // The newly created consignment is the last one in the server's list.
        JsonObject created = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("9 Yard Ln", created.get("job_delivery_address").getAsString());
        assertEquals(TaskSteps.DAY.toString(), created.get("date").getAsString());
        // The workflow's automatic assignment gave it the online agent, by name as the list shows it.
        assertEquals("Ava Stone", created.get("fleet_name").getAsString());

        // The barcode is typed into the scanner's field rather than scanned.
        tap(home, R.id.scanAndAddTV);
        CustomScannerActivity scanner = App.next(CustomScannerActivity.class);
        type(scanner, R.id.etBarcode, "BC-7005");
        tap(scanner, R.id.btnDone);
        back(home, scanner);
        // The select dialog opens over Home. Its item is found as the new consignment's id
        // followed by " : 5 Dock Rd".
        pickConsignment(created.get("consignment_id").getAsString() + " : 5 Dock Rd");
        // The created record is read again on every poll until its second task id is there.
        App.waitUntil(() -> created.getAsJsonArray("task_ids").size() == 2);
        assertEquals(504, created.getAsJsonArray("task_ids").get(1).getAsInt());
    }

    @Test
    public void removedTasksAndTheDeletedConsignmentLeaveTheServerAndTheLists() throws Exception {
        ConsignmentActivity consignments = openConsignments();
        View row = App.find(consignments.getWindow().getDecorView(), "5 Dock Rd");
        // Walks up from the address text to the row's constraint_main container, the view the
        // click is sent to.
        while (row.getId() != R.id.constraint_main) {
            row = (View) row.getParent();
        }
        click(row);
        ConsignmentTasksActivity tasks = App.next(ConsignmentTasksActivity.class);
        // The adapter is set only once the consignment's tasks have loaded.
        App.waitUntil(() -> ((RecyclerView) tasks.findViewById(R.id.frag_tasks_list_rv)).getAdapter() != null);
        RecyclerView list = rows(tasks, R.id.frag_tasks_list_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        // Only an unassigned or assigned task (501) can be ticked; the started one (502) cannot.
        View box = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.consignmentCB);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.consignmentCB).getVisibility());
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        tap(tasks, R.id.all_tasks_ll_options);
        choose("Remove selected Tasks");
        confirm();
        // Removal is confirmed once the list shrinks to a single row.
        App.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Only the started task 502 stays in consignment 301's task ids.
        assertEquals("[502]", consignment(301).getAsJsonArray("task_ids").toString());

        tap(tasks, R.id.all_tasks_ll_options);
        choose("Delete consignment");
        confirm();
        // Deleting the consignment closes its task screen.
        App.waitUntil(tasks::isFinishing);
        assertEquals(null, consignment(301));
        back(consignments, tasks);
        // Back on the dashboard, the unassigned count drops from 1 to 0 once the list is reloaded.
        App.waitUntil(() -> text(consignments, R.id.tvTopUnassigned).equals("0"));
        assertFalse(App.texts(consignments.getWindow().getDecorView()).contains("5 Dock Rd"));
    }

    @Test
    public void parcelsTasksAreAddedToTheChosenConsignment() throws Exception {
        tap(home, R.id.tvParcel);
        ParcelActivity parcels = App.next(ParcelActivity.class);
        // The parcel list becomes visible once its data has loaded.
        App.waitUntil(() -> parcels.findViewById(R.id.frag_tasks_list_rv).getVisibility() == View.VISIBLE);
        assertTrue(App.texts(parcels.getWindow().getDecorView()).contains("12 Elm St"));
        // The tap goes to the first parcel row's rlTaskPointParent, through click() so the guard
        // passes.
        click(rows(parcels, R.id.frag_tasks_list_rv).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlTaskPointParent));
        ParcelTaskActivity tasks = App.next(ParcelTaskActivity.class);
        App.waitUntil(() -> tasks.findViewById(R.id.frag_tasks_list_rv).getVisibility() == View.VISIBLE
                && ((RecyclerView) tasks.findViewById(R.id.frag_tasks_list_rv)).getAdapter() != null);
        RecyclerView list = rows(tasks, R.id.frag_tasks_list_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        // A finished task (503) cannot go into a consignment; an assigned one (504) can.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.consignmentCB).getVisibility());
        View box = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.consignmentCB);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        // A rebound row keeps the tick that the selection holds.
        list.getAdapter().notifyDataSetChanged();
        assertTrue(((android.widget.CompoundButton) rows(tasks, R.id.frag_tasks_list_rv).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.consignmentCB)).isChecked());
        tap(tasks, R.id.addToConsignmentLL);
        pickConsignment("301 : ");
        App.waitUntil(() -> consignment(301).getAsJsonArray("task_ids").size() == 3);
        // Task 504 is appended after the consignment's existing 501 and 502.
        assertEquals("[501,502,504]", consignment(301).getAsJsonArray("task_ids").toString());
        // After the add, the add-to-consignment bar hides, as no task is ticked any more.
        assertEquals(View.GONE, tasks.findViewById(R.id.addToConsignmentLL).getVisibility());
    }
}
