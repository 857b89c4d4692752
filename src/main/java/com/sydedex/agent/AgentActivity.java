/*
 * A base activity that colors the status bar and toolbar from ColorConfigProvider, forwards pause
 * and resume to the activity callback held in AppState, and shows one-button alerts through
 * AlertRunnable. startPendingUpload reads a JSON list of upload items from preferences, parses it
 * with listType, and starts UploadingService only when that service is not running and the list
 * has at least one item.
 */
package com.sydedex.agent;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydedex.agent.helper.UploadingService;
import com.sydedex.utils.data.PrefHelper;
import com.sydedex.utils.data.UploadItem;

import app.chat.AppState;
import app.chat.res.DrawableResources;
import app.chat.res.IdResources;
import app.chat.config.ColorConfigProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AgentActivity extends AppCompatActivity {

    private static final String TAG = com.sydedex.agent.AgentActivity.class.getSimpleName();

    /**
     * Gson needs this token to parse into a generic List of UploadItem, because a plain class
     * literal cannot carry the element type.
     */
    public Type listType = new TypeToken<List<UploadItem>>(){}.getType();

    private void setTransparentStatusBar() {
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window is not translucent and draws system
        // bar backgrounds, so both flags are set before the color.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorConfigProvider.getInstance().getStatusBarColor());
    }

    protected boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name, returning true at the first running service
        // that matches and false if none does.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;
        // A missing ConnectivityManager and having no active network both lead to false.
        if (cm != null)
            networkInfo = cm.getActiveNetworkInfo();
        else
            networkInfo = null;

        return (networkInfo != null && networkInfo.isConnected());
    }

    public ActionBar setupToolbar(Toolbar toolbar, String title) {
        ActionBar actionBar = getSupportActionBar();
        // Without a support action bar the toolbar is left untouched and null is returned.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ColorConfigProvider.getInstance().getActionBarColor()));
            actionBar.setHomeAsUpIndicator(DrawableResources.hippo_ic_arrow_back);
            // The built-in title is blanked so that only the tv_toolbar_name text view shows the
            // title.
            actionBar.setTitle("");
            toolbar.setTitleTextColor(ColorConfigProvider.getInstance().getToolbarTextColor());
            ((TextView) toolbar.findViewById(IdResources.tv_toolbar_name)).setText(title);
            ((TextView) toolbar.findViewById(IdResources.tv_toolbar_name)).
                    setTextColor(ColorConfigProvider.getInstance().getToolbarTextColor());
        }
        return getSupportActionBar();
    }

    public void showDialog(String message, String title) {
        showDialogWithFinish(message, title, false);
    }

    public void showDialogWithFinish(String message, String title, boolean finishOnDismiss) {
        // Posting to the UI thread lets callers on background threads show the dialog.
        runOnUiThread(new AlertRunnable(this, message, title, finishOnDismiss));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            setTransparentStatusBar();
        }       
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes this activity; the item is still passed to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AppState.getInstance().getActivityCallback() != null) {
            AppState.getInstance().getActivityCallback().onActivityPaused();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppState.getInstance().getActivityCallback() != null) {
            AppState.getInstance().getActivityCallback().onActivityResumed();
        }
    }

    protected void startPendingUpload() {
        if(!isServiceRunning(UploadingService.class)) {
            // A missing preference gives an empty string, which Gson parses to null, so the method
            // returns early.
            String uploadDataJson = PrefHelper.getInstance(this).getString("pref_upload_data", "");
            ArrayList<UploadItem> uploadItems = new Gson().fromJson(uploadDataJson, listType);
            if (uploadItems == null) {
                return;
            }

            if (uploadItems.size() > 0) {
                Intent i = new Intent(getBaseContext(), UploadingService.class);
                i.setAction("start");
                // if version is below O use startService
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(i);
                } else {
                    startService(i);
                }
            }
        }
    }
}
