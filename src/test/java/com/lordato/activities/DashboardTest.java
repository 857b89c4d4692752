/*
 * Robolectric tests of Home's dashboard. Each test starts a server with App.startServer and edits
 * its JSON data where a case needs other merchants or job times, then opens Home and waits for a
 * known name before reading the screen. App.texts returns the shown texts one per line, so counts
 * are checked as "count\nlabel" sequences. Two tests rebuild Home through Robolectric's controller
 * as Android does after a rotation, and one checks the query the server last received. The server
 * is stopped after every test.
 */
package com.lordato.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.google.android.material.tabs.TabLayout;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Home's dashboard for today: task counts by status and the agents by state, from the server's data. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Assigned in start before each test and stopped in stop after it; tests change server.data()
     * before calling home() so that Home loads the changed data.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = App.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Opens Home and blocks until Ann Lee appears anywhere in its window, which shows the first
     * load from the server has been drawn.
     */
    private HomeActivity home() throws Exception {
        HomeActivity home = App.home();
        App.waitUntil(() -> App.texts(home.getWindow().getDecorView()).contains("Ann Lee"));
        return home;
    }

    @Test
    public void dashboardShowsTodaysTasksAndAgentsOfTheTeam() throws Exception {
        HomeActivity home = home();
        // Only the view pager's text is read here, so the summary above the pages does not mix
        // into the page counts.
        String tasks = App.texts(home.findViewById(R.id.content_home_vp));
        // Team North today: one unassigned (Ann Lee), one started (Cora Diaz), one successful (Dev Shah).
        assertTrue(tasks, tasks.contains("1\nUnassigned\n1\nAssigned\n1\nCompleted"));
        // Eva Novak is on the South team and Finn Wolfe's task is tomorrow's (see the other
        // tests), so neither may appear on today's North page.
        assertFalse(tasks, tasks.contains("Eva Novak") || tasks.contains("Finn Wolfe"));
        // The summary above the pages counts the same tasks (the started one is ongoing) and agents.
        String summary = App.texts(home.findViewById(R.id.scrollParentContainer)).split("\nAnn Lee")[0];
        // Cutting the text at the first line holding Ann Lee keeps only the summary counts, so the
        // task list below cannot satisfy these checks.
        assertTrue(summary, summary.contains("Unassigned\n1\n0\nPending\n1\nOngoing\n1\nSuccessful\n0\nCancelled")
                && summary.contains("1\nOnline\n1\nBusy\n0\nOffline"));

        ((TabLayout) home.findViewById(R.id.tabHome)).getTabAt(2).select();
        // Tab index 2 is the agents page, which fills after the selection, so the test waits for
        // its Free label before reading.
        App.waitUntil(() -> App.texts(home.findViewById(R.id.content_home_vp)).contains("Free"));
        String agents = App.texts(home.findViewById(R.id.content_home_vp));
        // One free, one busy and no inactive agents; after the search below leaves only one free
        // and no busy agent, Ava Stone is the free one.
        assertTrue(agents, agents.contains("1\nFree\n1\nBusy\n0\nInactive") && agents.contains("Ava Stone"));
        // After a search, Home rebuilt (as after a rotation) shows every agent again from the cache.
        home.onQueryTextSubmit("Ava");
        // The query "Ava" narrows the agents page to her alone, so the counts become 1 free and 0
        // busy.
        App.waitUntil(() -> App.texts(home.findViewById(R.id.content_home_vp)).contains("1\nFree\n0\nBusy"));
        // After the rebuild the full counts (1 free, 1 busy, 0 inactive) must return: the search
        // is not kept, yet the agents appear again without a new search.
        HomeActivity again = rebuilt(home);
        App.waitUntil(() -> App.texts(again.findViewById(R.id.content_home_vp)).contains("1\nFree\n1\nBusy\n0\nInactive"));
    }

    /** The same Home rebuilt, as Android does after a rotation. */
    private static HomeActivity rebuilt(HomeActivity home) {
        // The shadow keeps the ActivityController that built this activity in a private field
        // named controller; reflection reads it so recreate() runs on that same controller.
        org.robolectric.android.controller.ActivityController<?> controller =
                org.robolectric.util.ReflectionHelpers.getField(shadowOf(home), "controller");
        controller.recreate();
        // recreate() destroys and rebuilds the activity, so callers must use the returned
        // HomeActivity, not the one passed in.
        return (HomeActivity) controller.get();
    }

    @Test
    public void pickingAnotherTeamReloadsItsTasksAndAgents() throws Exception {
        HomeActivity home = home();
        // Home's own options entry (the tasks page has one of the same id).
        optionsOf(home.getWindow().getDecorView(), home.findViewById(R.id.content_home_vp)).performClick();
        // The condition is always true, so this call is made only for whatever work App.waitUntil
        // does before it checks.
        App.waitUntil(() -> true);
        // The options click opens a popup menu; its ListView is taken from the latest popup window
        // Robolectric recorded.
        android.widget.ListView menu = App.find(shadowOf(App.context()).getLatestPopupWindow().getContentView(),
                android.widget.ListView.class);
        // Every item whose title contains "team" is clicked; the loop does not stop at the first
        // match.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (String.valueOf(((android.view.MenuItem) menu.getAdapter().getItem(i)).getTitle()).contains("team")) {
                menu.performItemClick(null, i, i);
            }
        }
        FilterByTeamActivity teams = App.next(FilterByTeamActivity.class);
        androidx.recyclerview.widget.RecyclerView list = teams.findViewById(R.id.rvTeamFilter);
        // Position 1 of the team list is checked; the assertions below show it is the South team.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbFilter).performClick();
        teams.findViewById(R.id.btnApplyTeamFilter).performClick();
        // The filter's result code and intent are passed to Home by hand, so Home receives the
        // picked team and reloads.
        shadowOf(home).receiveResult(teams.getIntent(), shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());
        App.waitUntil(() -> App.texts(home.findViewById(R.id.content_home_vp)).contains("Eva Novak"));
        String tasks = App.texts(home.findViewById(R.id.content_home_vp));
        // Ann Lee's task is Team North's, so it must be gone once South is shown.
        assertFalse(tasks, tasks.contains("Ann Lee"));
        // The South team's agents: only Cleo Diaz, offline.
        assertTrue(tasks, tasks.contains("0\nFree\n0\nBusy\n1\nInactive") && tasks.contains("Cleo Diaz"));
    }

    @Test
    public void pickingAMerchantAndAnotherDayReloadsTheDashboard() throws Exception {
        // merchant_add_on is set on the first manager before Home opens, so Home offers the
        // merchant picker tapped below.
        server.data().getAsJsonArray("managers").get(0).getAsJsonObject().getAsJsonObject("data").addProperty("merchant_add_on", 1);
        // Otto Berg's (merchant 501) tasks: Dev Shah's today, Finn Wolfe's tomorrow.
        for (com.google.gson.JsonElement task : server.data().getAsJsonArray("tasks")) {
            int id = task.getAsJsonObject().get("task_id").getAsInt();
            // Tasks 503 and 505 are moved to merchant 501; the other tasks keep their merchant, so
            // picking Otto Berg leaves just these two.
            if (id == 503 || id == 505) {
                task.getAsJsonObject().addProperty("merchant_id", 501);
            }
        }
        HomeActivity home = home();
        TaskSteps.tap(home, R.id.llmerchant);
        // The dialog's rows fill after it opens, so the wait needs both a dialog and Otto Berg's
        // row in it.
        App.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && App.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Otto Berg") != null);
        App.row(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Otto Berg").performClick();
        // With Otto Berg picked, today holds only task 503, Dev Shah's completed one: 0
        // unassigned, 0 assigned, 1 completed.
        App.waitUntil(() -> App.texts(home.findViewById(R.id.content_home_vp)).contains("0\nUnassigned\n0\nAssigned\n1\nCompleted"));
        String tasks = App.texts(home.findViewById(R.id.content_home_vp));
        assertTrue(tasks, tasks.contains("Dev Shah") && !tasks.contains("Ann Lee"));

        // The merchant stays picked for the new day.
        TaskSteps.showDay(home, java.time.LocalDate.now().plusDays(1), "Finn Wolfe");
        // Tomorrow shows Finn Wolfe's task, which showDay waited for, and not Dev Shah's, so both
        // the merchant and the new day apply.
        assertFalse(App.texts(home.findViewById(R.id.content_home_vp)).contains("Dev Shah"));
    }

    /** On time and delayed count by the jobs' times and the clock, as the lists they open do. */
    @Test
    public void onTimeAndDelayedCountByTheJobsTimes() throws Exception {
        // Ann Lee's task (501) is an hour late, Cora Diaz's (502) due in an hour.
        for (com.google.gson.JsonElement task : server.data().getAsJsonArray("tasks")) {
            // Task 501 gets now minus one hour and every other task now plus one hour; each job of
            // a task gets that time in yyyy-MM-dd HH:mm:ss form.
            java.time.LocalDateTime time = java.time.LocalDateTime.now().plusHours(task.getAsJsonObject().get("task_id").getAsInt() == 501 ? -1 : 1);
            for (com.google.gson.JsonElement job : task.getAsJsonObject().getAsJsonArray("jobs")) {
                job.getAsJsonObject().addProperty("job_time", time.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
        }
        HomeActivity home = home();
        // Expect 1 on time (502, due later) and 1 delayed (501, already past); 503 also got a
        // later time but is successful and counted in neither.
        org.junit.Assert.assertEquals("1", ((android.widget.TextView) home.findViewById(R.id.frag_dashboard_tv_ontime_count)).getText().toString());
        org.junit.Assert.assertEquals("1", ((android.widget.TextView) home.findViewById(R.id.frag_dashboard_tv_delayed_count)).getText().toString());
    }

    /** The task filter, all agents, 11:00 to 13:30: Ann Lee's delivery (12:00) and Cora Diaz (11:30) stay, Dev Shah (08:30) goes. */
    @Test
    public void theTaskFiltersTimeWindowNarrowsTheTasks() throws Exception {
        HomeActivity home = home();
        // The filter opens inside Home, so its fields are found with home.findViewById.
        TaskSteps.tap(home, R.id.rlTaskFilter);
        pickTime(home, R.id.etStartDate, 11, 0);
        pickTime(home, R.id.etEndDate, 13, 30);
        TaskSteps.tap(home, R.id.applyAction);
        // Dev Shah's 08:30 task falls outside 11:00 to 13:30, so his disappearing shows the filter
        // has been applied.
        App.waitUntil(() -> !App.texts(home.findViewById(R.id.content_home_vp)).contains("Dev Shah"));
        String tasks = App.texts(home.findViewById(R.id.content_home_vp));
        assertTrue(tasks, tasks.contains("Ann Lee") && tasks.contains("Cora Diaz"));
    }

    /** Rebuilt with the task filter open, as after a rotation, Home gets the filter back, and it still applies. */
    @Test
    public void theTaskFilterComesBackWhenHomeIsRebuilt() throws Exception {
        HomeActivity first = home();
        TaskSteps.tap(first, R.id.rlTaskFilter);
        // Home is rebuilt while the filter is open; from here the new instance must be used.
        HomeActivity home = rebuilt(first);
        // The start field reappearing in the new Home shows the filter was restored.
        App.waitUntil(() -> home.findViewById(R.id.etStartDate) != null);
        pickTime(home, R.id.etStartDate, 11, 0);
        pickTime(home, R.id.etEndDate, 13, 30);
        TaskSteps.tap(home, R.id.applyAction);
        // Applying closes the filter, so the start field leaves the view tree.
        App.waitUntil(() -> home.findViewById(R.id.etStartDate) == null);
        // The last request to the task view path must carry the picked 11:00 as start_time with
        // seconds, "11:00:00".
        org.junit.Assert.assertEquals("11:00:00", server.lastCalls.get("/get_task_view_and_fleet_details_manager").param("start_time"));
    }

    /**
     * Taps a time field, sets the TimePickerDialog it opens, presses its positive button, then
     * idles the main looper so the chosen time is handled before the next step; the latest dialog
     * must be that picker or the cast fails.
     */
    private static void pickTime(HomeActivity home, int field, int hour, int minute) {
        TaskSteps.tap(home, field);
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first view with id all_tasks_ll_options, skipping the whole pager
     * subtree so a page's view of the same id is never returned; gives null when none is found
     * outside the pager.
     */
    private static android.view.View optionsOf(android.view.View view, android.view.View pager) {
        if (view == pager) {
            return null;
        }
        if (view.getId() == R.id.all_tasks_ll_options) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = optionsOf(((android.view.ViewGroup) view).getChildAt(i), pager);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
