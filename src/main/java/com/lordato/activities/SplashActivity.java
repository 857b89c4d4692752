/*
 * Runs the launch screen. It registers for push messages, and when the device token arrives
 * through onLinkOpened it either shows the login controls or logs in again with the stored access
 * token. A successful login may first show an update dialog; routeAfterLogin then saves the user
 * data and sends the user to the card flow, a trial-expired dialog or HomeActivity. The card flow
 * chains loadCountryCode, checkSkipCardInRegion and openAddCard, and a failed request on these
 * paths falls back to the login buttons. The isFirstTime and isPopShowing flags let onResume
 * re-check for updates without stacking dialogs.
 */
package com.lordato.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.fcm.MessageListener;
import com.lordato.fcm.PushRegistrar;
import com.lordato.locationlib.location.LocationFetcher;
import com.lordato.models.BaseModel;
import com.lordato.models.BranchData;
import com.lordato.models.UniversalPojo;
import com.lordato.models.UpdatePopup;
import com.lordato.models.getCountryCode.Data;
import com.lordato.models.getCountryCode.GetCountryCode;
import com.lordato.models.userdata.RuleDefination;
import com.lordato.models.userdata.RuleDefinationLocal;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.session.ServerConfig;
import com.lordato.utility.plugin.Logger;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.TypefaceManager;
import com.lordato.common.dialog.ConfirmDialog;
import com.lordato.common.dialog.ErrorDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class SplashActivity extends BaseActivity implements MessageListener, View.OnClickListener {

    private static final String TAG = SplashActivity.class.getName();
    private static final float Y_DELTA = 0.1F;
    private static final int ANIMATION_DURATION = 700;
    private static final int BUTTON_ANIMATION_DURATION = 300;
    private Button btnLogin;
    private ConstraintLayout constraint_signup;
    private LocationFetcher locationFetcher;

    /**
     * onCreate sets isFirstTime and a login response that triggers the update dialog clears it, so
     * onResume only re-checks for updates after that point; isPopShowing blocks a second update
     * dialog while one is open, and every dialog button resets it.
     */
    private boolean isFirstTime, isPopShowing;
    private LinearLayout llButtons, llAccessTokenLogin;

    /**
     * Shows the app update popup, either forced or optional.
     *
     * @param updatePopup title, text, force flag and store url of the popup
     * @param userData    used to continue routing when the optional update is cancelled
     */
    private void showUpdatePopup(UpdatePopup updatePopup, final UserData userData) {
        // Both onResume and the login callback can reach this method, so the flag keeps a second
        // dialog from opening on top of one still showing.
        if (!isPopShowing) {
            isPopShowing = true;
            String title = updatePopup.getTitle();
            String text = updatePopup.getText();
            final String appUrl = updatePopup.getAppUrl();
            // The forced dialog has a single button that only opens the store URL, so routing
            // never continues from it; only the optional dialog's cancel button goes on to
            // routeAfterLogin.
            if (updatePopup.isForceUpdate()) {
                ErrorDialog.AlertDialogBuilder alertDialogBuilder = new ErrorDialog.AlertDialogBuilder(this);
                alertDialogBuilder.setDialogCode(602);
                alertDialogBuilder.setTitle(title);
                alertDialogBuilder.setMessage(text);
                alertDialogBuilder.setButtonText(R.string.update_text);
                alertDialogBuilder.setListener(new ErrorDialog.DialogActionListener() {
                    @Override
                    public void onButtonClick() {
                        AppUtils.openUrl(SplashActivity.this, appUrl);
                        isPopShowing = false;
                    }
                });
                alertDialogBuilder.build().show();
            } else {
                ConfirmDialog.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(this);
                dialogBuilder.setDialogCode(601);
                dialogBuilder.setTitle(title);
                dialogBuilder.setMessage(text);
                dialogBuilder.setPositiveButtonText(R.string.update_text);
                dialogBuilder.setNegativeButtonText(R.string.cancel_text);
                dialogBuilder.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onNegativeClick() {
                        // Cancelling the optional update continues with the same login response
                        // that triggered the dialog, as if no update had been offered.
                        routeAfterLogin(userData);
                        isPopShowing = false;
                    }

                    @Override
                    public void onPositiveClick() {
                        AppUtils.openUrl(SplashActivity.this, appUrl);
                        isPopShowing = false;
                    }
                });
                dialogBuilder.build().show();
            }
        }
    }

    /**
     * Hides the progress view. The login buttons appear after BUTTON_ANIMATION_DURATION (300 ms).
     */
    private void showLoginButtonsAfterProgress() {
        // The progress view is hidden at once, but the buttons appear only after the 300 ms delay.
        llAccessTokenLogin.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoginButtons();
            }
        }, BUTTON_ANIMATION_DURATION);
    }

    private void showLoginButtons() {
        btnLogin.setVisibility(View.VISIBLE);
        constraint_signup.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the stored access token, the device token from push registration and the app version,
     * so it needs onLinkOpened to have saved the device token first.
     */
    private void requestAccessTokenLogin() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("device_token", AppPreferences.getDeviceToken(this));
        builder.add("app_version", AppPreferences.getAppVersion(this));
        builder.add("device_type", 256);

        Call<UserData> call = ApiClient.getApiService(this).accessTokenLogin(builder.build().getMap());
        call.enqueue(new ApiCallback<UserData>(this, false, true) {
            @Override
            public void onSuccess(UserData response) {
                //check for app update
                UpdatePopup updatePopup = response.getData().getUpdateAppPopUp().getUpdatePopup();
                if (updatePopup != null) {
                    int currentVersion = updatePopup.getCurrentVersion();
                    // A server version of 0 counts as no update information. For example, with a
                    // server version of 45 and a local version of 44 the dialog opens and routing
                    // waits for the user; at 44 against 44 the code routes straight away.
                    if (currentVersion != 0 && updatePopup.getCurrentVersion() > AppPreferences.getAppVersion(SplashActivity.this)) {
                        //show update popup with optional/forced update
                        isFirstTime = false;
                        showUpdatePopup(updatePopup, response);
                    } else {
                        //route according to the response
                        routeAfterLogin(response);
                    }
                } else
                    routeAfterLogin(response);

                // Set crashlytics user
                setCrashlyticsUser(response);
            }

            // A failed token login clears nothing from preferences; it only swaps the progress
            // view for the login buttons.
            @Override
            public void onFailure(ApiError error) {
                showLoginButtonsAfterProgress();
            }
        });
    }

    /**
     * Registers for push messages when the network is available, otherwise offers a retry.
     */
    private void startPushRegistration() {
        // Without a network the registration is not attempted, and the snackbar's retry action
        // runs initViews again.
        if (AppUtils.isNetworkAvailable(this))
            PushRegistrar.register(this, this);
        else
            showNoInternetSnackbar();
    }


    /**
     * The codes travel as a nested JSON object under "ipconfig", next to the access token that
     * routeAfterLogin has just saved.
     */
    private void checkSkipCardInRegion(String geoContinentCode, String geoCountryCode) {
        JSONObject ipConfig = new JSONObject();
        try {
            ipConfig.put("country_code", geoCountryCode);
            Logger.debug("country_code", geoCountryCode);
            ipConfig.put("continent_code", geoContinentCode);
            Logger.debug("continent_code", geoContinentCode);
        } catch (JSONException e) {
            // Only put can throw here; if it does, the request still goes out with whatever keys
            // were added before the failure.
            e.printStackTrace();
        }
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("ipconfig", ipConfig);
        Call<BaseModel> checkCardCall = ApiClient.getApiService(this).checkSkipCardInRegionManager(builder.build().getMap());
        checkCardCall.enqueue(new ApiCallback<BaseModel>(this, false, true) {
            @Override
            public void onSuccess(BaseModel response) {
                UniversalPojo model = response.toResponseModel(UniversalPojo.class);
                // A missing model or a false flag both open AddCardActivity without the skip
                // option.
                if (model != null && model.isSkipCard())
                    openAddCard(true);
                else
                    openAddCard(false);
            }

            // On failure the progress view is hidden and the login buttons appear.
            @Override
            public void onFailure(ApiError error) {
                showLoginButtonsAfterProgress();
            }
        });

    }

    private void openAddCard(boolean canSkip) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("skip_card_option", canSkip);
        ActivityNavigator.startWithExtras(SplashActivity.this, AddCardActivity.class, bundle);
    }


    /**
     * The retry action dismisses the snackbar and runs initViews again, which repeats the
     * notification check and push registration from scratch.
     */
    private void showNoInternetSnackbar() {
        try {
            View v = getWindow().getDecorView().findViewById(android.R.id.content);
            final Snackbar snackbar = Snackbar.make(v, getString(R.string.not_connected_to_internet_text), BaseTransientBottomBar.LENGTH_INDEFINITE);
            snackbar.setAction(getString(R.string.retry_text),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                            initViews();
                        }
                    });

            View snackView = snackbar.getView();
            snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.white));
            // The Material library's own text view id is looked up so the message text can be
            // recoloured; the surrounding try/catch covers this lookup and cast.
            TextView tv = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(this, R.color.white));
            TypefaceManager.applyToTextViews(this, 3, tv);
            snackView.setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_bg_color));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the card flow: geo lookup, then checkSkipCardInRegion, then AddCardActivity. A
     * failure here hides the progress view and shows the login buttons.
     */
    private void loadCountryCode() {
        // The geo service is built without this activity's context, unlike the other API calls
        // here.
        Call<BaseModel> call = ApiClient.getGeoApiService().getCountryCode();
        call.enqueue(new ApiCallback<BaseModel>(SplashActivity.this, false, true) {
            @Override
            public void onSuccess(BaseModel response) {
                GetCountryCode model = new GetCountryCode();
                model.setData(response.toResponseModel(Data.class));
                model.setGeo(response.getGeo());
                model.setOriginal(response.getOriginal());
                // Continent and country codes come from the parsed data part of the response and
                // are handed on unchanged to the region check.
                String geoContinent = model.getData().getContinentCode();
                String geoCountry = model.getData().getCountryCode();
                checkSkipCardInRegion(geoContinent, geoCountry);
            }

            @Override
            public void onFailure(ApiError error) {
                showLoginButtonsAfterProgress();
            }
        });
    }

    private void initViews() {
        llAccessTokenLogin = (LinearLayout) findViewById(R.id.splash_ll_progress);
        constraint_signup = (ConstraintLayout) findViewById(R.id.constraint_signup);
        btnLogin = (Button) findViewById(R.id.splash_btn_login);
        TextView btnSignUp = (TextView) findViewById(R.id.splash_btn_signup);
        btnSignUp.setVisibility(View.GONE);
        btnLogin.setVisibility(View.VISIBLE);
        btnLogin.setBackgroundResource(R.drawable.primary_to_dark_selector);
        btnLogin.setTextColor(ContextCompat.getColor(this, R.color.white_100));
        TypefaceManager.applyToButtons(this, Typeface.NORMAL, btnLogin);
        AppUtils.setAllOnClickListener(this, btnLogin, btnSignUp);

        final Bundle bundle = getIntent().getExtras();
        // A launch from a notification goes straight to NotificationsActivity only when a
        // non-empty token remains after removing "Bearer "; push registration, and so the token
        // login, is then skipped.
        if (bundle != null && bundle.getString("from") != null
                && bundle.getString("from")
                .equalsIgnoreCase("from_notification")
                && !AppPreferences.getAccessToken(this).
                replace("Bearer ", "").isEmpty()) {
            Bundle extras = new Bundle();
            extras.putString("task_id", bundle.getString("task_id"));
            // The "from" value is replaced so NotificationsActivity can tell this launch came
            // through the splash screen.
            extras.putString("from", "from_splash");
            Intent intent = new Intent(this, NotificationsActivity.class);
            intent.putExtras(extras);
            intent.putExtra("calling_activity", true);
            startActivity(intent);
        } else {
            startPushRegistration();
        }

        makeSignUpLinkClickable();
    }

    /**
     * Runs asynchronously; both outcomes are only logged and neither blocks the launch flow.
     */
    private void initSecurityProvider() {
        try {
            ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstalled() {
                    Log.e(TAG, "onProviderInstalled");
                }

                @Override
                public void onProviderInstallFailed(int i, Intent intent) {
                    Log.e(TAG, "onProvideInstallFailed");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves the login response to preferences, then picks the next screen. The card flow runs only
     * when the card popup and skip-add-card flags are both true; otherwise the billing popup flag
     * decides between the trial-expired dialog and HomeActivity.
     */
    private void routeAfterLogin(UserData response) {
        RuleDefinationLocal ruleDefinationLocal = new RuleDefinationLocal();
        HashMap<Integer, RuleDefination> mapAction = new HashMap<>();
        if (response.getData().getRuleDefinition() != null) {
            // Rules are keyed by action type, so when two rules share a type the later one in the
            // list replaces the earlier one.
            for (int i = 0; i < response.getData().getRuleDefinition().size(); i++) {
                mapAction.put(response.getData().getRuleDefinition().get(i).getActionType(),
                        response.getData().getRuleDefinition().get(i));

            }
            ruleDefinationLocal.setMapActionType(mapAction);
        }
        // Rule definitions are saved only when at least one rule arrived, so an empty list leaves
        // earlier saved rules in place.
        if (ruleDefinationLocal.getMapActionType() != null && ruleDefinationLocal.getMapActionType().size() > 0)
            AppPreferences.saveRuleDefinitions(this, ruleDefinationLocal);

        // The new app access token replaces the stored one before any next screen starts, so later
        // calls such as checkSkipCardInRegion send it.
        AppPreferences.setAccessToken(this, response.getData().getAppAccessToken());
        AppPreferences.saveUserData(this, response);
        AppPreferences.setMap(this, response.getData().getMap());
        AppPreferences.setMapConfig(this, response.getData().getUserExtras().getMapConfig());
        String msgTrialPeriodExpired;
        // An isDispatcher value of 0 gets team id "0" and the admin expiry text; any other value
        // takes the team id from AppUtils and the manager expiry text.
        if (response.getData().getIsDispatcher() == 0) {
            AppPreferences.setActiveTeamId(this, "0");
            msgTrialPeriodExpired = getString(R.string.admin_trail_period_expired);
        } else {
            AppPreferences.setActiveTeamId(this, AppUtils.getActiveTeamId(response));
            msgTrialPeriodExpired = getString(R.string.manager_trail_period_expired);
        }


        AppPreferences.setIsDispatcher(this, response.getData().getIsDispatcher());
        AppPreferences.setIsMerchant(this, response.getData().getIsMerchant());
        AppPreferences.setDispatcherPermissions(this, response.getData().getDispatcherPermissions());
        Bundle bundle = new Bundle();
        bundle.putInt("last_tab", 0);

        if (response.getData().getBillingPopup().isShowCardPopup() && response.getData().isSkipAddCard())
            loadCountryCode();
        else
            //show the trial expired popup when the billing popup is due
            if (response.getData().getBillingPopup().isShowBillingPopup()) {
                ErrorDialog.AlertDialogBuilder alertDialogBuilder = new ErrorDialog.AlertDialogBuilder(SplashActivity.this);
                alertDialogBuilder.setMessage(msgTrialPeriodExpired);
                alertDialogBuilder.setButtonText(R.string.ok_text);
                alertDialogBuilder.setListener(new ErrorDialog.DialogActionListener() {
                    @Override
                    public void onButtonClick() {
                        // The trial-expired dialog has only this button, so the user cannot move
                        // past it to HomeActivity.
                        AppManager.getInstance().onTrialExpired(SplashActivity.this);
                    }
                });
                alertDialogBuilder.build().show();
            } else
                ActivityNavigator.startWithExtras(this, HomeActivity.class, bundle);
    }


    /**
     * The method opens Sign Up screen
     */
    private void openSignUp() {
        BaseApplication.getSynchronizedInstance().sendEvent("Onboarding", "Signup Clicked", "onboarding");
        ActivityNavigator.start(this, SignUpActivity.class);
    }

    /**
     * Sets the user details for Crashlytics
     *
     * @param response Response of UserData type
     */
    private void setCrashlyticsUser(UserData response) {
        // For example, with userId 12, dispatcherUserId 34 and isDispatcher 1, Crashlytics
        // receives "34" as the user id; with isDispatcher 0 it receives "12".
        if (ServerConfig.isCrashReportingEnabled() && response != null && response.getData() != null) {
            int userId = response.getData().getUserId();
            // Dispatchers are identified by their dispatcher user id
            if (response.getData().getIsDispatcher() == 1)
                userId = response.getData().getDispatcherUserId();
            try {
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.setUserId(userId + "");
                crashlytics.setCustomKey("Email", AppUtils.emptyIfNull(response.getData().getEmail()));
                crashlytics.setCustomKey("Username", AppUtils.emptyIfNull(response.getData().getUsername()));
            } catch (Exception e) {
            }
        }
    }

    /**
     * The span covers the whole sign-up string, opens sign up on click and turns off the default
     * link underline.
     */
    private void makeSignUpLinkClickable() {
        final SpannableString s = new SpannableString(getString(R.string.Sign_up));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openSignUp();
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
            }
        };
        s.setSpan(clickableSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    @Override
    public void onBackPressed() {
        // Closes this activity and every activity below it in the same task, rather than returning
        // to an earlier screen.
        finishAffinity();
    }

    @Override
    public void onClick(View v) {
        // Both ids get this listener in initViews; any other view id falls through without action.
        switch (v.getId()) {

            case R.id.splash_btn_login:
                ActivityNavigator.start(this, LoginActivity.class);
                break;

            case R.id.splash_btn_signup:
                openSignUp();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // ApiClient is initialised before initViews, because initViews can start push registration
        // and, through it, API calls.
        ApiClient.init();
        AppPreferences.setLaunchExtras(getIntent().getExtras());
        initViews();
        // Setting the flag after initViews means the onResume that follows onCreate skips the
        // update check.
        isFirstTime = true;

        initSecurityProvider();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The update check here reads user data saved by an earlier routeAfterLogin, so returning
        // from the store after a forced update shows the dialog again while the saved version is
        // still newer.
        if (!isFirstTime) {
            UserData userData = AppPreferences.getUserData(this);
            // A token that is empty after removing "Bearer " counts as logged out, the same test
            // used in initViews and onLinkOpened.
            if (userData != null && !AppPreferences.getAccessToken(this).replace("Bearer ", "").isEmpty()) {
                //check for app update
                UpdatePopup updatePopup = userData.getData().getUpdateAppPopUp().getUpdatePopup();
                if (updatePopup != null && updatePopup.getCurrentVersion() != 0 && updatePopup.getCurrentVersion() > AppPreferences.getAppVersion(this)) {
                    //show update popup with optional/forced update
                    showUpdatePopup(updatePopup, userData);
                }
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Branch init
        h.a.b.c_2.T().f0(new h.a.b.c_2.h_2() {
            @Override
            public void a(JSONObject referringParams, h.a.b.e_2 error) {
                // The referring params are parsed into BranchData and stored only when both medium
                // and source are present; an error is only logged.
                if (error == null) {
                    BranchData params = new Gson().fromJson(referringParams.toString(), BranchData.class);
                    Logger.info("BRANCH SDK :: ", referringParams.toString() + " ");
                    if (params != null) {
                        if (params.getMedium() != null && params.getSource() != null) {
                            AppPreferences.setBranchData(SplashActivity.this, params);
                            Logger.debug(TAG, "Dependency updated" + params.toString());
                        }
                    }
                } else {
                    Logger.info("BRANCH SDK :: ", error.a());
                }
            }
        }, this.getIntent().getData(), this);
    }

    @Override
    public void onLinkOpened(final String deviceToken) {
        Logger.debug(TAG, "Device Token received");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The device token is saved before the token login starts, since
                // requestAccessTokenLogin reads it back from preferences.
                AppPreferences.setDeviceToken(SplashActivity.this, deviceToken);
                // Request for app access token
                if (AppPreferences.getAccessToken(SplashActivity.this)
                        .replace("Bearer ", "").isEmpty()) {
                    showLoginButtonsAfterProgress();
                } else {
                    llAccessTokenLogin.setVisibility(View.VISIBLE);
                    requestAccessTokenLogin();
                }
            }
        });
    }

    @Override
    public void onDismissed() {
        // Registration is retried on the UI thread with this activity as both context and
        // listener, so a later token still reaches onLinkOpened.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashActivity activity = SplashActivity.this;
                PushRegistrar.retryRegistration(activity, activity);
            }
        });
    }

}
