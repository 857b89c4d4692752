package com.lordato.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.gson.JsonObject;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A task opened from Home's list: its details, customer, history and map tabs; status change; delete; tracking link; a task by its barcode; a history row's location on the map. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailsTest {
    private StandInServer server;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        server = App.startServer();
        // The account works with barcodes, so Home offers its scan-to-view entry.
        server.data().getAsJsonArray("managers").get(0).getAsJsonObject().getAsJsonObject("data").addProperty("barcode", "1");
        home = App.home();
        App.waitUntil(() -> App.texts(home.getWindow().getDecorView()).contains("Ann Lee"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Taps the dashboard row that shows the text and opens the task details the app starts. */
    private TaskDetailsActivity open(String shown) throws Exception {
        click(App.row(home.findViewById(R.id.content_home_vp), shown));
        TaskDetailsActivity details = App.next(TaskDetailsActivity.class);
        App.waitUntil(() -> App.texts(details.findViewById(R.id.task_details_vp)).contains(shown));
        return details;
    }

    /** Taps a row; the app lets a row tap through only 1 s after the previous one (AppUtils.isMultipleClickAllowed). */
    static void click(View view) {
        while (shadowOf(App.context()).getNextStartedActivity() != null) {
            // screens started before the tap (the permission request) are not the tap's
        }
        for (int i = 0; i < 30 && shadowOf(App.context()).peekNextStartedActivity() == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            view.performClick();
        }
    }

    private JsonObject job(String id) {
        for (com.google.gson.JsonElement task : server.data().getAsJsonArray("tasks")) {
            JsonObject job = StandInServer.find(task.getAsJsonObject().getAsJsonArray("jobs"), "job_id", id);
            if (job != null) {
                return job;
            }
        }
        return null;
    }

    @Test
    public void detailsCustomerHistoryAndMapShowTheServersTask() throws Exception {
        TaskDetailsActivity details = open("Cora Diaz");
        String shown = App.texts(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains("#7003\nSTARTED\nAva Stone") && shown.contains("9 Hill Street"));

        // The tracking link opens in TrackingLinkActivity.
        tap(details.findViewById(R.id.task_details_vp), "Click here to track");
        TrackingLinkActivity tracking = App.next(TrackingLinkActivity.class);
        assertEquals("https://track.example/7003", shadowOf((android.webkit.WebView) tracking.findViewById(R.id.webView)).getLastLoadedUrl());

        details.findViewById(R.id.task_details_ll_client).performClick();
        App.waitUntil(() -> App.texts(details.findViewById(R.id.task_details_vp)).contains("+15550303"));
        details.findViewById(R.id.task_details_ll_history).performClick();
        App.waitUntil(() -> App.texts(details.findViewById(R.id.task_details_vp)).contains("Started by Ava Stone"));

        details.findViewById(R.id.task_details_ll_map).performClick();
        MapView mapView = App.find(details.findViewById(R.id.task_details_vp), MapView.class);
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        App.waitUntil(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        // The history's state change is marked where the server recorded it, titled by its line.
        assertTrue(map[0].getMarkers().stream().anyMatch(m -> Math.abs(m.getPosition().latitude - 40.7128) < 1e-6
                && "Started by Ava Stone".equals(m.getTitle())));
        // The task's own point too, though the history tab was shown first.
        assertTrue(map[0].getMarkers().stream().anyMatch(m -> Math.abs(m.getPosition().latitude - 40.7410) < 1e-6));
    }

    /** Returns to Home with the details screen's result, as Android would. */
    private void back(TaskDetailsActivity details) {
        App.waitUntil(details::isFinishing);
        shadowOf(home).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
    }

    private static void tap(View root, String text) {
        App.row(root, text).performClick();
    }

    @Test
    public void changingTheStatusStoresItAndTheListShowsIt() throws Exception {
        TaskDetailsActivity details = open("Ann Lee");
        details.findViewById(R.id.task_details_ll_options).performClick();
        TaskSteps.pick("Change Status");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), "Cancelled");
        dialog.findViewById(R.id.dialog_buttons_btn_ok).performClick();
        App.waitUntil(() -> job("7001").get("job_status").getAsInt() == 9);
        details.findViewById(R.id.task_details_ll_history).performClick();
        App.waitUntil(() -> App.texts(details.findViewById(R.id.task_details_vp)).contains("Status updated to Cancelled by"));
        details.onBackPressed();
        back(details);
        // One of the task's two jobs is finished; the task stays unassigned while its delivery job waits.
        App.waitUntil(() -> App.texts(home.findViewById(R.id.content_home_vp)).contains("7001\nUnassigned\n1/2 Completed"));
        assertEquals(6, server.data().getAsJsonArray("tasks").get(0).getAsJsonObject().get("task_status").getAsInt());
    }

    @Test
    public void eachPickupOfATaskShowsItsOwnAddress() throws Exception {
        // Ann Lee's task gets a second pickup, after hers.
        JsonObject second = job("7001").deepCopy();
        second.addProperty("job_id", 7009);
        second.addProperty("job_address", "5 Dock Street");
        server.data().getAsJsonArray("tasks").get(0).getAsJsonObject().getAsJsonArray("jobs").add(second);
        TaskDetailsActivity details = open("Ann Lee");
        String shown = App.texts(details.findViewById(R.id.task_details_vp));
        assertTrue(shown, shown.contains("12 Mill Road"));
    }

    @Test
    public void deletingATaskRemovesItFromTheServerAndTheList() throws Exception {
        TaskDetailsActivity details = open("Dev Shah");
        details.findViewById(R.id.task_details_ll_options).performClick();
        TaskSteps.pick("Delete Task");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        App.waitUntil(() -> job("7004") == null);
        back(details);
        App.waitUntil(() -> !App.texts(home.findViewById(R.id.content_home_vp)).contains("Dev Shah"));
        assertTrue(App.texts(home.findViewById(R.id.content_home_vp)).contains("0\nCompleted"));
    }

    /** Types the code in the scanner screen that Home's scan-to-view entry opens, and hands it back to Home. */
    private void scan(String code) throws Exception {
        TaskSteps.tap(home, R.id.tvSliderScanToView);
        CustomScannerActivity scanner = App.next(CustomScannerActivity.class);
        TaskSteps.type(scanner, R.id.etBarcode, code);
        TaskSteps.tap(scanner, R.id.btnDone);
        TaskSteps.back(home, scanner);
    }

    @Test
    public void aTypedBarcodeOpensItsTaskAndAnUnknownOneShowsTheServersMessage() throws Exception {
        scan("BC-0000");
        App.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && App.texts(org.robolectric.shadows.ShadowDialog
                .getLatestDialog().getWindow().getDecorView()).contains("No task found with this barcode."));
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing).count());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        scan("BC-7005");
        TaskDetailsActivity details = App.next(TaskDetailsActivity.class);
        String shown = App.texts(details.getWindow().getDecorView());
        // Eva Novak's task has no tracking link, so no row offers one.
        assertTrue(shown, shown.contains("#7005") && shown.contains("Eva Novak") && shown.contains("3 River Road")
                && !shown.contains("Click here to track"));
    }

    @Test
    public void aHistoryRowsLocationOpensTheMapThere() throws Exception {
        TaskDetailsActivity details = open("Cora Diaz");
        details.findViewById(R.id.task_details_ll_history).performClick();
        App.waitUntil(() -> App.texts(details.findViewById(R.id.task_details_vp)).contains("Location on map"));
        App.find(details.findViewById(R.id.task_details_vp), "Location on map").performClick();
        MapViewActivity shown = App.next(MapViewActivity.class);
        GoogleMap[] map = new GoogleMap[1];
        ((com.google.android.gms.maps.SupportMapFragment) shown.getSupportFragmentManager().findFragmentById(R.id.google_map)).getMapAsync(m -> map[0] = m);
        App.waitUntil(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        // Where the server recorded the start (the history row), not the task's address.
        assertEquals(40.7128, map[0].getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(-74.0060, map[0].getCameraPosition().target.longitude, 1e-6);
        assertEquals("#7003", ((TextView) shown.findViewById(R.id.task_details_tv_job_id)).getText().toString());
    }
}
