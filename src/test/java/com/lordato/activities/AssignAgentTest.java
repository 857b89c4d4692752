/*
 * Drives the app under Robolectric from HomeActivity into AssignAgentActivity and checks which
 * agent the server records on the task. Three tests start from the new-task form through
 * newTask(). The fourth starts from TaskDetailsActivity's option menu. Each test starts its own
 * StandInServer first and keeps it in server, which stop() shuts down after every test. The checks
 * read the server's stored data through last(server) or StandInServer.find, and some then also
 * look at what Home lists.
 */
package com.lordato.activities;

import static com.lordato.activities.TaskSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInServer;

/** Assigning an agent in AssignAgentActivity while creating a task, by hand through the filters or automatically. */
@RunWith(RobolectricTestRunner.class)
public class AssignAgentTest {
    /**
     * Each test assigns this as its first step, because stop() calls it after every test.
     */
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** Team North and tag van leave Ben alone (busy, not the one auto-assignment would take); picked, he is the task's agent. */
    @Test
    public void filteredAndPickedAgentGetsTheTask() throws Exception {
        server = App.startServer();
        HomeActivity home = home();
        CreateTaskActivity create = newTask(home, "Gus Hill");
        AssignAgentActivity assign = App.next(AssignAgentActivity.class);
        View screen = assign.getWindow().getDecorView();
        // Cleo's row appearing means the agent list has loaded. The filter steps below need it to
        // be there.
        App.waitUntil(() -> App.find(screen, "cleo") != null);
        tap(assign, R.id.assign_iv_teams_expand_view);
        tapRow(screen, "North");
        // Picking team North drops Cleo from the list but keeps Ava. Waiting for the list to
        // change keeps the next filter from acting on the old list.
        App.waitUntil(() -> App.find(screen, "cleo") == null);
        assertNotNull(App.find(screen, "ava"));
        tap(assign, R.id.assign_iv_tags_expand_view);
        tapRow(screen, "van");
        // Adding tag van also drops Ava, which leaves Ben to be picked.
        App.waitUntil(() -> App.find(screen, "ava") == null);
        tapRow(screen, "ben");
        // The assign button's label follows the picked row, so it proves the tap on ben was taken.
        assertEquals("Assign to ben", ((android.widget.TextView) assign.findViewById(R.id.assign_btn_assign_agent)).getText().toString());
        tap(assign, R.id.assign_btn_assign_agent);
        back(create, assign);
        tap(create, R.id.btnCreateTask);
        App.waitUntil(create::isFinishing);
        // last(server) is the latest task the server stored. Its fleet_id must be 202 once ben is
        // picked, and Home's row then names Ben Carter.
        assertEquals(202, last(server).get("fleet_id").getAsInt());
        back(home, create);
        showDay(home, DAY, "Gus Hill");
        assertTrue(App.texts(App.row(home.findViewById(R.id.content_home_vp), "Gus Hill")).contains("Ben Carter"));
    }

    /** Auto-assignment, on by the workflow, sends no agent: the server gives the task to the online agent, Ava. */
    @Test
    public void autoAssignmentGivesTheTaskToTheOnlineAgent() throws Exception {
        server = App.startServer();
        HomeActivity home = home();
        CreateTaskActivity create = newTask(home, "Ida Moss");
        AssignAgentActivity assign = App.next(AssignAgentActivity.class);
        App.waitUntil(() -> App.find(assign.getWindow().getDecorView(), "ben") != null);
        // The workflow turns auto-assignment on, so its check mark already shows before any tap.
        assertEquals(View.VISIBLE, assign.findViewById(R.id.v_auto_assign_checked).getVisibility());
        tap(assign, R.id.assign_btn_assign_agent);
        back(create, assign);
        tap(create, R.id.btnCreateTask);
        App.waitUntil(create::isFinishing);
        // No agent row was tapped, yet the server stored fleet_id 201, and Home shows Ava Stone
        // for the task.
        assertEquals(201, last(server).get("fleet_id").getAsInt());
        back(home, create);
        showDay(home, DAY, "Ida Moss");
        assertTrue(App.texts(App.row(home.findViewById(R.id.content_home_vp), "Ida Moss")).contains("Ava Stone"));
    }

