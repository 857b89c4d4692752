package com.lordato.activities;

import static com.lordato.activities.TaskSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** A task repeating weekly on its day, ending after 3 occurrences, is stored as 3 tasks a week apart. */
@RunWith(RobolectricTestRunner.class)
public class RepeatTaskTest {
    private static final int[] DAYS = {R.id.tvMonday, R.id.tvTuesday, R.id.tvWednesday, R.id.tvThursday,
            R.id.tvFriday, R.id.tvSaturday, R.id.tvSunday};
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void weeklyTaskStoresItsOccurrences() throws Exception {
        server = App.startServer();
        HomeActivity home = home();
        tap(home, R.id.frag_dashboard_rl_create_task);
        CreateTaskActivity create = App.next(CreateTaskActivity.class);
        App.waitUntil(() -> create.findViewById(R.id.rlRepeatTask).isShown());
        addPoint(create, R.id.tvAddPickup, "Rae Ring", "4 Bay Road", 9);
        tap(create, R.id.rlRepeatTask);
        RepeatTaskActivity repeat = App.next(RepeatTaskActivity.class);
        tap(repeat, DAYS[DAY.getDayOfWeek().getValue() - 1]);
        tap(repeat, R.id.rbEndsAfter);
        // A count too large for a number is refused like a missing one.
        type(repeat, R.id.etEndsAfterOccurence, "99999999999");
        tap(repeat, R.id.btnSaveRepetition);
        assertTrue(MerchantsTest.dialogSays(repeat.getString(R.string.PleaseEnterEndsAfterOccurance)));
        type(repeat, R.id.etEndsAfterOccurence, "3");
        tap(repeat, R.id.btnSaveRepetition);
        back(create, repeat);
        tap(create, R.id.btnCreateTask);
        App.waitUntil(create::isFinishing);

        assertEquals(List.of(DAY.toString(), DAY.plusWeeks(1).toString(), DAY.plusWeeks(2).toString()), dates("Rae Ring"));
    }

    @Test
    public void theShownEndDateIsTheOneUsed() throws Exception {
        server = App.startServer();
        HomeActivity home = home();
        tap(home, R.id.frag_dashboard_rl_create_task);
        CreateTaskActivity create = App.next(CreateTaskActivity.class);
        App.waitUntil(() -> create.findViewById(R.id.rlRepeatTask).isShown());
        // At 23:00, later than the time of day that the end date shown by default (tomorrow at this time) carries:
        // the end day still holds it.
        addPoint(create, R.id.tvAddPickup, "Sol Reyes", "4 Bay Road", 23);
        tap(create, R.id.rlRepeatTask);
        RepeatTaskActivity repeat = App.next(RepeatTaskActivity.class);
        tap(repeat, DAYS[DAY.getDayOfWeek().getValue() - 1]);
        tap(repeat, R.id.btnSaveRepetition);
        back(create, repeat);
        tap(create, R.id.btnCreateTask);
        App.waitUntil(create::isFinishing);

        assertEquals(List.of(DAY.toString()), dates("Sol Reyes"));
    }

    /** The dates of the stored tasks whose first job is the customer's. */
    private List<String> dates(String customer) {
        List<String> dates = new ArrayList<>();
        for (JsonElement task : server.data().getAsJsonArray("tasks")) {
            if (task.getAsJsonObject().getAsJsonArray("jobs").get(0).getAsJsonObject().get("customer_username").getAsString().equals(customer)) {
                dates.add(task.getAsJsonObject().get("date").getAsString());
            }
        }
        return dates;
    }
}
