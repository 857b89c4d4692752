/*
 * One Robolectric test of exporting tasks. It grants storage permissions, opens Home, chooses
 * Export Tasks from the task tab's options, picks all days, the timeline and the second template,
 * then waits for the file in the app's general-file folder and checks its text. There is no
 * @Before, so the server is started inside the test and stopped by stop.
 */
package com.lordato.activities;

import static com.lordato.activities.TaskSteps.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.Spinner;

import com.lordato.enums.StorageLocation;
import com.lordato.testing.App;
import com.lordato.utils.AppUtils;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** The export from Home's task tab saves the server's CSV of the manager's tasks in the app's storage folder. */
@RunWith(RobolectricTestRunner.class)
public class ExportTaskTest {
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void exportSavesTheServersFile() throws Exception {
        server = App.startServer();
        // Both storage permissions are granted before Home opens, since the file goes to the app's
        // storage folder.
        shadowOf(App.context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = home();
        App.waitUntil(() -> App.texts(home.getWindow().getDecorView()).contains("Ann Lee"));
        tap(home, R.id.all_tasks_ll_options);
        pick("Export Tasks");
        ExportTaskActivity export = App.next(ExportTaskActivity.class);
        // All days, the Parcel template's tasks only (Finn Wolfe's, tomorrow), with their history.
        tap(export, R.id.export_task_rb_all_tasks);
        tap(export, R.id.export_task_cb_include_timeline);
        Spinner templates = export.findViewById(R.id.export_task_spinner_template);
        // The template spinner fills from the server, so the wait makes sure entry 1 exists before
        // it is selected.
        App.waitUntil(() -> templates.getCount() > 1);
        templates.setSelection(1);
        tap(export, R.id.export_task_btn_Done);
        File folder = AppUtils.getStorageDirectory(StorageLocation.GENERAL_FILE);
        // The file is there before the whole answer is written to it.
        App.waitUntil(() -> folder.listFiles() != null && folder.listFiles().length > 0 && read(folder.listFiles()[0]).contains("Created by Mara Lind"));
        // The first file listed is taken as the export.
        String file = read(folder.listFiles()[0]);
        // A header starting with task_id, Finn Wolfe's Parcel task with its weight, and no Ann
        // Lee, whose task the template choice leaves out.
        assertTrue(file, file.startsWith("task_id,") && file.contains("Finn Wolfe") && file.contains("Weight: 3 kg") && !file.contains("Ann Lee"));
    }

    /**
     * Reads the whole file as UTF-8; an IOException becomes an AssertionError, so the method can
     * be called inside the wait's lambda and still fails the test.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
