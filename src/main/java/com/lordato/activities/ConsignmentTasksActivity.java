/*
 * Shows the tasks of one consignment for a chosen day and lets the user remove selected tasks from
 * it or delete the whole consignment. The consignment id, date, job status and button flag arrive
 * as intent extras. fetchTasks loads the list for mSelectedDate, and refreshTaskList switches
 * between the list and an empty-state view. The date picker, pull-to-refresh and a successful
 * removal all reload through fetchTasks, which the isApiHitInProgress flag limits to one request
 * at a time. The public setOrderSelected and isOrderSelected maintain the selected order ids, and
 * that selection decides whether the options button and its remove item are shown.
 */
package com.lordato.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.operationsteam.manager.R;
import com.lordato.adapters.TasksAdapter;
import com.lordato.enums.TaskStatus;
import com.lordato.models.dashboard.DashboardData;
import com.lordato.models.dashboard.DashboardResponse;
import com.lordato.models.dashboard.TasksItem;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.session.TextStyler;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.common.dialog.ConfirmDialog;
import com.lordato.common.dialog.DatePickerFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

public class ConsignmentTasksActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private Context mContext;
    private DashboardData dashboardData;
    private TasksAdapter mTasksAdapter;
    /**
     * The last list received; it is replaced on each fetch and set to an empty list when a fetch
     * fails.
     */
    private ArrayList<TasksItem> tasksList;
    private String consignment_id;
    private boolean created_by_manager;
    private static final String TAG = ConsignmentTasksActivity.class.getName();
    /**
     * Set while any request started here is pending. fetchTasks returns at once while it is set,
     * so a refresh or date change during a load, removal or deletion sends nothing.
     */
    private boolean isApiHitInProgress;
    private LinearLayout llDate,all_tasks_ll_options;
    private TextView tvDate, tvMonth, tvNoData;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The day shown in the header and sent in requests; it stays null until set from the intent
     * or, failing that, to the current time in onCreate.
     */
    private Date mSelectedDate = null;
    private UserData mUserData;
    private RelativeLayout rlNoData;
    private RecyclerView rvTasks;
    /**
     * From the intent. When true, the options button's visibility is not tied to the selection,
     * and the delete-consignment item is offered.
     */
    private boolean showAssignButton;
    private int consignmentJobStatus;
    /**
     * Order ids of the selected tasks, without duplicates; they are passed to the removal request
     * and cleared after it succeeds.
     */
    private ArrayList<String> selectedConsignmentOrders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consignment_tasks);
        mContext = this;
        mUserData = AppPreferences.getUserData(this);
        // Without extras, every value keeps its default: a null id and date, false flags and
        // status 0.
        if (getIntent().getExtras() != null) {
            consignment_id = getIntent().getExtras().getString("consignment_id");
            created_by_manager = getIntent().getExtras().getBoolean("consignment_created_by_manager");
            mSelectedDate = (Date) getIntent().getExtras().getSerializable("date");
            consignmentJobStatus = getIntent().getExtras().getInt("job_status");
            showAssignButton = getIntent().getExtras().getBoolean("show_assign_button");
        }
        initViews();
        // Runs after initViews so the view exists. The selection is always empty at this point, so
        // a button tied to it starts invisible.
        if(!showAssignButton) {
            all_tasks_ll_options.setVisibility(selectedConsignmentOrders.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        // A successful job hides the options button whatever showAssignButton is; when that flag
        // is false, a later selection change sets its visibility again.
        if (consignmentJobStatus == TaskStatus.SUCCESSFUL.code) {
            all_tasks_ll_options.setVisibility(View.INVISIBLE);
        }
        // Falls back to now, so the header and the first request always have a day.
        if (mSelectedDate == null) {
            mSelectedDate = Calendar.getInstance().getTime();
        }
        updateDateViews(mSelectedDate);
        fetchTasks();
    }

    private void initViews() {
        LinearLayout llHeaderBack = findViewById(R.id.frag_dashboard_rl_back);
        llDate = findViewById(R.id.frag_dashboard_ll_date);
        tvDate = findViewById(R.id.frag_dashboard_tv_date);
        tvMonth = findViewById(R.id.frag_dashboard_tv_month);
        swipeRefreshLayout = findViewById(R.id.frag_dashboard_srl_main);
        all_tasks_ll_options = findViewById(R.id.all_tasks_ll_options);
        tvNoData = findViewById(R.id.frag_tasks_list_tv_no_data);
        rlNoData = findViewById(R.id.frag_tasks_list_rl_no_data);
        rvTasks = findViewById(R.id.frag_tasks_list_rv);
        AppUtils.setClickListeners(this, llHeaderBack, llDate,all_tasks_ll_options);

        rvTasks.setItemAnimator(new DefaultItemAnimator());
        rvTasks.setLayoutManager(new LinearLayoutManager(mContext));

        if (swipeRefreshLayout != null) {
            rvTasks.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Pull-to-refresh is only enabled while the list is scrolled to its top
                    if ((rvTasks.getChildAt(0) != null) && (!AppManager.isBusy())) {
                        // getChildAt(0) is the topmost attached row, so its top is 0 only when the
                        // list is not scrolled past it; a top of -40 after scrolling, for example,
                        // disables the gesture. It is also disabled while AppManager reports busy
                        // or the list has no rows.
                        swipeRefreshLayout.setEnabled(rvTasks.getChildAt(0).getTop() == 0 ? true : false);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            });
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull made while another request is pending is dropped by the guard in
                // fetchTasks.
                fetchTasks();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_dashboard_ll_date:
                showDatePicker();
                break;

            case R.id.frag_dashboard_rl_back:
                ActivityNavigator.goBack(this);
                break;

            case R.id.all_tasks_ll_options:
                showOptionsMenu(v);
                break;
        }
    }

    /**
     * Opens the picker on the current day. Showing a fragment after the activity has saved its
     * state throws IllegalStateException; that exception is caught, so the tap then does nothing.
     */
    private void showDatePicker() {
        try {
            AppUtils.hideKeyboardForView(this, llDate);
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

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        Calendar tempCalendar = Calendar.getInstance();
        calendar.set(year, month, day,
                tempCalendar.get(Calendar.HOUR_OF_DAY),
                tempCalendar.get(Calendar.MINUTE),
                tempCalendar.get(Calendar.SECOND));

        mSelectedDate = calendar.getTime();

        updateDateViews(mSelectedDate);
        // Reloads for the new day right after the header updates.
        fetchTasks();
    }

    /**
     * Shows the day as two digits (the 5th becomes "05") and the short month name in upper case,
     * both in the locale saved in preferences.
     */
    private void updateDateViews(Date date) {
        String day = DateUtils.getInstance().format(date, "dd", AppPreferences.getLocale(this));
        String month = DateUtils.getInstance().format(date, "MMM", AppPreferences.getLocale(this));

        tvDate.setText(day);
        tvMonth.setText(month.toUpperCase());
    }

    private void fetchTasks() {
        // Only one request at a time: a call made while any request from this screen is pending is
        // dropped, not queued.
        if (isApiHitInProgress)
            return;
        String date = AppUtils.formatDate(mSelectedDate);
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("user_id", mUserData.getData().getUserId());
        builder.add("consignment_id", consignment_id);
        builder.add("team_id", 0);
        builder.add("date", date);
        builder.add("get_completed_tasks", 1);

        LinkedHashMap<String, String> params = builder.build().getMap();
        // Set just before enqueueing; both callbacks clear it and stop the refresh spinner.
        isApiHitInProgress = true;
        ApiClient.getApiService(this).getTaskViewWithFleetDetails(params)
                .enqueue(new ApiCallback<DashboardResponse>(this, true, false) {

                    @Override
                    public void onSuccess(DashboardResponse dashboardResponse) {
                        isApiHitInProgress = false;
                        swipeRefreshLayout.setRefreshing(false);
                        dashboardData = dashboardResponse.getDashboardData();
                        tasksList = dashboardData.getTasks();
                        refreshTaskList();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        swipeRefreshLayout.setRefreshing(false);
                        isApiHitInProgress = false;
                        // A failed load shows the empty state rather than keeping the previous
                        // day's tasks.
                        tasksList = new ArrayList<>();
                        refreshTaskList();
                    }
                });
    }

    private void refreshTaskList() {
        // The adapter is created for the first non-empty list and reused afterwards through
        // setTasks.
        if (AppUtils.isNotEmpty(tasksList)) {
            if (mTasksAdapter == null) {
                mTasksAdapter = new TasksAdapter(mContext, tasksList);
                rvTasks.setAdapter(mTasksAdapter);
            } else {
                mTasksAdapter.setTasks(tasksList);
            }
            rlNoData.setVisibility(View.GONE);
            rvTasks.setVisibility(View.VISIBLE);
        } else {
            // An existing adapter still receives the empty list, so its old rows are not kept
            // behind the empty state.
            if(mTasksAdapter != null) {
                mTasksAdapter.setTasks(tasksList);
            }
            tvNoData.setText(TextStyler.getStyledText(mContext, getString(R.string.no_tasks), false, true));
            rlNoData.setVisibility(View.VISIBLE);
            rvTasks.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is built each time it opens, so item visibility reflects the selection and
     * showAssignButton at that moment.
     */
    private void showOptionsMenu(View v) {
        PopupMenu popup = new PopupMenu(ConsignmentTasksActivity.this, v, Gravity.NO_GRAVITY, 0, R.style.appPopupMenu);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.consignment_task_menu, popup.getMenu());

        PopupMenu.OnMenuItemClickListener listener = new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Both items only open a confirm dialog. The request is sent from onConfirm, and
                // cancelling does nothing.
                switch (item.getItemId()) {

                    case R.id.remove_task: {
                        String discardMessage = mContext.getString(R.string.sure_to_remove_task);
                        ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder((ConsignmentTasksActivity) mContext);
                        confirmDialogBuilder.setMessage(discardMessage);
                        confirmDialogBuilder.setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // Copies the selection as it stands when the user confirms.
                                String[] orders = new String[selectedConsignmentOrders.size()];
                                removeTasksFromConsignment(consignment_id, selectedConsignmentOrders.toArray(orders));
                            }
                        });
                        ConfirmDialog confirmDialog = confirmDialogBuilder.build();
                        confirmDialog.show();
                        break;
                    }

                    case R.id.delete_consignment: {
                        String discardMessage = mContext.getString(R.string.sure_to_delete_add_task_point);
                        ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder((ConsignmentTasksActivity) mContext);
                        confirmDialogBuilder.setMessage(discardMessage);
                        confirmDialogBuilder.setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                deleteConsignment(consignment_id);
                            }
                        });
                        ConfirmDialog confirmDialog = confirmDialogBuilder.build();
                        confirmDialog.show();
                        break;
                    }

                    default:
                        break;
                }
                return false;

            }
        };
        popup.setOnMenuItemClickListener(listener);
        Menu menu = popup.getMenu();
        // Remove is offered only when at least one task is selected; delete is offered only when
        // showAssignButton is set.
        menu.findItem(R.id.remove_task).setVisible(selectedConsignmentOrders.size() > 0 ? true:false);
        menu.findItem(R.id.delete_consignment).setVisible(showAssignButton);
        popup.show();
    }

    /**
     * Removes the given tasks from the consignment on the server, then reloads the list.
     */
    private void removeTasksFromConsignment(final String consignmentId, String[] taskIds) {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("user_id", mUserData.getData().getUserId());
        builder.add("consignment_id", consignmentId);
        // Arrays.toString formats the ids with brackets and comma-space separators: ids 12 and 15
        // become "[12, 15]".
        builder.add("task_ids", Arrays.toString(taskIds));
        isApiHitInProgress = true;
        ApiClient.getApiService(this).removeConsignmentTask(builder.build().getMap())
                .enqueue(new ApiCallback<ApiResponse>(this, true, true) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        // The flag is cleared before fetchTasks; otherwise the guard there would
                        // drop the reload.
                        isApiHitInProgress = false;
                        fetchTasks();
                        // The selection is emptied, and a button tied to it is hidden to match.
                        selectedConsignmentOrders.clear();
                        if(!showAssignButton) {
                            all_tasks_ll_options.setVisibility(View.INVISIBLE);
                        }
                        AppUtils.showToast(ConsignmentTasksActivity.this, getString(R.string.task_remove_in_consignment), 1);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // On failure the selection and the list stay as they were.
                        isApiHitInProgress = false;
                    }
                });
    }

    /**
     * Called with a task's order id when it is selected or deselected. An id already in the list
     * is not added again.
     */
    public void setOrderSelected(boolean isSeleted, String orderId) {
        if (isSeleted) {
            if (!selectedConsignmentOrders.contains(orderId)) selectedConsignmentOrders.add(orderId);
        } else {
            if (selectedConsignmentOrders.size() > 0) {
                // remove(Object) drops the first match and leaves the list unchanged when the id
                // is absent.
                selectedConsignmentOrders.remove(orderId);
            }
        }
        // When the button follows the selection, it appears with the first selected task and hides
        // when the last one is deselected.
        if(!showAssignButton) {
            all_tasks_ll_options.setVisibility(selectedConsignmentOrders.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Whether the task is in the selection, so a rebound row shows its box as it was left. */
    public boolean isOrderSelected(String orderId) {
        return selectedConsignmentOrders.contains(orderId);
    }

    /**
     * Marks the consignment deleted on the server. On success it returns RESULT_OK with
     * is_deleted_consignment set to true before closing.
     */
    private void deleteConsignment(final String consignmentId) {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("user_id", mUserData.getData().getUserId());
        builder.add("is_deleted", 1);
        builder.add("consignment_id", consignmentId);
        isApiHitInProgress = true;
        ApiClient.getApiService(this).deleteConsignment(builder.build().getMap())
                .enqueue(new ApiCallback<ApiResponse>(this, true, true) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        isApiHitInProgress = false;
                        Intent returnIntent = new Intent();
                        Bundle returnBundle = new Bundle();
                        returnBundle.putBoolean("is_deleted_consignment", true);
                        returnIntent.putExtras(returnBundle);
                        setResult(RESULT_OK, returnIntent);
                        ActivityNavigator.goBack(ConsignmentTasksActivity.this);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // On failure the screen stays open and no result is set.
                        isApiHitInProgress = false;
                    }
                });
    }
}
