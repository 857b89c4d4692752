package com.lordato.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SearchView;

import com.google.android.material.tabs.TabLayout;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Home's search over the day's tasks and agents; the task lists by status with the status filters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // tall enough that the lists lay out every row
public class TaskListsTest {
    private StandInServer server;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        server = App.startServer();
        home = TaskSteps.home();
        App.waitUntil(() -> shown().contains("Ann Lee"));
    }

    @After
    public void stop() {
        server.stop();
    }

    private String shown() {
        return App.texts(home.findViewById(R.id.content_home_vp));
    }

    /** Types into Home's search box and submits, as the keyboard's search key does. */
    private void search(String text) {
        ((SearchView) home.findViewById(R.id.search_bar)).setQuery(text, true);
        App.waitUntil(() -> true);
    }

    /** Shows Home's agents page and returns its texts' source. */
    private View agentsTab() {
        ((TabLayout) home.findViewById(R.id.tabHome)).getTabAt(2).select();
        App.waitUntil(() -> shown().contains("Free"));
        for (androidx.fragment.app.Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof com.lordato.fragments.AllAgentsFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no agents page");
    }

    @Test
    public void searchFindsTasksByOrderAndAgentsByPhone() throws Exception {
        // Matched on the order id, ignoring case: only Dev Shah's task.
        search("ord-3");
        String tasks = shown();
        assertTrue(tasks, tasks.contains("Dev Shah") && tasks.contains("0\nUnassigned\n0\nAssigned\n1\nCompleted"));
        assertFalse(tasks, tasks.contains("Ann Lee") || tasks.contains("Cora Diaz"));

        View page = agentsTab();
        search("0202");
        String agents = App.texts(page);
        assertTrue(agents, agents.contains("Ben Carter") && agents.contains("0\nFree\n1\nBusy"));
        assertFalse(agents, agents.contains("Ava Stone"));
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyLists() throws Exception {
        search("nobody here");
        String tasks = shown();
        assertTrue(tasks, tasks.contains("No unassigned Tasks") && tasks.contains("No assigned Tasks") && tasks.contains("No completed Tasks"));

        View page = agentsTab();
        search("nobody here");
        String agents = App.texts(page);
        assertTrue(agents, agents.contains("No online Agents") && agents.contains("No busy Agents"));
        assertFalse(agents, agents.contains("Ava Stone"));
    }

    @Test
    public void statusCountOpensTheDaysTasksAndTheFiltersNarrowThem() throws Exception {
        TaskSteps.tap(home, R.id.frag_dashboard_ll_ongoing_tasks);
        AllTasksActivity all = App.next(AllTasksActivity.class);
        App.waitUntil(() -> App.texts(all.findViewById(R.id.vpTasks)).contains("Cora Diaz"));
        // The count's own filter alone is selected: of the day's four tasks, the started one.
        String ongoing = App.texts(all.getWindow().getDecorView());
        assertTrue(ongoing, ongoing.contains("0\nUnassigned\n1\nAssigned\n0\nCompleted"));
        assertFalse(ongoing, ongoing.contains("Eva Novak") || ongoing.contains("Ann Lee") || ongoing.contains("Dev Shah"));

        TaskSteps.tap(all, R.id.all_tasks_ll_options);
        TaskSteps.pick("Filter Tasks");
        FilterActivity filter = App.next(FilterActivity.class);
        TaskSteps.tap(filter, R.id.btnClearAll);
        App.find(filter.findViewById(R.id.rvFilters), "Ongoing").performClick();
        App.find(filter.findViewById(R.id.rvFilters), "Completed").performClick();
        TaskSteps.tap(filter, R.id.btnApplyFilter);
        TaskSteps.back(all, filter);
        App.waitUntil(() -> App.texts(all.findViewById(R.id.vpTasks)).contains("Dev Shah"));
        // Ongoing = started or arrived (Cora Diaz's), Completed = status 2 (Dev Shah's); Eva Novak's is only assigned.
        String shown = App.texts(all.getWindow().getDecorView());
        assertTrue(shown, shown.contains("0\nUnassigned\n1\nAssigned\n1\nCompleted") && shown.contains("Cora Diaz") && shown.contains("Dev Shah"));
        assertFalse(shown, shown.contains("Ann Lee"));
    }
}
