/*
 * Walks from Home's dashboard into task creation, adds a pickup point and opens its location
 * field, which starts the map screen. There a place is searched by name and picked, and the test
 * checks the point's address and latitude. The TaskSteps helpers tap, type and return from a
 * finished screen to the one that started it. Returning to each earlier screen has to follow the
 * same order in which the screens were opened.
 */
package com.lordato.activities;

import static com.lordato.activities.TaskSteps.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lordato.testing.App;
import com.lordato.utility.placeapi.PlaceSearchActivity;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A task point's address is picked on the map screen through the place search, with its coordinates. */
@RunWith(RobolectricTestRunner.class)
public class PlacePickTest {
    /**
     * Started inside the test itself rather than in a setup method, and stopped after it.
     */
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void searchedPlaceFillsThePoint() throws Exception {
        server = App.startServer();
        HomeActivity home = home();
        tap(home, R.id.frag_dashboard_rl_create_task);
        CreateTaskActivity create = App.next(CreateTaskActivity.class);
        tap(create, R.id.tvAddPickup);
        AddTaskPointActivity point = App.next(AddTaskPointActivity.class);
        tap(point, R.id.task_point_et_location);
        GetAddressActivity map = App.next(GetAddressActivity.class);
        // A touch on the map clears the address and hides the pick button until a place is found.
        map.getSupportFragmentManager().findFragmentById(R.id.map).getView()
                .dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Checked immediately after the touch, so the pick button is hidden synchronously.
        assertEquals(android.view.View.GONE, map.findViewById(R.id.btnPickThisLocation).getVisibility());
        tap(map, R.id.tvAddress);
        PlaceSearchActivity search = App.next(PlaceSearchActivity.class);
        type(search, R.id.etSearch, "library");
        // Results come back from the server asynchronously, so the test waits for the place name
        // to appear anywhere in the window.
        App.waitUntil(() -> App.texts(search.getWindow().getDecorView()).contains("City Library"));
        App.row(search.findViewById(R.id.rvSearchList), "City Library").performClick();
        // Choosing a result finishes the search screen; only then can its result be handed back to
        // the map.
        App.waitUntil(search::isFinishing);
        back(map, search);
        // The pick button reappears only once the chosen place has been applied to the map screen.
        App.waitUntil(() -> map.findViewById(R.id.btnPickThisLocation).getVisibility() == android.view.View.VISIBLE);
        tap(map, R.id.btnPickThisLocation);
        back(point, map);
        // The address text and the latitude both come from the chosen search result.
        assertEquals("City Library, 20 Park Avenue, Springfield", ((TextView) point.findViewById(R.id.task_point_et_location)).getText().toString());
        assertEquals("40.7532", ((TextView) point.findViewById(R.id.task_point_et_latitude)).getText().toString());
    }
}
