/*
 * Shows one of three cached consignment lists: "assigned", "unassigned" or "completed". The
 * task_type argument chooses which one. onCreateView sets up the RecyclerView and calls loadTasks.
 * loadTasks reads the type, takes the matching list from DataCache and calls showTasks, which
 * creates one adapter and reuses it afterwards. onRefresh reruns loadTasks only while the fragment
 * is added. Under ConsignmentActivity, the activity's SwipeRefreshLayout is enabled only while
 * this list is at its top and DataCache reports the map fragment as hidden.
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
import com.lordato.activities.ConsignmentActivity;
import com.lordato.adapters.ConsignmentListAdapter;
import com.lordato.models.consignment.ConsignmentItem;
import com.lordato.session.AppManager;
import com.lordato.session.DataCache;
import com.lordato.utility.plugin.Logger;
import com.lordato.utils.AppUtils;

import java.util.ArrayList;

public class TaskListFragment extends BaseFragment {

    /**
     * Tag for the Logger calls in onRefresh.
     */
    public static final String TAG = TaskListFragment.class.getSimpleName();
    private Context mContext;
    private RecyclerView rvTasks;
    private TextView tvNoData;
    private RelativeLayout rlNoData;
    private String mTaskType;
    /**
     * Holds whatever list the DataCache getter returned for mTaskType. showTasks replaces null
     * with an empty list.
     */
    private ArrayList<ConsignmentItem> tasksList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept for the fragment's lifetime, so a recreated view reattaches the same adapter in
     * initViews.
     */
    private ConsignmentListAdapter mTasksAdapter;

    private void initViews(ViewGroup ll) {
        // Only a ConsignmentActivity host provides the refresh layout. With any other host it
        // stays null and no scroll listener is added.
        if (mContext instanceof ConsignmentActivity) {
            swipeRefreshLayout = ((ConsignmentActivity) mContext).findViewById(R.id.frag_dashboard_srl_main);
        }
        tvNoData = ll.findViewById(R.id.frag_tasks_list_tv_no_data);
        rlNoData = ll.findViewById(R.id.frag_tasks_list_rl_no_data);
        rvTasks = ll.findViewById(R.id.frag_tasks_list_rv);

        rvTasks.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvTasks.setLayoutManager(layoutManager);
        // Reattaches the existing adapter when the view is recreated, so the list is not blank
        // before loadTasks runs.
        if (mTasksAdapter != null) rvTasks.setAdapter(mTasksAdapter);

        if (swipeRefreshLayout != null) {
            rvTasks.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Pull-to-refresh is only enabled while the list is scrolled to its top
                    boolean enable = false;
                    // A null first child means no rows are laid out. An open map fragment also
                    // disables refresh.
                    if (rvTasks.getChildAt(0) != null && !DataCache.isMapFragmentVisible()) {
                        // Refresh is enabled only when the list cannot scroll further up, so
                        // any offset from the very top, such as 40px down, disables it.
                        if (!rvTasks.canScrollVertically(-1)) {
                            enable = true;
                        }
                        swipeRefreshLayout.setEnabled(enable);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }

                }

            });
        }

    }

    /**
     * taskType should be "assigned", "unassigned" or "completed". Any other value matches no case
     * in loadTasks or showTasks, so the views stay as the layout defines them.
     */
    public static TaskListFragment newInstance(String taskType) {
        TaskListFragment frag = new TaskListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("task_type", taskType);
        frag.setArguments(bundle);
        return frag;
    }

    private void showTasks() {
        try {
            // Turning null into an empty list sends a missing cache list to the empty-state branch
            // and avoids a null pointer exception.
            if (tasksList == null) {
                tasksList = new ArrayList<>();
            }
            // The three cases differ only in the adapter's type string and the empty-state
            // message. mTaskType is non-null here because loadTasks checks it before calling.
            switch (mTaskType) {
                case "assigned":
                    if (AppUtils.isNotEmptyList(tasksList)) {
                        // The first non-empty load creates the adapter with the type, and later
                        // loads only hand it the new list.
                        if (mTasksAdapter == null) {
                            mTasksAdapter = new ConsignmentListAdapter(mContext, tasksList, "assigned");
                            rvTasks.setAdapter(mTasksAdapter);
                        } else {
                            mTasksAdapter.updateTasks(tasksList);
                        }
                        rlNoData.setVisibility(View.GONE);
                        rvTasks.setVisibility(View.VISIBLE);
                    } else {
                        // On an empty load the adapter still gets the empty list, which clears
                        // stale rows before the list is hidden.
                        if (mTasksAdapter != null) {
                            mTasksAdapter.updateTasks(tasksList);
                        }
                        // The message text passes through AppManager.replaceTaskTerms before
                        // display.
                        tvNoData.setText(AppManager.replaceTaskTerms(mContext, getString(R.string.no_assigned_consignment), false, true));
                        rlNoData.setVisibility(View.VISIBLE);
                        rvTasks.setVisibility(View.GONE);
                    }
                    break;

                case "unassigned":
                    if (AppUtils.isNotEmptyList(tasksList)) {
                        if (mTasksAdapter == null) {
                            mTasksAdapter = new ConsignmentListAdapter(mContext, tasksList, "unassigned");
                            rvTasks.setAdapter(mTasksAdapter);
                        } else {
                            mTasksAdapter.updateTasks(tasksList);
                        }
                        rlNoData.setVisibility(View.GONE);
                        rvTasks.setVisibility(View.VISIBLE);
                    } else {
                        if (mTasksAdapter != null) {
                            mTasksAdapter.updateTasks(tasksList);
                        }
                        tvNoData.setText(AppManager.replaceTaskTerms(mContext, getString(R.string.no_unassigned_consignment), false, true));
                        rlNoData.setVisibility(View.VISIBLE);
                        rvTasks.setVisibility(View.GONE);
                    }
                    break;

                case "completed":
                    if (AppUtils.isNotEmptyList(tasksList)) {
                        if (mTasksAdapter == null) {
                            mTasksAdapter = new ConsignmentListAdapter(mContext, tasksList, "completed");
                            rvTasks.setAdapter(mTasksAdapter);
                        } else {
                            mTasksAdapter.updateTasks(tasksList);
                        }
                        rlNoData.setVisibility(View.GONE);
                        rvTasks.setVisibility(View.VISIBLE);
                    } else {
                        if (mTasksAdapter != null) {
                            mTasksAdapter.updateTasks(tasksList);
                        }
                        tvNoData.setText(AppManager.replaceTaskTerms(mContext, getString(R.string.no_completed_consignment), false, true));
                        rlNoData.setVisibility(View.VISIBLE);
                        rvTasks.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads from DataCache only when isAdded() is true; otherwise it only logs.
     */
    public void onRefresh() {

        Logger.log(TAG, "onRefresh");
        // loadTasks uses getString and the fragment's views, so it runs only while the fragment is
        // attached to its host.
        if (isAdded()) {
            Logger.log(TAG, "Fragment Added");
            loadTasks();
        } else {
            Logger.log(TAG, "Fragment Not Added");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup ll = (ViewGroup) inflater.inflate(R.layout.fragment_task_list, container, false);
        initViews(ll);
        // Fills the list straight from the cache as soon as the view exists, with no network
        // request.
        loadTasks();
        return ll;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Re-reads the type from the arguments each time. If arguments, the type or the cached
     * consignment data is missing, showTasks is not called and the screen keeps its current state.
     */
    public void loadTasks() {
        if (getArguments() != null) {
            mTaskType = getArguments().getString("task_type");
            if (mTaskType != null && DataCache.getConsignmentCount() != null) {
                switch (mTaskType) {
                    case "assigned":
                        tasksList = DataCache.getConsignmentCount().getAssignedList();
                        break;

                    case "unassigned":
                        tasksList = DataCache.getConsignmentCount().getUnassignedList();
                        break;

                    case "completed":
                        tasksList = DataCache.getConsignmentCount().getCompletedList();
                        break;
                }
                // Runs even when the type matches no case, and in that case tasksList keeps its
                // previous value.
                showTasks();
            }
        }
    }

}
