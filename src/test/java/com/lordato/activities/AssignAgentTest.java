package com.lordato.activities;

import static com.lordato.activities.TaskSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInServer;

/** T6: an agent (Ben, busy, not the one auto-assignment would take) picked by hand in AssignAgentActivity while creating a task is the task's agent. */
@RunWith(RobolectricTestRunner.class)
public class AssignAgentTest {
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pickedAgentGetsTheTask() throws Exception {
        server = App.startServer();
        HomeActivity home = home();
        tap(home, R.id.frag_dashboard_rl_create_task);
        CreateTaskActivity create = App.next(CreateTaskActivity.class);
        addPoint(create, R.id.tvAddPickup, "Gus Hill", "7 Pine Road", 9);
        tap(create, R.id.rlAgentAssignment);
        AssignAgentActivity assign = App.next(AssignAgentActivity.class);
        App.waitUntil(() -> App.texts(assign.getWindow().getDecorView()).contains("ben"));
        View row = find(assign.getWindow().getDecorView(), "ben");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        row.performClick();
        tap(assign, R.id.assign_btn_assign_agent);
        back(create, assign);
        tap(create, R.id.btnCreateTask);
        App.waitUntil(create::isFinishing);
        assertEquals(202, last(server).get("fleet_id").getAsInt());
        back(home, create);
        showDay(home, DAY, "Gus Hill");
    }
}
