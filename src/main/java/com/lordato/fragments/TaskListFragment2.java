/*
 * Shows one of three task lists (assigned, completed or unassigned) from the dashboard data in
 * DataCache, chosen by the task_type argument set in newInstance. onCreateView builds the
 * RecyclerView, then loadTasks reads the argument, takes the matching list from the cache and
 * passes it to updateTaskList. updateTaskList fills or updates the adapter, or shows a no-data
 * message. refreshTasks repeats the load while the fragment is added, and when the host is
 * HomeActivity, scrolling toggles that activity's swipe-to-refresh control.
 */
package com.lordato.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.operationsteam.manager.R;
import com.lordato.activities.HomeActivity;
import com.lordato.adapters.TaskListAdapter;
import com.lordato.models.dashboard.TasksItem;
import com.lordato.session.AppManager;
import com.lordato.session.DataCache;
import com.lordato.utility.plugin.Logger;
import com.lordato.utils.AppUtils;

import java.util.ArrayList;

public class TaskListFragment2 extends BaseFragment {

    // region Constants
    public static final String TAG = TaskListFragment2.class.getSimpleName();
    // endregion

    // region Private Fields
    private Context mContext;
    private RecyclerView rvTasks;
    /**
     * Created on the first non-empty list and reused after that. It outlives the view, so
     * initViews attaches it to each new RecyclerView.
     */
    private TaskListAdapter mTasksAdapter;
    private RelativeLayout rlNoData;
    private TextView tvNoData;
    /**
     * Holds the list returned by the dashboard cache; it is replaced by an empty list only when it
     * is null.
     */
    private ArrayList<TasksItem> tasksList;
    /**
     * Set from the arguments on each loadTasks call; only assigned, completed and unassigned lead
     * to anything being shown.
     */
    private String mTaskType;
    /**
     * Comes from HomeActivity's layout, not this fragment's, and stays null under any other host.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    // endregion

    // region Public Methods
    public static TaskListFragment2 newInstance(String taskType) {
        // The type goes into the arguments so it survives fragment recreation; loadTasks reads it
        // back.
        TaskListFragment2 mFragment = new TaskListFragment2();
        Bundle mBundle = new Bundle();
        mBundle.putString("task_type", taskType);
        mFragment.setArguments(mBundle);
        return mFragment;
    }
    // endregion

    // region Private Methods

    /**
     * Method to initialiaze Views.
     *
     * @param view {@link ViewGroup}
     */
    private void initViews(ViewGroup view) {
        // Looked up on the host activity, so it is found only when that activity's layout holds
        // the view.
        if (mContext instanceof HomeActivity)
            swipeRefreshLayout = (SwipeRefreshLayout) ((HomeActivity) mContext).findViewById(R.id.frag_dashboard_srl_main);
        this.tvNoData = view.findViewById(R.id.frag_tasks_list_tv_no_data);
        this.rlNoData = view.findViewById(R.id.frag_tasks_list_rl_no_data);
        this.rvTasks = view.findViewById(R.id.frag_tasks_list_rv);
        this.rvTasks.setItemAnimator(new DefaultItemAnimator());
        this.rvTasks.setLayoutManager(new LinearLayoutManager(this.mContext));
        // Reattaches an adapter kept from an earlier view so the old rows show before loadTasks
        // runs.
        if (this.mTasksAdapter != null) this.rvTasks.setAdapter(this.mTasksAdapter);
        if (swipeRefreshLayout != null) {
            // The listener is added only when the refresh control exists, since every branch of it
            // calls swipeRefreshLayout.
            rvTasks.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Refresh stays enabled only while the list is scrolled to its top and
                    // the map fragment is hidden. An empty list disables it.
                    if (rvTasks.getChildAt(0) != null) {
                        if (!DataCache.isMapFragmentVisible()) {
                            // canScrollVertically(-1) is false at the top, so refresh is enabled
                            // exactly when the list cannot scroll up any further.
                            swipeRefreshLayout.setEnabled(!rvTasks.canScrollVertically(-1));
                        } else {
                            swipeRefreshLayout.setEnabled(false);
                        }
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * Method to update Task List.
     */
    private void updateTaskList() {
        try {
            // A null cached list is replaced with an empty one so the empty branch shows the
            // message instead of failing.
            if (this.tasksList == null) {
                this.tasksList = new ArrayList<>();
            }
            // Each type repeats the same steps with its own message, and a type outside the three
            // does nothing. For example, an empty completed list passes the empty list to an
            // existing adapter, shows no_completed_task with task terms substituted, and hides the
            // RecyclerView.
            switch (this.mTaskType) {
                case "assigned":
                    if (AppUtils.isNotEmptyList(this.tasksList)) {
                        if (this.mTasksAdapter == null) {
                            mTasksAdapter = new TaskListAdapter(mContext, tasksList, "assigned");
                            rvTasks.setAdapter(mTasksAdapter);
                        } else {
                            mTasksAdapter.updateItems(this.tasksList);
                        }
                        rlNoData.setVisibility(View.GONE);
                        rvTasks.setVisibility(View.VISIBLE);
                    } else {
                        // The adapter still receives the empty list, so rows from an earlier load
                        // are replaced even while the list is hidden.
                        if (mTasksAdapter != null) {
                            mTasksAdapter.updateItems(this.tasksList);
                        }
                        tvNoData.setText(AppManager.replaceTaskTerms(mContext, getString((R.string.no_assigned_task)), false, true));
                        rlNoData.setVisibility(View.VISIBLE);
                        rvTasks.setVisibility(View.GONE);
                    }
                    break;


                case "completed":
                    if (AppUtils.isNotEmptyList(this.tasksList)) {
                        if (this.mTasksAdapter == null) {
                            mTasksAdapter = new TaskListAdapter(mContext, this.tasksList, "completed");
                            rvTasks.setAdapter(mTasksAdapter);
                        } else {
                            mTasksAdapter.updateItems(this.tasksList);
                        }
                        rlNoData.setVisibility(View.GONE);
                        rvTasks.setVisibility(View.VISIBLE);
                    } else {
                        if (mTasksAdapter != null) {
                            mTasksAdapter.updateItems(this.tasksList);
                        }
                        tvNoData.setText(AppManager.replaceTaskTerms(mContext, getString((R.string.no_completed_task)), false, true));
                        rlNoData.setVisibility(View.VISIBLE);
                        rvTasks.setVisibility(View.GONE);
                    }
                    break;


                case "unassigned":
                    if (AppUtils.isNotEmptyList(this.tasksList)) {
                        if (this.mTasksAdapter == null) {
                            mTasksAdapter = new TaskListAdapter(mContext, this.tasksList, "unassigned");
                            rvTasks.setAdapter(this.mTasksAdapter);
                        } else {
                            this.mTasksAdapter.updateItems(this.tasksList);
                        }
                        this.rlNoData.setVisibility(View.GONE);
                        this.rvTasks.setVisibility(View.VISIBLE);
                    } else {
                        if (mTasksAdapter != null) {
                            mTasksAdapter.updateItems(this.tasksList);
                        }
                        tvNoData.setText(AppManager.replaceTaskTerms(mContext, getString((R.string.no_unassigned_task)), false, true));
                        rlNoData.setVisibility(View.VISIBLE);
                        rvTasks.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion

    // region Public Methods
    public void refreshTasks() {
        Logger.log(TAG, "onRefresh");
        // Loading is skipped when isAdded() does not hold. Only the log records it.
        if (isAdded()) {
            Logger.log(TAG, "Fragment Added");
            loadTasks();
        } else {
            Logger.log(TAG, "Fragment Not Added");
        }
    }
    // endregion

    // region Override Methods
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_task_list, container, false);
        initViews(mRootView);
        // Loads on every view creation, so a recreated view shows the current contents of the
        // cache.
        loadTasks();
        return mRootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    // endregion

    // region Public Methods
    public void loadTasks() {
        // Nothing happens without arguments, without a task_type, or before dashboard data is
        // cached. An unknown type keeps the previous list, and updateTaskList's switch then does
        // nothing.
        if (this.getArguments() != null) {
            if ((mTaskType = getArguments().getString("task_type")) != null) {
                if (DataCache.getDashboardData() != null) {
                    switch (mTaskType) {
                        case "assigned":
                            tasksList = DataCache.getDashboardData().getAssignedList();
                            break;

                        case "completed":
                            tasksList = DataCache.getDashboardData().getCompletedList();
                            break;

                        case "unassigned":
                            tasksList = DataCache.getDashboardData().getUnassignedList();
                            break;
                    }
                    updateTaskList();
                }
            }
        }
    }
    // endregion
}
