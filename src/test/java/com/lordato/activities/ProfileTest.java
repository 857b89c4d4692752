/*
 * Opens the manager's profile from Home's drawer against a local server that each test starts
 * fresh. It checks the fields shown, then the edit screen's phone check and save, then the
 * password change's three cases. Stored results are read straight from the server data through
 * manager(). The login helper calls the login endpoint directly to show what the server accepts
 * after each change.
 */
package com.lordato.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppPreferences;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;
import standin.StandInServer;

/** The manager's profile, its edit and the password change, from Home's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Started before and stopped after every test, so edits made by one test do not carry into the
     * next.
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
     * The first entry of the server's managers array; the tests read its nested data object and
     * its password field from it.
     */
    private JsonObject manager() {
        return server.data().getAsJsonArray("managers").get(0).getAsJsonObject();
    }

    /** Logs in with the stored token (as after an earlier login) and opens the profile from the drawer. */
    private ProfileDetailsActivity openProfile() throws Exception {
        HomeActivity home = App.home();
        home.findViewById(R.id.tvSliderProfile).performClick();
        ProfileDetailsActivity profile = App.next(ProfileDetailsActivity.class);
        // The profile loads asynchronously, so the wait is for the manager's name to appear
        // anywhere in the window.
        App.waitUntil(() -> App.texts(profile.getWindow().getDecorView()).contains("Mara Lind"));
        return profile;
    }

    @Test
    public void profileShowsTheManagersData() throws Exception {
        String shown = App.texts(openProfile().getWindow().getDecorView());
        // The combined condition fails as one check, and the message argument prints the full
        // screen text.
        assertTrue(shown, shown.contains("manager@example.test") && shown.contains("+15550100")
                && shown.contains("Swift Deliveries") && shown.contains("United States"));
    }

    @Test
    public void editedProfileIsSavedAndABadPhoneIsRefused() throws Exception {
        openProfile().findViewById(R.id.view_profile_btn_edit).performClick();
        EditProfileActivity edit = App.next(EditProfileActivity.class);
        EditText phone = edit.findViewById(R.id.edit_profile_et_phone);
        // "12" is refused on save, and the error is already set when the click returns.
        phone.setText("12");
        edit.findViewById(R.id.edit_profile_btn_save).performClick();
        assertNotNull(phone.getError());

        edit.findViewById(R.id.edit_profile_et_country_Code).performClick();
        // The country picker is a dialog fragment found by this tag; both it and its view appear
        // asynchronously.
        App.waitUntil(() -> edit.getSupportFragmentManager().findFragmentByTag("Country_Code_Picker") != null);
        DialogFragment picker = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("Country_Code_Picker");
        App.waitUntil(() -> picker.getView() != null);
        // The name typed into the picker's search field narrows the list, and the wait below
        // requires exactly one row to remain.
        App.find(picker.getView(), EditText.class).setText("Sweden");
        ListView countries = App.find(picker.getView(), ListView.class);
        App.waitUntil(() -> countries.getCount() == 1);
        // Clicking row 0 selects the single remaining country and sets the code used on the next
        // save.
        countries.performItemClick(null, 0, 0);
        phone.setText("701234567");
        ((EditText) edit.findViewById(R.id.edit_profile_et_company_name)).setText("Nordic Freight");
        edit.findViewById(R.id.edit_profile_btn_save).performClick();
        App.waitUntil(() -> "Nordic Freight".equals(AppPreferences.getUserData(edit).getData().getCompanyName()));
        // The server stores the picked code joined to the number: "+46" with "701234567" gives
        // "+46701234567".
        assertEquals("+46701234567", manager().getAsJsonObject("data").get("phone").getAsString());
        // A fresh login returns the new company name, so it was saved on the server and not only
        // in the local copy.
        assertEquals("Nordic Freight", login("manager@example.test", "secret123").body().getData().getCompanyName());
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndOnlyTheNewOneLogsIn() throws Exception {
        openProfile().findViewById(R.id.view_profile_btn_change_password).performClick();
        ChangePasswordActivity change = App.next(ChangePasswordActivity.class);
        EditText current = change.findViewById(R.id.change_password_et_current_pass);
        EditText fresh = change.findViewById(R.id.change_password_et_new_pass);
        current.setText("secret123");
        // A new password equal to the current one is refused with an error on the new-password
        // field.
        fresh.setText("secret123");
        change.findViewById(R.id.change_password_btn_save).performClick();
        assertNotNull(fresh.getError());

        current.setText("wrong-one");
        fresh.setText("newsecret9");
        change.findViewById(R.id.change_password_btn_save).performClick();
        // With a wrong old password, the server's message is shown in a dialog and the stored
        // password stays as it was.
        App.waitUntil(() -> dialogText().contains("Your old password is incorrect."));
        assertEquals("secret123", manager().get("password").getAsString());

        current.setText("secret123");
        change.findViewById(R.id.change_password_btn_save).performClick();
        App.waitUntil(() -> manager().get("password").getAsString().equals("newsecret9"));
        // The old password now gets a body status of 201, read here from the response body rather
        // than from the HTTP code.
        assertEquals(201, login("manager@example.test", "secret123").body().getStatus());
        assertEquals("tok-manager", login("manager@example.test", "newsecret9").body().getData().getAppAccessToken());
    }

    /**
     * Returns the text of the latest dialog, or "" when none was shown or it is no longer showing,
     * so waits can poll it safely.
     */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : App.texts(dialog.getWindow().getDecorView());
    }

    /** Logs in through the app's API client, as LoginActivity does. */
    private Response<UserData> login(String email, String password) throws Exception {
        RequestParams params = new RequestParams.Builder().add("email", email).add("password", password)
                .add("device_type", 256).build();
        // execute runs the call synchronously on the test thread, so the response is ready when
        // this returns.
        return ApiClient.getApi(App.context()).managerLogin(params.getParams()).execute();
    }
}
