/*
 * Imports tasks from a CSV file through CreateTaskCsvActivity, opened from Home's bulk import
 * button. The first test writes a two-row file to the app's files folder, grants storage
 * permissions and maps the csv extension. It then hands the file back as the result of the picker
 * intent the screen starts, and uploads it. The checks count the server's tasks before and after.
 * The second test checks that the sample download writes a file beginning with the CSV header.
 */
package com.lordato.activities;

import static com.lordato.activities.TaskSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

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

/** A CSV file picked in CreateTaskCsvActivity (Home's bulk import) is uploaded and its rows become tasks. */
@RunWith(RobolectricTestRunner.class)
public class CsvImportTest {
    /**
     * Started inside each test and stopped by stop() afterwards.
     */
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void importedRowsAreStoredAsTasks() throws Exception {
        server = App.startServer();
        shadowOf(App.context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Adds the csv extension to Robolectric's MimeTypeMap, so a lookup for the picked file's
        // extension gives text/csv.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("csv", "text/csv");
        File csv = new File(App.context().getFilesDir(), "tasks.csv");
        // The header is followed by two rows on DAY, at 10:00 for Ike Lane and 12:00 for Jo Marsh.
        Files.write(csv.toPath(), ("job_type,name,phone,email,address,latitude,longitude,time,description,order_id\n"
                + "0,Ike Lane,+15550401,,1 Dock Road,40.70,-74.01," + DAY + " 10:00:00,Crates,ORD-21\n"
                + "1,Jo Marsh,+15550402,,2 Mill Lane,40.71,-74.00," + DAY + " 12:00:00,Crates,ORD-22\n").getBytes(StandardCharsets.UTF_8));
        // The task count before the import, so the check counts only the rows added.
        int before = server.data().getAsJsonArray("tasks").size();

        HomeActivity home = home();
        tap(home, R.id.tv_bulk_import_fab);
        CreateTaskCsvActivity importer = App.next(CreateTaskCsvActivity.class);
        tap(importer, R.id.rl_csv);
        // Robolectric does not open the file picker. The intent the screen started is taken here
        // and answered on the next line with the file's URI.
        Intent picker = shadowOf(importer).getNextStartedActivityForResult().intent;
        shadowOf(importer).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        tap(importer, R.id.btn_csv_upload);
        // A second tap while the success message shows uploads nothing more.
        App.waitUntil(() -> !importer.findViewById(R.id.tv_create_csv_download_sample_file).isEnabled());
        importer.findViewById(R.id.btn_csv_upload).performClick();
        App.waitUntil(importer::isFinishing);

        // Exactly two new tasks, one per row, so the second upload tap added none.
        assertEquals(before + 2, server.data().getAsJsonArray("tasks").size());
        // The last stored task comes from the file's last row, Jo Marsh.
        assertEquals("Jo Marsh", last(server).getAsJsonArray("jobs").get(0).getAsJsonObject().get("customer_username").getAsString());
        // The first team (North) is offered and picked.
        assertEquals(11, last(server).get("team_id").getAsInt());
    }

    @Test
    public void sampleFileIsSavedInTheAppFolder() throws Exception {
        server = App.startServer();
        shadowOf(App.context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = home();
        tap(home, R.id.tv_bulk_import_fab);
        CreateTaskCsvActivity importer = App.next(CreateTaskCsvActivity.class);
        tap(importer, R.id.tv_create_csv_download_sample_file);
        File folder = AppUtils.getAppDirectory(StorageLocation.GENERAL_FILE);
        // listFiles gives null while the folder does not exist yet, so that is checked before the
        // length.
        App.waitUntil(() -> folder.listFiles((dir, name) -> name.startsWith("bulk-import-template")) != null
                && folder.listFiles((dir, name) -> name.startsWith("bulk-import-template")).length > 0);
        File sample = folder.listFiles((dir, name) -> name.startsWith("bulk-import-template"))[0];
        // The saved sample starts with the same header the import test writes.
        assertTrue(new String(Files.readAllBytes(sample.toPath()), StandardCharsets.UTF_8).startsWith("job_type,name,"));
    }
}
