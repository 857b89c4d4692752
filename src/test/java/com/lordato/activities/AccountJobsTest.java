/*
 * Drives the manager app's account flows under Robolectric against a StandInServer. The flows are
 * start-up with a stored token, log-in with a wrong and a right password, the billing popups, a
 * forgotten password, sign-up, log-out and update prompts. Before launching, a test edits the
 * server's JSON data to steer which branch the app takes. It then waits on the UI with
 * App.waitUntil and checks both the screens and the server data afterwards.
 */
package com.lordato.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordato.session.AppPreferences;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The account jobs, each from the launcher on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // @Before runs before each test, so every test gets its own server from App.startServer,
        // and stop() shuts it down afterwards.
        server = App.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The data block of the seeded manager's record. Tests write flags into it directly before the
     * app asks, and the server's later answers carry them.
     */
    private JsonObject account() {
        return StandInServer.find(server.data().getAsJsonArray("managers"), "email", "manager@example.test").getAsJsonObject("data");
    }

    /**
     * Waits until the splash's log-in button is shown before tapping it, then returns the
     * LoginActivity that starts next.
     */
    private LoginActivity openLogin() throws Exception {
        Activity splash = App.launch();
        App.waitUntil(() -> splash.findViewById(R.id.splash_btn_login).isShown());
        splash.findViewById(R.id.splash_btn_login).performClick();
        return App.next(LoginActivity.class);
    }

    /**
     * Fills the seeded manager's e-mail and the given password and taps log in. It does not wait,
     * so callers wait for the dialog or the next screen themselves.
     */
    private void logIn(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.login_et_email)).setText("manager@example.test");
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
    }

    /**
     * Returns all the text in the newest dialog's window and fails with "no dialog" when none has
     * been shown. Callers inside waitUntil check getLatestDialog for null first, so this assert
     * does not fire while the dialog is still on its way.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return App.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void storedTokenLogsInByItself() throws Exception {
        // A saved token makes start-up skip the log-in screen and go straight to HomeActivity.
        AppPreferences.saveAccessToken(App.context(), "tok-manager");
        App.launch();
        assertNotNull(App.next(HomeActivity.class));
    }

    @Test
    public void logInReachesHomeAndWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = openLogin();
        logIn(login, "wrongpass1");
        // A wrong password shows the message text the server sent, inside a dialog.
        App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("Incorrect password"));
        // A failed log-in stores nothing, so the token stays empty.
        assertEquals("", AppPreferences.getAccessToken(App.context()));
        // Dismissed before the retry on the same log-in screen.
        ShadowDialog.getLatestDialog().dismiss();
        logIn(login, "secret123");
        assertNotNull(App.next(HomeActivity.class));
        // A good log-in stores the token with "Bearer " before it.
        assertEquals("Bearer tok-manager", AppPreferences.getAccessToken(App.context()));
    }

    @Test
    public void trialExpiredShowsTheDialogAndLogsOut() throws Exception {
        // With show_billing_popup set to 1, log-in shows the trial-expired dialog instead of
        // reaching home.
        account().getAsJsonObject("billing_popup").addProperty("show_billing_popup", 1);
        LoginActivity login = openLogin();
        logIn(login, "secret123");
        App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains(login.getString(R.string.admin_trail_period_expired)));
        // The dialog's positive button logs out: the token is cleared and the log-in screen comes
        // back.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        App.waitUntil(() -> AppPreferences.getAccessToken(App.context()).isEmpty());
        assertNotNull(App.next(LoginActivity.class));
    }

    @Test
    public void cardIsRefusedAndSkipLeadsHome() throws Exception {
        // These three flags together route log-in to AddCardActivity. skip_card_in_region sits on
        // the manager record itself, not inside its data block.
        account().getAsJsonObject("billing_popup").addProperty("show_card_popup", 1);
        account().addProperty("skip_add_card", 0);
        StandInServer.find(server.data().getAsJsonArray("managers"), "email", "manager@example.test").addProperty("skip_card_in_region", 1);
        logIn(openLogin(), "secret123");
        AddCardActivity card = App.next(AddCardActivity.class);
        ((EditText) card.findViewById(R.id.et_card_holder_name)).setText("Mara Lind");
        ((EditText) card.findViewById(R.id.et_card_number)).setText("4242424242424242");
        ((EditText) card.findViewById(R.id.et_expiry_date)).setText("12/2030");
        ((EditText) card.findViewById(R.id.et_cvc_number)).setText("123");
        // Submitting the card ends in a dialog, which is dismissed before going on. The test waits
        // only for a dialog, not for its text.
        card.findViewById(R.id.btnStartFreeTrail).performClick();
        App.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        TextView info = card.findViewById(R.id.tvUserInfo);
        // The skip action is a ClickableSpan inside tvUserInfo's text rather than a view of its
        // own, so the first span is found and its onClick is called directly.
        ClickableSpan[] skip = ((Spanned) info.getText()).getSpans(0, info.getText().length(), ClickableSpan.class);
        skip[0].onClick(info);
        // Skipping passes through the sign-up success screen on its way home.
        assertNotNull(App.next(SignupSuccessActivity.class));
        assertNotNull(App.next(HomeActivity.class));
        // The skip must also reset show_card_popup to 0 on the server.
        assertEquals(0, account().getAsJsonObject("billing_popup").get("show_card_popup").getAsInt());
    }

    @Test
    public void splashOffersTheLoginWhenTheCardCheckFails() throws Exception {
        account().getAsJsonObject("billing_popup").addProperty("show_card_popup", 1);
        account().addProperty("skip_add_card", 0);
        // Every call to this route is answered with a StandInServer.Refusal carrying 201 and a
        // message, so the card check run at start-up fails.
        server.route("/check_skip_card_in_region_manager", call -> {
            throw new StandInServer.Refusal(201, "Please try again later.");
        });
        AppPreferences.saveAccessToken(App.context(), "tok-manager");
        Activity splash = App.launch();
        // Once the check fails, the splash shows its sign-up/log-in block and hides the progress
        // row.
        App.waitUntil(() -> splash.findViewById(R.id.constraint_signup).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.splash_ll_progress).getVisibility());
    }

    /** The country-code answer that the log-in screens build is Serializable with its blocks set. */
    @Test
    public void theCountryCodeAnswerSerializesWithItsBlocks() throws Exception {
        com.lordato.models.getCountryCode.GetCountryCode answer = new com.lordato.models.getCountryCode.GetCountryCode();
        answer.setData(new com.lordato.models.getCountryCode.Data());
        answer.setGeo(new com.lordato.models.getCountryCode.Geo());
        answer.setOriginal(new com.lordato.models.getCountryCode.Original());
        // writeObject throws NotSerializableException when any object reached from the answer is
        // not Serializable, and that exception is the test's only check. The bytes go to memory
        // and are dropped.
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(answer);
    }

    @Test
    public void forgottenPasswordSendsTheResetAndRefusesAnEmptyField() throws Exception {
        openLogin().findViewById(R.id.login_tv_forget_password).performClick();
        ForgetPasswordActivity forget = App.next(ForgetPasswordActivity.class);
        forget.findViewById(R.id.forget_password_btn_reset).performClick();
        // Tapping reset with the e-mail field empty sets an error on that field.
        assertNotNull(((EditText) forget.findViewById(R.id.forget_password_et_email)).getError());
        ((EditText) forget.findViewById(R.id.forget_password_et_email)).setText("manager@example.test");
        forget.findViewById(R.id.forget_password_btn_reset).performClick();
        // With an address filled in, the reset counts as sent once a dialog containing "reset your
        // password" appears.
        App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("reset your password"));
    }

    @Test
    public void signUpChecksTheEmailRegistersAndTheNewAccountLogsIn() throws Exception {
        Activity splash = App.launch();
        splash.findViewById(R.id.splash_btn_signup).performClick();
        SignUpActivity signUp = App.next(SignUpActivity.class);
        EditText email = signUp.findViewById(R.id.signup_et_email);
        email.setText("manager@example.test");
        // The e-mail check runs when the field loses focus, so the test calls the focus listener
        // with false by hand after setting the text.
        email.getOnFocusChangeListener().onFocusChange(email, false);
        // An address that is already registered comes back as an error on the field.
        App.waitUntil(() -> email.getError() != null && email.getError().toString().contains("already registered"));
        email.setText("new@example.test");
        email.getOnFocusChangeListener().onFocusChange(email, false);
        ((EditText) signUp.findViewById(R.id.signup_et_enter_name)).setText("Nia Park");
        ((EditText) signUp.findViewById(R.id.signUp_et_password)).setText("newpass123");
        ((EditText) signUp.findViewById(R.id.metPhone)).setText("2025550123");
        ((android.widget.CheckBox) signUp.findViewById(R.id.cbsignupTndC)).setChecked(true);
        // Waits until the e-mail check's progress bar is hidden, then idles the main looper one
        // more second so posted delayed work runs before the sign-up tap.
        App.waitUntil(() -> signUp.findViewById(R.id.pbEmail).getVisibility() != View.VISIBLE);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        signUp.findViewById(R.id.btnSignUp).performClick();
        assertNotNull(App.next(SignupSuccessActivity.class));
        assertNotNull(App.next(HomeActivity.class));
        // The new account exists on the server, holding the password as it was typed.
        assertEquals("newpass123", StandInServer.find(server.data().getAsJsonArray("managers"), "email", "new@example.test").get("password").getAsString());
    }

    @Test
    public void logOutFromTheDrawerClearsTheToken() throws Exception {
        AppPreferences.saveAccessToken(App.context(), "tok-manager");
        App.launch();
        HomeActivity home = App.next(HomeActivity.class);
        // Logging out from the drawer first asks for confirmation in a dialog.
        home.findViewById(R.id.tvSliderLogout).performClick();
        App.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        App.waitUntil(() -> AppPreferences.getAccessToken(App.context()).isEmpty());
        assertNotNull(App.next(LoginActivity.class));
        // After the confirmation, the token is cleared on the device and the server's
        // app_access_token no longer equals the old token.
        assertFalse(account().get("app_access_token").getAsString().equals("tok-manager"));
    }

    @Test
    public void forcedUpdateOffersOnlyUpdateAndOptionalLetsTheUserGoOn() throws Exception {
        // A popup block in updateAppPopUp makes log-in show an update dialog with its text.
        // is_force set to 1 marks the update as forced.
        account().getAsJsonObject("updateAppPopUp").add("popup", JsonParser.parseString(
                "{\"title\":\"New version\",\"text\":\"Please update\",\"cur_version\":99,\"app_url\":\"https://example.test/app\",\"is_force\":1}"));
        logIn(openLogin(), "secret123");
        App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("Please update"));
        // A forced update hides the negative button, leaving only the way to update.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).getVisibility());

        // The same popup is turned optional, and a fresh log-in screen is opened for the second
        // round.
        account().getAsJsonObject("updateAppPopUp").getAsJsonObject("popup").addProperty("is_force", 0);
        LoginActivity login = openLogin();
        logIn(login, "secret123");
        App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("Please update"));
        // With an optional update, the negative button lets the user go on to home.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        assertNotNull(App.next(HomeActivity.class));
        assertTrue(true);
    }
}
