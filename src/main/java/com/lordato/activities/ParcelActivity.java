/*
 * Shows the parcels for one chosen day and lets the user change the day or pull the list to
 * reload. onCreate takes the day from the "date" intent extra, or the current moment, then draws
 * the day and month header and calls fetchParcels. onDateSet and the refresh listener run that
 * same header-and-fetch path. Both callbacks of fetchParcels store a list in parcelList and pass
 * it to refreshParcelList, which fills the adapter or shows the empty state, while
 * isApiHitInProgress keeps a second parcel request from being sent while one is pending.
 */
package com.lordato.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.operationsteam.manager.R;
import com.lordato.adapters.ParcelListAdapter;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.common.dialog.DatePickerFragment;
import com.lordato.models.dashboard.DashboardData;
import com.lordato.models.parcel.Datum;
import com.lordato.models.parcel.ParcelData;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.retrofit2.ApiClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ParcelActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private static final String TAG = ParcelActivity.class.getName();
    private Context mContext;
    private UserData mUserData;
    /**
     * Raised just before a request is enqueued and lowered in both callbacks; while it is true,
     * fetchParcels returns without sending anything.
     */
    private boolean isApiHitInProgress;
    /**
     * Holds a full timestamp, not midnight: both the default and onDateSet keep a time of day, and
     * only the formatDateOnly form of it is sent.
     */
    public Date selectedDate = null;

    private LinearLayout llDate;
    private TextView tvMonth, tvDate, tvNoData;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvTasks;
    private DashboardData parcelData;
    private ArrayList<Datum> parcelList;
    private ParcelListAdapter mParcelAdapter;
    private RelativeLayout rlNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parcel);
        this.mContext = this;
        this.mUserData = AppPreferences.getUserData(this);
        initViews();
        if (getIntent().getExtras() != null) {
            selectedDate = (Date) getIntent().getExtras().getSerializable("date");
        }
        // With no "date" extra, getSerializable gives null and the screen opens on the current
        // moment.
        if (selectedDate == null)
            selectedDate = Calendar.getInstance().getTime();

        // Update date header
        updateDateHeader(selectedDate);

        // Fetch parcels
        fetchParcels();
    }

    /**
     * Initiates global views
     */
    private void initViews() {
        llDate = findViewById(R.id.frag_dashboard_ll_date);
        tvDate = findViewById(R.id.frag_dashboard_tv_date);
        tvMonth = findViewById(R.id.frag_dashboard_tv_month);
        swipeRefreshLayout = findViewById(R.id.frag_dashboard_srl_main);
        tvNoData = findViewById(R.id.frag_tasks_list_tv_no_data);
        rlNoData = findViewById(R.id.frag_tasks_list_rl_no_data);
        rvTasks = findViewById(R.id.frag_tasks_list_rv);
        AppUtils.setAllOnClickListener(this, (LinearLayout) findViewById(R.id.frag_dashboard_rl_back),
                llDate);
        rvTasks.setItemAnimator(new DefaultItemAnimator());
        rvTasks.setLayoutManager(new LinearLayoutManager(mContext));
        // The scroll and refresh listeners are attached only when the layout holds the refresh
        // view; without it the list still shows but cannot be pulled to reload.
        if (swipeRefreshLayout != null) {
            rvTasks.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Pull-to-refresh only while the list is at its top
                    if (rvTasks.getChildAt(0) != null && !DataCache.isMapFragmentVisible()) {
                        swipeRefreshLayout.setEnabled(rvTasks.getChildAt(0).getTop() == 0);
                    } else {
                        // With no rows laid out, or while DataCache reports the map fragment
                        // visible, pulling to refresh is switched off.
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            });
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchParcels();
                }
            });
        }
    }

    private void showDatePicker() {
        try {
            AppUtils.hideKeyboardForView(ParcelActivity.this, llDate);
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.setOnDateSetListener(this);
            datePickerFragment.setPositiveButtonText(getString(R.string.date_time_picker_positive_button));
            datePickerFragment.setNegativeButtonText(getString(R.string.date_time_picker_negative_button));
            // Passes the day now on screen to the picker, so it opens on that day.
            if (selectedDate != null) {
                datePickerFragment.setDate(selectedDate);
            }
            datePickerFragment.show(getSupportFragmentManager(), TAG);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void fetchParcels() {
        // A call made while a request is pending sends nothing, so a refresh or date change during
        // a load adds no parallel request.
        if (isApiHitInProgress) {
            return;
        }
        String date = AppUtils.formatDateOnly(selectedDate);
        JSONObject dateObject = new JSONObject();
        try {
            // Start and end get the same string, so the filter covers just the one selected day.
            dateObject.put("start_date", date);
            dateObject.put("end_date", date);
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.add("access_token", AppPreferences.getAccessToken(this));
            builder.add("user_id", mUserData.getData().getUserId());
            builder.add("filter", dateObject);
            LinkedHashMap<String, String> params = builder.build().getParams();
            // The flag is raised only after the JSON puts succeed, so a JSONException leaves it
            // false and later fetches can still run.
            isApiHitInProgress = true;
            ApiClient.getApi(this).getParcelList(params).enqueue(new ApiCallback<ParcelData>(this, true, false) {
                @Override
                public void onSuccess(ParcelData parcelData) {
                    isApiHitInProgress = false;
                    swipeRefreshLayout.setRefreshing(false);
                    parcelList = parcelData.getData();
                    refreshParcelList();
                }

                @Override
                public void onError(ApiError error) {
                    swipeRefreshLayout.setRefreshing(false);
                    isApiHitInProgress = false;
                    // An error is treated as an empty result, so the old rows give way to the
                    // no-parcel message.
                    parcelList = new ArrayList<>();
                    refreshParcelList();
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Refreshes the parcel list, or shows the empty state when there are no parcels
     */
    private void refreshParcelList() {
        // The adapter is built once, on the first non-empty result, and later results replace its
        // contents.
        if (AppUtils.isNotEmptyList(parcelList)) {
            if (mParcelAdapter == null) {
                mParcelAdapter = new ParcelListAdapter(mContext, parcelList);
                rvTasks.setAdapter(mParcelAdapter);
            } else {
                mParcelAdapter.replaceParcels(parcelList);
            }
            rlNoData.setVisibility(View.GONE);
            rvTasks.setVisibility(View.VISIBLE);
        } else {
            // An existing adapter still receives the empty list, so it keeps no rows from the
            // previous result.
            if (mParcelAdapter != null)
                mParcelAdapter.replaceParcels(parcelList);
            tvNoData.setText(AppManager.replaceTaskTerms(mContext, getString(R.string.no_parcel), false, true));
            rlNoData.setVisibility(View.VISIBLE);
            rvTasks.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        Calendar curTime = Calendar.getInstance();
        // month is zero-based as DatePicker reports it, and the current time of day is kept:
        // picking 5 March while the clock reads 14:30:10 gives 5 March 14:30:10.
        c.set(year, month, day, curTime.get(Calendar.HOUR_OF_DAY), curTime.get(Calendar.MINUTE), curTime.get(Calendar.SECOND));
        selectedDate = c.getTime();
        updateDateHeader(selectedDate);
        fetchParcels();
    }

    /**
     * Updates date header on the basis of passed date
     *
     * @param date date object which is to be formatted to appropriate date and month
     */
    private void updateDateHeader(Date date) {
        // The day and short month are formatted in the stored locale and the month is upper-cased;
        // in an English locale 5 March shows as 05 over MAR.
        String sDate = DateUtils.getInstance().formatDateWithLocale(date, "dd", AppPreferences.getLocale(this));
        String sMonth = DateUtils.getInstance().formatDateWithLocale(date, "MMM", AppPreferences.getLocale(this));
        tvDate.setText(sDate);
        tvMonth.setText(sMonth.toUpperCase());
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        // The date row opens the picker and the back row leaves the screen; other views are
        // ignored.
        if (viewId == R.id.frag_dashboard_ll_date) {
            showDatePicker();

        } else if (viewId == R.id.frag_dashboard_rl_back) {
            ActivityNavigator.goBack(this);
        }
    }
}
