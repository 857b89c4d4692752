/*
 * Lists the tasks of one parcel for a chosen day and lets the user tick tasks and add them to a
 * consignment. onCreate reads the "parcel_id" and "date" extras, then draws the header and calls
 * fetchTasks; picking a date or pulling to refresh repeats that. Ticked task ids live in
 * selectedConsignmentOrders, changed through the public setOrderSelected and read through
 * isOrderSelected. Tapping the add button opens a consignment chooser, whose pick goes to
 * addTasksToConsignment; that method sends the ids and clears the selection when no task is
 * refused. Both network calls raise isApiHitInProgress, so a fetch is skipped while either request
 * is pending.
 */
package com.lordato.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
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
import com.lordato.adapters.TasksAdapter;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.common.dialog.ConsignmentSelectDialog;
import com.lordato.common.dialog.DatePickerFragment;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.models.dashboard.DashboardData;
import com.lordato.models.dashboard.DashboardResponse;
import com.lordato.models.dashboard.TasksItem;
import com.lordato.models.parcel.addtasktocosingnment.ParcelTaskData;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.retrofit2.ApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

public class ParcelTaskActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private static final String TAG = ParcelTaskActivity.class.getName();
    private Context mContext;
    private UserData mUserData;
    /**
     * Raised by both fetchTasks and addTasksToConsignment but checked only in fetchTasks, so a
     * fetch waits on either request while an add is never blocked.
     */
    private boolean isApiHitInProgress;
    private Date mSelectedDate = null;
    private LinearLayout llDate, addToConsignmentLL;
    private TextView tvMonth, tvDate, tvNoData, headerTV;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvTasks;
    private DashboardData dashboardData;
    private ArrayList<TasksItem> tasksList;
    private TasksAdapter mTasksAdapter;
    private RelativeLayout rlNoData;
    /**
     * Mission id from the intent, sent as mission_id with every fetch; null when the extra is
     * missing.
     */
    private String parcel_id;
    /**
     * Ticked task ids in tick order, with no duplicates; emptied after each successful fetch and
     * each add with no refused tasks.
     */
    private ArrayList<String> selectedConsignmentOrders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parcel_task);
        this.mContext = this;
        this.mUserData = AppPreferences.getUserData(this);
        if (getIntent().getExtras() != null) {
            parcel_id = getIntent().getExtras().getString("parcel_id");
            mSelectedDate = (Date) getIntent().getExtras().getSerializable("date");
        }
        initViews();
        // With no "date" extra, the screen opens on the current moment.
        if (mSelectedDate == null)
            mSelectedDate = Calendar.getInstance().getTime();

        // Update date header
        updateDateHeader(mSelectedDate);

        // Fetch Tasks
        fetchTasks();
    }

    /**
     * Initiates global views
     */
    private void initViews() {
        llDate = findViewById(R.id.frag_dashboard_ll_date);
        tvDate = findViewById(R.id.frag_dashboard_tv_date);
        tvMonth = findViewById(R.id.frag_dashboard_tv_month);
        addToConsignmentLL = findViewById(R.id.addToConsignmentLL);
        headerTV = findViewById(R.id.headerTV);
        swipeRefreshLayout = findViewById(R.id.frag_dashboard_srl_main);
        tvNoData = findViewById(R.id.frag_tasks_list_tv_no_data);
        rlNoData = findViewById(R.id.frag_tasks_list_rl_no_data);
        rvTasks = findViewById(R.id.frag_tasks_list_rv);
        AppUtils.setAllOnClickListener(this, (LinearLayout) findViewById(R.id.frag_dashboard_rl_back),
                llDate, addToConsignmentLL);
        rvTasks.setItemAnimator(new DefaultItemAnimator());
        rvTasks.setLayoutManager(new LinearLayoutManager(mContext));
        // The scroll listener is attached only when the layout holds the refresh view.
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
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchTasks();
            }
        });
    }

    private void fetchTasks() {

        // The spinner is stopped here because a pull made during a pending request sends nothing,
        // and nothing else would end that spinner.
        if (isApiHitInProgress) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        String date = AppUtils.formatDateOnly(mSelectedDate);

        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("user_id", mUserData.getData().getUserId());
        builder.add("mission_id", parcel_id);
        builder.add("isParcel", 1);
        builder.add("get_completed_tasks", 1);
        builder.add("team_id", 0);
        builder.add("date", date);

        LinkedHashMap<String, String> params = builder.build().getParams();
        isApiHitInProgress = true;
        ApiClient.getApi(this).getTaskViewWithFleetDetails(params)
                .enqueue(new ApiCallback<DashboardResponse>(this, true, false) {
                    @Override
                    public void onSuccess(DashboardResponse dashboardResponse) {
                        isApiHitInProgress = false;
                        swipeRefreshLayout.setRefreshing(false);
                        dashboardData = dashboardResponse.getDashboardData();
                        tasksList = dashboardData.getTasks();
                        // The new list may not contain the ticked ids, so the selection is dropped
                        // and the add bar gives way to the header again.
                        selectedConsignmentOrders.clear();
                        addToConsignmentLL.setVisibility(View.GONE);
                        headerTV.setVisibility(View.VISIBLE);
                        refreshTaskList();
                    }

                    @Override
                    public void onError(ApiError error) {
                        swipeRefreshLayout.setRefreshing(false);
                        isApiHitInProgress = false;
                        // On error the list empties, but the selection and the add bar stay as
                        // they were.
                        tasksList = new ArrayList<>();
                        refreshTaskList();
                    }
                });
    }

    private void showDatePicker() {
        try {
            AppUtils.hideKeyboardForView(ParcelTaskActivity.this, llDate);
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.setOnDateSetListener(this);
            datePickerFragment.setPositiveButtonText(getString(R.string.date_time_picker_positive_button));
            datePickerFragment.setNegativeButtonText(getString(R.string.date_time_picker_negative_button));
            if (mSelectedDate != null) {
                datePickerFragment.setDate(mSelectedDate);
            }
            datePickerFragment.show(getSupportFragmentManager(), TAG);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void addTasksToConsignment(String consignmentId, String taskIds[]) {

        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(ParcelTaskActivity.this));
        builder.add("user_id", mUserData.getData().getUserId());
        builder.add("consignment_id", consignmentId);
        // Arrays.toString gives one bracketed, comma-separated string, e.g. {"12", "15"} becomes
        // "[12, 15]".
        builder.add("task_ids", Arrays.toString(taskIds));

        LinkedHashMap<String, String> params = builder.build().getParams();
        // Raised so that no fetch starts while the add is pending; this method does not check it
        // itself.
        isApiHitInProgress = true;
        ApiClient.getApi(this).addConsignmentTask(params)
                .enqueue(new ApiCallback<ParcelTaskData>(this, true, true) {
                    @Override
                    public void onSuccess(ParcelTaskData parcelTaskData) {
                        isApiHitInProgress = false;
                        // A non-empty invalid-task list means some ids were refused. They are
                        // joined with commas, so 7 and 9 become "7, 9", placed after the error
                        // text and two <br/> tags, and shown left-aligned. The method then returns
                        // with the selection untouched.
                        if (parcelTaskData.getData() != null && !AppUtils.isNullOrEmptyList(parcelTaskData.getData().getInvalidtasks())) {
                            StringBuilder response = new StringBuilder();
                            for (Integer err_code :
                                    parcelTaskData.getData().getInvalidtasks()) {
                                // A separator goes before every id except the first.
                                if (!response.toString().isEmpty()) {
                                    response.append(", ");
                                }
                                response.append(err_code);
                            }
                            String error_msg = getString(R.string.add_task_to_consignment_error) + "<br/><br/>" + response.toString();
                            ErrorDialog.AlertDialogBuilder dialogBuilder = new ErrorDialog.AlertDialogBuilder(ParcelTaskActivity.this);
                            dialogBuilder.setMessage(error_msg);
                            dialogBuilder.setGravity(Gravity.START);
                            dialogBuilder.build().show();
                            return;
                        }
                        // notifyDataSetChanged only schedules a rebind, which runs after this
                        // callback has cleared the selection, so the rebound rows see the emptied
                        // selection.
                        if (mTasksAdapter != null)
                            mTasksAdapter.notifyDataSetChanged();
                        selectedConsignmentOrders.clear();
                        addToConsignmentLL.setVisibility(View.GONE);
                        headerTV.setVisibility(View.VISIBLE);

                        AppUtils.showMessage(ParcelTaskActivity.this, getString(R.string.task_added_in_consignment), 1);
                    }

                    @Override
                    public void onError(ApiError error) {
                        // An error only lowers the flag; the selection and the add bar stay, so
                        // the button can be tapped again.
                        isApiHitInProgress = false;
                    }
                });
    }

    /**
     * Refreshes tasks list on the basis of selected date
     */
    private void refreshTaskList() {
        // The adapter is built once, on the first non-empty result, and later results are passed
        // in through setTasks.
        if (AppUtils.isNotEmptyList(tasksList)) {
            if (mTasksAdapter == null) {
                mTasksAdapter = new TasksAdapter(mContext, tasksList);
                rvTasks.setAdapter(mTasksAdapter);
            } else {
                mTasksAdapter.setTasks(tasksList);
            }
            rlNoData.setVisibility(View.GONE);
            rvTasks.setVisibility(View.VISIBLE);
        } else {
            // An existing adapter still receives the empty list, so it keeps no rows from the
            // previous result.
            if (mTasksAdapter != null)
                mTasksAdapter.setTasks(tasksList);
            tvNoData.setText(AppManager.replaceTaskTerms(mContext, getString(R.string.no_tasks), false, true));
            rlNoData.setVisibility(View.VISIBLE);
            rvTasks.setVisibility(View.GONE);
        }
    }

    /**
     * Updates date header on the basis of passed date
     *
     * @param date date object which is to be formatted to appropriate date and month
     */
    private void updateDateHeader(Date date) {
        String sDate = DateUtils.getInstance().formatDateWithLocale(date, "dd", AppPreferences.getLocale(this));
        String sMonth = DateUtils.getInstance().formatDateWithLocale(date, "MMM", AppPreferences.getLocale(this));
        tvDate.setText(sDate);
        tvMonth.setText(sMonth.toUpperCase());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        Calendar curTime = Calendar.getInstance();
        // month is zero-based as DatePicker reports it, and the current time of day is kept:
        // picking 5 March at 14:30:10 gives 5 March 14:30:10.
        c.set(year, month, day, curTime.get(Calendar.HOUR_OF_DAY), curTime.get(Calendar.MINUTE), curTime.get(Calendar.SECOND));
        mSelectedDate = c.getTime();
        updateDateHeader(mSelectedDate);
        fetchTasks();
    }

    /**
     * An id already selected is not added again. The action bar is visible exactly when the selection is
     * non-empty, and the header is shown only when it is empty.
     */
    public void setOrderSelected(boolean isAdded, String task_id) {
        if (isAdded) {
            if (!selectedConsignmentOrders.contains(task_id)) selectedConsignmentOrders.add(task_id);
        } else if (selectedConsignmentOrders.size() > 0) {
            selectedConsignmentOrders.remove(task_id);
        }
        addToConsignmentLL.setVisibility(selectedConsignmentOrders.size() > 0 ? View.VISIBLE : View.GONE);
        headerTV.setVisibility(selectedConsignmentOrders.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /** Whether the task is in the selection, so a rebound row shows its box as it was left. */
    public boolean isOrderSelected(String task_id) {
        return selectedConsignmentOrders.contains(task_id);
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        if (viewId == R.id.frag_dashboard_ll_date) {
            showDatePicker();

        } else if (viewId == R.id.frag_dashboard_rl_back) {
            ActivityNavigator.goBack(this);
        } else if (viewId == R.id.addToConsignmentLL) {
            // The chooser opens only when at least one task is ticked; otherwise a tap on the bar
            // does nothing.
            if (selectedConsignmentOrders != null && selectedConsignmentOrders.size() > 0) {
                ConsignmentSelectDialog.create(this).show(new ConsignmentSelectDialog.ConsignmentSelectListener() {
                    @Override
                    public void onSelected(String parcel_id) {
                        // The selection is checked again because it can change while the chooser
                        // is open, for example when a fetch succeeds and clears it.
                        if (selectedConsignmentOrders == null || selectedConsignmentOrders.size() == 0)
                            return;
                        String taskIdsArray[] = new String[selectedConsignmentOrders.size()];
                        // Here parcel_id is the consignment picked in the dialog, not the field of
                        // that name, and it is sent as consignment_id; toArray fills the array
                        // sized to the selection.
                        addTasksToConsignment(parcel_id, selectedConsignmentOrders.toArray(taskIdsArray));
                    }
                });
            }
        }
    }
}
