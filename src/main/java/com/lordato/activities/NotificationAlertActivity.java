/*
 * Shows a notification settings screen with one master switch, which is sent to the server, and
 * three dependent switches (background, silent, vibrate), which are kept only in AppPreferences.
 * Each switch keeps its state in its view tag, holding the drawable id SWITCH_ON or SWITCH_OFF. A
 * tag must therefore be set before updateSwitches or onClick reads it and casts it to int.
 * onCreate takes the master state from cached user data, and updateSwitches then draws the
 * dependents from it. Toggling the master switch updates the screen at once and sends the request.
 * An error puts the switch back; a success saves the new value into the cached user data.
 */
package com.lordato.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.operationsteam.manager.R;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.RequestParams;
import com.lordato.retrofit2.ApiClient;
import com.lordato.session.AppPreferences;
import com.lordato.utils.AppUtils;
import com.lordato.models.userdata.UserData;
import com.lordato.utility.plugin.Logger;

import java.util.LinkedHashMap;

public class NotificationAlertActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = NotificationAlertActivity.class.getName();
    /**
     * The drawable ids double as state values: tags store them and are compared against SWITCH_ON.
     */
    private final static int SWITCH_ON = R.drawable.switch_on;

    private final static int SWITCH_OFF = R.drawable.switch_off;

    /**
     * Used only as an image, never as a tag; a dependent row shown with this image still carries
     * SWITCH_OFF in its tag.
     */
    private final static int SWITCH_DISABLE = R.drawable.switch_disable;

    /**
     * Initializing the switch
     */
    private AppCompatImageButton switchAppNotification;

    /**
     * Initializing the switch
     */
    private AppCompatImageButton switchBackground;

    /**
     * Initializing the view
     */
    private AppCompatImageButton switchSilent;

    /**
     * Initializing the switch
     */
    private AppCompatImageButton switchVibrate;

    /**
     * Initializing the view
     */
    private ConstraintLayout rlAppNotification, rlBackground, rlSilent, rlVibrate;

    /**
     * Initializing the view
     */
    private TextView tvBackground, tvSilent, tvVibrate;

    /**
     * initialize connecting views to the variables
     */
    private void initViews() {
        /*
         * initializing the views from/to layout
         */
        TextView tvHeading = findViewById(R.id.header_common_tv_heading);
        LinearLayout llHeaderBack = findViewById(R.id.header_common_ll_back);

        /*
         * applying values on the views from/to layout
         */
        tvHeading.setText(R.string.notifications_text);
        switchAppNotification = findViewById(R.id.switchAppNotification);
        switchBackground = findViewById(R.id.switchBackground);
        switchSilent = findViewById(R.id.switchSilent);
        switchVibrate = findViewById(R.id.switchVibrate);
        rlAppNotification = findViewById(R.id.rlAppNotification);
        rlBackground = findViewById(R.id.rlBackground);
        rlSilent = findViewById(R.id.rlSilent);
        rlVibrate = findViewById(R.id.rlVibrate);
        tvBackground = findViewById(R.id.tvBackground);
        tvSilent = findViewById(R.id.tvSilent);
        tvVibrate = findViewById(R.id.tvVibrate);

        /*
         * setting the onClickListener to initialized views from/to layout
         */
        AppUtils.setAllOnClickListener(this, llHeaderBack, rlAppNotification, rlBackground, rlSilent, rlVibrate);
    }

    /**
     * Updating the dependent switches according to the app notification switch
     */
    private void updateSwitches() {

        // The tag must already be set; onCreate sets it before the first call, since unboxing a
        // null tag to int would throw NullPointerException.
        if ((int) switchAppNotification.getTag() == SWITCH_ON) {

            rlBackground.setEnabled(true);
            rlSilent.setEnabled(true);
            rlVibrate.setEnabled(true);

            // Image and tag are both read from the stored preferences, which the disabled branch
            // never changes. Switching the master back on therefore restores each dependent's
            // earlier choice.
            switchBackground.setImageResource(AppPreferences.isBackgroundNotification(this) ? SWITCH_ON : SWITCH_OFF);
            switchBackground.setTag(AppPreferences.isBackgroundNotification(this) ? SWITCH_ON : SWITCH_OFF);

            switchSilent.setImageResource(AppPreferences.isSilentNotification(this) ? SWITCH_ON : SWITCH_OFF);
            switchSilent.setTag(AppPreferences.isSilentNotification(this) ? SWITCH_ON : SWITCH_OFF);

            switchVibrate.setImageResource(AppPreferences.isVibrationNotification(this) ? SWITCH_ON : SWITCH_OFF);
            switchVibrate.setTag(AppPreferences.isVibrationNotification(this) ? SWITCH_ON : SWITCH_OFF);

            tvBackground.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvVibrate.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvSilent.setTextColor(ContextCompat.getColor(this, R.color.black));

        } else {

            // Disabled rows do not deliver clicks, so the dependent preferences cannot be changed
            // while the master switch is off.
            rlBackground.setEnabled(false);
            rlVibrate.setEnabled(false);
            rlSilent.setEnabled(false);

            switchBackground.setImageResource(SWITCH_DISABLE);
            switchVibrate.setImageResource(SWITCH_DISABLE);
            switchSilent.setImageResource(SWITCH_DISABLE);

            // Only the tags become SWITCH_OFF; the stored preferences keep their values.
            switchBackground.setTag(SWITCH_OFF);
            switchVibrate.setTag(SWITCH_OFF);
            switchSilent.setTag(SWITCH_OFF);

            tvBackground.setTextColor(ContextCompat.getColor(this, R.color.black_30));
            tvVibrate.setTextColor(ContextCompat.getColor(this, R.color.black_30));
            tvSilent.setTextColor(ContextCompat.getColor(this, R.color.black_30));

        }

        // These log the stored preferences, not the tags, so while disabled they still show the
        // saved choices.
        Logger.log(TAG, "Background Notification :: " + AppPreferences.isBackgroundNotification(this));
        Logger.log(TAG, "Vibration Notification :: " + AppPreferences.isVibrationNotification(this));
        Logger.log(TAG, "Silent Notification :: " + AppPreferences.isSilentNotification(this));
    }

    /**
     * sending the notification setting to the server
     */
    private void updateNotificationSetting(final boolean enabled) {

        // The master row stays disabled until one of the callbacks re-enables it, which blocks a
        // second toggle while a request is pending. onClick has already flipped the tag, so
        // updateSwitches shows the new state before the server answers.
        rlAppNotification.setEnabled(false);
        updateSwitches();

        /*
         * sending the data to the server
         */
        RequestParams.Builder params = new RequestParams.Builder();
        params.add("access_token", AppPreferences.getAccessToken(this));
        // The boolean goes to the server as 1 or 0.
        params.add("notification_settings", enabled ? 1 : 0);

        LinkedHashMap<String, String> map = params.build().getParams();
        ApiClient.getApi(this).updateNotificationSettings(map).enqueue(new ApiCallback<ApiResponse>(this, false, true) {
            @Override
            public void onError(ApiError error) {

                rlAppNotification.setEnabled(true);

                // Restores the state before the click, the opposite of what was requested. For
                // example, a failed enable sets the tag back to SWITCH_OFF, and updateSwitches
                // then greys out the dependents again.
                switchAppNotification.setImageResource(enabled ? SWITCH_OFF : SWITCH_ON);
                switchAppNotification.setTag(enabled ? SWITCH_OFF : SWITCH_ON);

                updateSwitches();
            }

            @Override
            public void onSuccess(ApiResponse data) {

                rlAppNotification.setEnabled(true);
                // Writes the accepted value, 1 or 0, into the cached user data and saves it back
                // to preferences.
                UserData userData = AppPreferences.getUserData(NotificationAlertActivity.this);
                userData.getData().setNotificationSettings(enabled ? 1 : 0);
                AppPreferences.saveUserData(NotificationAlertActivity.this, userData);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Click events handled
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.header_common_ll_back:
                onBackPressed();
                break;

            case R.id.rlAppNotification:
                // The tag is flipped first; the image and the request both read the new tag. For
                // example, a tag of SWITCH_ON becomes SWITCH_OFF, the off image is shown, and
                // updateNotificationSetting(false) runs.
                switchAppNotification.setTag((int) switchAppNotification.getTag() == SWITCH_ON ? SWITCH_OFF : SWITCH_ON);
                switchAppNotification.setImageResource((int) switchAppNotification.getTag() == SWITCH_ON ? SWITCH_ON : SWITCH_OFF);
                updateNotificationSetting((int) switchAppNotification.getTag() == SWITCH_ON);
                break;

            case R.id.rlBackground:
                switchBackground.setTag((int) switchBackground.getTag() == SWITCH_ON ? SWITCH_OFF : SWITCH_ON);
                // The preference is written from the flipped tag, and the image on the next lines
                // is read back from the preference, so it shows what was stored.
                AppPreferences.setBackgroundNotification(this, (int) switchBackground.getTag() == SWITCH_ON);
                Logger.log(TAG, "Background Notification :: " + AppPreferences.isBackgroundNotification(this));
                switchBackground.setImageResource(AppPreferences.isBackgroundNotification(this) ? SWITCH_ON : SWITCH_OFF);
                break;

            case R.id.rlSilent:
                // Same order as the background row: flip the tag, store it, then redraw from the
                // stored value.
                switchSilent.setTag((int) switchSilent.getTag() == SWITCH_ON ? SWITCH_OFF : SWITCH_ON);
                AppPreferences.setSilentNotification(this, (int) switchSilent.getTag() == SWITCH_ON);
                Logger.log(TAG, "Silent Notification :: " + AppPreferences.isSilentNotification(this));
                switchSilent.setImageResource(AppPreferences.isSilentNotification(this) ? SWITCH_ON : SWITCH_OFF);
                break;

            case R.id.rlVibrate:
                // Same order as the other dependent rows: flip the tag, store it, then redraw from
                // the stored value.
                switchVibrate.setTag((int) switchVibrate.getTag() == SWITCH_ON ? SWITCH_OFF : SWITCH_ON);
                AppPreferences.setVibrationNotification(this, (int) switchVibrate.getTag() == SWITCH_ON);
                Logger.log(TAG, "Vibration Notification :: " + AppPreferences.isVibrationNotification(this));
                switchVibrate.setImageResource(AppPreferences.isVibrationNotification(this) ? SWITCH_ON : SWITCH_OFF);
                break;
        }
    }

    /**
     * executes when activity instance is created first time
     *
     * @param savedInstanceState activity bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after setContentView, because findViewById needs the inflated layout.
        setContentView(R.layout.activity_notification_alert);
        initViews();

        /*
         * if notification enabled, setting the switch true
         */
        boolean enabled = AppPreferences.getUserData(this).getData().isNotificationEnable();
        // Sets the master image and tag from cached user data before updateSwitches, which depends
        // on that tag.
        switchAppNotification.setImageResource(enabled ? SWITCH_ON : SWITCH_OFF);
        switchAppNotification.setTag(enabled ? SWITCH_ON : SWITCH_OFF);

        // Draws the dependent switches from the master tag and the stored preferences.
        updateSwitches();
    }
}