    /** Auto-assignment switched off with no agent picked: the task is created unassigned. */
    @Test
    public void autoAssignmentSwitchedOffLeavesTheTaskUnassigned() throws Exception {
        server = App.startServer();
        HomeActivity home = home();
        CreateTaskActivity create = newTask(home, "Jo Park");
        AssignAgentActivity assign = App.next(AssignAgentActivity.class);
        App.waitUntil(() -> App.find(assign.getWindow().getDecorView(), "ben") != null);
        // Tapping the auto-assignment row switches it off, and its check mark is hidden.
        tap(assign, R.id.llAutoAssignment);
        assertEquals(View.GONE, assign.findViewById(R.id.v_auto_assign_checked).getVisibility());
        tap(assign, R.id.assign_btn_assign_agent);
        back(create, assign);
        tap(create, R.id.btnCreateTask);
        App.waitUntil(create::isFinishing);
        assertEquals("Jo Park", last(server).getAsJsonArray("jobs").get(0).getAsJsonObject().get("customer_username").getAsString());
        // With auto-assignment off and no agent picked, fleet_id stays 0 while the customer's job
        // is still stored.
        assertEquals(0, last(server).get("fleet_id").getAsInt());
    }

    /** Ann Lee's task has a pickup and a delivery: with "Assign the connected tasks too" on, both jobs go to Ben. */
    @Test
    public void reassigningWithTheConnectedTasksGivesEveryJobTheAgent() throws Exception {
        server = App.startServer();
        TaskDetailsActivity details = details(home(), "Ann Lee");
        // The menu label is matched as given, trailing space included.
        option(details, "Assign Agent ");
        AssignAgentActivity assign = App.next(AssignAgentActivity.class);
        App.waitUntil(() -> App.find(assign.getWindow().getDecorView(), "ben") != null);
        // The connected-task row shows only for this task with more than one job.
        assertEquals(View.VISIBLE, assign.findViewById(R.id.assign_rl_connected_task).getVisibility());
        tapRow(assign.getWindow().getDecorView(), "ben");
        tap(assign, R.id.assign_btn_assign_agent);
        App.waitUntil(assign::isFinishing);
        // The result is read straight from the server's stored task 501, not from a screen.
        JsonObject task = StandInServer.find(server.data().getAsJsonArray("tasks"), "task_id", "501");
        assertEquals(202, task.get("fleet_id").getAsInt());
        for (JsonElement job : task.getAsJsonArray("jobs")) {
            // Every job of task 501 must carry job_status 0 after the reassignment, not just the
            // task itself.
            assertEquals(0, job.getAsJsonObject().get("job_status").getAsInt());
        }
    }

    /** Opens the task form from Home, adds a pickup for the customer and opens the agent assignment. */
    private static CreateTaskActivity newTask(HomeActivity home, String customer) throws Exception {
        // Opens the create form, adds a 9:00 pickup at 7 Pine Road and taps agent assignment. The
        // caller then picks up the started AssignAgentActivity with App.next.
        tap(home, R.id.frag_dashboard_rl_create_task);
        CreateTaskActivity create = App.next(CreateTaskActivity.class);
        addPoint(create, R.id.tvAddPickup, customer, "7 Pine Road", 9);
        tap(create, R.id.rlAgentAssignment);
        return create;
    }

    /**
     * Clicks the row that holds this text, first waiting out the app's double-tap guard.
     */
    private static void tapRow(View root, String text) {
        View row = App.row(root, text);
        // Advances the paused main looper by 1100 ms so the guard, as ConsignmentJobsTest
        // describes it, accepts the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        row.performClick();
        // Runs the work the click posted, such as refiltering the list or relabelling the button,
        // before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
