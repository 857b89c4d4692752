/*
 * Edits the company settings from the profile and reads them back on the settings screen, each
 * test with a fresh server and a saved access token. The first test fills a text field and picks
 * list-dialog rows. It writes a small PNG into the image picker's folder and passes the picker's
 * result back to the editor by hand. It then checks the server account, the upload, the cached
 * user data and the locale applied on the next app start. stop resets the default locale because
 * that start changes it for the whole process.
 */
package com.lordato.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.google.gson.JsonObject;
import com.lordato.BaseApplication;
import com.lordato.enums.Language;
import com.lordato.session.AppPreferences;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import standin.StandInServer;

/** The company settings, edited from the profile and shown by SettingsActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = App.startServer();
        AppPreferences.saveAccessToken(App.context(), "tok-manager");
    }

    @After
    public void stop() {
        server.stop();
        // The application's onCreate switches the default locale to the saved language, which
        // would otherwise leak into later tests.
        Locale.setDefault(Locale.ENGLISH);
    }

    /**
     * The first manager's nested data object; each call reads the current server data again.
     */
    private JsonObject account() {
        return server.data().getAsJsonArray("managers").get(0).getAsJsonObject().getAsJsonObject("data");
    }

    /** Taps a row of the list dialog that is showing. */
    private static void pick(int position) {
        // The first ListView found in the latest dialog's window, so a list dialog must be showing
        // when this is called.
        ListView list = App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The position is passed as both the row position and its id.
        list.performItemClick(null, position, position);
    }

    @Test
    public void editedSettingsAndLogoAreSavedAndTheLocaleFollows() throws Exception {
        App.launch();
        App.next(HomeActivity.class).findViewById(R.id.tvSliderProfile).performClick();
        ProfileDetailsActivity profile = App.next(ProfileDetailsActivity.class);
        App.waitUntil(() -> App.texts(profile.getWindow().getDecorView()).contains("Mara Lind"));
        profile.findViewById(R.id.view_settings_btn_edit).performClick();
        EditSettingsActivity edit = App.next(EditSettingsActivity.class);

        ((EditText) edit.findViewById(R.id.edit_settings_et_agentText)).setText("field rider");
        edit.findViewById(R.id.edit_settings_et_language).performClick();
        // The row index is taken from the enum's ordinal, so this relies on the dialog listing
        // languages in the enum's order.
        pick(Language.FRENCH.ordinal());
        edit.findViewById(R.id.edit_settings_et_distance_unit).performClick();
        // Row 0 of the distance units is the one later stored as "mile".
        pick(0);

        // The 8 by 8 PNG is placed in the picker's folder before the picker is opened.
        File folder = ImagePickerActivity.getPickFolder(edit);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "logo.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.findViewById(R.id.edit_settings_rb_company).performClick();
        // The company option needs a logo: the stored one is empty.
        edit.findViewById(R.id.edit_settings_btn_save).performClick();
        // The company option is refused while no logo has been chosen.
        assertTrue(MerchantsTest.dialogSays(edit.getString(R.string.PleaseSelectCompanyLogo)));
        edit.findViewById(R.id.edit_settings_btn_change_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The picker's result is handed back to the editor by hand, as Android would on return.
        Activity picker = App.next(ImagePickerActivity.class);
        shadowOf(edit).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        edit.findViewById(R.id.edit_settings_btn_save).performClick();
        // The agent text is saved capitalised, "field rider" becoming "Field Rider", and exactly
        // one file must have been uploaded.
        App.waitUntil(() -> account().get("call_fleet_as").getAsString().equals("Field Rider")
                && server.data().has("uploads") && server.data().getAsJsonObject("uploads").size() == 1);
        // French is stored as "fr", the first distance row as "mile" and the company option as 1.
        assertEquals("fr", account().get("language").getAsString());
        assertEquals("mile", account().get("distance_in").getAsString());
        assertEquals(1, account().get("is_company_image_view").getAsInt());
        assertTrue(server.data().getAsJsonObject("uploads").size() == 1
                && account().get("company_image").getAsString().startsWith(server.url()));
        // The cached user data on the device is updated as well.
        assertEquals("Field Rider", AppPreferences.getUserData(edit).getData().getCallFleetAs());

        // The saved language is applied when the app next starts.
        ((BaseApplication) App.context()).onCreate();
        assertEquals("fr", Locale.getDefault().getLanguage());
    }

    @Test
    public void settingsScreenShowsTheSavedSettingsAndOpensTheEditor() throws Exception {
        // Seeded before launch, so the settings screen's first load reads them.
        account().addProperty("call_fleet_as", "Courier");
        account().addProperty("distance_in", "mile");
        App.launch();
        HomeActivity home = App.next(HomeActivity.class);
        // Nothing in the app starts it: opened as its neighbours open screens.
        home.startActivity(new Intent(home, SettingsActivity.class));
        SettingsActivity settings = App.next(SettingsActivity.class);
        App.waitUntil(() -> App.texts(settings.getWindow().getDecorView()).contains("Courier"));
        String shown = App.texts(settings.getWindow().getDecorView());
        // The stored "mile" is shown as "Miles", and the language, never set here, shows as
        // English.
        assertTrue(shown, shown.contains("Miles") && shown.contains("English") && shown.contains("Company settings"));
        settings.findViewById(R.id.view_settings_btn_edit).performClick();
        // The edit button must start the editor as the next screen.
        App.next(EditSettingsActivity.class);
    }
}
